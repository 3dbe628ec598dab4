/*
 * Runs raw SQL queries and single-table updates, asking the helper for a readable or writable
 * database on each call.
 */
package com.galsatec.comm.tools.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Plain SQL over the app's database, beside the content provider.
 */
public class SqliteTemplate {
    private final SQLiteOpenHelper helper;

    public SqliteTemplate(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * The caller owns the returned cursor and must close it, e.g. through CursorTemplate.
     */
    public Cursor query(String sql, String[] args) {
        return helper.getReadableDatabase().rawQuery(sql, args);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return helper.getWritableDatabase().update(table, values, where, args);
    }
}
