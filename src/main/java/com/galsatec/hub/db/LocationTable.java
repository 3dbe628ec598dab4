/*
 * Static helpers that a content provider calls to serve a SQLite table of cached locations
 * (address text, lat, lng, creation date). Each operation checks the URI by string prefix. A table
 * URI works on all rows; an item URI, the table URI plus "/id", narrows the work to one row. After
 * each write, content observers are notified, so cursors watching the table can reload.
 */
package com.galsatec.hub.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.core.database.DatabaseUtilsCompat;

import com.galsatec.hub.util.LogUtil;

public class LocationTable implements BaseColumns {

    public static final String TABLE_NAME = "location";
    public static final Uri contentUri = Uri.parse("content://com.galsatec.hub/" + TABLE_NAME);
    /**
     * Because this prefix begins with contentUri, every item URI also passes isTableUri, so code
     * must test for an item URI before it treats a URI as the whole table.
     */
    public static final Uri contentIdUriBase = Uri.parse("content://com.galsatec.hub/" + TABLE_NAME + '/');

    public static final String CREATION_DATE = "creation_date";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String ADDRESS = "addr";

    private LocationTable() {
    }

    public static void createTable(SQLiteDatabase db) {
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and the value db.insert returns
        // is the new row's _id; addr is the only nullable data column.
        String sql = "CREATE TABLE "
                + TABLE_NAME
                + "("
                + _ID + " INTEGER PRIMARY KEY "
                + ',' + ADDRESS + " TEXT "
                + ',' + LAT + " REAL " + " NOT NULL "
                + ',' + LNG + " REAL " + " NOT NULL "
                + ',' + CREATION_DATE + " TEXT" + " NOT NULL "
                + ");";
        db.execSQL(sql);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static boolean isTableUri(Uri uri) {
        return uri.toString().startsWith(contentUri.toString());
    }

    private static boolean isItemUri(Uri uri) {
        return uri.toString().startsWith(contentIdUriBase.toString());
    }

    public static Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(TABLE_NAME);

        // Anything outside the table prefix is rejected first; item URIs share that prefix, so
        // they reach the else-if and gain the id filter.
        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        } else if (isItemUri(uri)) {
            // The id is bound as the first argument, ahead of the caller's selectionArgs, since its
            // placeholder comes first in the where clause.
            queryBuilder.appendWhere(_ID + "=?");
            selectionArgs = HubProvider.idFirst(uri, selectionArgs);
        }

        // A null or empty order falls back to ascending creation_date text.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = CREATION_DATE + " ASC";
        }

        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    public static Uri insert(SQLiteDatabase db, Context context, Uri uri, ContentValues values) {
        LogUtil.verbose("AddressCacheTable", "insert " + uri.toString());
        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // db.insert returns -1 on failure, for example when values lack lat, lng or creation_date
        // and hit a NOT NULL constraint; that is turned into an SQLException.
        long rowId = db.insert(TABLE_NAME, null, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        Uri resultUri = ContentUris.withAppendedId(contentIdUriBase, rowId);

        // Send broadcast to registered ContentObservers.
        context.getContentResolver().notifyChange(resultUri, null);
        return resultUri;
    }

    public static int delete(SQLiteDatabase db, Context context, Uri uri, String selection, String[] selectionArgs) {
        LogUtil.verbose("AddressCacheTable", "delete " + uri);
        int deleted;
        if (isItemUri(uri)) {
            // parseId reads the last path segment, and concatenateWhere joins the id test to the
            // caller's selection with AND, e.g. (_id = 7) AND (lat > ?); selectionArgs bind only
            // the caller's placeholders.
            deleted = db.delete(TABLE_NAME, DatabaseUtilsCompat.concatenateWhere(_ID + " = " + ContentUris.parseId(uri), selection), selectionArgs);
        } else if (isTableUri(uri)) {
            deleted = db.delete(TABLE_NAME, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers of the whole table are notified even for a single-row delete, and even when no
        // row was removed.
        context.getContentResolver().notifyChange(contentUri, null);
        return deleted;
    }

    public static int update(SQLiteDatabase db, Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.verbose("AddressCacheTable", "update " + uri.toString());
        int updated;
        if (isItemUri(uri)) {
            updated = db.update(TABLE_NAME, values, DatabaseUtilsCompat.concatenateWhere(_ID + " = " + ContentUris.parseId(uri), selection), selectionArgs);
        } else if (isTableUri(uri)) {
            // Whole-table updates never change addr: a non-null address is removed from the
            // caller's own ContentValues before the update, while item updates keep it.
            if (values.getAsString(ADDRESS) != null)
                values.remove(ADDRESS);
            updated = db.update(TABLE_NAME, values, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the URI that was passed in, whereas delete always notifies the table URI.
        context.getContentResolver().notifyChange(uri, null);
        return updated;
    }
}
