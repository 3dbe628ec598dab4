/*
 * Keeps the known relations in the user table, one row per userid, and serves provider-style
 * query, insert, update and delete requests routed by URI. RelationDetails objects become rows
 * through toContentValues and come back through toRelationDetails. Enums are stored as ordinals,
 * booleans as 0 or 1 and dates as epoch milliseconds. Inserts replace any row with the same
 * userid, and any version upgrade rebuilds the table while carrying existing rows across. Updates
 * accept an is_noti flag that silences change notifications, and table-wide updates never
 * overwrite the name.
 */
package com.galsatec.hub.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.core.database.DatabaseUtilsCompat;

import com.galsatec.hub.model.EmployeeStatus;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 关系表, 存储所有的关系
 */
public class UserTable implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.galsatec.hub/user");
    public static final Uri ITEM_CONTENT_URI = Uri.parse("content://com.galsatec.hub/user/");

    private UserTable() {
    }

    public static void createTable(SQLiteDatabase db) {
        StringBuilder createStamentBuilder = new StringBuilder();
        createStamentBuilder.append("CREATE" + " TABLE ").append("user");
        createStamentBuilder.append("(");
        createStamentBuilder.append(_ID).append(" INTEGER PRIMARY KEY ,");
        // userid is UNIQUE, which lets insertUser's replace act as an upsert. name, status and
        // type are NOT NULL, so a row missing any of them cannot be inserted.
        createStamentBuilder.append(Columns.USER_ID).append(" TEXT NOT NULL UNIQUE,");
        createStamentBuilder.append(Columns.NAME).append(" TEXT NOT NULL,");
        createStamentBuilder.append(Columns.STATUS).append(" INT NOT NULL,");
        createStamentBuilder.append(Columns.TYPE).append(" INT  NOT NULL ,");
        createStamentBuilder.append(Columns.LAST_UPDATED).append(" LONG  ,");
        createStamentBuilder.append(Columns.NOTIFY_ON_ORDER_DISPATCH).append(" INT DEFAULT 0,");
        createStamentBuilder.append(Columns.NOTIFY_ON_MILESTONE_UPDATE).append(" INT DEFAULT 0,");
        createStamentBuilder.append(Columns.NOTIFY_ON_EXCEPTION).append(" INT DEFAULT 0,");
        createStamentBuilder.append(Columns.CAN_SPLIT_BY_QUANTITY).append(" INT DEFAULT 0,");
        createStamentBuilder.append(Columns.OWNER_COMPANY_ID).append(" LONG");
        createStamentBuilder.append(")");
        db.execSQL(createStamentBuilder.toString());
    }

    /**
     * Runs on every version increase, so stored relations are rebuilt and kept rather than
     * dropped.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // rebuild table
            rebuildTable(db);
        }
    }

    /**
     * Rebuilds the table in one transaction. The old table is renamed to relation_temp, the
     * current schema is created, and each old row is copied over with only the columns that still
     * exist. Columns added by the new schema take their defaults, e.g. an old row without
     * canSplitByQuantity arrives with 0. The temp table is dropped before the commit.
     */
    private static void rebuildTable(SQLiteDatabase db) {
        String tempTableName = "relation_temp";
        db.beginTransaction();
        // Clears any relation_temp left behind so the rename below cannot collide with it.
        db.execSQL("DROP TABLE IF EXISTS " + tempTableName + ";");
        db.execSQL("ALTER TABLE " + "user" + " RENAME TO " + tempTableName + ";");
        createTable(db);
        Cursor cursor = db.query(tempTableName, null, null, null, null, null, null);
        if (cursor != null) {
            // A LIMIT 0 query returns no rows but still reports the new table's column names.
            Cursor newTable = db.query("user", null, null, null, null, null, null, "0");
            List<String> newColumns = Arrays.asList(newTable.getColumnNames());
            newTable.close();
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // Iterates a copy of the keys so that removing entries from values does not
                // disturb the loop; this is where columns gone from the schema are discarded.
                for (String key : new ArrayList<>(values.keySet())) {
                    if (!newColumns.contains(key)) {
                        values.remove(key);
                    }
                }
                db.insert("user", null, values);
            }
            cursor.close();
        }
        db.execSQL("DROP TABLE IF EXISTS " + tempTableName + ";");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private static boolean isTableUri(Uri uri) {
        return uri.toString().startsWith(CONTENT_URI.toString());
    }

    private static boolean isItemUri(Uri uri) {
        return uri.toString().startsWith(ITEM_CONTENT_URI.toString());
    }

    public static Cursor queryUser(SQLiteDatabase db, Uri uri, String[] projection,
                                    String selection, String[] selectionArgs,
                                    String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("user");
        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (isItemUri(uri)) {
            queryBuilder.appendWhere(_ID + "=?");
            selectionArgs = HubProvider.idFirst(uri, selectionArgs);
        }

        // If no sort order is specified, use the default
        String orderBy;
        // The default order is by lastUpdated, oldest first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = Columns.LAST_UPDATED + " ASC";
        } else {
            orderBy = sortOrder;
        }
        // Run the query
        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, orderBy);

        return c;
    }

    /**
     * Uses replace rather than insert, so a row whose userid already exists is deleted and a new
     * row is written, and its _id can change. A failed write throws SQLException instead of
     * returning null.
     */
    public static Uri insertUser(SQLiteDatabase db,Context context, Uri uri, ContentValues values){
        LogUtil.verbose("user", "insert " + uri.toString());
        // Validate the requested uri
        if (!isTableUri(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = db.replace("user", null, values);
        if (id < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        Uri result = ContentUris.withAppendedId(ITEM_CONTENT_URI, id);
        context.getContentResolver().notifyChange(result, null);
        return result;
    }

    /**
     * Unknown URIs throw here. After a delete, the table URI is notified even when no row matched.
     */
    public static int deleteUser(SQLiteDatabase db, Context context, Uri uri, String selection, String[] selectionArgs) {
        LogUtil.verbose("user", "delete " + uri);
        // Validate the requested uri
        int    count = 0;
        if (isItemUri(uri)) {
            long id = ContentUris.parseId(uri);
            count = db.delete("user", DatabaseUtilsCompat.concatenateWhere(_ID + " = " + id, selection), selectionArgs);
        } else if (isTableUri(uri)) {
            count = db.delete("user", selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        context.getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    public static int updateUser(SQLiteDatabase db, Context context, Uri uri, ContentValues values, String selection,
                                 String[] selectionArgs) {

        LogUtil.verbose("user", "update " + uri.toString());

        // is_noti is a control flag, not a column. Only an explicit 0 silences notification, and
        // the key is removed so it never reaches the SQL update, e.g. {status: 1, is_noti: 0}
        // updates status without notifying.
        boolean isNeedNotification = true;
        if (values.containsKey("is_noti") && (values.getAsInteger("is_noti").intValue() == 0)) {
            isNeedNotification = false;
        }
        if (values.containsKey("is_noti")) {
            values.remove("is_noti");
        }
        // Do the update based on the request type
        int count;
        if (isItemUri(uri)) {
            long id = ContentUris.parseId(uri);
            count = db.update("user", values, DatabaseUtilsCompat.concatenateWhere(_ID + " = " + id, selection), selectionArgs);
        } else if (isTableUri(uri)) {

            // Table-wide updates never change names: a non-null name in values is dropped, so bulk
            // edits cannot rename every matched row. Updates by item URI keep the name.
            if (values.getAsString(Columns.NAME) != null) {
                values.remove(Columns.NAME);
            }
            count = db.update("user", values, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies observers registered against this provider that the data changed.
        if (isNeedNotification) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }


    /**
     * Returns null when the relation has no type or an empty name, so callers must check the
     * result before writing it. status is left out when null, and because that column is NOT NULL
     * such values can update a row but cannot insert one. lastUpdated is stored as milliseconds
     * since the epoch.
     */
    public static ContentValues toContentValues(RelationDetails relationDetails) {
        if (relationDetails.type == null) {
            return null;
        }
        String relation_id = relationDetails.getId();
        String relation_name = relationDetails.getName();
        if (TextUtils.isEmpty(relation_name)) {
            return null;
        }
        ContentValues values = new ContentValues();
        if (relation_id != null) {
            values.put(Columns.USER_ID, relation_id);
        }
        if (relation_name != null) {
            values.put(Columns.NAME, relation_name);
        }
        if (relationDetails.type != null) {
            values.put(Columns.TYPE, relationDetails.type.ordinal());
        }
        if (relationDetails.status != null) {
            values.put(Columns.STATUS, relationDetails.status.ordinal());
        }
        if (relationDetails.lastUpdated != null) {
            values.put(Columns.LAST_UPDATED, relationDetails.lastUpdated.getTime());
        }

        values.put(Columns.NOTIFY_ON_ORDER_DISPATCH, relationDetails.notifyOnOrderDispatch ? 1 : 0);
        values.put(Columns.NOTIFY_ON_MILESTONE_UPDATE, relationDetails.notifyOnMilestoneUpdate ? 1 : 0);
        values.put(Columns.NOTIFY_ON_EXCEPTION, relationDetails.notifyOnException ? 1 : 0);
        values.put(Columns.CAN_SPLIT_BY_QUANTITY, relationDetails.canSplitByQuantity ? 1 : 0);
        if (relationDetails.ownerCompanyId != null) {
            values.put(Columns.OWNER_COMPANY_ID, relationDetails.ownerCompanyId);
        }
        return values;
    }

    /**
     * Returns null when the cursor's projection lacks type, since type decides the RelationType.
     * Other fields are read only from columns the cursor has, and any absent ones keep the
     * defaults of a new RelationDetails. Ordinals index straight into RelationType.values() and
     * EmployeeStatus.values(), so reordering those enum constants changes what stored rows mean.
     */
    public static RelationDetails toRelationDetails(Cursor cursor) {
        RelationDetails relationDetails = new RelationDetails();

        int index = cursor.getColumnIndex(Columns.TYPE);
        if (index < 0) {
            return null; // not have
        }
        relationDetails.type = RelationType.values()[cursor.getInt(index)];

        index = cursor.getColumnIndex(Columns.USER_ID);
        if (index > 0) {
            relationDetails.setId(cursor.getString(index));
        }
        index = cursor.getColumnIndex(Columns.NAME);
        if (index > 0) {
            relationDetails.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex(Columns.STATUS);
        if (index > 0) {
            relationDetails.status = EmployeeStatus.values()[cursor.getInt(index)];
        }
        index = cursor.getColumnIndex(Columns.LAST_UPDATED);
        if (index > 0) {
            // lastUpdated holds epoch milliseconds, matching what toContentValues writes.
            relationDetails.lastUpdated = new Date(cursor.getLong(index));
        }

        index = cursor.getColumnIndex(Columns.NOTIFY_ON_ORDER_DISPATCH);
        if (index > 0) {
            relationDetails.notifyOnOrderDispatch = cursor.getInt(index) == 1;
        }

        index = cursor.getColumnIndex(Columns.NOTIFY_ON_MILESTONE_UPDATE);
        if (index > 0) {
            relationDetails.notifyOnMilestoneUpdate = cursor.getInt(index) == 1;
        }

        index = cursor.getColumnIndex(Columns.NOTIFY_ON_EXCEPTION);
        if (index > 0) {
            relationDetails.notifyOnException = cursor.getInt(index) == 1;
        }
        index = cursor.getColumnIndex(Columns.CAN_SPLIT_BY_QUANTITY);
        if (index > 0) {
            relationDetails.canSplitByQuantity = cursor.getInt(index) == 1;
        }

        index = cursor.getColumnIndex(Columns.OWNER_COMPANY_ID);
        if (index > 0) {
            relationDetails.ownerCompanyId = cursor.getLong(index);
        }
        return relationDetails;
    }

    /**
     * Column names used by createTable, by the conversions and by rebuildTable's column matching.
     * If a constant is renamed, rebuildTable drops the old column's data during the next upgrade.
     */
    public static class Columns {

        public static final String USER_ID                   = "userid";
        public static final String NAME                      = "name";
        public static final String STATUS                    = "status";
        public static final String TYPE                      = "type";
        public static final String LAST_UPDATED              = "lastUpdated";
        public static final String NOTIFY_ON_ORDER_DISPATCH  = "noti_dispatch";
        public static final String NOTIFY_ON_MILESTONE_UPDATE = "noti_milestone";
        public static final String NOTIFY_ON_EXCEPTION       = "noti_exce";
        public static final String CAN_SPLIT_BY_QUANTITY = "canSplitByQuantity";
        public static final String OWNER_COMPANY_ID = "ownerCompanyId";
    }
}
