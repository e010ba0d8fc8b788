/*
 * Builds and runs a SELECT through SQLiteDatabase.query: the chained setters store each clause as
 * a string, and commit passes them all at once, logs the statement with the cursor count and
 * timing, and wraps the open cursor in CcSqliteData. Clauses never set stay null and are left out
 * of the SQL. It reads the readable database and joins a transaction open at construction,
 * otherwise wraps the query in its own.
 */
package com.zendelio.module.data.sqlite.query;

import android.database.Cursor;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.compat.CcAsyncTask;
import com.zendelio.module.data.sqlite.CcSqliteData;
import com.zendelio.module.data.sqlite.CcSqliteListener;
import com.zendelio.module.data.sqlite.CcSqliteOpenHelper;

import java.util.Arrays;

public class CcQuerySelect extends CcQueryRead {

    private boolean mIsDistinct;

    private String mSelect;

    private String mFrom;

    private String mWhereClause;

    private String[] mWhereArgs;

    private String mGroupBy;

    private String mHaving;

    private String mOrderBy;

    private String mLimit;

    public CcQuerySelect(CcSqliteOpenHelper helper) {
        super(helper);
        mIsDistinct = false;
    }

    public CcQuerySelect distinct(boolean isDistinct) {
        mIsDistinct = isDistinct;
        return this;
    }

    /**
     * The whole string becomes one entry of the column array, so "*" or "a, b" both pass through
     * as written.
     */
    public CcQuerySelect select(String column) {
        mSelect = column;
        return this;
    }

    public CcQuerySelect from(String table) {
        mFrom = table;
        return this;
    }

    public CcQuerySelect where(String whereClause, String... whereArgs) {
        mWhereClause = whereClause;
        mWhereArgs = whereArgs;
        return this;
    }

    public CcQuerySelect groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public CcQuerySelect having(String having) {
        mHaving = having;
        return this;
    }

    /**
     * Defaults to descending: orderBy("date") stores "date DESC".
     */
    public CcQuerySelect orderBy(String orderBy) {
        return orderBy(orderBy, true);
    }

    public CcQuerySelect orderBy(String orderBy, boolean isDesc) {
        mOrderBy = orderBy + " " + ((isDesc == true) ? "DESC" : "ASC");
        return this;
    }

    /**
     * Starts at offset 0, so limit(1) stores "0, 1".
     */
    public CcQuerySelect limit(int count) {
        return limit(0, count);
    }

    /**
     * SQLite reads "offset, count": limit(20, 10) skips 20 rows and returns up to 10.
     */
    public CcQuerySelect limit(int offset, int count) {
        mLimit = offset + ", " + count;
        return this;
    }

    @Override
    public CcSqliteData commit() {
        if (!inTransaction()) {
            beginTransaction();
        }

        long time = System.currentTimeMillis();
        // The where arguments replace the ? marks of the where clause in order.
        Cursor cursor = mDatabase.query(mIsDistinct, mFrom, new String[]{mSelect}, mWhereClause,
                    mWhereArgs, mGroupBy, mHaving, mOrderBy, mLimit);

        float duration = (float)Math.round(System.currentTimeMillis() - time) / 1000;

        CcLog.array(CcLog.Type.I, new Object[]{
            "SELECT " + mSelect +
            " FROM " + mFrom +
            " WHERE " + mWhereClause +
            " WHERE ARGS " + ((mWhereArgs != null) ? Arrays.asList(mWhereArgs) : ""),

            "CursorCount " + cursor.getCount() + " / Result Time " + duration + "sec",

            CcLog.getCodeLine()});

        if (!inTransaction()) {
            endTransaction();
        }

        // The cursor is handed open to CcSqliteData; nothing here closes it.
        return new CcSqliteData(cursor);
    }

    @Override
    public void commitAsync(final CcSqliteListener<CcSqliteData> listener) {
        new CcAsyncTask<CcSqliteData>() {

            @Override
            protected CcSqliteData doInBackground(Void... voids) {
                return commit();
            }

            @Override
            protected void onPostExecute(CcSqliteData data) {
                if (listener != null) {
                    listener.onResponse(data);
                }
            }

        }.execute();
    }

}
