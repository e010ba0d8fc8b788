package com.zendelio.module.data.sqlite;

import android.database.sqlite.SQLiteDatabase;

/** A small shop database for the tests; open() gives a CcSqlite on a fresh helper. */
public class ShopScheme implements CcScheme, com.zendelio.module.data.sqlite_deprecated.CcScheme {

    public static CcSqlite open() {
        // The library keeps one helper for the process; each test's application gets its own.
        CcSqlite.mHelper = null;
        return new CcSqlite(new ShopScheme());
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getName() {
        return "shop.db";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public String[] getCreateTableSql() {
        return new String[]{"CREATE TABLE item (id TEXT PRIMARY KEY, name TEXT, price INTEGER)"};
    }

    @Override
    public String[] getCreateIndexSql() {
        return new String[]{"CREATE INDEX item_price ON item (price)"};
    }
}
