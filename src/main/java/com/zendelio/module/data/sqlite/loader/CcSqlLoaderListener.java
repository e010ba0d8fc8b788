/*
 * Loader callback: an optional hook that receives the raw Cursor, then a required one that
 * receives the item list.
 */
package com.zendelio.module.data.sqlite.loader;

import android.database.Cursor;

import java.util.ArrayList;

public abstract class CcSqlLoaderListener<E> {

    public void onPreResponse(Cursor cursor) {

    }

    abstract public void onResponse(ArrayList<E> response);

}
