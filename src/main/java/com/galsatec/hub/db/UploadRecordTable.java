/*
 * Maps upload records to and from rows of the FailedRecords table. It creates the table, rebuilds
 * it when upgrading from before version 28, and offers a shared Rx mapping function that turns a
 * cursor row into an UploadRecord. Enum fields are stored as ordinals and restored by indexing
 * each enum's values.
 */
package com.galsatec.hub.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.UploadRecord;

import rx.functions.Func1;

public class UploadRecordTable {

    public static void createTable(SQLiteDatabase db) {
        // timestamp is declared NOT NULL, so any insert has to supply it.
        db.execSQL(
                "CREATE TABLE FailedRecords(" +
                        "_id INTEGER PRIMARY KEY ," +
                        "timestamp LONG NOT NULL ," +
                        "order_num TEXT," +
                        "erp_num TEXT," +
                        "error TEXT," +
                        "type INT ," +
                        "is_uploading INT ," +
                        "file_path TEXT ," +
                        "file_name TEXT," +
                        "role TEXT," +
                        "role_id TEXT" +
                        ")"
        );
    }


    /**
     * Recreates the table when upgrading from a version older than 28.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 28) {
            // The drop and the create are committed together, so all stored records are discarded
            // during the rebuild.
            db.beginTransaction();

            db.execSQL("DROP TABLE IF EXISTS FailedRecords;");

            UploadRecordTable.createTable(db);

            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Only these columns are written; file_path and file_name are not set here, so an insert built
     * from these values leaves them NULL.
     */
    public static ContentValues toContentValues(UploadRecord record) {
        ContentValues values = new ContentValues();
        values.put("timestamp", record.getTimestamp());
        values.put("order_num", record.getOrderNum());
        values.put("erp_num", record.getErpNum());
        if(record.getStatusCodeType() != null)
        {
            // The status code is stored as its ordinal in the error column and omitted when null.
            values.put("error", record.getStatusCodeType().ordinal());
        }
        values.put("type", record.getType().ordinal());
        values.put("is_uploading", record.isUploading());
        values.put("role", record.getRole().ordinal());
        values.put("role_id", record.getRoleId());
        return values;
    }

    /**
     * Reads the cursor's current row, so the caller must position the cursor first; _id is read
     * back as a string.
     */
    public static UploadRecord fromCursor(Cursor cursor) {
        UploadRecord record = new UploadRecord();
        record.setId(CursorUtils.getString(cursor, "_id"));
        record.setTimestamp(CursorUtils.getLong(cursor, "timestamp"));
        record.setOrderNum(CursorUtils.getString(cursor, "order_num"));
        record.setErpNum(CursorUtils.getString(cursor, "erp_num"));
        // type, error and role are restored by indexing each enum's values() with the stored
        // ordinal, so reordering any of these enums changes what saved rows mean.
        record.setType(UploadRecord.Type.values()[CursorUtils.getInt(cursor, "type")]);
        record.setStatusCodeType(StatusCodeType.values()[CursorUtils.getInt(cursor, "error")]);
        record.setUploading(CursorUtils.getBoolean(cursor, "is_uploading"));
        record.setRole(TokenOwnerRole.values()[CursorUtils.getInt(cursor, "role")]);
        record.setRoleId(CursorUtils.getString(cursor, "role_id"));
        return record;
    }

    /**
     * A single shared function object that wraps fromCursor so a cursor can be mapped to an
     * UploadRecord in an Rx chain.
     */
    public static Func1<Cursor, UploadRecord> cursorMapper = new Func1<Cursor, UploadRecord>() {
        @Override
        public UploadRecord call(Cursor cursor) {
            return fromCursor(cursor);
        }
    };
}
