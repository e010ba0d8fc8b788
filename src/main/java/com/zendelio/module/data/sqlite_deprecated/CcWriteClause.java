/*
 * Builds INSERT, UPDATE and DELETE chains for CcSqlite.writeCommit. insert() must be followed by
 * values() and update() by set(), since only those nodes are tails that can commit; a set() chain
 * may end in one where(). CcDelete is both head and tail, so a delete can commit at once or after
 * where(). Each call makes a new node whose parent is the node it was called on.
 */
package com.zendelio.module.data.sqlite_deprecated;

public class CcWriteClause {
    static public class CcInsert extends CcHeadClause {
        /* constructor */
        public CcInsert(CcSqlite sqlite, String table) {
            super(sqlite, table);
        }

        /* implement */
        public CcValues values(String column, String value) {
            return new CcValues(this, column, value);
        }
    }

    /**
     * Each values() call adds one column, and its value is put into ContentValues as a string.
     */
    static public class CcValues extends CcWriteTailClause {
        /* protected implement */
        protected String getValue() { return mValue; }

        /* constructor */
        public CcValues(CcClause parent, String column, String value) {
            super(parent, column);
            mValue = value;
        }

        /* implement */
        public CcValues values(String column, String value) {
            return new CcValues(this, column, value);
        }

        /* private variable */
        private String mValue;
    }

    static public class CcUpdate extends CcHeadClause {
        /* constructor */
        public CcUpdate(CcSqlite sqlite, String table) {
            super(sqlite, table);
        }

        /* implement */
        public CcSet set(String column, String value) {
            return new CcSet(this, column, value);
        }
    }

    /**
     * Each set() call adds one column to update; where() ends the chain.
     */
    static public class CcSet extends CcWriteTailClause {
        /* protected implement */
        protected String getValue() { return mValue; }

        /* constructor */
        public CcSet(CcClause parent, String column, String value) {
            super(parent, column);
            mValue = value;
        }

        /* implement */
        public CcSet set(String column, String value) {
            return new CcSet(this, column, value);
        }

        public CcWhere where(String value, String ... args) {
            return new CcWhere(this, value, args);
        }

        /* private variable */
        private String mValue;
    }

    /**
     * CcDelete passes null as its parent and keeps its own CcSqlite, since it extends the tail
     * base rather than CcHeadClause; commit() therefore stops on it straight away.
     */
    static public class CcDelete extends CcWriteTailClause implements CcHeadClauseImpl {
        /* override implement */
        public CcSqlite getSqlite() { return mSqlite; }

        /* constructor */
        public CcDelete(CcSqlite sqlite, String table) {
            super(null, table);
            mSqlite = sqlite;
        }

        /* implement */
        public CcWhere where(String value, String ... args) {
            return new CcWhere(this, value, args);
        }

        /* private variable */
        private CcSqlite mSqlite;
    }

    /**
     * Ends an update or delete chain with no further calls, so only commit() remains; the args
     * fill the ? placeholders in order.
     */
    static public class CcWhere extends CcWriteTailClause {
        /* protected implement */
        protected String[] getWhereArgs() { return mWhereArgs; }

        /* constructor */
        public CcWhere(CcClause parent, String column, String ... args) {
            super(parent, column);
            mWhereArgs = args;
        }

        /* private variable */
        private String[] mWhereArgs;
    }
}
