/*
 * A node of a clause chain that links back to its parent; commit code walks these parent links
 * from the tail to the head.
 */
package com.zendelio.module.data.sqlite_deprecated;

public class CcClause {
    /* protected implement */
    protected CcClause getParentClause() { return mParentClause; }
    protected String getClauseValue() { return mClauseValue; }

    /* constructor */
    public CcClause(CcClause parent, String value) {
        mParentClause = parent;
        mClauseValue = value;
    }

    /* protected variable */
    protected CcClause mParentClause;
    protected String mClauseValue;
}
