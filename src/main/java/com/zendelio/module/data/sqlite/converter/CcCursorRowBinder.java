package com.zendelio.module.data.sqlite.converter;

import android.database.Cursor;

/**
 * Builds one element from the cursor at its current row; the converter does the advancing.
 */
public interface CcCursorRowBinder<E> {
    
    // 로우생성
    E onCreateRow( Cursor c );
    
}
