/*
 * Static helpers behind the provider's attachments URIs. They create and rebuild the table, run
 * query, insert, update and delete for the whole table and for single rows, and map rows to and
 * from AttachmentDetails. Insert first looks for a row with the same order id, milestone, upload
 * time and download URL, and updates that row instead of adding a new one. Enum fields are stored
 * as ordinals, with -1 meaning none. Writes announce changes through the context's
 * ContentResolver.
 */
package com.galsatec.hub.db;

import android.content.ContentResolver;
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

import com.galsatec.comm.bean.AttachmentDetails;
import com.galsatec.comm.bean.ExceptionType;
import com.galsatec.comm.bean.FileType;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.hub.util.LogUtil;

import java.util.Date;

public class AttachmentTable implements BaseColumns {
	//表的名字
	public static final String TABLE_NAME = "attachments";
	/**
	 * The item base below is this string plus a slash, so every row URI also passes the collection
	 * prefix test. Code that treats the two forms differently must test the item form first.
	 */
	public static final Uri contentUri = Uri.parse("content://com.galsatec.hub/"
			+ TABLE_NAME);
	/**
	 * Row URIs are built by appending a row id to this base.
	 */
	public static final Uri itemUriBase = Uri.parse("content://com.galsatec.hub/"
			+ TABLE_NAME+"/");
	private AttachmentTable() {}

	/**
	 * The upload time column is stored under the name update_at, which is why query sorts by that
	 * name by default. The -1 defaults match the "none" value that toContentValues writes and
	 * fromCursor reads back.
	 */
	public static void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_NAME + "(" +BaseColumns._ID+" INTEGER PRIMARY KEY ,"+
				COLUMN_ORDER_ID + " TEXT NOT NULL ,"+
				COLUMN_MILESTONE_ID + " INT NOT NULL ,"+
				COLUMN_FILE_NAME + " TEXT NOT NULL,"+
				COLUMN_UPLOAD_AT + " LONG NOT NULL,"+
				COLUMN_SIZE+ " LONG ,"+
                COLUMN_DOWNLOAD_URL+ " TEXT  ," +
				COLUMN_THUMBNAIL_URL + " TEXT," +
				COLUMN_EXCEPTION_TYPE + " INT DEFAULT -1,"+
				COLUMN_FILE_TYPE + " INT DEFAULT -1)";
		db.execSQL(sql);
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For databases older than schema version 28, the table is dropped and created again
		// inside a transaction, so every stored attachment is discarded. Newer databases are left
		// untouched.
		if(oldVersion<28){
			//直接重新生成数据库
			db.beginTransaction();
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
			createTable(db);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public static final String COLUMN_ORDER_ID = "orderid";
	public static final String COLUMN_MILESTONE_ID = "milestoneid";
	public static final String COLUMN_FILE_NAME = "filename";
	public static final String COLUMN_SIZE = "size";
	public static final String COLUMN_DOWNLOAD_URL = "down_url";
	public static final String COLUMN_THUMBNAIL_URL = "thum_url";
	public static final String COLUMN_UPLOAD_AT = "update_at";
	public static final String COLUMN_EXCEPTION_TYPE = "exception_t";
	public static final String COLUMN_FILE_TYPE = "file_type";

	private static boolean isAttachmentsUri(Uri uri){return uri.toString().startsWith(contentUri.toString());};
	private static boolean isAttachmentItemUri(Uri uri){return uri.toString().startsWith(itemUriBase.toString());};

	public static Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String where,
							   String[] selectionArgs, String sortOrder){
		// Using SQLiteQueryBuilder instead of query() method
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(TABLE_NAME);

		// Both URI forms pass this outer test. Only the row form adds an _id filter, and idFirst
		// puts its argument ahead of the caller's to match the order of the placeholders. For
		// example, attachments/5 with where "filename=?" binds {"5", name}.
		if(isAttachmentsUri(uri)){
			if(isAttachmentItemUri(uri)){
				queryBuilder.appendWhere(BaseColumns._ID+"=?");
				selectionArgs=HubProvider.idFirst(uri, selectionArgs);
			}
		}
		else{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}


		// Make the query.
		Cursor c = queryBuilder.query(db,
				projection,
				where,
				selectionArgs,
				null,
				null,
				TextUtils.isEmpty(sortOrder) ? "update_at ASC" : sortOrder);
		// The cursor is returned open for the caller to close. With no sortOrder, rows come back
		// in ascending upload time.
		return c;
	}

	/**
	 * Returns the URI of the inserted or matched row. Returns null when db.insert reports -1,
	 * which happens for a new row that lacks the NOT NULL upload time.
	 */
	public static Uri insert(SQLiteDatabase db,Context context, Uri uri, ContentValues values){
		// Check uri pattern
		Uri result;
		LogUtil.verbose("AttachmentTable", "insert " + uri.toString());
		if(!isAttachmentsUri(uri))
			throw new IllegalArgumentException("Unknown URI " + uri);

		// Read the values that identify the attachment
		String orderId = values.getAsString(AttachmentTable.COLUMN_ORDER_ID);
		// The values must carry a milestone id. It is unboxed to int here, and the log line below
		// uses it to index MilestoneNumber.values(), so it must also be a valid ordinal.
		int milestoneId = values.getAsInteger(AttachmentTable.COLUMN_MILESTONE_ID);
		Long updateTime= values.getAsLong(AttachmentTable.COLUMN_UPLOAD_AT);
		String downloadUrl= values.getAsString(AttachmentTable.COLUMN_DOWNLOAD_URL);
        LogUtil.info2("test",MilestoneNumber.values()[milestoneId]+"-"+values.getAsInteger(COLUMN_FILE_TYPE));
		// An existing row with the same key is updated instead of inserting a duplicate.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(AttachmentTable.TABLE_NAME);
		// The values are compared as strings, so a null upload time is bound as the text "null"
		// and will not match a stored SQL NULL; a missing URL is matched with IS NULL.
		Cursor cursorLocal = queryBuilder.query(
				db,
				new String[]{AttachmentTable._ID},
				COLUMN_ORDER_ID+" =? AND "+AttachmentTable.COLUMN_MILESTONE_ID+" =? AND "+AttachmentTable.COLUMN_UPLOAD_AT+"=? AND "+COLUMN_DOWNLOAD_URL+(downloadUrl==null?" IS NULL":"=?"),
				downloadUrl==null ? new String[]{ orderId, ""+milestoneId, ""+updateTime} : new String[]{ orderId, ""+milestoneId, ""+updateTime, downloadUrl},
				null, null, null);

		// With no match, a new row is inserted, and its row URI is notified only if the insert
		// succeeded.
		if ( cursorLocal == null ||(cursorLocal!=null&&cursorLocal.getCount()==0) ) {

			long id = db.insert(
					AttachmentTable.TABLE_NAME,
					null,
					values);
			if (id >= 0) {
				result = ContentUris.withAppendedId(AttachmentTable.itemUriBase, id);
				context.getContentResolver().notifyChange(result, null);
			}
			else{
				result=null;
			}
		}
		else{
			// If several rows share the key, only the first one returned is updated, through
			// update on its row URI.
			cursorLocal.moveToFirst();
			int tmp= CursorUtils.getInt(cursorLocal,BaseColumns._ID);
			result= ContentUris.withAppendedId(AttachmentTable.itemUriBase, tmp);
			update(db,context,result,values,null,null);
		}

		if ( cursorLocal != null) {
			cursorLocal.close();
		}

		return result;

	}

	public static int delete(SQLiteDatabase db,Context context, Uri uri, String where, String[] selectionArgs) {

		LogUtil.verbose("AttachmentTable", "delete "+uri);
		int rowsCount = 0;
		// The row test comes first because a row URI also passes the collection test; the row id
		// is ANDed with the caller's where clause. An unknown URI is only logged and deletes
		// nothing. The collection URI is notified after every call, even when zero rows were
		// deleted.
		if (isAttachmentItemUri(uri)) {
			rowsCount = db.delete(AttachmentTable.TABLE_NAME, DatabaseUtilsCompat.concatenateWhere(BaseColumns._ID + " = " + ContentUris.parseId(uri), where), selectionArgs);
		}  else  if (isAttachmentsUri(uri)) {
			rowsCount = db.delete(AttachmentTable.TABLE_NAME, where, selectionArgs);
		}else {
			LogUtil.error2("AttachmentTable", "Unknown URI " + uri);
		}

		context.getContentResolver().notifyChange(contentUri, null);
		return rowsCount;

	}

	public static int update(SQLiteDatabase db,Context context, Uri uri, ContentValues values, String where,
									String[] selectionArgs){
		LogUtil.verbose("AttachmentTable", "update " + uri.toString());
		int rowsCount = 0;
		boolean notify = true;
		if (values.containsKey(COLUMN_IS_NOTIFY)) {
			// A missing flag or any non-zero value keeps notification on; only 0 turns it off. For
			// example, {is_noti=0, filename=a} writes only filename and notifies no one. The
			// caller's ContentValues object is changed in place.
			notify = values.getAsInteger(COLUMN_IS_NOTIFY) == 0 ? false : true;

		}
		//value 中包含了 Insert Column, 这里要删除掉
		if (values.containsKey(COLUMN_IS_NOTIFY)) {
			values.remove(COLUMN_IS_NOTIFY);
		}
		// An unknown URI is logged and leaves rowsCount at 0.
		if ( isAttachmentItemUri(uri)) {
			rowsCount = db.update(AttachmentTable.TABLE_NAME, values, DatabaseUtilsCompat.concatenateWhere(BaseColumns._ID + " = " + ContentUris.parseId(uri), where), selectionArgs);
		} else if (isAttachmentsUri(uri)) {
			rowsCount = db.update(AttachmentTable.TABLE_NAME, values, where, selectionArgs);
		}
		else {
			LogUtil.error2("AttachmentTable", "Unknown URI " + uri);
		}

		// Unlike delete, this notifies the caller's own URI, and only when at least one row
		// changed.
		if (notify && rowsCount > 0)
			context.getContentResolver().notifyChange(uri, null);

		return rowsCount;
	}




	/**
	 * Returns null unless order id, file name and milestone are all set, because their columns are
	 * NOT NULL. Optional fields are left out when absent, so an update keeps their stored values.
	 * Upload time is stored only when it is positive.
	 */
	public static ContentValues toContentValues(AttachmentDetails attachmentDetails) {
		if (attachmentDetails.orderId == null || attachmentDetails.fileName == null || attachmentDetails.milestoneId == null)
			return null;

		ContentValues values = new ContentValues();
		values.put(AttachmentTable.COLUMN_ORDER_ID, attachmentDetails.orderId);
		// Enums are stored by ordinal, so reordering the constants of MilestoneNumber,
		// ExceptionType or FileType changes the meaning of rows already stored.
		values.put(AttachmentTable.COLUMN_MILESTONE_ID, attachmentDetails.milestoneId.ordinal());
		values.put(AttachmentTable.COLUMN_FILE_NAME, attachmentDetails.fileName);
		if (attachmentDetails.size != null)
			values.put(AttachmentTable.COLUMN_SIZE, attachmentDetails.size);
		if (attachmentDetails.uploadedAt != null && attachmentDetails.uploadedAt.getTime() > 0)
			values.put(AttachmentTable.COLUMN_UPLOAD_AT, attachmentDetails.uploadedAt.getTime());
        if(!TextUtils.isEmpty(attachmentDetails.downloadUrl))
            values.put(AttachmentTable.COLUMN_DOWNLOAD_URL, attachmentDetails.downloadUrl);
        if(!TextUtils.isEmpty(attachmentDetails.thumbnailUrl))
            values.put(AttachmentTable.COLUMN_THUMBNAIL_URL, attachmentDetails.thumbnailUrl);
		// -1 means no type and matches the column default.
		if (attachmentDetails.exceptionType != null)
			values.put(AttachmentTable.COLUMN_EXCEPTION_TYPE, attachmentDetails.exceptionType.ordinal());
		else
			values.put(AttachmentTable.COLUMN_EXCEPTION_TYPE, -1);

		if (attachmentDetails.fileType != null)
			values.put(AttachmentTable.COLUMN_FILE_TYPE, attachmentDetails.fileType.ordinal());
		else
			values.put(AttachmentTable.COLUMN_FILE_TYPE, -1);

		return values;
	}

	/**
	 * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
	 * The milestone ordinal indexes MilestoneNumber.values() directly. A type ordinal indexes its
	 * enum only when it is non-negative, so file_type -1 leaves fileType unset.
	 */
	public static AttachmentDetails fromCursor(Cursor cursor) {
		AttachmentDetails attachmentDetails = new AttachmentDetails();
		attachmentDetails.orderId = CursorUtils.getString(cursor, AttachmentTable.COLUMN_ORDER_ID);
		attachmentDetails.milestoneId = MilestoneNumber.values()[CursorUtils.getInt(cursor,  AttachmentTable.COLUMN_MILESTONE_ID)];
		attachmentDetails.fileName = CursorUtils.getString(cursor, AttachmentTable.COLUMN_FILE_NAME);
		attachmentDetails.uploadedAt = new Date(CursorUtils.getLong(cursor, AttachmentTable.COLUMN_UPLOAD_AT));
		attachmentDetails.size = CursorUtils.getLong(cursor, AttachmentTable.COLUMN_SIZE);
		attachmentDetails.downloadUrl = CursorUtils.getString(cursor, AttachmentTable.COLUMN_DOWNLOAD_URL);
		attachmentDetails.thumbnailUrl = CursorUtils.getString(cursor, AttachmentTable.COLUMN_THUMBNAIL_URL);

		int idx = CursorUtils.getInt(cursor, AttachmentTable.COLUMN_EXCEPTION_TYPE);
		if (idx >= 0)
			attachmentDetails.exceptionType = ExceptionType.values()[idx];
		idx = CursorUtils.getInt(cursor, AttachmentTable.COLUMN_FILE_TYPE);
		LogUtil.info2("test","TypeIdx  : "+idx);
		if (idx >= 0)
			attachmentDetails.fileType = FileType.values()[idx];
		return attachmentDetails;
	}
	// Flag that only controls whether a change is notified; it is removed before writing.
	public static final String COLUMN_IS_NOTIFY = "is_noti";

	/**
	 * These are the MIME types that HubProvider.getType returns for codes 7 and 8.
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.galsatec.hub." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.galsatec.hub." + TABLE_NAME;
}
