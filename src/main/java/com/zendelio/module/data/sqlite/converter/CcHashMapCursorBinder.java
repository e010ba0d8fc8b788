package com.zendelio.module.data.sqlite.converter;

import java.util.HashMap;

/**
 * Column binder that makes one HashMap per row, keyed by column name; if two columns share a name,
 * the later one's value is kept.
 */
public class CcHashMapCursorBinder implements CcCursorColumnBinder<HashMap<String, String>> {
    
    @Override
    public HashMap<String, String> onCreateRow() {
        return new HashMap<>();
    }
    
    @Override
    public void onBindColumn( HashMap<String, String> data, String name, String value ) {
        data.put( name, value );
    }
}
