/*
 * Runs a caller-written SQL string with optional ? arguments through rawQuery, logs it with the
 * cursor count and timing, and returns the cursor wrapped in CcSqliteData. It uses the readable
 * database and, like the other queries, opens and ends its own transaction only when none was open
 * at construction.
 */
package com.zendelio.module.data.sqlite.query;

import android.database.Cursor;

import com.zendelio.module.app.CcLog;
import com.zendelio.module.compat.CcAsyncTask;
import com.zendelio.module.data.sqlite.CcSqliteData;
import com.zendelio.module.data.sqlite.CcSqliteListener;
import com.zendelio.module.data.sqlite.CcSqliteOpenHelper;

public class CcRawQuery extends CcQueryRead {

    private String mQuery;

    private String[] mArgs;

    public CcRawQuery(CcSqliteOpenHelper helper) {
        super(helper);
    }

    /**
     * Passes null arguments, for SQL written without ? placeholders.
     */
    public CcRawQuery query(String query) {
        return query(query, null);
    }

    /**
     * args fill the ? marks in order; a later call replaces both the SQL and the args.
     */
    public CcRawQuery query(String query, String[] args) {
        mQuery = query;
        mArgs = args;
        return this;
    }

    @Override
    public CcSqliteData commit() {
        if (!inTransaction()) {
            beginTransaction();
        }

        long time = System.currentTimeMillis();
        Cursor cursor = mDatabase.rawQuery(mQuery, mArgs);

        float duration = (float)Math.round(System.currentTimeMillis() - time) / 1000;

        CcLog.array(CcLog.Type.I, new Object[]{
            "QUERY " + mQuery + " ARGS " + mArgs,

            "CursorCount " + cursor.getCount() + " / Result Time " + duration + "sec",

            CcLog.getCodeLine()});

        if (!inTransaction()) {
            endTransaction();
        }

        // The cursor stays open inside CcSqliteData; nothing here closes it.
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
