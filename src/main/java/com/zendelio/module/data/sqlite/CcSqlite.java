/*
 * Entry point for database work. It hands out query builders that all share one static open
 * helper. The first CcSqlite constructed creates that helper from its scheme, and later instances
 * reuse it even if they pass a different scheme. beginTransaction stores an opened database in
 * mDatabase and starts a transaction there. endTransaction must then be called on the same
 * instance, because it reads that field.
 */
package com.zendelio.module.data.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;
import com.zendelio.module.data.sqlite.query.CcQueryDelete;
import com.zendelio.module.data.sqlite.query.CcQueryInsert;
import com.zendelio.module.data.sqlite.query.CcQuerySelect;
import com.zendelio.module.data.sqlite.query.CcQueryUpdate;
import com.zendelio.module.data.sqlite.query.CcRawQuery;

/**
 * 쉽게 데이터베이스작업을 위한 클래스
 */
public class CcSqlite {
    
    /**
     * Static, so every instance and every query builder shares the helper built from the first
     * scheme given.
     */
    static CcSqliteOpenHelper mHelper;
    CcScheme mScheme;
    SQLiteDatabase mDatabase;
    
    
    public CcSqlite( CcScheme scheme ) {
        mScheme = scheme;
        // Once the helper exists, a later instance's scheme is kept in mScheme but has no effect
        // on which database is opened.
        if( mHelper == null ) {
            mHelper = new CcSqliteOpenHelper( CcApplication.getInstance(), mScheme );
        }
    }
    
    public void close() {
        // Calling close before any transaction, or twice, does nothing because mDatabase is null
        // by then.
        if( mDatabase != null ) {
            if( mDatabase.isOpen() )
                mDatabase.close();
            mDatabase = null;
        }
    }
    
    public void beginTransaction() {
        beginTransaction( true );
    }
    
    public void beginTransaction( boolean isWritable ) {
        mDatabase = isWritable ? mHelper.getWritableDatabase() : mHelper.getReadableDatabase();
        mDatabase.beginTransaction();
        // The database hashCode in the log lets a BEGIN line be matched with its END line.
        CcLog.printCodeLine( CcLog.Type.I, String.format( "BEGIN SQLITE TRANSACTION (%d)", mDatabase.hashCode() ) );
    }
    
    public void endTransaction() {
        CcLog.printCodeLine( CcLog.Type.I, String.format( "END SQLITE TRANSACTION (%d)", mDatabase.hashCode() ) );
        // The transaction is always marked successful before ending, so every change made since
        // beginTransaction is committed; this class offers no rollback path.
        mDatabase.setTransactionSuccessful();
        mDatabase.endTransaction();
    }
    
    /**
     * 쿼리를 실행합니다.
     *
     * @param query        쿼리문
     * @param whereValues  조건절 입력값들
     * @return 쿼리실행결과 객체
     */
    public CcRawQuery query( String query, String... whereValues ) {
        // Builders get the helper rather than mDatabase and obtain their own database handle from
        // it.
        return new CcRawQuery( mHelper ).query( query, whereValues );
    }
    
    /**
     * Select 를 실행합니다.
     *
     * @param field 필드 이름
     * @return 쿼리실행결과
     */
    public CcQuerySelect select( String field ) {
        return new CcQuerySelect( mHelper ).select( field );
    }
    
    /**
     * Insert 를 실행합니다.
     *
     * @param table 테이블명
     * @return 쿼리실행결과
     */
    public CcQueryInsert insert( String table ) {
        return new CcQueryInsert( mHelper ).insert( table );
    }
    
    /**
     * Update 를 실행합니다.
     *
     * @param table 테이블명
     * @return 쿼리실행결과
     */
    public CcQueryUpdate update( String table ) {
        return new CcQueryUpdate( mHelper ).update( table );
    }
    
    
    /**
     * Delete 를 실행합니다.
     *
     * @param table 테이블명
     * @return 쿼리실행결과
     */
    public CcQueryDelete delete( String table ) {
        return new CcQueryDelete( mHelper ).delete( table );
    }
    
    
    
    
}
