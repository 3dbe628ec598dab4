/*
 * Receives every call for the com.galsatec.hub authority. It turns the URI into a numeric code and
 * passes the database, the context and the caller's arguments to the matching table helper, which
 * runs the SQL and sends change notifications. Each table has a pair of codes: the odd code is the
 * collection URI and the even code is a single row. Query, update and delete send both codes to
 * one helper, which tells the two forms apart by URI prefix. Insert accepts only the odd
 * collection codes.
 */
package com.galsatec.hub.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.core.database.DatabaseUtilsCompat;

import com.galsatec.hub.util.LogUtil;

/**
 * Routes each content URI under the "com.galsatec.hub" authority to the static helper of one
 * table; every table handles both its collection URI and its single-row URI.
 */
public class HubProvider extends ContentProvider {
	/**
	 * Filled once by the constructor and only read after that.
	 */
	private final UriMatcher uriMatcher;
	/**
	 * Null until onCreate runs. Every CRUD call gets its database through this helper.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * The matcher is built here, so URI matching does not depend on the database being open.
	 */
	public HubProvider() {
		// Provides a mechanism to convert the user input URI to a code that can be
		// used in a switch statement.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		addMatchers(uriMatcher);
	}

	/**
	 * The # wildcard matches one numeric segment only. For example, attachments/5 gives code 8,
	 * while attachments/abc gives NO_MATCH and every entry point throws IllegalArgumentException
	 * for it.
	 */
	private void addMatchers(UriMatcher uriMatcher) {
		// Each table is matched both as a collection ("table") and as a single row ("table/#").
		uriMatcher.addURI("com.galsatec.hub", "location", 1);
		uriMatcher.addURI("com.galsatec.hub", "location/#", 2);

		uriMatcher.addURI("com.galsatec.hub", "user", 3);
		uriMatcher.addURI("com.galsatec.hub", "user/#", 4);

		uriMatcher.addURI("com.galsatec.hub", "milestone", 5);
		uriMatcher.addURI("com.galsatec.hub", "milestone/#", 6);

		uriMatcher.addURI("com.galsatec.hub", "attachments", 7);
		uriMatcher.addURI("com.galsatec.hub", "attachments/#", 8);

		uriMatcher.addURI("com.galsatec.hub", "orders", 9);
		uriMatcher.addURI("com.galsatec.hub", "orders/#", 10);

		uriMatcher.addURI("com.galsatec.hub", "upload_pic_cache", 11);
		uriMatcher.addURI("com.galsatec.hub", "upload_pic_cache/#", 12);

		uriMatcher.addURI("com.galsatec.hub", "chat_message", 13);
		uriMatcher.addURI("com.galsatec.hub", "chat_message/#", 14);

		uriMatcher.addURI("com.galsatec.hub", "exception_msg", 15);
		uriMatcher.addURI("com.galsatec.hub", "exception_msg/#", 16);

		uriMatcher.addURI("com.galsatec.hub", "chat_msg", 17);
		uriMatcher.addURI("com.galsatec.hub", "chat_msg/#", 18);

		uriMatcher.addURI("com.galsatec.hub",  "order_msg", 19);
		uriMatcher.addURI("com.galsatec.hub",  "order_msg/#", 20);

		uriMatcher.addURI("com.galsatec.hub",  "handshakecache", 21);
		uriMatcher.addURI("com.galsatec.hub",  "handshakecache/#", 22);
	}

	@Override
	public boolean onCreate() {
		// Creates a new helper object. Note that the database itself isn't opened until
		// something tries to access it, and it's only created if it doesn't already exist.
		dbHelper = new DatabaseHelper(getContext());

		// Assumes that any failures will be reported by a thrown exception.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		LogUtil.verbose("HubProvider", "uri : "+uri);

		// Both codes of a table reach the same helper, which adds the row-id filter itself for a
		// row URI.
		switch (uriMatcher.match(uri)) {
			case 2:
			case 1:
				return LocationTable.query(db, uri, projection, where, selectionArgs, sortOrder);
			case 4:
			case 3:
				return UserTable.queryUser(db, uri, projection, where, selectionArgs, sortOrder);
			case 6:
			case 5:
				return MilestoneTable.query(db, uri, projection, where, selectionArgs, sortOrder);
			case 8:
			case 7:
				return AttachmentTable.query(db, uri, projection, where, selectionArgs, sortOrder);
			case 9:
			case 10:
				return OrderTable.query(db, uri, projection, where, selectionArgs, sortOrder);
			case 11:
			case 12:
				return UploadPicCacheTable.queryUploadPic(db, uri, projection, where, selectionArgs, sortOrder);
			case 13:
			case 14:
				return ChatMessageTable.query(db, uri, projection, where, selectionArgs, sortOrder);
			case 16:
			case 15:
				return ExceptionMsgTable.query(db, uri, projection, where, selectionArgs, sortOrder);
			case 18:
			case 17:
				return ChatMsgTable.query(db, uri, projection, where, selectionArgs, sortOrder);
			case 20:
			case 19:
				return OrderMsgTable.queryOrderMsg(db, uri, projection, where, selectionArgs, sortOrder);
			case 21:
			case 22:
				return HandshakeCacheTable.query(db, uri, projection, where, selectionArgs, sortOrder);


			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Codes 7 and 8 reuse AttachmentTable's constants. The other types are written out here
		// and have to stay in step with the table names registered in addMatchers.
		switch (uriMatcher.match(uri)) {
			case 1:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.location";
			case 2:
				return "vnd.android.cursor.item/vnd.com.galsatec.hub.location";
			case 3:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.user";
			case 4:
				return "vnd.android.cursor.item/vnd.com.galsatec.hub.user";
			case 5:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.milestone";
			case 6:
				return "vnd.android.cursor.item/vnd.com.galsatec.hub.milestone";
			case 7:
				return AttachmentTable.CONTENT_TYPE;
			case 8:
				return AttachmentTable.CONTENT_ITEM_TYPE;
			case 9:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.orders";
			case 10:
				return "vnd.android.cursor.Item/vnd.com.galsatec.hub.orders";
			case 11:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.upload_pic_cache";
			case 12:
				return "vnd.android.cursor.Item/vnd.com.galsatec.hub.upload_pic_cache";
			// Codes 13 and 14 are chat_message.
			case 13:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.chat_message";
			case 14:
				return "vnd.android.cursor.item/vnd.com.galsatec.hub.chat_message";
			case 15:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.exception_msg";
			case 16:
				return "vnd.android.cursor.item/vnd.com.galsatec.hub.exception_msg";
			case 17:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.chat_msg";
			case 18:
				return "vnd.android.cursor.item/vnd.com.galsatec.hub.chat_msg";
			case 19:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.order_msg";
			case 20:
				return "vnd.android.cursor.item/vnd.com.galsatec.hub.order_msg";
			case 21:
				return "vnd.android.cursor.dir/vnd.com.galsatec.hub.handshakecache";
			case 22:
				return "vnd.android.cursor.item/vnd.com.galsatec.hub.handshakecache";

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only collection codes are accepted, so a row URI such as chat_message/3 reaches the
		// final else and throws. Unless something forces a read-only open, SQLiteOpenHelper's
		// getReadableDatabase returns the same writable database as getWritableDatabase.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		if (uriMatcher.match(uri) == 1) {
			return LocationTable.insert(db, getContext(), uri, values);
		} else if (uriMatcher.match(uri) == 3) {
			return UserTable.insertUser(db, getContext(), uri, values);
		} else if (uriMatcher.match(uri) == 7) {
			return AttachmentTable.insert(db, getContext(), uri, values);
		}
		else if (uriMatcher.match(uri) == 5) {
			return MilestoneTable.insert(db, getContext(), uri, values);
		} else if (uriMatcher.match(uri) == 9) {
			return OrderTable.insertOrder(db, getContext(), uri, values);
		}else if (uriMatcher.match(uri) == 11) {
			return UploadPicCacheTable.insertUploadPic(db, getContext(), uri, values);
		}else if (uriMatcher.match(uri) == 13) {
			return ChatMessageTable.insert(db, getContext(), uri, values);
		}
		else if (uriMatcher.match(uri) == 15) {
			return ExceptionMsgTable.insert(db, getContext(), uri, values);
		}
		else if (uriMatcher.match(uri) == 17) {
			return ChatMsgTable.insert(db, getContext(), uri, values);
		}
		else if (uriMatcher.match(uri) == 19) {
			return OrderMsgTable.insertOrderMsg(db, getContext(), uri, values);
		}
		else if (uriMatcher.match(uri) == 21) {
			return HandshakeCacheTable.insert(db, getContext(), uri, values);
		}
		else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Each helper returns its own count of deleted rows and sends its own change notification.
		switch (uriMatcher.match(uri)) {
			case 2:
			case 1:
				return LocationTable.delete(db, getContext(), uri, where, selectionArgs);
			case 3:
			case 4:
				return UserTable.deleteUser(db, getContext(), uri, where, selectionArgs);
			case 6:
			case 5:
				return MilestoneTable.delete(db, getContext(), uri, where, selectionArgs);
			case 8:
			case 7:
				return AttachmentTable.delete(db, getContext(), uri, where, selectionArgs);
			case 9:
			case 10:
				return OrderTable.deleteOrders(db, getContext(), uri, where, selectionArgs);
			case 11:
			case 12:
				return UploadPicCacheTable.deleteUploadPic(db, getContext(), uri, where, selectionArgs);
			case 13:
			case 14:
				return ChatMessageTable.delete(db, getContext(), uri, where, selectionArgs);
			case 15:
			case 16:
				return ExceptionMsgTable.delete(db, getContext(), uri, where, selectionArgs);
			case 17:
			case 18:
				return ChatMsgTable.delete(db, getContext(), uri, where, selectionArgs);
			case 19:
			case 20:
				return OrderMsgTable.deleteOrderMsg(db, getContext(), uri, where, selectionArgs);
			case 21:
			case 22:
				return HandshakeCacheTable.delete(db, getContext(), uri, where, selectionArgs);

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		LogUtil.verbose("HubProvider","update "+uri);
		// Codes are routed as for delete. For attachments, an is_noti entry in values can suppress
		// the change notification.
		switch (uriMatcher.match(uri)) {
			case 2:
			case 1:
				return LocationTable.update(db, getContext(), uri, values, where, selectionArgs);
			case 3:
			case 4:
				return UserTable.updateUser(db, getContext(), uri, values, where, selectionArgs);
			case 6:
			case 5:
				return MilestoneTable.update(db, getContext(), uri, values, where, selectionArgs);
			case 8:
			case 7:
				return AttachmentTable.update(db, getContext(), uri, values, where, selectionArgs);
			case 9:
			case 10:
				return OrderTable.updateOrders(db, getContext(), uri, values, where, selectionArgs);
			case 11:
			case 12:
				return UploadPicCacheTable.updateUploadPic(db, getContext(), uri, values, where, selectionArgs);
			case 13:
			case 14:
				return ChatMessageTable.update(db, getContext(), uri, values, where, selectionArgs);
			case 15:
			case 16:
				return ExceptionMsgTable.update(db, getContext(), uri, values, where, selectionArgs);
			case 17:
			case 18:
				return ChatMsgTable.update(db, getContext(), uri, values, where, selectionArgs);
			case 19:
			case 20:
				return OrderMsgTable.updateOrderMsg(db, getContext(), uri, values, where, selectionArgs);
			case 21:
			case 22:
				return HandshakeCacheTable.update(db, getContext(), uri, values, where, selectionArgs);

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * The selection arguments of a single-row query: the row id first, since SQLiteQueryBuilder
	 * puts the table's appended "_id=?" ahead of the caller's where clause, then the caller's own.
	 */
	static String[] idFirst(Uri uri, String[] selectionArgs) {
		String[] idArgs = new String[]{uri.getLastPathSegment()};
		// For example, attachments/5 with caller args {"a"} gives {"5", "a"}, and with null args
		// it gives just {"5"}.
		return selectionArgs == null ? idArgs : DatabaseUtilsCompat.appendSelectionArgs(idArgs, selectionArgs);
	}
}
