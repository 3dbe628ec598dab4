/*
 * Keeps a local queue of image uploads in the upload_pic_cache table and exposes it through
 * provider-style insert, update, delete and query methods routed by URI. UploadPicRequest objects
 * become rows through toContentValues and come back through toUploadPicRequest, which cursorMapper
 * wraps for RxJava pipelines. toContentValues does not fill the progress columns try_count,
 * error_type, uploaded_size and readed. They start at their column defaults and change later
 * through updateUploadPic. Callers can put a notify flag into the update values to suppress change
 * notifications.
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

import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.util.LogUtil;

import rx.functions.Func1;

/**
 * Model object manager.
 */
public final class UploadPicCacheTable implements BaseColumns {

    public static final Uri CONTENT_URI      = Uri.parse("content://com.galsatec.hub/upload_pic_cache");
    public static final Uri ITEM_CONTENT_URI = Uri.parse("content://com.galsatec.hub/upload_pic_cache/");

    /**
     * Adapts toUploadPicRequest to an RxJava Func1 so the rows of a query's cursor can be mapped
     * to requests; each call reads the cursor's current row.
     */
    public static Func1<Cursor, UploadPicRequest> cursorMapper = new Func1<Cursor, UploadPicRequest>() {
        @Override
        public UploadPicRequest call(Cursor cursor) {
            return toUploadPicRequest(cursor);
        }
    };

    private UploadPicCacheTable() {
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder createStamentBuilder = new StringBuilder();
        createStamentBuilder.append("CREATE TABLE ").append("upload_pic_cache");
        createStamentBuilder.append(" (");
        createStamentBuilder.append(_ID).append(" INTEGER PRIMARY KEY,");
        // order_ids and order_num are NOT NULL, so a request without orderId or orderNum cannot be
        // inserted, and insertUploadPic returns null for it.
        createStamentBuilder.append(Columns.ORDER_IDS).append(" TEXT NOT NULL,");
        createStamentBuilder.append(Columns.ORDER_NUMBER).append(" TEXT NOT NULL,");
        createStamentBuilder.append(Columns.SUB_ORDER_ID).append(" TEXT,");
        createStamentBuilder.append(Columns.MILESTONE_ID).append(" TEXT,");
        createStamentBuilder.append(Columns.FILE_PATH).append("  TEXT,");
        createStamentBuilder.append(Columns.FILE_NAME).append("  TEXT,");
        // Latitude and longitude default to -1 when no value is stored.
        createStamentBuilder.append(Columns.LATITUDE).append(" DOUBLE DEFAULT -1,");
        createStamentBuilder.append(Columns.LONGITUDE).append(" DOUBLE DEFAULT -1,");


        createStamentBuilder.append(Columns.TYPE).append("  TEXT,");
        createStamentBuilder.append(Columns.TRY_COUNT).append(" INT DEFAULT 0,");
        createStamentBuilder.append(Columns.ERROR_TYPE).append(" TEXT, ");
        createStamentBuilder.append(Columns.UPLOADED_SIZE).append(" LONG DEFAULT 0,");
        createStamentBuilder.append(Columns.CONTENT_LEN).append(" LONG DEFAULT 0,");
        createStamentBuilder.append(Columns.READED).append("  INT DEFAULT 0,");
        createStamentBuilder.append(Columns.EX_RELATION).append(" TEXT, ");
        // timestamp is declared TEXT, but toUploadPicRequest reads it back with getLong.
        createStamentBuilder.append(Columns.TIMESTAMP).append(" TEXT ");
        createStamentBuilder.append(");");
        db.execSQL(createStamentBuilder.toString());
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions before 17 drop the table and recreate it, which discards any queued uploads;
        // later versions keep the table as is.
        if (oldVersion < 17) {
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS "+ "upload_pic_cache" + ";");
            createTable(db);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    private static boolean isTableUri(Uri uri) {
        return uri.toString().startsWith(CONTENT_URI.toString());
    }

    /**
     * Item URIs carry a slash after the table name and then a row id, and they also pass
     * isTableUri.
     */
    private static boolean isItemUri(Uri uri) {
        return uri.toString().startsWith(ITEM_CONTENT_URI.toString());
    }


    /**
     * A plain insert with no duplicate check, so every call adds a row. On success it returns and
     * notifies the new row's item URI, e.g. .../upload_pic_cache/7; when SQLite rejects the row it
     * returns null.
     */
    public static Uri insertUploadPic(SQLiteDatabase db, Context context, Uri uri, ContentValues values) {
        LogUtil.verbose("UploadPicCacheTable", "insert " + uri.toString());
        // Validate the requested uri
        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        long id = db.insert("upload_pic_cache", null, values);
        Uri  result;
        if (id >= 0) {
            result = ContentUris.withAppendedId(ITEM_CONTENT_URI, id);
            context.getContentResolver().notifyChange(result, null);
        } else {
            result = null;
        }
        return result;
    }

    public static int updateUploadPic(SQLiteDatabase db, Context context, Uri uri, ContentValues values,
                                       String selection, String[] selectionArgs) {

        LogUtil.verbose("UploadPicCacheTable", "update " + uri.toString());
        // notify is not a column but a control flag, and it must be removed before the update or
        // SQLite would fail on the unknown column. A value of 1 keeps notification and any other
        // integer suppresses it, e.g. {try_count: 3, notify: 0} updates try_count silently.
        boolean isNeedNotification = true;
        if (values.containsKey("notify")) {
            isNeedNotification = values.getAsInteger("notify").intValue() == 1;
            values.remove("notify");
        }
        // Do the update based on the request type
        int count = 0;
        // An item URI limits the update to its _id, ANDed with any caller selection. An
        // unrecognised URI updates nothing and returns 0 without error.
        if (isItemUri(uri)) {
            long id = ContentUris.parseId(uri);
            count = db.update("upload_pic_cache", values,
                              DatabaseUtilsCompat.concatenateWhere(_ID + " = " + id, selection), selectionArgs);
        } else if (isTableUri(uri)) {
            count = db.update("upload_pic_cache", values, selection, selectionArgs);
        }
        // Notifies observers registered against this provider that the data changed.
        if (isNeedNotification && count > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Deletes one row by item URI, or the rows that selection matches on the table URI. The table
     * URI is notified after every call, whether or not anything was removed.
     */
    public static int deleteUploadPic(SQLiteDatabase db, Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        LogUtil.verbose("UploadPicCacheTable", "delete " + uri);
        // Validate the requested uri
        int count = 0;
        if (isItemUri(uri)) {
            long id = ContentUris.parseId(uri);
            count = db.delete("upload_pic_cache", DatabaseUtilsCompat.concatenateWhere("_id = " + id, selection),
                              selectionArgs);
        } else if (isTableUri(uri)) {
            count = db.delete("upload_pic_cache", selection, selectionArgs);
        }
        context.getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    public static Cursor queryUploadPic(SQLiteDatabase db, Uri uri, String[] projection,
                                         String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("upload_pic_cache");
        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (isItemUri(uri)) {
            queryBuilder.appendWhere(_ID + "=?");
            selectionArgs = HubProvider.idFirst(uri, selectionArgs);
        }

        // If no sort order is specified, use the default
        String orderBy;
        // Without a sortOrder no ORDER BY is added, so rows come back in whatever order SQLite
        // yields them.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = null;
        } else {
            orderBy = sortOrder;
        }

        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, orderBy);
        return c;
    }

    /**
     * Returns null for a null request. milestone_id is written only when non-null and ex_relation
     * only when non-empty, so an update built from such a request leaves those stored values
     * unchanged. The type is stored by enum name, and toUploadPicRequest turns it back with
     * valueOf.
     */
    public static ContentValues toContentValues(UploadPicRequest request) {
        if (request == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(Columns.ORDER_IDS, request.orderId);
        values.put(Columns.FILE_PATH, request.filePath);
        values.put(Columns.FILE_NAME, request.fileName);
        values.put(Columns.LATITUDE, request.latitude);
        values.put(Columns.LONGITUDE, request.longitude);
        values.put(Columns.ORDER_NUMBER, request.orderNum);
        values.put(Columns.SUB_ORDER_ID, request.subOrderId);
        values.put(Columns.CONTENT_LEN, request.contentLength);

        if (request.milestoneId != null)
            values.put(Columns.MILESTONE_ID, request.milestoneId);
        if (!StringUtils.isEmpty(request.exRelationId)) {
            values.put(Columns.EX_RELATION, request.exRelationId);
        }
        values.put(Columns.TYPE, request.eType.name());
        values.put(Columns.TIMESTAMP, request.timestamp);
        return values;
    }

    /**
     * Reads the cursor's current row. The stored type must name an existing UploadPicRequest.Type
     * constant, since valueOf throws IllegalArgumentException for unknown names. An empty
     * error_type or milestone_id leaves the request's field untouched instead of being parsed.
     * readed counts as read only when it equals 1.
     */
    public static UploadPicRequest toUploadPicRequest(Cursor cursor) {
        UploadPicRequest request = new UploadPicRequest();
        request.id = CursorUtils.getString(cursor, _ID);
        request.orderId = CursorUtils.getString(cursor, Columns.ORDER_IDS);
        request.orderNum = CursorUtils.getString(cursor, Columns.ORDER_NUMBER);
        request.subOrderId = CursorUtils.getString(cursor, Columns.SUB_ORDER_ID);
        request.filePath = CursorUtils.getString(cursor, Columns.FILE_PATH);
        request.fileName = CursorUtils.getString(cursor, Columns.FILE_NAME);
        request.latitude = CursorUtils.getDouble(cursor, Columns.LATITUDE);
        request.longitude = CursorUtils.getDouble(cursor, Columns.LONGITUDE);
        request.tryCount = CursorUtils.getInt(cursor, Columns.TRY_COUNT);
        String errorType = CursorUtils.getString(cursor, Columns.ERROR_TYPE);
        if (!TextUtils.isEmpty(errorType)) {
            request.errorType = StatusCodeType.parseStatusCode(errorType);
        }
        String milestoneId = CursorUtils.getString(cursor, Columns.MILESTONE_ID);
        if (!TextUtils.isEmpty(milestoneId)) {
            request.milestoneId = milestoneId;
        }
        request.eType = UploadPicRequest.Type.valueOf(CursorUtils.getString(cursor, Columns.TYPE));
        request.isReaded = CursorUtils.getInt(cursor, Columns.READED) == 1;
        request.uploadedBytes = CursorUtils.getLong(cursor, Columns.UPLOADED_SIZE);
        request.contentLength = CursorUtils.getLong(cursor, Columns.CONTENT_LEN);
        request.exRelationId = CursorUtils.getString(cursor, Columns.EX_RELATION);
        request.timestamp = CursorUtils.getLong(cursor, Columns.TIMESTAMP);
        return request;
    }

    /**
     * These strings are the SQL column names, used by createTable and by every read and write
     * here; _ID comes from BaseColumns.
     */
    public static class Columns {
        public static final String FILE_PATH = "filepath";
        public static final String FILE_NAME = "filename";
        public static final String LATITUDE = "lat";
        public static final String LONGITUDE = "lng";

        public static final String ORDER_IDS = "order_ids";
        public static final String ORDER_NUMBER = "order_num";
        public static final String SUB_ORDER_ID = "sub_order_id";
        public static final String MILESTONE_ID = "milestone_id";
        public static final String TYPE = "type";//-> UploadPicRequest.Type valueOf(String name);
        public static final String TRY_COUNT = "try_count";
        public static final String ERROR_TYPE = "error_type";
        public static final String READED = "readed";
        public static final String UPLOADED_SIZE = "uploaded_size";
        public static final String CONTENT_LEN = "content_len";

        public static final String EX_RELATION = "ex_relation";
        public static final String TIMESTAMP = "timestamp";
    }

}
