/*
 * Adapts a CcScheme to SQLiteOpenHelper. The database file name and version come from the scheme.
 * On first creation it runs every table statement and then every index statement. Upgrades are
 * passed straight to the scheme.
 */
package com.zendelio.module.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SqliteOpenHelper 확장 클래스
 */
public class CcSqliteOpenHelper extends SQLiteOpenHelper {
    
    private CcScheme mScheme;
    
    /**
     * 데이터베이스를 열어주는 클래스
     *
     * @param context 엑티비티와 같은 context
     * @param scheme 스키마
     */
    public CcSqliteOpenHelper( Context context, CcScheme scheme ) {
        super( context, scheme.getName(), null, scheme.getVersion() );
        mScheme = scheme;
    }
    
    @Override
    public void onCreate( SQLiteDatabase db ) {
        // 테이블생성
        String sqls[] = mScheme.getCreateTableSql();
        // A scheme may return null for either array; that step is then skipped instead of failing.
        if( sqls != null ) {
            for( String sql : sqls ) {
                db.execSQL( sql );
            }
        }
        // 인덱스생성
        sqls = mScheme.getCreateIndexSql();
        if( sqls != null ) {
            for( String sql : sqls ) {
                db.execSQL( sql );
            }
        }
    }
    
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        // Triggered when the stored database version differs from scheme.getVersion(); any
        // migration is left entirely to the scheme.
        mScheme.onUpgrade( db, oldVersion, newVersion );
    }
}
