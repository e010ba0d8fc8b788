package com.zendelio.module.data.sqlite.converter;

import com.zendelio.module.manager.CcJsonSelector;

/**
 * Column binder that starts each row as an empty JSON object and puts every column into it as a
 * string field under its column name.
 */
public class CcJsonCursorBinder implements CcCursorColumnBinder<CcJsonSelector> {
    
    @Override
    public CcJsonSelector onCreateRow() {
        return new CcJsonSelector( "{}" );
    }
    
    @Override
    public void onBindColumn( CcJsonSelector data, String name, String value ) {
        data.getEditor().put( name, value );
    }
}
