/*
 * Maps one SQLite table of cached handshake records onto content URIs. insert, update, delete and
 * query each take the open database and a URI, and report changes through the context's content
 * resolver. insert accepts only the table URI; update and delete also take an item URI ending in a
 * row id, and query serves both. createTable builds the schema and onUpgrade rebuilds it empty for
 * old versions. toContentValues and fromCursor convert between ExHandshakeCache objects and rows
 * through the column-name constants, so the schema and both converters must agree on those names.
 */
package com.galsatec.hub.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.core.database.DatabaseUtilsCompat;

import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.model.ExHandshakeCache;
import com.galsatec.hub.util.LogUtil;

import java.util.Date;

/**
 * Holds only static members; BaseColumns supplies the _ID column, which is the integer primary key
 * and the id carried in item URIs.
 */
public final class HandshakeCacheTable implements BaseColumns {

    private HandshakeCacheTable() {
        // no instances
    }

    public static final String HS_ID = "hs_id";
    public static final String ORDER_ID = "order_id";
    public static final String MILESTONE_ID = "milestone";
    public static final String LONGTIUDE = "lng";
    public static final String LATITUDE = "lat";
    public static final String PICPATHS = "paths";
    /**
     * Holds the creation time as epoch milliseconds; query sorts on this column by default, newest
     * first.
     */
    public static final String CREATETIME = "time";
    public static final String HandshakeType = "type";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_TYPE = "role_type";
    public static final String RELATION_ID = "relation_id";

    public static final Uri contentUri = Uri.parse("content://com.galsatec.hub/handshakecache");
    /**
     * Same as contentUri with a trailing slash; an item URI such as the table URI followed by /7
     * starts with both prefixes, so update and delete test this one before the table prefix.
     */
    public static final Uri contentItemUri =
            Uri.parse("content://com.galsatec.hub/handshakecache/");

    public static void createTable(SQLiteDatabase db) {
        // hs_id, milestone and order_id are NOT NULL, so values lacking any of them are rejected
        // on insert; lat and lng default to -1 and time to 0 when left out.
        db.execSQL(
                "CREATE TABLE " + "handshakecache" + " ("
                        + _ID + " INTEGER PRIMARY KEY,"
                        + HS_ID + " TEXT NOT NULL,"
                        + MILESTONE_ID + " TEXT NOT NULL,"
                        + ORDER_ID + " TEXT NOT NULL,"
                        + ROLE_ID + " TEXT,"
                        + ROLE_TYPE + " TEXT,"
                        + PICPATHS + "  TEXT,"
                        + HandshakeType + "  TEXT,"
                        + LATITUDE + " DOUBLE DEFAULT -1,"
                        + LONGTIUDE + " DOUBLE DEFAULT -1,"
                        + CREATETIME + " LONG DEFAULT 0,"
                        + RELATION_ID + "  TEXT"
                        + ");"
        );
    }

    // Drops and recreates the table when upgrading from a version before 17
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Cached rows are discarded rather than migrated; from version 17 on the table is left as
        // it is.
        if (oldVersion < 17) {
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS handshakecache;");
            HandshakeCacheTable.createTable(db);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    private static boolean isTableUri(Uri uri) {
        // Prefix test on the whole URI string, so the table URI and every item URI below it both
        // match.
        return uri.toString().startsWith(contentUri.toString());
    }

    private static boolean isItemUri(Uri uri) {
        return uri.toString().startsWith(contentItemUri.toString());
    }

    public static Uri insert(SQLiteDatabase db, Context context, Uri uri, ContentValues values) {
        LogUtil.verbose("HandshakeCacheTable", "insert " + uri.toString());
        if (isTableUri(uri)) {
            // SQLiteDatabase.insert returns -1 on failure, for example when a NOT NULL column is
            // missing; then no URI is built, nothing is notified and the method returns null.
            long insertId = db.insert("handshakecache", null, values);
            Uri inserturi = null;
            if (insertId >= 0) {
                // Example: row id 12 gives the item URI ending in /12, and observers of that URI
                // are notified.
                inserturi = ContentUris.withAppendedId(contentItemUri, insertId);
                context.getContentResolver().notifyChange(inserturi, null);
            }
            return inserturi;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    public static int update(SQLiteDatabase db, Context context, Uri uri, ContentValues values,
            String where, String[] selectionArgs) {
        LogUtil.verbose("HandshakeCacheTable", "update " + uri.toString());
        int count = 0;
        // An item URI puts an _id condition ahead of the caller's where: for id 7 and where
        // "type=?" the clause becomes (_id = 7) AND (type=?). A URI matching neither prefix
        // updates nothing and returns 0 without throwing.
        if (isItemUri(uri)) {
            String finalWhere = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri), where);
            count = db.update("handshakecache", values, finalWhere, selectionArgs);
        } else if (isTableUri(uri)) {
            count = db.update("handshakecache", values, where, selectionArgs);
        }
        // Observers hear about the URI that was passed in, and only when at least one row changed.
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    public static int delete(SQLiteDatabase db, Context context, Uri uri, String where,
            String[] selectionArgs) {
        LogUtil.verbose("HandshakeCacheTable", "delete " + uri);
        int count = 0;
        if (isItemUri(uri)) {
            String finalWhere = DatabaseUtilsCompat.concatenateWhere("_id = " + ContentUris.parseId(uri), where);
            count = db.delete("handshakecache", finalWhere, selectionArgs);
        } else if (isTableUri(uri)) {
            count = db.delete("handshakecache", where, selectionArgs);
        }
        // Unlike update, delete always notifies, on the table URI, even when no row was removed or
        // the URI was not recognised.
        context.getContentResolver().notifyChange(contentUri, null);
        return count;
    }


    public static Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String where,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("handshakecache");
        // Only URIs under the table prefix are served; the item check sits inside because an item
        // URI also carries the table prefix.
        if (isTableUri(uri)) {
            if (isItemUri(uri)) {
                qb.appendWhere(_ID + "=?");
                // The id is placed before the caller's arguments, because the builder puts the
                // appended "_id=?" ahead of the where placeholders.
                selectionArgs = HubProvider.idFirst(uri, selectionArgs);
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // If no sort order is specified use the default
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "time DESC";
        } else {
            orderBy = sortOrder;
        }
        // The caller owns the returned cursor and must close it.
        Cursor c = qb.query(db, projection, where, selectionArgs, null, null, orderBy);
        return c;
    }

    /**
     * Null or empty strings are left out rather than stored, so an update with these values keeps
     * the old column value; lat and lng are always written.
     */
    public static ContentValues toContentValues(ExHandshakeCache message) {
        if (message == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        String role_id = message.getRoleId();
        if (!StringUtils.isEmpty(role_id)) {
            values.put(ROLE_ID, role_id);
        }

        String role_type = message.getRoleType();
        if (!StringUtils.isEmpty(role_type)) {
            values.put(ROLE_TYPE, role_type);
        }

        String handshakeId = message.getHandshakeId();
        if (!StringUtils.isEmpty(handshakeId)) {
            values.put(HS_ID, handshakeId);
        }

        String milestone = message.getMilestoneName();
        if (!StringUtils.isEmpty(milestone)) {
            values.put(MILESTONE_ID, milestone);
        }

        String orderids = message.getOrderIds();
        if (!StringUtils.isEmpty(orderids)) {
            values.put(ORDER_ID, orderids);
        }

        String paths = message.getPicPaths();
        if (!StringUtils.isEmpty(paths)) {
            values.put(PICPATHS, paths);
        }

        String type = message.getTypeName();
        if (!StringUtils.isEmpty(type)) {
            values.put(HandshakeType, type);
        }

        values.put(LATITUDE, message.getLat());
        values.put(LONGTIUDE, message.getLng());

        // Without a create date the time column is left out, so a new row gets the default 0,
        // which fromCursor turns into a Date at the epoch.
        if (message.getCreateDate() != null) {
            long time = message.getCreateDate().getTime();
            values.put(CREATETIME, time);
        }
        String relationId = message.getRelationId();
        if (!StringUtils.isEmpty(relationId)) {
            values.put(RELATION_ID, relationId);
        }

        return values;
    }

    /**
     * Reads the cursor's current row, which the caller must have positioned; getColumnIndex
     * returns -1 for columns not in the projection, and those fields keep the model's defaults.
     */
    public static ExHandshakeCache fromCursor(Cursor cursor) {
        ExHandshakeCache message = new ExHandshakeCache();


        int roleIdCol = cursor.getColumnIndex(ROLE_ID);
        if (roleIdCol >= 0) {
            String roleId = cursor.getString(roleIdCol);
            message.setRoleId(roleId);
        }

        int roleTypeCol = cursor.getColumnIndex(ROLE_TYPE);
        if (roleTypeCol >= 0) {
            String roleType = cursor.getString(roleTypeCol);
            message.setRoleType(roleType);
        }

        int colhs_id = cursor.getColumnIndex(HS_ID);
        if (colhs_id >= 0) {
            String isUpload = cursor.getString(colhs_id);
            message.setHandshakeId(isUpload);
        }

        int colmilestone = cursor.getColumnIndex(MILESTONE_ID);
        if (colmilestone >= 0) {
            String isSend = cursor.getString(colmilestone);
            message.setMilestoneName(isSend);
        }

        int colorder_id = cursor.getColumnIndex(ORDER_ID);
        if (colorder_id >= 0) {
            String orderId = cursor.getString(colorder_id);
            message.setOrderIds(orderId);
        }

        int colpaths = cursor.getColumnIndex(PICPATHS);
        if (colpaths >= 0) {
            String paths = cursor.getString(colpaths);
            message.setPicPaths(paths);
        }

        int colType = cursor.getColumnIndex(HandshakeType);
        if (colType >= 0) {
            String type = cursor.getString(colType);
            message.setTypeName(type);
        }

        int collat = cursor.getColumnIndex(LATITUDE);
        if (collat >= 0) {
            double lat = cursor.getDouble(collat);
            message.setLat(lat);
        }

        int collon = cursor.getColumnIndex(LONGTIUDE);
        if (collon >= 0) {
            double lon = cursor.getDouble(collon);
            message.setLng(lon);
        }

        int colCreateTime = cursor.getColumnIndex(CREATETIME);
        if (colCreateTime >= 0) {
            long time = cursor.getLong(colCreateTime);
            Date date = new Date(time);
            message.setCreateDate(date);
        }

        int randomId = cursor.getColumnIndex(RELATION_ID);
        if (randomId >= 0) {
            String relationId = cursor.getString(randomId);
            message.setRelationId(relationId);
        }

        return message;
    }
}
