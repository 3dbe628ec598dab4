/*
 * Static helpers behind the chat message content URIs: they create and rebuild the chat_msg table,
 * route query, insert, update and delete by URI, and convert between ChatMsg objects and row
 * values. Item URIs are the table URI plus a slash and a row id, so every item URI also passes the
 * table check, and the item check must be tried first wherever the two differ. Insert first looks
 * for a row with the same msg_id, role and role_id and, if one exists, hands the values to update
 * through that row's item URI. Update then sends the change notification. The role is stored as
 * its enum ordinal and read back by indexing the enum values.
 */
package com.galsatec.hub.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.database.DatabaseUtilsCompat;

import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.hub.model.ChatMsg;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.util.LogUtil;

public class ChatMsgTable extends ColumnNames {


    /**
     * Table URI. Because the test is a string prefix, item URIs such as ".../chat_msg/5" also
     * match it.
     */
    public static final Uri contentUri = Uri.parse(
            "content://com.galsatec.hub/chat_msg"
    );



    /**
     * Prefix with a trailing slash that row ids are appended to; for example, row 5 becomes
     * ".../chat_msg/5".
     */
    public static final Uri contentUriPrefix = Uri.parse(
            "content://com.galsatec.hub/chat_msg/"
    );

    private ChatMsgTable() {
    }


    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE chat_msg(" +
                        "_id INTEGER PRIMARY KEY ," +
                        "tokenId TEXT," +
                        "order_number TEXT ," +
                        "erp_number TEXT," +
                        "read_state INT DEFAULT 0," +
                        "available_state INT DEFAULT 1," +
                        "role TEXT," +
                        "role_id TEXT," +
                        "notification_type TEXT," +
                        "msg_id TEXT," +
                        "date TEXT," +
                        "content TEXT" +
                        ")"
        );
    }

    /**
     * For any old version below 28 the table is dropped and created again inside one transaction,
     * so all stored chat messages are discarded; newer old versions leave it untouched.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 28) {
            db.beginTransaction();

            db.execSQL("DROP TABLE IF EXISTS chat_msg;");

            createTable(db);

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }


    private static boolean isTableUri(Uri uri) {
        return uri.toString().startsWith(contentUri.toString());
    }

    private static boolean isItemUri(Uri uri) {
        return uri.toString().startsWith(contentUriPrefix.toString());
    }

    public static Cursor query(
            SQLiteDatabase db,
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder
    ) {
        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables("chat_msg");

        // Both table and item URIs reach this point, since item URIs start with the table URI
        // string.
        if (isTableUri(uri)) {
            // fine
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // For an item URI the last path segment is bound as the row id, before any caller
        // arguments.
        if (isItemUri(uri)) {
            qBuilder.appendWhere("_id=?");
            selectionArgs = HubProvider.idFirst(uri, selectionArgs);
        }

        // When no sort order is given, the newest rows come first; date is a TEXT column, so the
        // ordering is by string comparison.
        return qBuilder.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                TextUtils.isEmpty(sortOrder) ? "date DESC" : sortOrder
        );
    }

    public static Uri insert(
            SQLiteDatabase db,
            Context context,
            Uri uri,
            ContentValues vNew
    ) {
        LogUtil.verbose("ChatMsgTable", "insert " + uri.toString());

        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // These three values form the key used to find an existing copy of the message.
        String chatId = vNew.getAsString("msg_id");

        String role = vNew.getAsString("role");

        String roleId = vNew.getAsString("role_id");


        Uri ret = null;

        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables("chat_msg");

        Cursor cursor = null;
        try {
            // If the lookup throws, the error is only logged and the cursor stays null, which
            // leads to a plain insert below.
            cursor = qBuilder.query(db, new String[]{"_id"},
                    "msg_id=? and " +
                            "role=? and " +
                            "role_id=?",
                    new String[]{chatId, role, roleId}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.verbose("ChatMsgTable", e.getMessage());
        }


        // A message already stored for this role is updated instead of inserted again
        if (cursor == null || cursor.getCount() == 0) {
            // db.insert returns -1 on failure, so ret stays null and no one is notified.
            long rowId = db.insert("chat_msg", null, vNew);
            if (rowId >= 0) {
                ret = ContentUris.withAppendedId(contentUriPrefix, rowId);
                context.getContentResolver().notifyChange(ret, null);
            }
        } else {
            // The first matching row is updated with all of vNew; update notifies on this row's
            // item URI only when a row changed.
            cursor.moveToFirst();
            int id = CursorUtils.getInt(cursor, "_id");
            ret = ContentUris.withAppendedId(contentUriPrefix, id);
            update(db, context, ret, vNew, null, null);
        }

        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    /**
     * Deletes by row id for an item URI, combined with any caller selection, or by the caller's
     * selection alone for the table URI.
     */
    public static int delete(
            SQLiteDatabase db,
            Context context,
            Uri uri,
            String selection,
            String[] selectionArgs
    ) {
        LogUtil.verbose("ChatMsgTable", "delete " + uri);

        int row = 0;
        // Checked before the table case, since an item URI would also satisfy isTableUri.
        if (isItemUri(uri)) {
            row = db.delete(
                    "chat_msg",
                    DatabaseUtilsCompat.concatenateWhere(
                            "_id = " + ContentUris.parseId(uri),
                            selection
                    ),
                    selectionArgs
            );
        } else if (isTableUri(uri)) {
            row = db.delete(
                    "chat_msg",
                    selection,
                    selectionArgs
            );
        } else {
            LogUtil.error2("ChatMsgTable", "Unknown URI "
                    + uri); // Do not throw with URI.
        }
        // The table URI is notified after every call, even when nothing was deleted or the URI was
        // not recognised.
        context.getContentResolver().notifyChange(contentUri, null);

        return row;
    }

    /**
     * Same URI routing as delete, but observers are told about the passed URI only when at least
     * one row changed.
     */
    public static int update(
            SQLiteDatabase db,
            Context context,
            Uri uri,
            ContentValues v,
            String selection,
            String[] selectionArgs
    ) {
        LogUtil.verbose("ChatMsgTable", "update " + uri.toString());

        int row = 0;
        if (isItemUri(uri)) {
            row = db.update(
                    "chat_msg",
                    v,
                    DatabaseUtilsCompat.concatenateWhere(
                            "_id = " + ContentUris.parseId(uri),
                            selection
                    ),
                    selectionArgs
            );
        } else if (isTableUri(uri)) {
            row = db.update(
                    "chat_msg",
                    v,
                    selection,
                    selectionArgs
            );
        } else {
            LogUtil.error2("ChatMsgTable", "Unknown URI "
                    + uri); // Do not throw with URI.
        }
        if (row > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return row;
    }

    /**
     * read_state and available_state are never put here, so a new row gets their defaults of 0 and
     * 1, and an upsert through insert keeps their current values.
     */
    public static ContentValues toContentValues(ChatMsg msg) {
        ContentValues values = new ContentValues();
        values.put("tokenId", msg.getTokenId());
        values.put("order_number", msg.getOrderNumber());
        values.put("erp_number", msg.getErpNumber());
        if(msg.getRole() != null)
        {
            // The role is stored as its ordinal and omitted when null, which leaves the column
            // NULL on insert and unchanged on update.
            values.put("role", msg.getRole().ordinal());
        }
        values.put("role_id", msg.getRelationId());
        values.put("notification_type",msg.getNotificationTypeName());
        values.put("msg_id", msg.getChatId());
        values.put("date", msg.getDate());
        values.put("content", msg.getMessage());

        return values;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved it to a valid position first.
     */
    public static ChatMsg fromCursor(Cursor cursor) {
        if (cursor == null)
            return null;
        ChatMsg msg = new ChatMsg();
        msg.setTokenId(CursorUtils.getString(cursor, "tokenId"));
        msg.setOrderNumber(CursorUtils.getString(cursor, "order_number"));
        msg.setErpNumber(CursorUtils.getString(cursor, "erp_number"));
        msg.setChatId(CursorUtils.getString(cursor, "msg_id"));
        msg.setReadState(CursorUtils.getBoolean(cursor, "read_state"));
        msg.setAvailableState(CursorUtils.getBoolean(cursor, "available_state"));

        // The stored ordinal is used as an index into TokenOwnerRole.values(), so reordering that
        // enum changes the meaning of rows already saved.
        msg.setRole(TokenOwnerRole.values()[CursorUtils.getInt(cursor, "role")]);

        msg.setRelationId(CursorUtils.getString(cursor, "role_id"));
        msg.setDate(CursorUtils.getString(cursor, "date"));
        msg.setMessage(CursorUtils.getString(cursor, "content"));
        msg.setChatId(CursorUtils.getString(cursor, "msg_id"));

        return msg;
    }
}
