/*
 * Defines the schema of a SQLite table of invitation messages and converts between InvitationMsg
 * objects and its rows. Callers create the table with createTable and write rows built by
 * toContentValues. Query results become objects again through fromCursor, called directly or
 * through cursorToMessage when mapping an Rx stream of cursors.
 */
package com.galsatec.hub.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.hub.model.InvitationMsg;

import rx.functions.Func1;

public final class InvitationMsgTable implements BaseColumns {
	private InvitationMsgTable() {
		// no instances
	}

    public static final String TABLE_NAME = "InvitationMsgTable";
    public static final String DRIVER_ID = "driverId";
    public static final String DRIVER_NAME = "driverName";
    public static final String TRUCK_ID = "truckId";
    public static final String TRUCK_PLATE = "truckPlate";
    public static final String TYPE = "type";
    public static final String HUB_ID = "hubId";
    public static final String USER_ID = "userId";
    public static final String ROLE = "role";
    public static final String ROLE_ID = "role_id";
    public static final String READ = "readed";
    public static final String DATE = "date";

	/**
	 * truckId is UNIQUE, so a second row for the same truck is rejected by a plain insert; the
	 * driver and truck columns are NOT NULL.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + _ID + " INTEGER PRIMARY KEY,"
            + DRIVER_ID + " TEXT NOT NULL,"
            + DRIVER_NAME + " TEXT NOT NULL,"
            + TRUCK_ID + " TEXT NOT NULL UNIQUE,"
            + TRUCK_PLATE + " TEXT NOT NULL,"
            + TYPE + " TEXT,"
            + HUB_ID + " TEXT,"
            + USER_ID + " TEXT,"
            + READ + " INT DEFAULT 0,"
            + ROLE + " TEXT, "
            + ROLE_ID + " TEXT,"
            + DATE + " TEXT"
            + " );"
            ;

	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions below 16 rebuild the table empty; stored invitations are not carried over.
		if (oldVersion < 16) {
			// DROP TABLES & Recreate
			db.beginTransaction();
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
			createTable(db);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}


	/**
	 * Every field is written even when null, and role and roleId come from the arguments rather
	 * than from the message.
	 */
	public static ContentValues toContentValues(InvitationMsg message, String role, String roleId) {
        if (message == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(DRIVER_ID, message.getDriverId());
        values.put(DRIVER_NAME, message.getDriverName());
        values.put(TRUCK_ID, message.getTruckId());
        values.put(TRUCK_PLATE, message.getTruckPlate());
        values.put(TYPE, message.getType());
        values.put(HUB_ID, message.getHubId());
        values.put(USER_ID, message.getUserId());
        values.put(InvitationMsgTable.ROLE, role);
        values.put(InvitationMsgTable.ROLE_ID, roleId);
        values.put(InvitationMsgTable.DATE, message.getDate());
        // Stored in the readed column, declared INT with default 0.
        values.put(InvitationMsgTable.READ, message.isRead());

        return values;
	}

	/**
	 * role and role_id are stored but not read back here; the read flag comes from the readed
	 * column.
	 */
	public static InvitationMsg fromCursor(Cursor cursor) {
		InvitationMsg result = new InvitationMsg();

        result.setDriverId(CursorUtils.getString(cursor, DRIVER_ID));
        result.setDriverName(CursorUtils.getString(cursor, DRIVER_NAME));
        result.setTruckId(CursorUtils.getString(cursor, TRUCK_ID));
        result.setTruckPlate(CursorUtils.getString(cursor, TRUCK_PLATE));
        result.setHubId(CursorUtils.getString(cursor, HUB_ID));
        result.setType(CursorUtils.getString(cursor, TYPE));
        result.setUserId(CursorUtils.getString(cursor, USER_ID));
        result.setDate(CursorUtils.getString(cursor, DATE));
        result.setRead(CursorUtils.getBoolean(cursor, READ));

		return result;
	}

    /**
     * Shared stateless adapter that lets fromCursor be used wherever an Rx Func1 is expected, for
     * example in a map step.
     */
    public static Func1<Cursor, InvitationMsg> cursorToMessage = new Func1<Cursor, InvitationMsg>() {
        @Override
        public InvitationMsg call(Cursor cursor) {
            return fromCursor(cursor);
        }
    };

}
