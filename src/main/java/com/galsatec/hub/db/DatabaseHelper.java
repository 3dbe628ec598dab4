/*
 * Opens the hub.db database at schema version 28. On first creation it builds every table, and on
 * upgrade it passes the old and new versions to each table class, each of which decides on its own
 * whether to rebuild.
 */
package com.galsatec.hub.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // The table classes shown rebuild themselves when oldVersion is below 28, so raising this
        // number has an effect only where a table checks for the new version.
        super(context, "hub.db", null, 28);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LocationTable.createTable(db);
        UserTable.createTable(db);
        AttachmentTable.createTable(db);
        MilestoneTable.createTable(db);
        OrderTable.createTable(db);
        UploadPicCacheTable.createTable(db);
        ChatMessageTable.createTable(db);
        ExceptionMsgTable.createTable(db);
        ChatMsgTable.createTable(db);
        OrderMsgTable.createTable(db);
        UploadRecordTable.createTable(db);
        InvitationMsgTable.createTable(db);
        HandshakeCacheTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each upgrade hook is called on every upgrade, whatever the versions are; the version
        // check belongs inside each table class.
        LocationTable.onUpgrade(db, oldVersion, newVersion);
        UserTable.upgradeTable(db,oldVersion,newVersion);
        AttachmentTable.upgrade(db,oldVersion,newVersion);
        MilestoneTable.onUpgrade(db, oldVersion, newVersion);
        OrderTable.onUpgrade(db, oldVersion, newVersion);
        UploadPicCacheTable.upgradeTable(db,oldVersion,newVersion);
        ChatMessageTable.upgrade(db,oldVersion,newVersion);
        ExceptionMsgTable.upgradeTable(db, oldVersion, newVersion);
        ChatMsgTable.upgradeTable(db, oldVersion, newVersion);
        OrderMsgTable.upgradeTable(db,oldVersion,newVersion);
        UploadRecordTable.upgradeTable(db,oldVersion,newVersion);
        InvitationMsgTable.onUpgrade(db, oldVersion, newVersion);
        HandshakeCacheTable.onUpgrade(db, oldVersion, newVersion);
    }
}
