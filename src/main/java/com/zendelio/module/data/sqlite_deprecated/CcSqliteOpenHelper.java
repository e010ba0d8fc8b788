/*
 * Connects a CcScheme to Android's SQLiteOpenHelper. The scheme's name and version select the
 * database file and its schema version; onCreate runs the scheme's table statements and then its
 * index statements on a new database, and onUpgrade passes version changes back to the scheme.
 */
package com.zendelio.module.data.sqlite_deprecated;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CcSqliteOpenHelper extends SQLiteOpenHelper {
    public CcSqliteOpenHelper(Context context, CcScheme scheme) {
        super(context, scheme.getName(), null, scheme.getVersion());
        mScheme = scheme;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] sqls = mScheme.getCreateTableSql();
        if (sqls != null) {
            for (String create_sql : sqls) {
                db.execSQL(create_sql);
            }
        }

        // Index statements run after the table statements because they refer to those tables; a
        // null array at either step is skipped.
        sqls = mScheme.getCreateIndexSql();
        if (sqls != null) {
            for (String create_sql : sqls) {
                db.execSQL(create_sql);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mScheme.onUpgrade(db, oldVersion, newVersion);
    }

    /* private variable */
    private CcScheme mScheme;
}
