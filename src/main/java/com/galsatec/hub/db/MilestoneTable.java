/*
 * Maps a SQLite table of order milestones onto content URIs and converts between MilestoneDetails
 * and its rows. insert acts as an upsert keyed on order id plus milestone number and hands off to
 * update when a matching row exists. update and delete accept either the table URI or an item URI
 * that adds an _id condition. Dates are stored as epoch milliseconds and the exception list as
 * JSON, so toContentValues and fromCursor must agree on these encodings. onUpgrade rebuilds the
 * table empty for old schema versions.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galsatec.comm.bean.ExceptionDetails;
import com.galsatec.comm.bean.MilestoneDetails;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.util.LogUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class MilestoneTable implements BaseColumns {

    private MilestoneTable() {
        // no instances
    }

    public static final String orderid = "orderid";
    /**
     * The column holds the MilestoneNumber ordinal written by toContentValues, so reordering that
     * enum changes what stored rows mean.
     */
    public static final String date = "milestone_name";
    public static final String ACTUAL_DATE = "actual";
    public static final String EXCEPTIONS = "exceptions";
    public static final String COMMENT = "comment";
    public static final String SLA_START = "sla_start";
    public static final String SLA_END = "sla_end";
    public static final String UPDATE_SOURCE = "update_source";


    public static final Uri contentUri = Uri.parse("content://com.galsatec.hub/milestone");
    public static final Uri contentItemUri = Uri.parse("content://com.galsatec.hub/milestone/");

    public static void createTable(SQLiteDatabase db) {
        // milestone_name is declared INT because it holds an ordinal; the time columns hold epoch
        // milliseconds and exceptions holds JSON text.
        db.execSQL(
                "CREATE TABLE " + "milestone" + "("
                        + _ID + " INTEGER PRIMARY KEY ,"
                        + orderid + " TEXT NOT NULL ,"
                        + date + " INT NOT NULL,"
                        + ACTUAL_DATE + " LONG ," // MilestoneDetails.actual
                        + SLA_START + " LONG  ,"
                        + SLA_END + " LONG  ,"
                        + UPDATE_SOURCE + " TEXT  ,"
                        + EXCEPTIONS + " TEXT ,"
                        + COMMENT +" TEXT" +
                        ")"
        );
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 28 discard all milestone rows and rebuild the table.
        if (oldVersion < 28) {
            // DROP TABLES & Recreate
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + "milestone" + ";");
            MilestoneTable.createTable(db);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    private static boolean isTableUri(Uri uri) {
        return uri.toString().startsWith(contentUri.toString());
    }

    private static boolean isItemUri(Uri uri) {
        return uri.toString().startsWith(contentItemUri.toString());
    }

    public static Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("milestone");

        // Item URIs also carry the table prefix, so they pass the outer check; any other URI
        // throws.
        if (isTableUri(uri)) {
            if (isItemUri(uri)) {
                qb.appendWhere(_ID + "=?");
                selectionArgs = HubProvider.idFirst(uri, selectionArgs);
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // If no sort order is specified use the default
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // Default order is by actual time ascending; in SQLite rows whose actual time is NULL
            // sort before those that have one.
            orderBy = ACTUAL_DATE + " ASC";
        } else {
            orderBy = sortOrder;
        }
        Cursor cursor = qb.query(db, projection, where, selectionArgs, null, null, orderBy);
        return cursor;
    }

    public static Uri insert(SQLiteDatabase db, Context context, Uri uri, ContentValues values) {
        LogUtil.verbose("MilestoneTable", "insert " + uri.toString());
        if (isTableUri(uri)) {
            // The local orderid hides the column-name constant, which is why the column is
            // referred to as MilestoneTable.orderid below.
            String orderid = values.getAsString(MilestoneTable.orderid);
            String milestone_name = values.getAsString(MilestoneTable.date);

            // Updates the existing row for this order and milestone, otherwise inserts a new one
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("milestone");
            String where = MilestoneTable.orderid + " =? AND "
                    + MilestoneTable.date + " =?";

            String[] selectionArg = {orderid, milestone_name,};
            // Only _id is projected, so column 0 of the first match is the existing row's id.
            Cursor cursor = qb.query(db, new String[]{_ID},
                    where, selectionArg, null, null, null);
            Uri longuri;
            if (cursor == null || !cursor.moveToFirst()) {
                // No matching row: a fresh row is inserted and observers of its item URI are
                // notified.
                long insertId = db.insert("milestone", null, values);
                longuri = ContentUris.withAppendedId(contentItemUri, insertId);
                context.getContentResolver().notifyChange(longuri, null);
            } else {
                int milestoneID = cursor.getInt(0);
                // The key columns are removed from the caller's ContentValues so the update
                // rewrites only the other fields of the matched row; the caller sees these keys
                // gone afterwards.
                values.remove(date);
                values.remove(MilestoneTable.orderid);
                longuri = ContentUris.withAppendedId(contentItemUri, milestoneID);
                // update notifies this item URI itself unless the values carry is_noti set to 0.
                update(db, context, longuri, values, null, null);
            }

            if (null != cursor){
                cursor.close();
                cursor = null;
            }
            return longuri;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    public static int delete(SQLiteDatabase db, Context context, Uri uri, String where, String[] selectionArgs) {
        LogUtil.verbose("MilestoneTable", "delete " + uri);
        int count;
        if (isItemUri(uri)) {
            String finalWhere = DatabaseUtilsCompat.concatenateWhere(_ID + " = " + ContentUris.parseId(uri), where);
            count = db.delete("milestone", finalWhere, selectionArgs);
        } else if (isTableUri(uri)) {
            count = db.delete("milestone", where, selectionArgs);
        } else {
            count = 0;
            LogUtil.error2("MilestoneTable", "Unknown URI " + uri);
        }
        // Notifies the table URI even when nothing was deleted or the URI was not recognised.
        context.getContentResolver().notifyChange(contentUri, null);
        return count;
    }

    public static int update(SQLiteDatabase db, Context context, Uri uri, ContentValues values, String where, String[] selectionArgs) {
        LogUtil.verbose("MilestoneTable", "update " + uri.toString());
        int count = 0;

        // "is_noti" set to 0 suppresses the change notification
        boolean notify = true;
        if (values.containsKey("is_noti")) {
            if (values.getAsInteger("is_noti") == 0) {
                notify = false;
            }
            // The flag is removed before the update so it is not written as a column.
            values.remove("is_noti");
        }

        if (isItemUri(uri)) {
            String finalWhere = DatabaseUtilsCompat.concatenateWhere(_ID + " = " + ContentUris.parseId(uri), where);
            count = db.update("milestone", values, finalWhere, selectionArgs);
        } else if (isTableUri(uri)) {
            // On a table-wide update _id is dropped from the values so the matched rows keep their
            // ids.
            if (values.getAsString(_ID) != null) {
                values.remove(_ID);
            }
            count = db.update("milestone", values, where, selectionArgs);
        } else {
            LogUtil.error2("MilestoneTable", "Unknown URI " + uri);
        }
        // Notification does not depend on the row count: it fires for zero updated rows and for
        // unknown URIs unless suppressed.
        if (notify) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    public static ContentValues toContentValues(MilestoneDetails milestone) {
        // A milestone without an order id yields null, since orderid is NOT NULL and also keys the
        // upsert in insert.
        if (milestone.orderId == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        if (milestone.orderId != null) {
            values.put(orderid, milestone.orderId);
        }

        if (milestone.id != null) {
            int value = milestone.id.ordinal();
            // Example: a MilestoneNumber with ordinal 3 is stored as 3, and fromCursor maps it
            // back with values()[3].
            values.put(date, value);
        }

        if (milestone.actual != null) {
            values.put(ACTUAL_DATE, milestone.actual.getTime());
        }

        if (milestone.slaStart != null) {
            values.put(SLA_START, milestone.slaStart.getTime());
        }
        if (milestone.getSlaEnd() != null) {
            values.put(SLA_END, milestone.getSlaEnd().getTime());
        }
        if (milestone.updateSource != null) {
            values.put(UPDATE_SOURCE, milestone.updateSource);
        }
        if (milestone.comments != null) {
            values.put(COMMENT, milestone.comments);
        }

        // The date pattern must match the one in fromCursor so exception dates survive the JSON
        // round trip.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

        // A null or empty list leaves the exceptions column out, so on an update the previous JSON
        // stays.
        if (milestone.exceptions != null
                && milestone.exceptions.size() > 0) {
            String exceptionsJson = gson.toJson(milestone.exceptions);
            values.put(EXCEPTIONS, exceptionsJson);
        }

        return values;
    }

    public static MilestoneDetails fromCursor(Cursor cursor) {
        MilestoneDetails milestone = new MilestoneDetails();

        milestone.orderId = CursorUtils.getString(cursor, orderid);

        // The stored number must be a valid ordinal of MilestoneNumber, otherwise indexing
        // values() throws.
        int milestone_name = CursorUtils.getInt(cursor, date);
        milestone.id = MilestoneNumber.values()[milestone_name];

        long slaStart = CursorUtils.getLong(cursor, SLA_START);
        // Only positive timestamps become dates; zero or below leaves slaStart unset, and the same
        // rule applies to slaEnd and actual.
        if (slaStart > 0) {
            Date date = new Date(slaStart);
            milestone.slaStart = date;
        }

        long slaEnd = CursorUtils.getLong(cursor, SLA_END);
        if (slaEnd > 0) {
            Date date = new Date(slaEnd);
            milestone.slaEnd = date;
        }

        long actual = CursorUtils.getLong(cursor, ACTUAL_DATE);
        if (actual > 0) {
            Date actualDate = new Date(actual);
            milestone.actual = actualDate;
        }

        milestone.updateSource = CursorUtils.getString(cursor, UPDATE_SOURCE);
        milestone.comments = CursorUtils.getString(cursor, COMMENT);

        String exceptionsJson = CursorUtils.getString(cursor, EXCEPTIONS);

        if (!StringUtils.isEmpty(exceptionsJson)) {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
            // An anonymous TypeToken subclass captures the generic List<ExceptionDetails> type
            // that Gson needs to build the list.
            Type exception = new TypeToken<List<ExceptionDetails>>() {
            }.getType();
            List<ExceptionDetails> exceptionsList = gson.fromJson(
                    exceptionsJson, exception);
            milestone.exceptions = exceptionsList;
        }

        return milestone;
    }


}
