/*
 * The end of a read chain, whose commit() runs the query and returns the rows.
 */
package com.zendelio.module.data.sqlite_deprecated;

public interface CcReadTailClauseImpl {
    public CcSqliteData commit();
}
