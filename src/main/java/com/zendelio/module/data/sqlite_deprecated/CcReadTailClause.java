/*
 * Base for read clauses that can end a query: commit() climbs the parent links from this node to
 * the CcHeadClauseImpl head and asks that head's CcSqlite to run the whole chain.
 */
package com.zendelio.module.data.sqlite_deprecated;

abstract public class CcReadTailClause extends CcClause implements CcReadTailClauseImpl {
    /* override implement */
    public CcSqliteData commit() {
        CcClause clause = this;
        while (!(clause instanceof CcHeadClauseImpl)) {
            CcClause parent = clause.getParentClause();
            if (parent == null) break;
            clause = parent;
        }
        CcHeadClauseImpl headClause = (CcHeadClauseImpl) clause;
        return headClause.getSqlite().readCommit(this);
    }

    /* constructor */
    public CcReadTailClause(CcClause parent, String column) {
        super(parent, column);
    }
};
