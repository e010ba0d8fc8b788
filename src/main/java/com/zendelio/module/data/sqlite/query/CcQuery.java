/*
 * Base for the builder queries: it opens a writable or readable database from the helper and gives
 * subclasses begin and end steps for a transaction of their own. Each subclass commit begins one
 * only when none was open at construction, so queries made inside an outer transaction join it
 * instead.
 */
package com.zendelio.module.data.sqlite.query;

import android.database.sqlite.SQLiteDatabase;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.data.sqlite.CcSqliteListener;
import com.zendelio.module.data.sqlite.CcSqliteOpenHelper;

public abstract class CcQuery<E> {

    CcSqliteOpenHelper mHelper;

    SQLiteDatabase mDatabase;

    // Whether a transaction was already open when this query was created;
    // if so, the query leaves transaction handling to the caller.
    private boolean mInTransaction;

    public CcQuery(CcSqliteOpenHelper helper) {
        this(helper, true);
    }

    public CcQuery(CcSqliteOpenHelper helper, boolean isWritable) {
        mHelper = helper;
        // With isWritable false the helper's readable database is used; CcQueryRead takes that
        // path.
        mDatabase = (isWritable == true) ? mHelper.getWritableDatabase() :
                                           mHelper.getReadableDatabase();
        // Read once here, so a transaction opened after construction is not seen by commit.
        mInTransaction = mDatabase.inTransaction();
    }

    boolean inTransaction() {
        return mInTransaction;
    }

    void beginTransaction() {
        mDatabase.beginTransaction();
        CcLog.printCodeLine(CcLog.Type.I,
            String.format("BEGIN QUERY TRANSACTION (%d)", mDatabase.hashCode()));
    }

    void endTransaction() {
        CcLog.printCodeLine(CcLog.Type.I,
                String.format("END QUERY TRANSACTION (%d)", mDatabase.hashCode()));
        // Marking success before ending commits the work; ending without the mark, as the subclass
        // catch blocks do, rolls it back.
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }

    public abstract E commit();

    public abstract void commitAsync(final CcSqliteListener<E> listener);

}
