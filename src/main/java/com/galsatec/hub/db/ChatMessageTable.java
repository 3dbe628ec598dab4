/*
 * Static helpers behind the provider's chat_message URIs. They create and rebuild the table, run
 * query, insert, update and delete for the whole table and single rows, and map between Message
 * objects and rows. Column names are written as literals in createTable, toContentValues and
 * fromCursor, so renaming a column means changing all three. Insert always adds a new row. Failed
 * inserts and unknown URIs throw, and any version upgrade discards the stored messages.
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

import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.hub.model.Message;
import com.galsatec.hub.util.LogUtil;

public class ChatMessageTable implements BaseColumns {
    //表的名字
    public static final String TABLE_NAME = "chat_message";
    /**
     * This is the collection URI plus a slash, so a row URI passes both prefix tests.
     */
    public static final Uri itemUri = Uri.parse("content://com.galsatec.hub/"+TABLE_NAME+"/");
    public static final Uri contentUri = Uri.parse("content://com.galsatec.hub/"+TABLE_NAME);

    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + "(" + BaseColumns._ID + " INTEGER PRIMARY KEY ," +
                "token_id TEXT NOT NULL ," +
                "created_at TEXT ," +
                "receiver TEXT ," +
                "sender TEXT  ," +
                "message TEXT  ," +
                "request_location TEXT ,"+
                "post_status INTEGER" +
                ")";
        db.execSQL(sql);
    }

    private static boolean isCollectionUri(Uri uri) {
        return uri.toString().startsWith(contentUri.toString());
    }

    ;

    private static boolean isItemUri(Uri uri) {
        return uri.toString().startsWith(itemUri.toString());
    }

    ;

    public static Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(TABLE_NAME);
        // A row URI adds an _id filter, and idFirst places its argument before the caller's. With
        // no sortOrder, no ORDER BY clause is added.
        if (isCollectionUri(uri)) {
            if (isItemUri(uri)) {
                queryBuilder.appendWhere(BaseColumns._ID + "=?");
                selectionArgs = HubProvider.idFirst(uri, selectionArgs);
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Cursor c = queryBuilder.query(db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? null : sortOrder);
        return c;
    }

    /**
     * There is no check for an existing message. A rejected insert, such as one without token_id,
     * throws SQLException instead of returning null.
     */
    public static Uri insert(SQLiteDatabase db, Context context, Uri uri, ContentValues values) {
        Uri result;
        LogUtil.verbose("ChatMessageTable", "insert " + uri.toString());
        if (!isCollectionUri(uri))
            throw new IllegalArgumentException("Unknown URI " + uri);

        long id = db.insert(
                TABLE_NAME,
                null,
                values);
        if (id >= 0) {
            result = ContentUris.withAppendedId(itemUri, id);
            context.getContentResolver().notifyChange(result, null);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return result;
    }

    public static int delete(SQLiteDatabase db, Context context, Uri uri, String selection, String[] selectionArgs) {
        LogUtil.verbose("ChatMessageTable", "delete " + uri);
        int rows;
        // The row test comes first because a row URI also matches the collection prefix. The
        // collection URI is notified whatever number of rows was deleted.
        if (isItemUri(uri)) {
            rows = db.delete(TABLE_NAME, DatabaseUtilsCompat.concatenateWhere(BaseColumns._ID + " = " + ContentUris.parseId(uri), selection), selectionArgs);
        } else if (isCollectionUri(uri)) {
            rows = db.delete(TABLE_NAME, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        context.getContentResolver().notifyChange(contentUri, null);
        return rows;
    }

    public static int update(SQLiteDatabase db, Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.verbose("ChatMessageTable", "update " + uri.toString());
        int rows;
        if (isItemUri(uri)) {
            rows = db.update(TABLE_NAME, values, DatabaseUtilsCompat.concatenateWhere(BaseColumns._ID + " = " + ContentUris.parseId(uri), selection), selectionArgs);
        } else if (isCollectionUri(uri)) {
            rows = db.update(TABLE_NAME, values, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The caller's URI is notified even when no row changed.
        context.getContentResolver().notifyChange(uri, null);
        return rows;
    }

    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops and recreates the table, so every upgrade loses the stored
        // messages.
        if(oldVersion<newVersion){
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            createTable(db);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Null fields are left out, so an update with these values keeps the stored columns. A new row
     * still needs token_id, because that column is NOT NULL.
     */
    public static ContentValues toContentValues(Message message) {
        if (message== null) return null;

        ContentValues values = new ContentValues();
        if (message.getTokenId() != null)
            values.put("token_id", message.getTokenId());
        if (message.getCreatedAt() != null)
            values.put("created_at", message.getCreatedAt());
        if (message.getMessage() != null)
            values.put("message", message.getMessage());
        if (message.getSource()!= null)
            values.put("sender", message.getSource());
        if (message.getReceive() != null)
            values.put("receiver", message.getReceive());
        if (message.isRequestLocation() != null) {
            values.put("request_location", message.isRequestLocation());
        }
        if(message.getPostStatus() != null){
            values.put("post_status", message.getPostStatus());
        }
        return values;
    }

    /**
     * Reads the cursor's current row, so the caller must already have positioned the cursor. The
     * _id column is not copied into the Message.
     */
    public static Message fromCursor(Cursor cursor) {
        Message message = new Message();
        message.setTokenId(CursorUtils.getString(cursor, "token_id"));
        message.setSource(CursorUtils.getString(cursor, "sender"));
        message.setCreatedAt(CursorUtils.getString(cursor, "created_at"));
        message.setMessage(CursorUtils.getString(cursor, "message"));
        message.setReceive(CursorUtils.getString(cursor, "receiver"));
        message.setRequestLocation(CursorUtils.getBoolean(cursor, "request_location"));
        message.setPostStatus(CursorUtils.getInt(cursor,"post_status"));
        return message;
    }


}
