/*
 * Base for write clauses that can end a statement: commit() climbs the parent links to the
 * CcHeadClauseImpl head and returns that head's CcSqlite.writeCommit result for the whole chain.
 */
package com.zendelio.module.data.sqlite_deprecated;

abstract public class CcWriteTailClause extends CcClause implements CcWriteTailClauseImpl {
    /* override implement */
    public long commit() {
        CcClause clause = this;
        while (!(clause instanceof CcHeadClauseImpl)) {
            CcClause parent = clause.getParentClause();
            if (parent == null) break;
            clause = parent;
        }
        CcHeadClauseImpl headClause = (CcHeadClauseImpl) clause;
        return headClause.getSqlite().writeCommit(this);
    }

    /* constructor */
    public CcWriteTailClause(CcClause parent, String column) {
        super(parent, column);
    }
};
