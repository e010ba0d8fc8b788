/*
 * Head of a clause chain: its parent is always null, and it carries the CcSqlite that a tail's
 * commit() runs against.
 */
package com.zendelio.module.data.sqlite_deprecated;

public class CcHeadClause extends CcClause implements CcHeadClauseImpl {
    /* override implement */
    public CcSqlite getSqlite() { return mSqlite; }

    /* constructor */
    public CcHeadClause(CcSqlite parent, String value) {
        super(null, value);
        mSqlite = parent;
    }

    /* protected variable */
    protected CcSqlite mSqlite;
}
