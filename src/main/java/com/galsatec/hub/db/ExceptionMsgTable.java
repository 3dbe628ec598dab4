/*
 * Static helpers behind the exception message content URIs: they create and rebuild the
 * exception_msg table, route query, insert, update and delete by URI, and convert between ExMsg
 * objects and row values. Insert is an upsert. It builds a lookup from msg_id, role, role_id and,
 * when present, order_rejection_state, matching a null key with IS NULL, and updates the first row
 * it finds or inserts a new one. Item URIs also start with the table URI, so routing tests the
 * item form first. The role is kept as an enum ordinal.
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

import java.util.ArrayList;

import androidx.core.database.DatabaseUtilsCompat;

import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.hub.model.ExMsg;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.util.LogUtil;

public class ExceptionMsgTable extends ColumnNames {

    /**
     * Table URI; item URIs start with the same string, so they also pass the table check.
     */
    public static final Uri contentUri = Uri.parse(
            "content://com.galsatec.hub/exception_msg"
    );


    /**
     * Prefix that row ids are appended to, for example ".../exception_msg/7".
     */
    public static final Uri contentUriPrefix = Uri.parse(
            "content://com.galsatec.hub/exception_msg/"
    );

    private ExceptionMsgTable() {
    }


    public static void createTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE exception_msg(" +
                        "_id INTEGER PRIMARY KEY ," +
                        "tokenId TEXT," +
                        "order_number TEXT ," +
                        "erp_number TEXT," +
                        "msg_id TEXT," +
                        "type TEXT," +
                        "date TEXT ," +
                        "order_discrepancy_state TEXT," +
                        "order_rejection_state TEXT," +
                        "read_state INT DEFAULT 0," +
                        "available_state INT DEFAULT 1," +
                        "role TEXT," +
                        "role_id TEXT" +
                        ")"
        );
    }

    /**
     * An old version below 28 drops and recreates the table inside one transaction, discarding all
     * stored exception messages.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 28) {
            db.beginTransaction();

            db.execSQL("DROP TABLE IF EXISTS exception_msg;");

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

    /**
     * Builds one lookup condition: for example, ("role", null) gives "role IS NULL" and ("role",
     * "2") gives "role=?". A plain "=" comparison never matches a NULL column.
     */
    private static String matchOrNull(String column, String value) {
        return value == null ? column + " IS NULL" : column + "=?";
    }

    /**
     * Keeps only the non-null values, in order, so the placeholders line up with matchOrNull. For
     * example, ("a", null, "b") gives {"a", "b"}, which fits "msg_id=? and role IS NULL and
     * role_id=?".
     */
    private static String[] nonNullArgs(String... values) {
        ArrayList<String> args = new ArrayList<>();
        for (String value : values) {
            if (value != null) {
                args.add(value);
            }
        }
        return args.toArray(new String[0]);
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
        qBuilder.setTables("exception_msg");

        if (isTableUri(uri)) {
            // fine
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The last path segment is bound as the row id before any caller arguments.
        if (isItemUri(uri)) {
            qBuilder.appendWhere("_id=?");
            selectionArgs = HubProvider.idFirst(uri, selectionArgs);
        }

        // With no sort order given, rows are returned newest first, comparing date as text.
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
        LogUtil.verbose("ExceptionMsgTable", "insert " + uri.toString());

        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // msg_id, role and role_id identify the message; the rejection state further narrows the
        // lookup below.
        String exceptionId = vNew.getAsString("msg_id");

        String role = vNew.getAsString("role");

        String roleId = vNew.getAsString("role_id");

        String rejectionState = vNew.getAsString("order_rejection_state");

        LogUtil.info2("ExceptionMsgTable", "exceptionId: " + exceptionId +
                " role: " + role +" roleId: "+roleId+" rejectionState: "+rejectionState);

        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables("exception_msg");

        Cursor cursor = null;

        // The rejection state only narrows the lookup when it is given
        if (rejectionState == null) {
            // Without a rejection state, a row with the same three keys is updated whatever its
            // stored rejection state is.
            cursor = qBuilder.query(db, new String[]{"_id"},
                    matchOrNull("msg_id", exceptionId) + " and " +
                            matchOrNull("role", role) + " and " +
                            matchOrNull("role_id", roleId),
                    nonNullArgs(exceptionId, role, roleId), null, null, null);
        } else {
            // With a rejection state, a row whose stored state differs does not match, so the same
            // message with a new rejection state is stored as a separate row.
            cursor = qBuilder.query(db, new String[]{"_id"},
                    matchOrNull("msg_id", exceptionId) + " and " +
                            matchOrNull("role", role) + " and " +
                            matchOrNull("role_id", roleId) + " and " +
                            "order_rejection_state=?",
                    nonNullArgs(exceptionId, role, roleId, rejectionState), null, null, null);
        }

        Uri ret = null;
        // No matching row means a new insert; a failed insert returns -1, which leaves ret null
        // and sends no notification.
        if (cursor == null || cursor.getCount() == 0) {
            long rowId = db.insert("exception_msg", null, vNew);
            if (rowId >= 0) {
                ret = ContentUris.withAppendedId(contentUriPrefix, rowId);
                context.getContentResolver().notifyChange(ret, null);
            }
        } else {
            // Only the first matching row is updated, through its item URI, which also triggers
            // update's notification.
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
     * Deletes by row id combined with any caller selection for an item URI, or by the selection
     * alone for the table URI.
     */
    public static int delete(
            SQLiteDatabase db,
            Context context,
            Uri uri,
            String selection,
            String[] selectionArgs
    ) {
        LogUtil.verbose("ExceptionMsgTable", "delete " + uri);

        int row = 0;
        // Tested first because an item URI also satisfies isTableUri.
        if (isItemUri(uri)) {
            row = db.delete(
                    "exception_msg",
                    DatabaseUtilsCompat.concatenateWhere(
                            "_id = " + ContentUris.parseId(uri),
                            selection
                    ),
                    selectionArgs
            );
        } else if (isTableUri(uri)) {
            row = db.delete(
                    "exception_msg",
                    selection,
                    selectionArgs
            );
        } else {
            LogUtil.error2("ExceptionMsgTable", "Unknown URI "
                    + uri); // Do not throw with URI.
        }
        // The table URI is notified after every call, even when zero rows were deleted.
        context.getContentResolver().notifyChange(contentUri, null);

        return row;
    }

    /**
     * Same routing as delete; observers of the passed URI are notified only when at least one row
     * changed.
     */
    public static int update(
            SQLiteDatabase db,
            Context context,
            Uri uri,
            ContentValues v,
            String selection,
            String[] selectionArgs
    ) {
        LogUtil.verbose("ExceptionMsgTable", "update " + uri.toString());

        int row = 0;
        if (isItemUri(uri)) {
            row = db.update(
                    "exception_msg",
                    v,
                    DatabaseUtilsCompat.concatenateWhere(
                            "_id = " + ContentUris.parseId(uri),
                            selection
                    ),
                    selectionArgs
            );
        } else if (isTableUri(uri)) {
            row = db.update(
                    "exception_msg",
                    v,
                    selection,
                    selectionArgs
            );
        } else {
            LogUtil.error2("ExceptionMsgTable", "Unknown URI "
                    + uri); // Do not throw with URI.
        }
        if (row > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return row;
    }

    /**
     * read_state and available_state are not included, so inserts take their defaults and updates
     * through insert keep the stored values.
     */
    public static ContentValues toContentValues(ExMsg msg) {
        ContentValues values = new ContentValues();
        values.put("tokenId", msg.getTokenId());
        values.put("order_number", msg.getOrderNumber());
        values.put("erp_number", msg.getErpNumber());
        values.put("msg_id", msg.getId());
        values.put("type", msg.getType());
        values.put("date", msg.getDate());
        values.put("order_discrepancy_state", msg.getOrderDiscrepancyState());
        values.put("order_rejection_state",msg.getOrderRejectionState());
        if(msg.getRole() != null)
        {
            // The role is stored as its ordinal, or left out when null, which leaves the column
            // NULL on insert and unchanged on update.
            values.put("role", msg.getRole().ordinal());
        }
        values.put("role_id", msg.getRelationId());
        return values;
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned on one.
     */
    public static ExMsg fromCursor(Cursor cursor) {
        if (cursor == null)
            return null;
        ExMsg msg = new ExMsg();
        msg.setTokenId(CursorUtils.getString(cursor, "tokenId"));
        msg.setOrderNumber(CursorUtils.getString(cursor, "order_number"));
        msg.setErpNumber(CursorUtils.getString(cursor, "erp_number"));
        msg.setId(CursorUtils.getString(cursor, "msg_id"));
        msg.setDate(CursorUtils.getString(cursor, "date"));
        msg.setType(CursorUtils.getString(cursor, "type"));
        msg.setOrderDiscrepancyState(CursorUtils.getString(cursor, "order_discrepancy_state"));
        msg.setOrderRejectionState(CursorUtils.getString(cursor, "order_rejection_state"));
        msg.setReadState(CursorUtils.getBoolean(cursor, "read_state"));
        msg.setAvailableState(CursorUtils.getBoolean(cursor, "available_state"));
        // The ordinal is used as an index into TokenOwnerRole.values(), so the stored numbers
        // depend on that enum's order.
        msg.setRole(TokenOwnerRole.values()[CursorUtils.getInt(cursor, "role")]);
        msg.setRelationId(CursorUtils.getString(cursor, "role_id"));
        return msg;
    }
}
