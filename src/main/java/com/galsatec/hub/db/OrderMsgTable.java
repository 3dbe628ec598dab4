/*
 * Stores order messages in the order_msg SQLite table, serves the provider's query, insert, update
 * and delete requests for it, and converts between OrderMsg objects and rows. Requests are routed
 * by URI: the table URI addresses all rows, while the same prefix followed by a slash and a
 * numeric id addresses one row. Inserts act as upserts keyed on msg_id, role and role_id, and fall
 * through to updateOrderMsg when a matching row already exists. Changes are announced through the
 * content resolver so observers of these URIs can reload. Enum fields are saved as ordinals, so
 * stored rows depend on the declaration order of TokenOwnerRole and MessageType.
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
import com.galsatec.hub.model.MessageType;
import com.galsatec.hub.model.OrderMsg;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.util.LogUtil;

public class OrderMsgTable extends ColumnNames {
    public static final Uri CONTENT_URI = Uri.parse("content://com.galsatec.hub/order_msg");
    /**
     * CONTENT_URI addresses the whole table. ITEM_CONTENT_URI is the same string plus a trailing
     * slash, and a row id is appended to it, e.g. .../order_msg/42 for the row whose _id is 42.
     */
    public static final Uri ITEM_CONTENT_URI = Uri.parse("content://com.galsatec.hub/order_msg/");

    private OrderMsgTable() {
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder createStamentBuilder = new StringBuilder();
        createStamentBuilder.append("CREATE TABLE ").append("order_msg");
        createStamentBuilder.append("(");
        createStamentBuilder.append("_id").append(" INTEGER PRIMARY KEY ,");
        createStamentBuilder.append("tokenId").append(" TEXT,");
        createStamentBuilder.append("order_number").append(" TEXT ,");
        createStamentBuilder.append("erp_number").append(" TEXT,");
        // toContentValues never writes read_state or available_state, so new rows start unread (0)
        // and available (1), and later upserts leave both columns as they are.
        createStamentBuilder.append("read_state").append(" INT DEFAULT 0,");
        createStamentBuilder.append("available_state").append(" INT DEFAULT 1,");
        createStamentBuilder.append("role").append(" TEXT,");
        createStamentBuilder.append("role_id").append(" TEXT,");
        createStamentBuilder.append("notification_type").append(" TEXT,");
        createStamentBuilder.append("msg_id").append(" TEXT,");
        createStamentBuilder.append("message_type").append(" INT,");
        createStamentBuilder.append("date").append(" TEXT");
        createStamentBuilder.append(")");
        db.execSQL(createStamentBuilder.toString());
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 28 lose every stored message, because the table is dropped
        // and recreated inside one transaction. From 28 on the table is left untouched, whatever
        // newVersion is.
        if (oldVersion < 28) { // 大于28不删除
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS "+ "order_msg" +";");
            createTable(db);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Every item URI also passes this check, because the item prefix extends the table prefix.
     */
    private static boolean isTableUri(Uri uri) {
        return uri.toString().startsWith(CONTENT_URI.toString());
    }

    /**
     * True only when a slash follows the table name, which is how a single-row request is told
     * apart from a table-wide one.
     */
    private static boolean isItemUri(Uri uri) {
        return uri.toString().startsWith(ITEM_CONTENT_URI.toString());
    }

    public static Cursor queryOrderMsg(SQLiteDatabase db, Uri uri, String[] projection,
                                       String selection, String[] selectionArgs,
                                       String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("order_msg");
        // Only this table's URIs are served, and anything else is rejected before any SQL runs.
        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (isItemUri(uri)) {
            // The id from the last path segment is bound as an argument and placed before the
            // caller's selectionArgs, matching the order in which the builder places this
            // where-clause.
            queryBuilder.appendWhere("_id" + "=?");
            selectionArgs = HubProvider.idFirst(uri, selectionArgs);
        }
        // If no sort order is specified, use the default
        String orderBy;
        // Newest first by default, e.g. a null or empty sortOrder gives ORDER BY date DESC; since
        // date is TEXT, the values compare as strings.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "date" + " DESC";
        } else {
            orderBy = sortOrder;
        }

        // Run the query
        Cursor c  = queryBuilder.query(db, projection, selection, selectionArgs, null, null, orderBy);
        return c;
    }

    /**
     * Returns the item URI of the row that now holds the message, or null if a new row could not
     * be inserted. A message is matched on msg_id, role and role_id, e.g. two inserts with msg_id
     * "m1", role "1" and role_id "r9" leave one row, and the second call updates it in place.
     */
    public static Uri insertOrderMsg(SQLiteDatabase db, Context context, Uri uri, ContentValues values) {
        LogUtil.verbose("OrderMsgTable", "insert " + uri.toString());
        // Validate the requested uri
        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Uri result = null;
        // These three values form the upsert key. toContentValues stores role as an integer
        // ordinal, and getAsString turns that into its decimal text for binding.
        String msg_id = values.getAsString("msg_id");
        String role = values.getAsString("role");
        String role_id = values.getAsString("role_id");
        Cursor     cursor  = null;
        {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("order_msg");

            // A null msg_id or role_id in values would be passed here as a bind argument, so
            // the lookup relies on both being present; a null role is matched with IS NULL.
            cursor = queryBuilder.query(db, new String[]{"_id"},
                                        role == null ? "msg_id=? and role is null and role_id=?" : "msg_id=? and role=? and role_id=?",
                                        role == null ? new String[]{msg_id, role_id} : new String[]{msg_id, role, role_id}, null, null, null);
        }
        if (cursor == null || cursor.getCount() == 0) {
            // new message
            long id = db.insert("order_msg", null, values);
            // db.insert reports failure as -1; in that case no observer is notified and null is
            // returned.
            if (id >= 0) {
                result = ContentUris.withAppendedId(ITEM_CONTENT_URI, id);
                context.getContentResolver().notifyChange(result, null);
            }

        } else {
            // update it
            cursor.moveToFirst();
            // The first match's _id is reused so the update hits exactly that row through its item
            // URI. updateOrderMsg notifies that URI only if a row changed, but the URI is returned
            // either way.
            int index = CursorUtils.getInt(cursor, "_id");
            result = ContentUris.withAppendedId(ITEM_CONTENT_URI, index);
            updateOrderMsg(db, context, result, values, null, null);

        }
        // The cursor is closed on both paths; it is only needed to find the existing id.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Item URIs limit the delete to that _id, ANDed with any caller selection, while unknown URIs
     * are only logged and delete nothing. The table URI is notified in every case, even when count
     * is 0.
     */
    public static int deleteOrderMsg(SQLiteDatabase db,Context context, Uri uri, String selection, String[] selectionArgs) {
        LogUtil.verbose("OrderMsgTable", "delete " + uri);
        // Validate the requested uri
        int    count = 0;
        if (isItemUri(uri)) {
            // parseId reads the last path segment as a long, e.g. .../order_msg/42 gives 42; a
            // non-numeric segment throws NumberFormatException.
            long id = ContentUris.parseId(uri);
            count = db.delete("order_msg", DatabaseUtilsCompat.concatenateWhere("_id = " + id, selection), selectionArgs);
        } else if (isTableUri(uri)) {
            count = db.delete("order_msg", selection, selectionArgs);
        } else {
            LogUtil.error2("OrderMsgTable", "Unknown URI " + uri);
        }
        context.getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    /**
     * Updates the row named by an item URI, combined with selection, or every row that selection
     * matches on the table URI, and returns the number of rows changed. An unknown URI is logged
     * and returns 0.
     */
    public static int updateOrderMsg(SQLiteDatabase db, Context context, Uri uri, ContentValues values, String selection,
                            String[] selectionArgs) {

        LogUtil.verbose("OrderMsgTable", "update " + uri.toString());
        // Do the update based on the request type
        int count = 0;
        if (isItemUri(uri)) {
            long id = ContentUris.parseId(uri);
            count = db.update("order_msg",
                              values, DatabaseUtilsCompat.concatenateWhere("_id = " + id, selection), selectionArgs);
        } else if (isTableUri(uri)) {
            count = db.update("order_msg", values, selection, selectionArgs);
        } else {
            LogUtil.error2("OrderMsgTable", "Unknown URI " + uri);
        }

        // Notifies observers registered against this provider that the data changed.
        if (count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Builds the row for an OrderMsg. A null role leaves the role column out, so the row stores
     * NULL and insertOrderMsg matches it with IS NULL. getMessageType() must be non-null because
     * its ordinal is taken directly.
     */
    public static ContentValues toContentValues(OrderMsg orderMsg) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("tokenId", orderMsg.getTokenId());
        contentValues.put("order_number", orderMsg.getOrderNumber());
        contentValues.put("erp_number", orderMsg.getErpNumber());
        if (orderMsg.getRole() != null) {
            contentValues.put("role", orderMsg.getRole().ordinal());
        }
        contentValues.put("role_id", orderMsg.getRelationId());
        contentValues.put("notification_type", orderMsg.getNotificationTypeName());
        contentValues.put("msg_id", orderMsg.getId());
        contentValues.put("message_type", orderMsg.getMessageType().ordinal());
        contentValues.put("date", orderMsg.getDate());
        return contentValues;
    }

    /**
     * Reads the cursor's current row, so the caller must have positioned it. Stored ordinals index
     * straight into TokenOwnerRole.values() and MessageType.values(), so a value outside the
     * enum's range throws ArrayIndexOutOfBoundsException.
     */
    public static OrderMsg toOrderMsg(Cursor cursor) {
        if (cursor == null)
            return null;
        OrderMsg orderMsg = new OrderMsg();
        orderMsg.setTokenId(CursorUtils.getString(cursor, "tokenId"));
        orderMsg.setOrderNumber(CursorUtils.getString(cursor, "order_number"));
        orderMsg.setErpNumber(CursorUtils.getString(cursor, "erp_number"));
        orderMsg.setReadState(CursorUtils.getBoolean(cursor, "read_state"));
        orderMsg.setAvailableState(CursorUtils.getBoolean(cursor, "available_state"));
        orderMsg.setRole(TokenOwnerRole.values()[CursorUtils.getInt(cursor, "role")]);
        orderMsg.setRelationId(CursorUtils.getString(cursor, "role_id"));
        orderMsg.setDate(CursorUtils.getString(cursor, "date"));
        orderMsg.setId(CursorUtils.getString(cursor, "msg_id"));
        orderMsg.setMessageType(MessageType.values()[CursorUtils.getInt(cursor, "message_type")]);
        return orderMsg;
    }
}
