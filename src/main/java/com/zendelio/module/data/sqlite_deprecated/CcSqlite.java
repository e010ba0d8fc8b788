/*
 * Starts read and write clause chains and runs them when a tail commits. readCommit and
 * writeCommit walk the chain from the committed tail up to its head, collecting each node's value
 * into the matching argument, then call the Android SQLiteDatabase API. Each run opens the
 * database through a new CcSqliteOpenHelper, then closes it and sets mDatabase to null, so no
 * connection is held between calls. Read results come back as CcSqliteData copies, so the cursor
 * is closed before the method returns.
 */
package com.zendelio.module.data.sqlite_deprecated;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.app.CcLog;

import java.util.Arrays;

public class CcSqlite {
    /* constructor */
    public CcSqlite(CcScheme scheme) {
        mScheme = scheme;
    }

    /* implement */
    public CcReadClause.CcSelect select(String value) {
        return new CcReadClause.CcSelect(this, value);
    }

    public CcWriteClause.CcInsert insert(String value) {
        return new CcWriteClause.CcInsert(this, value);
    }

    public CcWriteClause.CcUpdate update(String value) {
        return new CcWriteClause.CcUpdate(this, value);
    }

    public CcWriteClause.CcDelete delete(String value) {
        return new CcWriteClause.CcDelete(this, value);
    }

    /**
     * Returns the row ID from insert, which Android reports as -1 on failure, or the number of
     * rows changed by update or delete.
     */
    protected long writeCommit(CcClause coreClause) {
        long affectedRow = 0;
        String insertTable = null;
        String updateTable = null;
        String deleteTable = null;
        ContentValues values = new ContentValues();
        ContentValues setValues = new ContentValues();
        String whereClause = null;
        String[] whereArgs = null;

        // The walk starts at the tail and stops at the head, leaving clause pointing to it. Values
        // are put tail first, so for a repeated column the earliest call wins:
        // values("a","1").values("a","2") stores a=1.
        CcClause clause = coreClause;
        do {
            if (clause instanceof CcWriteClause.CcInsert) {
                insertTable = clause.getClauseValue();
                break;
            }
            else if (clause instanceof CcWriteClause.CcValues) {
                values.put(clause.getClauseValue(), ((CcWriteClause.CcValues)clause).getValue());
            }
            else if (clause instanceof CcWriteClause.CcUpdate) {
                updateTable = clause.getClauseValue();
                break;
            }
            else if (clause instanceof CcWriteClause.CcSet) {
                setValues.put(clause.getClauseValue(), ((CcWriteClause.CcSet)clause).getValue());
            }
            else if (clause instanceof CcWriteClause.CcDelete) {
                deleteTable = clause.getClauseValue();
                break;
            }
            else if (clause instanceof CcWriteClause.CcWhere) {
                whereClause = clause.getClauseValue();
                whereArgs = ((CcWriteClause.CcWhere)clause).getWhereArgs();
            }

            clause = clause.getParentClause();
        } while (clause != null);

        // Because every commit ends by closing the database, this normally reopens it through a
        // new helper, which also runs onCreate or onUpgrade when needed.
        if (mDatabase == null || !mDatabase.isOpen()) {
            CcSqliteOpenHelper helper = new CcSqliteOpenHelper(CcApplication.getInstance(), mScheme);
            mDatabase = helper.getWritableDatabase();
        }
        // The single statement runs inside a transaction that is marked successful only if the
        // statement returns without throwing; endTransaction then commits, and otherwise rolls
        // back.
        mDatabase.beginTransaction();

        try {
            // clause is the head the walk stopped on; if the walk ran out without finding one,
            // clause is null, no branch runs, and 0 is returned.
            if (clause instanceof CcWriteClause.CcInsert) {
                CcLog.array("INSERT", insertTable, values);
                affectedRow = mDatabase.insert(insertTable, null, values);
            }
            else if (clause instanceof CcWriteClause.CcUpdate) {
                // When there are no where args, an empty string is logged in place of a list.
                CcLog.array("UPDATE", updateTable, setValues, whereClause, whereArgs != null ? Arrays.asList(whereArgs) : "");
                // A null whereClause updates every row in the table.
                affectedRow = mDatabase.update(updateTable, setValues, whereClause, whereArgs);
            }
            else if (clause instanceof CcWriteClause.CcDelete) {
                CcLog.array("DELETE", deleteTable, whereClause, whereArgs != null ? Arrays.asList(whereArgs) : "");
                // With no where() call, the chain is the CcDelete head alone, whereClause stays
                // null, and every row is deleted.
                affectedRow = mDatabase.delete(deleteTable, whereClause, whereArgs);
            }

            mDatabase.setTransactionSuccessful();
        } finally {
            // Also when a statement throws, so the transaction ends and the database closes.
            mDatabase.endTransaction();
            mDatabase.close();
            mDatabase = null;
        }

        return affectedRow;
    }

    /**
     * Returns null if the walk ends without a CcSelect head; otherwise it returns a CcSqliteData
     * holding every matched row.
     */
    protected CcSqliteData readCommit(CcClause coreClause) {
        String selectTable = null;
        boolean isDistinct = false;
        String fromTable = null;
        String whereClause = null;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;

        // Example: select("name").from("user").where("age > ?", "20").orderBy("name",
        // false).limit("10") yields fromTable "user", whereClause "age > ?", whereArgs ["20"],
        // orderBy "name ASC", limit "0, 10", and "name" as the only column.
        CcClause clause = coreClause;
        do {
            if (clause instanceof CcReadClause.CcSelect) {
                selectTable = clause.getClauseValue();
                isDistinct = ((CcReadClause.CcSelect)clause).isDistinct();
                break;
            }
            else if (clause instanceof CcReadClause.CcFrom) {
                fromTable = clause.getClauseValue();
            }
            else if (clause instanceof CcReadClause.CcWhere) {
                whereClause = clause.getClauseValue();
                whereArgs = ((CcReadClause.CcWhere)clause).getWhereArgs();
            }
            else if (clause instanceof CcReadClause.CcGroupBy) {
                groupBy = clause.getClauseValue();
            }
            else if (clause instanceof CcReadClause.CcHaving) {
                having = clause.getClauseValue();
            }
            else if (clause instanceof CcReadClause.CcOrderBy) {
                boolean isDesc = ((CcReadClause.CcOrderBy)clause).isDesc();
                orderBy = clause.getClauseValue() + (isDesc ? " DESC" : " ASC");
            }
            else if (clause instanceof CcReadClause.CcLimit) {
                String offset = ((CcReadClause.CcLimit)clause).getOffset();
                limit = offset + ", " + clause.getClauseValue();
            }

            clause = clause.getParentClause();
        } while (clause != null);

        // The database is opened for reading only when none is open, as in writeCommit; no
        // transaction wraps the read.
        if (mDatabase == null || !mDatabase.isOpen()) {
            CcSqliteOpenHelper helper = new CcSqliteOpenHelper(CcApplication.getInstance(), mScheme);
            mDatabase = helper.getReadableDatabase();
        }

        CcSqliteData data = null;
        if (clause instanceof CcReadClause.CcSelect) {
            CcLog.array("SELECT", selectTable, fromTable, whereClause, whereArgs != null ? Arrays.asList(whereArgs) : "", isDistinct);
            Cursor cursor = mDatabase.query(isDistinct, fromTable, new String[]{selectTable}, whereClause, whereArgs, groupBy, having, orderBy, limit);
            // Rows are copied into CcSqliteData before the cursor and the database are closed, so
            // the result stays usable afterwards.
            data = new CcSqliteData(cursor);
            cursor.close();
        }
        mDatabase.close();
        mDatabase = null;

        return data;
    }

    public CcSqliteData query(String sql) {
        // Runs raw SQL with no bound args.
        return query(sql, null);
    }

    /**
     * Binds args to the ? placeholders in sql, copies every row, then closes the cursor and the
     * database, as readCommit does.
     */
    public CcSqliteData query(String sql, String[] args) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            CcSqliteOpenHelper helper = new CcSqliteOpenHelper(CcApplication.getInstance(), mScheme);
            mDatabase = helper.getReadableDatabase();
        }
        Cursor cursor = mDatabase.rawQuery(sql, args);
        CcSqliteData data = new CcSqliteData(cursor);
        cursor.close();
        mDatabase.close();
        mDatabase = null;
        return data;
    }

    /* private variable */
    private SQLiteDatabase mDatabase;
    /**
     * Every helper is built from this scheme, so the database name, version and creation SQL all
     * come from it.
     */
    private CcScheme       mScheme;
}
