/*
 * Base for read-only queries: it opens the helper's readable database and fixes the result type to
 * CcSqliteData, leaving commit and commitAsync to subclasses.
 */
package com.zendelio.module.data.sqlite.query;

import com.zendelio.module.data.sqlite.CcSqliteData;
import com.zendelio.module.data.sqlite.CcSqliteListener;
import com.zendelio.module.data.sqlite.CcSqliteOpenHelper;

public abstract class CcQueryRead extends CcQuery<CcSqliteData> {

    public CcQueryRead(CcSqliteOpenHelper helper) {
        super(helper, false);
    }

    @Override
    public abstract CcSqliteData commit();

    @Override
    public abstract void commitAsync(final CcSqliteListener<CcSqliteData> listener);

}
