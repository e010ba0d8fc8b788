/*
 * Describes one database for CcSqliteOpenHelper: its file name, version, creation statements and
 * upgrade step.
 */
package com.zendelio.module.data.sqlite_deprecated;

import android.database.sqlite.SQLiteDatabase;

public interface CcScheme {
    public String[] getCreateTableSql();
    public String[] getCreateIndexSql();
    public String getName();
    public int getVersion();
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
