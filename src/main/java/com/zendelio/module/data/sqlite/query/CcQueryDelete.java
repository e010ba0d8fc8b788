/*
 * Deletes rows from one table: delete names the table, where sets the clause and its ? arguments,
 * and commit runs the delete in its own transaction unless one was open, logs it with timing, and
 * returns the row count. commitAsync runs commit in a CcAsyncTask and hands the count to an
 * optional listener.
 */
package com.zendelio.module.data.sqlite.query;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.compat.CcAsyncTask;
import com.zendelio.module.data.sqlite.CcSqliteListener;
import com.zendelio.module.data.sqlite.CcSqliteOpenHelper;

import java.util.Arrays;

public class CcQueryDelete extends CcQuery<Integer> {

    private String mDelete;

    private String mWhereClause;

    private String[] mWhereArgs;

    public CcQueryDelete(CcSqliteOpenHelper helper) {
        super(helper);
    }

    public CcQueryDelete delete(String table) {
        mDelete = table;
        return this;
    }

    /**
     * Without a where call the clause stays null, and SQLiteDatabase.delete then removes every row
     * of the table.
     */
    public CcQueryDelete where(String whereClause, String... whereArgs) {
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
            rowsAffected = mDatabase.delete(mDelete, mWhereClause, mWhereArgs);
        } catch (RuntimeException e) {
            // A transaction begun here is rolled back, so it does not stay open.
            if (!inTransaction()) mDatabase.endTransaction();
            throw e;
        }

        // Elapsed milliseconds over 1000, e.g. 1234 ms logs as 1.234sec.
        float duration = (float)Math.round(System.currentTimeMillis() - time) / 1000;

        CcLog.array(CcLog.Type.I, new Object[]{
            "DELETE FROM " + mDelete +
            " WHERE " + mWhereClause +
            " WHERE ARGS " + ((mWhereArgs != null) ? Arrays.asList(mWhereArgs) : ""),

            "AffectedCount " + rowsAffected + " / Result Time " + duration + "sec",

            CcLog.getCodeLine()});

        // Ends and commits only a transaction this call began; an outer one is left for its owner
        // to end.
        if (!inTransaction()) {
            endTransaction();
        }

        return rowsAffected;
    }

    /**
     * Fire and forget: the deleted count is dropped.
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
                // A null listener means the result is discarded.
                if (listener != null) {
                    listener.onResponse(rowsAffected);
                }
            }

        }.execute();
    }

}
