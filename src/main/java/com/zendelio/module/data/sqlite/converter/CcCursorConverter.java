package com.zendelio.module.data.sqlite.converter;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Turns every cursor row into one list element, using whichever binder the constructor received. A
 * row binder builds each element itself from the cursor positioned on that row. A column binder
 * creates an empty element and is then fed every column as a name and a string value. Both paths
 * move to the first row, walk past the last, then close the cursor. The cursor can't be reused
 * afterward, and an empty cursor yields an empty list.
 */
public class CcCursorConverter<E> {
    
    CcCursorColumnBinder<E> mCursorColumnBinder;
    CcCursorRowBinder<E> mCursorRowBinder;
    
    public CcCursorConverter( CcCursorRowBinder<E> cursorConverter ) {
        mCursorRowBinder = cursorConverter;
    }
    
    public CcCursorConverter( CcCursorColumnBinder<E> cursorConverter ) {
        mCursorColumnBinder = cursorConverter;
    }
    
    public ArrayList<E> convert( Cursor c ) {
        return mCursorRowBinder != null ? convertRow( c ) : convertColumn( c );
    }
    
    ArrayList<E> convertRow( Cursor c ) {
        
        ArrayList<E> list = new ArrayList<E>();
        c.moveToFirst();
        while( !c.isAfterLast() ) {
            E e = mCursorRowBinder.onCreateRow( c );
            list.add( e );
            c.moveToNext();
        }
        c.close();
        return list;
    }
    
    ArrayList<E> convertColumn( Cursor c ) {
        
        ArrayList<E> list = new ArrayList<E>();
        c.moveToFirst();
        while( !c.isAfterLast() ) {
            E e = mCursorColumnBinder.onCreateRow();
            list.add( e );
            int cnt = c.getColumnCount();
            for( int i = 0; i < cnt; i++ ) {
                String name = c.getColumnName( i );
                String value = c.getString( i );
                mCursorColumnBinder.onBindColumn( e, name, value );
            }
            c.moveToNext();
        }
        c.close();
        return list;
    }
}
