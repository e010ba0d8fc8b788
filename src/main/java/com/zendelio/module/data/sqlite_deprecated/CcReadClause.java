/*
 * Builds a SELECT as a chain of nodes. select() on CcSqlite creates the CcSelect head, from() adds
 * the first tail, and each later call makes a new node whose parent is the node it was called on.
 * Through these methods the clause order is fixed as FROM, WHERE, GROUP BY, HAVING, ORDER BY,
 * LIMIT, and any later clause may be skipped, so each type appears at most once in a chain.
 * Nothing runs until commit() is called on a tail, which hands the last node to
 * CcSqlite.readCommit to be read back to the head.
 */
package com.zendelio.module.data.sqlite_deprecated;

public class CcReadClause {
    /**
     * CcSelect is a head and not a tail, so a query needs from() before it can commit; readCommit
     * passes its value as the only entry of the column array.
     */
    static public class CcSelect extends CcHeadClause {
        /* protected implement */
        protected boolean isDistinct() { return mIsDistinct; }

        /* constructor */
        public CcSelect(CcSqlite sqlite, String column) {
            // Without a flag, the select is not DISTINCT.
            this(sqlite, column, false);
        }

        public CcSelect(CcSqlite sqlite, String column, boolean isDistinct) {
            super(sqlite, column);
            mIsDistinct = isDistinct;
        }

        /* implement */
        public CcFrom from(String table) {
            return new CcFrom(this, table);
        }

        /* private variable */
        private boolean mIsDistinct;
    }

    static public class CcFrom extends CcReadTailClause {
        /* constructor */
        public CcFrom(CcClause parent, String value) {
            super(parent, value);
        }

        /* implement */
        public CcWhere where(String value, String ... args) {
            return new CcWhere(this, value, args);
        }

        public CcGroupBy groupBy(String column) {
            return new CcGroupBy(this, column);
        }

        public CcOrderBy orderBy(String column) {
            return new CcOrderBy(this, column);
        }

        public CcOrderBy orderBy(String column, boolean isDesc) {
            return new CcOrderBy(this, column, isDesc);
        }

        public CcLimit limit(String limit) {
            return new CcLimit(this, limit);
        }

        public CcLimit limit(String offset, String limit) {
            return new CcLimit(this, offset, limit);
        }
    }

    /**
     * A WHERE clause that may still be followed by grouping, ordering or a limit, but not by
     * another where().
     */
    static public class CcWhere extends CcReadTailClause {
        /* protected implement */
        protected String[] getWhereArgs() { return mWhereArgs; }

        /* constructor */
        public CcWhere(CcClause parent, String value, String ... args) {
            super(parent, value);
            mWhereArgs = args;
        }

        /* implement */
        public CcGroupBy groupBy(String column) {
            return new CcGroupBy(this, column);
        }

        public CcOrderBy orderBy(String column) {
            return new CcOrderBy(this, column);
        }

        public CcOrderBy orderBy(String column, boolean isDesc) {
            return new CcOrderBy(this, column, isDesc);
        }

        public CcLimit limit(String limit) {
            return new CcLimit(this, limit);
        }

        public CcLimit limit(String offset, String limit) {
            return new CcLimit(this, offset, limit);
        }

        /* private variable */
        private String[] mWhereArgs;
    }

    /**
     * groupBy() is the only way to reach having(), so a HAVING clause never appears without GROUP
     * BY.
     */
    static public class CcGroupBy extends CcReadTailClause {
        /* constructor */
        public CcGroupBy(CcClause parent, String column) {
            super(parent, column);
        }

        /* implement */
        public CcHaving having(String value) {
            return new CcHaving(this, value);
        }

        public CcOrderBy orderBy(String column) {
            return new CcOrderBy(this, column);
        }

        public CcOrderBy orderBy(String column, boolean isDesc) {
            return new CcOrderBy(this, column, isDesc);
        }

        public CcLimit limit(String limit) {
            return new CcLimit(this, limit);
        }

        public CcLimit limit(String offset, String limit) {
            return new CcLimit(this, offset, limit);
        }
    }

    /**
     * HAVING offers only ordering and a limit after it.
     */
    static public class CcHaving extends CcReadTailClause {
        /* constructor */
        public CcHaving(CcClause parent, String value) {
            super(parent, value);
        }

        /* implement */
        public CcOrderBy orderBy(String column) {
            return new CcOrderBy(this, column);
        }

        public CcOrderBy orderBy(String column, boolean isDesc) {
            return new CcOrderBy(this, column, isDesc);
        }

        public CcLimit limit(String limit) {
            return new CcLimit(this, limit);
        }

        public CcLimit limit(String offset, String limit) {
            return new CcLimit(this, offset, limit);
        }
    }

    /**
     * Only limit() can follow an ordering.
     */
    static public class CcOrderBy extends CcReadTailClause {
        /* public implement */
        public boolean isDesc() { return mIsDesc; }

        /* constructor */
        public CcOrderBy(CcClause parent, String column) {
            // With no direction given, the order is descending: orderBy("name") is read back as
            // "name DESC".
            this(parent, column, true);
        }

        public CcOrderBy(CcClause parent, String column, boolean isDesc) {
            super(parent, column);
            mIsDesc = isDesc;
        }

        /* implement */
        public CcLimit limit(String limit) {
            return new CcLimit(this, limit);
        }

        public CcLimit limit(String offset, String limit) {
            return new CcLimit(this, offset, limit);
        }

        /* private variable */
        private boolean mIsDesc;
    }

    /**
     * The last possible clause, since it offers no further calls, so commit() is all that remains.
     */
    static public class CcLimit extends CcReadTailClause {
        /* protected implement */
        protected String getOffset() { return mOffset; }

        /* constructor */
        public CcLimit(CcClause parent, String limit) {
            // A limit on its own uses offset "0", so limit("10") is read back as "0, 10".
            this(parent, "0", limit);
        }

        public CcLimit(CcClause parent, String offset, String limit) {
            // The clause value holds the row count and the offset is kept separately; readCommit
            // joins them as offset, then count, so limit("20", "10") skips 20 rows and returns up
            // to 10.
            super(parent, limit);
            mOffset = offset;
        }

        /* private variable */
        private String mOffset;
    }
}
