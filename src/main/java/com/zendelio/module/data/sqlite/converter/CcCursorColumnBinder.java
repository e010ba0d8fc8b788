package com.zendelio.module.data.sqlite.converter;

/**
 * Two callbacks: one creates an empty row object, the other receives each column's name and string
 * value for that row.
 */
public interface CcCursorColumnBinder<E> {
    
    // 로우생성
    E onCreateRow();
    
    // 칼럼바인딩
    void onBindColumn( E data, String name, String value );
}
