/*
 * Holds a query cursor and converts it on first demand into a list of JSON rows, one per cursor
 * row. After the conversion the cursor is closed and dropped, and the cached list serves every
 * later call. getCount, getJsonRow, getString and toString all trigger that conversion.
 */
package com.zendelio.module.data.sqlite;

import android.database.Cursor;

import com.zendelio.module.app.CcException;
import com.zendelio.module.data.sqlite.converter.CcJsonCursorConverter;
import com.zendelio.module.manager.CcJsonSelector;

import java.util.ArrayList;

/**
 * 커서를 감싸는 쿼리실행 결과 객체
 */
public class CcSqliteData {
    
    ArrayList<CcJsonSelector> mJsonList;
    Cursor mCursor;
    
    public CcSqliteData( Cursor cursor ) {
        mCursor = cursor;
    }
    
    public Cursor getCursor() {
        if( mCursor.isClosed() ) {
            new CcException( "cursor is already closed. in getJsonList()" );
        }
        return mCursor;
    }
    
    public ArrayList<CcJsonSelector> getJsonList() {
        if( mJsonList == null ) {
            // The converter walks every row and column, turning each column value into a string
            // field of a JSON object.
            mJsonList = new CcJsonCursorConverter().convert( mCursor );
            mCursor.close();
            // After this the object no longer holds a cursor; only the cached list remains.
            mCursor = null;
        }
        return mJsonList;
    }
    
    public ArrayList<String> getStringList( String key ) {
        ArrayList<String> list = new ArrayList<>();
        for( CcJsonSelector selector : getJsonList() ) {
            list.add( selector.getString( key ) );
        }
        return list;
    }
    
    public CcJsonSelector getJsonRow() {
        // With zero rows, this returns a selector built from an empty string rather than null, so
        // getString can still be called on it.
        return getCount() > 0 ? getJsonList().get( 0 ) : new CcJsonSelector( "" );
    }
    
    public String getString( String key ) {
        return getJsonRow().getString( key );
    }
    
    /**
     * 쿼리결과의 건수를 리턴합니다.
     *
     * @return 건수
     */
    public int getCount() {
        return getJsonList().size();
    }
    
    @Override
    public String toString() {
        return getJsonList().toString();
    }
}
