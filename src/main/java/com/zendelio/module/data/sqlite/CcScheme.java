/*
 * Contract for a database: its file name, version, table and index creation SQL, and how to
 * upgrade between versions.
 */
package com.zendelio.module.data.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * 시큘라이트 스키마 인터페이스
 */
public interface CcScheme {
    
    int getVersion();
    
    String getName();
    
    void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion );
    
    String[] getCreateTableSql();
    
    String[] getCreateIndexSql();
}
