/*
 * Copies a cursor's rows into a list of CcJsonSelector objects, one per row, keyed by column name,
 * with each value read through getString. Lookups then work on that list without the cursor, and
 * the single-value accessors read the first row.
 */
package com.zendelio.module.data.sqlite_deprecated;

import android.database.Cursor;

import com.zendelio.module.manager.CcJsonEditor;
import com.zendelio.module.manager.CcJsonSelector;

import java.util.ArrayList;

public class CcSqliteData {
    /* constructor */
    public CcSqliteData(Cursor cursor) {
        // Reading starts at the first row; an empty cursor leaves the list empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CcJsonSelector jsonRow = new CcJsonSelector("{}");
            mSelectorList.add(jsonRow);
            CcJsonEditor editor = jsonRow.getEditor();

            int cnt = cursor.getColumnCount();
            for (int i = 0; i<cnt; i++) {
                String key = cursor.getColumnName(i);
                // Every column is read as a string, whatever type it is stored as.
                String value = cursor.getString(i);
                editor.put(key, value);
            }

            cursor.moveToNext();
        }
    }

    /* implement */
    public ArrayList<CcJsonSelector> getJsonList() {
        return mSelectorList;
    }

    public ArrayList<String> getStringList(String column) {
        ArrayList<String> resultList = new ArrayList<String>();
        for (CcJsonSelector selector : mSelectorList) {
            resultList.add(selector.getString(column));
        }
        return resultList;
    }

    public CcJsonSelector getJsonRow() {
        // With no rows, this returns a selector built from an empty string instead of null.
        return getCount() > 0 ? mSelectorList.get(0) : new CcJsonSelector("");
    }

    public String getString(String column) {
        return getJsonRow().getString(column);
    }

    public int getCount() { return mSelectorList.size(); }

    /* private variable */
    private ArrayList<CcJsonSelector> mSelectorList = new ArrayList<CcJsonSelector>();
}
