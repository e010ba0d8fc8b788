package com.zendelio.module.data.sqlite.converter;

import com.zendelio.module.manager.CcJsonSelector;

/**
 * Cursor converter preset with the JSON column binder; CcSqliteData uses it to build its rows.
 */
public class CcJsonCursorConverter extends CcCursorConverter<CcJsonSelector> {
    
    public CcJsonCursorConverter() {
        super( new CcJsonCursorBinder() );
    }
}
