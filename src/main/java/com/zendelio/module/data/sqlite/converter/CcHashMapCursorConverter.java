package com.zendelio.module.data.sqlite.converter;

import java.util.HashMap;

/**
 * Cursor converter preset with the HashMap column binder, giving one string map per row.
 */
public class CcHashMapCursorConverter extends CcCursorConverter<HashMap<String, String>> {
    
    public CcHashMapCursorConverter() {
        super( new CcHashMapCursorBinder() );
    }
    
}
