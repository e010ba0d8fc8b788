/*
 * Inserts one row built from column/value pairs, or, once replace names a key column, updates the
 * existing row that has the same key value. commit picks the branch through exist, which runs a
 * one-row CcQuerySelect on the same helper, then logs and returns the result. Transactions follow
 * the base rule: begun and ended here only if none was open; commitAsync wraps commit for a
 * listener.
 */
package com.zendelio.module.data.sqlite.query;

import android.content.ContentValues;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.compat.CcAsyncTask;
import com.zendelio.module.data.sqlite.CcSqliteData;
import com.zendelio.module.data.sqlite.CcSqliteListener;
import com.zendelio.module.data.sqlite.CcSqliteOpenHelper;

public class CcQueryInsert extends CcQuery<Long> {

    private ContentValues mValues;

    private String mInsert;

    private String mPrimaryKey;

    public CcQueryInsert(CcSqliteOpenHelper helper) {
        super(helper);
        mValues = new ContentValues();
    }

    public CcQueryInsert insert(String table) {
        mInsert = table;
        return this;
    }

    /**
     * Values are stored as strings; a repeated column overwrites the earlier value.
     */
    public CcQueryInsert values(String column, String value) {
        mValues.put(column, value);
        return this;
    }

    /**
     * Only the key column's name is kept; its value must also be given through values, or exist
     * finds nothing and commit inserts.
     */
    public CcQueryInsert replace(String primaryKey) {
        mPrimaryKey = primaryKey;
        return this;
    }

    boolean exist() {
        boolean isExist = false;

        // Without a value for the key column the lookup is skipped and the row is treated as new.
        String value = mValues.getAsString(mPrimaryKey);
        if (value != null) {
            CcSqliteData ccSqliteData = new CcQuerySelect(mHelper)
                .select("*")
                .from(mInsert)
                .where(mPrimaryKey + "=?", value)
                .limit(1)
                .commit();

            // Any row with that key counts; limit(1) keeps the lookup to one row.
            isExist = (ccSqliteData.getCount() > 0);
        }

        return isExist;
    }

    @Override
    public Long commit() {
        if (!inTransaction()) {
            beginTransaction();
        }

        long rowId;
        long time = System.currentTimeMillis();
        try {
            if (mPrimaryKey != null && exist()) {
                String value = mValues.getAsString(mPrimaryKey);
                // In this branch the value returned is update's count of changed rows, e.g. 1 when
                // one row matched, not a row id.
                rowId = mDatabase.update(mInsert, mValues, mPrimaryKey + "=?", new String[]{value});

                float duration = (float)Math.round(System.currentTimeMillis() - time) / 1000;
                CcLog.array(CcLog.Type.I, new Object[]{
                    "REPLACE " + mInsert + " VALUES " + mValues,
                    "RowID " + rowId + " / Result Time " + duration + "sec",
                    CcLog.getCodeLine()});

            } else {
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
                rowId = mDatabase.insert(mInsert, null, mValues);

                float duration = (float)Math.round(System.currentTimeMillis() - time) / 1000;
                CcLog.array(CcLog.Type.I, new Object[]{
                    "INSERT " + mInsert + " VALUES " + mValues,
                    "RowID " + rowId + " / Result Time " + duration + "sec",
                    CcLog.getCodeLine()});
            }
        } catch (RuntimeException e) {
            // A transaction begun here is rolled back, so it does not stay open.
            if (!inTransaction()) mDatabase.endTransaction();
            throw e;
        }

        if (!inTransaction()) {
            endTransaction();
        }

        return rowId;
    }

    public void commitAsync() {
        commitAsync(null);
    }

    @Override
    public void commitAsync(final CcSqliteListener<Long> listener) {
        new CcAsyncTask<Long>() {

            @Override
            protected Long doInBackground(Void... voids) {
                return commit();
            }

            @Override
            protected void onPostExecute(Long rowId) {
                if (listener != null) {
                    listener.onResponse(rowId);
                }
            }

        }.execute();
    }

}
