/*
 * Updates rows of one table: update names it, set adds column values, where picks the rows, and
 * commit runs SQLiteDatabase.update in its own transaction unless one was open at construction,
 * logs the statement with timing, and returns the count of changed rows. commitAsync runs commit
 * in a CcAsyncTask and passes the count to an optional listener.
 */
package com.zendelio.module.data.sqlite.query;

import android.content.ContentValues;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.compat.CcAsyncTask;
import com.zendelio.module.data.sqlite.CcSqliteListener;
import com.zendelio.module.data.sqlite.CcSqliteOpenHelper;

import java.util.Arrays;

public class CcQueryUpdate extends CcQuery<Integer> {

    private String mUpdate;

    private ContentValues mSet;

    private String mWhereClause;

    private String[] mWhereArgs;

    public CcQueryUpdate(CcSqliteOpenHelper helper) {
        super(helper);
        mSet = new ContentValues();
    }

    public CcQueryUpdate update(String table) {
        mUpdate = table;
        return this;
    }

    /**
     * Values are stored as strings; setting a column twice keeps the last value.
     */
    public CcQueryUpdate set(String column, String value) {
        mSet.put(column, value);
        return this;
    }

    /**
     * Without a where call the clause stays null and update changes every row of the table.
     */
    public CcQueryUpdate where(String whereClause, String... whereArgs) {
        mWhereClause = whereClause;
        mWhereArgs = whereArgs;
        return this;
    }

    @Override
    public Integer commit() {
        if (!inTransaction()) {
            beginTransaction();
        }

        long time = System.currentTimeMillis();
        int rowsAffected;
        try {
            rowsAffected = mDatabase.update(mUpdate, mSet, mWhereClause, mWhereArgs);
        } catch (RuntimeException e) {
            // A transaction begun here is rolled back, so it does not stay open.
            if (!inTransaction()) mDatabase.endTransaction();
            throw e;
        }

        // Milliseconds over 1000: 250 ms logs as 0.25sec.
        float duration = (float)Math.round(System.currentTimeMillis() - time) / 1000;

        CcLog.array(CcLog.Type.I, new Object[]{
            "UPDATE " + mUpdate +
            " SET " + mSet +
            " WHERE " + mWhereClause +
            " WHERE ARGS " + ((mWhereArgs != null) ? Arrays.asList(mWhereArgs) : ""),

            "AffectedCount " + rowsAffected + " / Result Time " + duration + "sec",

            CcLog.getCodeLine()});

        // Only a transaction begun by this call is ended and committed here.
        if (!inTransaction()) {
            endTransaction();
        }

        return rowsAffected;
    }

    /**
     * Fire and forget: the changed count is discarded.
     */
    public void commitAsync() {
        commitAsync(null);
    }

    @Override
    public void commitAsync(final CcSqliteListener<Integer> listener) {
        new CcAsyncTask<Integer>() {

            @Override
            protected Integer doInBackground(Void... voids) {
                return commit();
            }

            @Override
            protected void onPostExecute(Integer rowsAffected) {
                if (listener != null) {
                    listener.onResponse(rowsAffected);
                }
            }

        }.execute();
    }

}
