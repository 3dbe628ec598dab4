/*
 * Maps order records to and from the SQLite "orders" table and serves that table through content
 * URIs. createTable, onUpgrade and rebuildTable manage the schema, while query, insertOrder,
 * updateOrders and deleteOrders take a collection or single-row URI plus ContentValues or a
 * selection. toContentValues flattens an OrderDetail into column values, storing nested lists as
 * Gson JSON and enums as ordinals, and fromCursor reverses that for one row. insertOrder works as
 * an upsert keyed on orderid plus relation_id: it first removes another row with the same order
 * number, relation and role, then either inserts or hands off to updateOrders. The write methods
 * are synchronized on the class, so they never interleave with each other; insert and update
 * notify observers unless is_noti is 0, and delete always notifies the collection URI.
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
import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.comm.bean.EpodUploadIndicator;
import com.galsatec.comm.bean.MilestoneDetails;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.OrderLineDetails;
import com.galsatec.comm.bean.TransportType;
import com.galsatec.comm.bean.TruckType;
import com.galsatec.comm.bean.mobilebean.LocationDetails;
import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.model.ContactDetails;
import com.galsatec.hub.model.CustomFieldDetails;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.OrderRatingDetail;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.util.LogUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Static-only holder for column names, URIs and helpers; the private constructor blocks
 * instantiation, and implementing BaseColumns supplies the _ID column used as primary key.
 */
public class OrderTable implements BaseColumns {
  private OrderTable() {

  }

  /**
   * Collection URI. isOrdersUri does a string prefix test against it, so every item URI, which
   * extends this string, also passes that test.
   */
  public static final Uri CONTENT_URI    = Uri.parse("content://com.galsatec.hub/orders");

  /**
   * Base for single-row URIs. The trailing slash lets ContentUris.withAppendedId produce forms
   * like .../orders/42, and isOrderItemUri only matches strings that continue past that slash.
   */
  public static final Uri CONTENT_ITEM_URI  = Uri
      .parse("content://com.galsatec.hub/orders/");

  public static final String DB_ORDER_TABLE_NAME = "orders";

  public static final String ODS_RELATION_ID        = "relation_id";  // token owner company id
  /**
   * Server-side order id; together with ODS_RELATION_ID it is the lookup key insertOrder uses to
   * choose between insert and update.
   */
  public static final String ODS_ID          = "orderid";
  /**
   * Stores TokenOwnerRole.ordinal(), so reordering that enum changes the meaning of rows already
   * stored.
   */
  public static final String ODS_ROLE        = "role";
  public static final String ODS_CREATE_DATE      = "create_date";
  public static final String ODS_EXPIRE        = "expire";
  public static final String ODS_LAST_UPDATE_TIME    = "last_update";
  public static final String ODS_CLIENT_COMPANY_NAME   = "sp_name";
  /**
   * Compared by deleteDuplicateOrders, together with relation id and role, to remove a stale row
   * that carries a different orderid.
   */
  public static final String ODS_ORDER_NUM              = "order_num";
  public static final String ODS_CLIENT_REF_NUM      = "crn";
  public static final String ODS_ERP_NUM            = "erp";
  public static final String ODS_BARCODE_NUM        = "barcode";
  public static final String ODS_PRODUCT_LINE_JSON    = "line";        // product lines
  public static final String ODS_TRUCK_TYPE        = "truck";
  public static final String ODS_TRANSPORT_TYPE    = "transport";
  public static final String ODS_TOTAL_QUANTITY    = "quantity";
  /**
   * Weight and volume are TEXT holding BigDecimal.toPlainString(), so decimal precision survives
   * the round trip through fromCursor.
   */
  public static final String ODS_TOTAL_WEIGHT_KG    = "weight";
  public static final String ODS_TOTAL_VOLUME_METRE_CUBIC  = "volume";

  public static final String ODS_PICK_UP_TO_SAVE_COMPANY_NAME  = "pick_company";
  public static final String ODS_PICK_UP_TO_SAVE_ADDRESS  = "pick_addr";
  public static final String ODS_PICK_UP_TO_SAVE_SLA      = "pick_sla";
  public static final String ODS_PICK_UP_ACTUAL_TIME      = "pick_actual";    // actual pick up time
  /**
   * Epoch milliseconds of the same milestone-4 date whose formatted text goes into
   * ODS_PICK_UP_ACTUAL_TIME.
   */
  public static final String ODS_PICK_UP_ACTUAL_TIME_DIGIT    = "pick_actual_digit";    // actual pick up time
  public static final String ODS_PICK_UP_TO_SAVE_FROM_TIME  = "pick_from_time";  // expected pick up time range
  public static final String ODS_PICK_UP_TO_SAVE_TO_TIME    = "pick_to_time";
  public static final String ODS_PICK_UP_LONGITUDE_LAT  = "flng";        // pick up longitude and latitude
  public static final String ODS_PICK_UP_LATITUDE_LAT    = "flat";
  /**
   * Millisecond SLA end taken from the milestone-4 entry; left unset when getSlaEndTime yields
   * null or -1.
   */
  public static final String ODS_PICK_UP_TO_SAVE_SLA_END  = "pick_sla_end";
  public static final String ODS_PICK_UP_LOCATION_HANDSHAKE_REQ = "pick_request_handshake";

  public static final String ODS_DELIVERY_TO_SAVE_COMPANY_NAME = "delivery_company";  // delivery company name
  public static final String ODS_DELIVERY_TO_SAVE_ADDRESS      = "delivery_addr";
  public static final String ODS_DELIVERY_TO_SAVE_SLA      = "delivery_sla";
  public static final String ODS_DELIVERY_ACTUAL_TIME      = "delivery_actual";    // actual delivery time
  /**
   * Epoch milliseconds of the milestone-5 date whose formatted text goes into
   * ODS_DELIVERY_ACTUAL_TIME.
   */
  public static final String ODS_DELIVERY_ACTUAL_TIME_DIGIT    = "delivery_actual_digit";    // actual delivery time
  public static final String ODS_DELIVERY_TO_SAVE_FROM_TIME    = "delivery_from_time"; // expected delivery time range
  public static final String ODS_DELIVERY_TO_SAVE_TO_TIME      = "delivery_to_time";
  public static final String ODS_DELIVERY_LONGITUDE_LAT  = "tlng";        // delivery longitude and latitude
  public static final String ODS_DELIVERY_LATITUDE_LAT    = "tlat";
  public static final String ODS_DELIVERY_TO_SAVE_SLA_END    = "delivery_sla_end";
  public static final String ODS_DELIVERY_LOCATION_HANDSHAKE_REQ   = "delivery_request_handshake";

  /**
   * Holds one ContactDetails object as JSON, not a list; fromCursor parses it back with that
   * single class.
   */
  public static final String ODS_CONTACT_LIST_JSON      = "contact_json";
  public static final String ODS_CUSTOMER_FIELD_JSON    = "custom_fields";
  public static final String ODS_RATING_DETAIL_JSON      = "ratings_json";
  public static final String ODS_EPOD_UPLOAD_INDICATOR  = "epod_indicator";
  public static final String ODS_CONFIRMED_TIMESTAMP  = "handshake";
  /**
   * Stores MilestoneNumber.ordinal() of the current milestone, with the same enum-order dependency
   * as the role column.
   */
  public static final String ODS_MILESTONE_NUM      = "milestone";
  public static final String ODS_IS_RATED            = "is_rate";
  public static final String ODS_EXCEPTIONED        = "exceptioned";
  public static final String ODS_DRIVER_ONLINE_STATUS    = "driver_online";
  public static final String ODS_SHIP_FROM_ONLINE_STATUS  = "shipfrom_online";
  public static final String ODS_SHIP_TO_ONLINE_STATUS  = "shipto_online";
  public static final String ODS_CAN_DISPATCH            = "can_dis";
  public static final String ODS_MULTIPLE_TRUCKS  = "mul_truck";
  /**
   * Written from entry.isRead and read back into the same field.
   */
  public static final String ODS_NOT_READED         = "readed";
  public static final String ODS_DRIVERS_JSON       = "drivers";
  /**
   * toContentValues writes only the first driver's id here.
   */
  public static final String ODS_DRIVER_IDS_CSV     = "drivers_id";
  /**
   * First driver's truck plate and name joined by one space.
   */
  public static final String ODS_DRIVER_PLATE_NAME     = "driver_plate_name";
  public static final String ODS_HANDOVER_TYPE       = "handover_type";
  public static final String ODS_HAS_SPLIT_QUANTITY  = "has_split";
  public static final String ODS_IS_SPLIT_QUANTITY  = "is_split";
  public static final String ODS_CAN_UNDO_SPLIT  = "canUndoSplit";
  public static final String ODS_ASSIGNED_HUB_ID  = "assignedHubId";
  public static final String ODS_TRUCK_LENGTH  = "truck_length";
  public static final String ODS_CARGO_TYPE  = "cargo_type";
  public static final String ODS_CARGO_OWNER_ID  = "company_id";

  /**
   * Builds the schema for a new table and for rebuildTable. LONG and DOUBLE are not native SQLite
   * types; under SQLite's affinity rules LONG gets NUMERIC and DOUBLE gets REAL affinity, so
   * stored millis and coordinates keep numeric values. Coordinates default to -1 and the epod
   * indicator to 1 for rows inserted without those keys. A column added here reaches existing
   * databases only through an onUpgrade branch, since rebuilding currently happens only below
   * version 26.
   */
  public static void createTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE " + DB_ORDER_TABLE_NAME
        + "("
        + _ID + " INTEGER PRIMARY KEY ,"   // rowId, primary key
        + ODS_RELATION_ID + " TEXT NOT NULL,"
        + ODS_ID + " TEXT NOT NULL, "
        + ODS_ROLE + " INT,"
        + ODS_CREATE_DATE + " LONG,"
        + ODS_EXPIRE + " LONG, "
        + ODS_LAST_UPDATE_TIME + " LONG, "
        + ODS_CLIENT_COMPANY_NAME + " TEXT,  "
        + ODS_ORDER_NUM + " TEXT, "
        + ODS_CLIENT_REF_NUM + " TEXT,"
        + ODS_ERP_NUM + " TEXT, "
        + ODS_BARCODE_NUM + " TEXT,"
        + ODS_PRODUCT_LINE_JSON + " TEXT,"
        + ODS_TRUCK_TYPE + " INT,"
        + ODS_TRANSPORT_TYPE + " INT,"
        + ODS_TOTAL_QUANTITY + " INT,"
        + ODS_TOTAL_WEIGHT_KG + " TEXT,"
        + ODS_TOTAL_VOLUME_METRE_CUBIC + " TEXT,"
        + ODS_PICK_UP_TO_SAVE_COMPANY_NAME + " TEXT,"
        + ODS_PICK_UP_TO_SAVE_ADDRESS + " TEXT,"
        + ODS_PICK_UP_TO_SAVE_SLA + " TEXT,"
        + ODS_PICK_UP_ACTUAL_TIME + " TEXT,"
        + ODS_PICK_UP_ACTUAL_TIME_DIGIT + " LONG DEFAULT 0,"
        + ODS_PICK_UP_TO_SAVE_FROM_TIME + " TEXT,"
        + ODS_PICK_UP_TO_SAVE_TO_TIME + " TEXT,"
        + ODS_PICK_UP_LONGITUDE_LAT + " DOUBLE DEFAULT -1,"
        + ODS_PICK_UP_LATITUDE_LAT + " DOUBLE DEFAULT -1,"
        + ODS_PICK_UP_TO_SAVE_SLA_END + " LONG,"
        + ODS_PICK_UP_LOCATION_HANDSHAKE_REQ + " INT DEFAULT 0,"
        + ODS_DELIVERY_TO_SAVE_COMPANY_NAME + " TEXT,"
        + ODS_DELIVERY_TO_SAVE_ADDRESS + " TEXT,"
        + ODS_DELIVERY_TO_SAVE_SLA + " TEXT,"
        + ODS_DELIVERY_ACTUAL_TIME + " TEXT,"
        + ODS_DELIVERY_ACTUAL_TIME_DIGIT + " LONG DEFAULT 0,"
        + ODS_DELIVERY_TO_SAVE_FROM_TIME + " TEXT,"
        + ODS_DELIVERY_TO_SAVE_TO_TIME + " TEXT,"
        + ODS_DELIVERY_LONGITUDE_LAT + " DOUBLE DEFAULT -1,"
        + ODS_DELIVERY_LATITUDE_LAT + " DOUBLE DEFAULT -1,"
        + ODS_DELIVERY_TO_SAVE_SLA_END + " LONG,"
        + ODS_DELIVERY_LOCATION_HANDSHAKE_REQ + " INT DEFAULT 0,"
        + ODS_CONTACT_LIST_JSON + " TEXT,"
        + ODS_CUSTOMER_FIELD_JSON + " TEXT,"
        + ODS_RATING_DETAIL_JSON + " TEXT,"
        + ODS_EPOD_UPLOAD_INDICATOR + " INT DEFAULT 1 ,"
        + ODS_CONFIRMED_TIMESTAMP + " INT DEFAULT 0,"
        + ODS_MILESTONE_NUM + " INT,"
        + ODS_IS_RATED + " INT DEFAULT 0,"
        + ODS_EXCEPTIONED + " INT DEFAULT 0,"
        + ODS_DRIVER_ONLINE_STATUS + " INT  DEFAULT 0,"
        + ODS_SHIP_FROM_ONLINE_STATUS + " INT DEFAULT 0,"
        + ODS_SHIP_TO_ONLINE_STATUS + " INT DEFAULT 0,"
        + ODS_CAN_DISPATCH + " INT,"
        + ODS_MULTIPLE_TRUCKS + " INT DEFAULT 0,"
        + ODS_NOT_READED + " INT DEFAULT 0,"
        + ODS_DRIVERS_JSON + " TEXT,"
        + ODS_DRIVER_IDS_CSV + " TEXT,"
        + ODS_DRIVER_PLATE_NAME + " TEXT,"
        + ODS_HANDOVER_TYPE + " TEXT,"
        + ODS_HAS_SPLIT_QUANTITY + " INT DEFAULT 0,"
        + ODS_IS_SPLIT_QUANTITY + " INT DEFAULT 0,"
        + ODS_CAN_UNDO_SPLIT + " INT DEFAULT 0,"
        + ODS_ASSIGNED_HUB_ID + " TEXT,"
        + ODS_TRUCK_LENGTH + " DOUBLE DEFAULT 0,"
        + ODS_CARGO_TYPE + " TEXT DEFAULT 0,"
        + ODS_CARGO_OWNER_ID + " TEXT DEFAULT 0"
        + ")");
  }


  /**
   * Upgrade database from any old version to the new version.
   */
  public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    LogUtil.info2("OrderTable", "upgrade oldVersion is " + oldVersion + " newVersion is " + newVersion);

    // Only databases older than version 26 are rebuilt; for any newer oldVersion nothing changes,
    // so a later schema change needs its own branch here.
    if (oldVersion < 26) {
      rebuildTable(db);
    }

  }

  /**
   * Data migration:
   *
   *
   * 1) rename old tables to temp tables
   * 2) re-create new tables by SQL text
   * 3) copy old data from temp tables to new tables, and delete temp tables
   */
  private static void rebuildTable(SQLiteDatabase db) {

    final String originTable = DB_ORDER_TABLE_NAME;
    final String tempTable = DB_ORDER_TABLE_NAME+"_temp";

    db.beginTransaction();

    // Clears a temp table left from an interrupted earlier run; otherwise the rename below fails
    // because the target name is taken.
    db.execSQL("DROP TABLE IF EXISTS "+tempTable+";");
    db.execSQL("ALTER TABLE "+originTable+" RENAME TO "+tempTable+";");

    // The new empty table now holds the original name, so the copy step reads from the temp table
    // and writes into this one.
    createTable(db);

    // Copies the old rows into the rebuilt table; how columns are matched is left to
    // CursorUtils.migratingData.
    CursorUtils.migratingData(db, tempTable, originTable, new String[] {"recalled"},
        null, null, null);

    db.execSQL("DROP TABLE IF EXISTS "+tempTable+";");
    // Marked successful only after the temp table is dropped, so rename, rebuild, copy and drop
    // commit as one unit.
    db.setTransactionSuccessful();
    db.endTransaction();
  }


  /**
   * Plain prefix test on the URI string, so query parameters and appended ids still match.
   */
  private static boolean isOrdersUri(Uri uri) {
    return uri.toString().startsWith(CONTENT_URI.toString());
  }

  /**
   * Matches URIs extending the trailing-slash item base, such as .../orders/7; the bare collection
   * URI .../orders fails because it lacks the slash.
   */
  private static boolean isOrderItemUri(Uri uri) {
    return uri.toString().startsWith(CONTENT_ITEM_URI.toString());
  }


  /**
   * query orders
   */
  public static Cursor query(SQLiteDatabase db, Uri uri, String[] projection,
      String selection, String[] selectionArgs, String sortOrder) {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables(DB_ORDER_TABLE_NAME);
    // Rejects any URI outside the orders prefix; the empty branch means the collection URI adds no
    // filter of its own.
    if (isOrdersUri(uri)) {

    } else {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }

    // Item URIs also passed the prefix test above, so this second check narrows the query to a
    // single _ID.
    if (isOrderItemUri(uri)) {
      qb.appendWhere(_ID + "=?");
      // The row id is placed first, so it fills the "?" from appendWhere ahead of any placeholders
      // the caller supplied.
      selectionArgs = HubProvider.idFirst(uri, selectionArgs);
    }

    // use group
    String groupBy = uri.getQueryParameter("group");

    String having = null;

    String orderBy;
    // With no caller sort order, rows come back with the oldest last_update first; a
    // caller-supplied order string is used verbatim.
    if (TextUtils.isEmpty(sortOrder)) {
      orderBy = ODS_LAST_UPDATE_TIME + " ASC";  // earliest updated in first
    } else {
      orderBy = sortOrder;
    }

    // having stays null, so a group parameter groups rows without filtering the groups; the caller
    // owns and must close the returned cursor.
    Cursor c = qb.query(db, projection, selection, selectionArgs, groupBy, having, orderBy);
    return c;
  }

  /**
   * Upsert keyed on orderid plus relation_id. Example: values with orderid A and relation R, when
   * a row for (A, R) exists with _id 12, update row 12 through updateOrders and return
   * .../orders/12; otherwise a new row is inserted and its URI returned. Item URIs pass the prefix
   * check too, and their id is ignored because uri is reassigned.
   */
  public static synchronized Uri insertOrder(SQLiteDatabase db, Context context, Uri uri,
      ContentValues initialValues) {
    LogUtil.verbose("OrderTable", "insert " + uri.toString());

    if (!isOrdersUri(uri)) {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }

    String tokenCompanyId = initialValues.getAsString(ODS_RELATION_ID);
    String orderId = initialValues.getAsString(ODS_ID);

    // Runs before the lookup so that a stale row with the same order number, relation and role but
    // a different orderid is gone before this order is written.
    deleteDuplicateOrders(db, initialValues);

    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables(DB_ORDER_TABLE_NAME);
    Cursor cursor = qb.query(db, new String[]{_ID}, ODS_ID + " =? AND " + ODS_RELATION_ID + " =?",
        new String[]{orderId, tokenCompanyId}, null, null, null);

    long rowId;
    // A null cursor, zero rows or a failed move all count as no existing row, so the values are
    // inserted.
    if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
      // insert
      boolean isNoti = !initialValues.containsKey("is_noti") || initialValues.getAsInteger("is_noti") != 0;
      // is_noti is a control flag, not a column in createTable's schema, so it is stripped before
      // db.insert; a missing key or any nonzero value means observers are notified.
      if (initialValues.containsKey("is_noti")) {
        initialValues.remove("is_noti");
      }
      // db.insert returns -1 on failure, in which case the returned URI ends in -1.
      rowId = db.insert(DB_ORDER_TABLE_NAME, null, initialValues);
      uri = ContentUris.withAppendedId(CONTENT_ITEM_URI, rowId);

      if (isNoti) {
        context.getContentResolver().notifyChange(uri, null);
      }
    } else {
      // update
      rowId = cursor.getInt(0);
      // The key columns are dropped so the update rewrites only the other fields, since the row is
      // already addressed by its _id; any is_noti flag stays for updateOrders to read and strip.
      initialValues.remove(ODS_RELATION_ID);
      initialValues.remove(ODS_ID);

      uri = ContentUris.withAppendedId(CONTENT_ITEM_URI, rowId);
      updateOrders(db, context, uri, initialValues, null, null);
    }

    if (cursor != null) {
      cursor.close();
    }

    return uri;
  }

  /**
   * Delete another order with the same order number, relation id and role
   * @return the deleted row id, or -1 if none was deleted
   */
  private static Long deleteDuplicateOrders(SQLiteDatabase db, ContentValues values) {
    SQLiteQueryBuilder qdb = new SQLiteQueryBuilder();
    qdb.setTables(DB_ORDER_TABLE_NAME);

    String tokenCompanyId = values.getAsString(ODS_RELATION_ID);
    String orderId = values.getAsString(ODS_ID);
    String orderNum = values.getAsString(ODS_ORDER_NUM);
    Integer roleInt = values.getAsInteger(ODS_ROLE);

    // Stays -1 when orderNum is empty or no other row matches; insertOrder ignores the return
    // value.
    Long duplicateRowId = -1L;

    StringBuffer selection = new StringBuffer();
    // Without an order number no duplicate check is done at all.
    if(!TextUtils.isEmpty(orderNum)) {

      int role;
      if(roleInt != null) {
        role = roleInt.intValue();
      } else {
        // A missing role is compared as -1, while toContentValues only ever writes ordinals of 0
        // or more.
        role = -1;
      }
      selection.append(ODS_ORDER_NUM).append(" =?") // orderNum
          .append(" AND ").append(ODS_RELATION_ID).append("=?") //tokenCompanyId
          .append(" AND ").append(ODS_ID).append("!=?") // orderId
          .append(" AND ").append(ODS_ROLE).append("=?"); // role

      // Example: inserting orderid B with order number N1, relation R and role 0 matches a row for
      // orderid A with N1, R and 0, and that row is deleted.
      String[] args = {orderNum,tokenCompanyId,orderId, String.valueOf(role)};

      Cursor cursor = qdb.query(db, new String[]{_ID}, selection.toString(), args, null, null, null);
      // Only the first matching row is removed even if several match.
      if(cursor.moveToFirst()) {
        duplicateRowId = cursor.getLong(0);
        // The id is a long read from the cursor, so inlining it gives a plain numeric comparison.
        db.delete(DB_ORDER_TABLE_NAME, "_id="+ duplicateRowId,null);
        LogUtil.error2("Delete Multiple Order", "Num:"+orderNum+",id:"+orderId);
      }
      if(cursor != null) {
        cursor.close();
      }
    }
    return duplicateRowId;
  }

  /**
   * Deletes by item or collection URI. The item branch is tested first because item URIs also pass
   * isOrdersUri. The collection URI is notified after every call, even one that deleted nothing,
   * and unknown URIs throw.
   */
  public static synchronized int deleteOrders(SQLiteDatabase db, Context context, Uri uri,
      String selection, String[] selectionArgs) {
    LogUtil.verbose("OrderTable", "delete " + uri);

    int count = 0;
    if (isOrderItemUri(uri)) {
      long rowId = ContentUris.parseId(uri);
      String finalSelection = _ID + " = " + rowId;
      // concatenateWhere ANDs the caller's selection onto the row-id filter; for rowId 5 and
      // selection "role=?" the result is "(_id = 5) AND (role=?)", and selectionArgs fill only the
      // caller's placeholders since the id is inlined.
      finalSelection = DatabaseUtilsCompat.concatenateWhere(finalSelection, selection);
      count = db.delete(DB_ORDER_TABLE_NAME, finalSelection, selectionArgs);
    } else if (isOrdersUri(uri)) {
      count = db.delete(DB_ORDER_TABLE_NAME, selection, selectionArgs);
    } else {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    context.getContentResolver().notifyChange(CONTENT_URI, null);

    return count;
  }

  /**
   * Updates by item or collection URI and notifies the given URI unless is_noti is 0. Unlike
   * deleteOrders, an unknown URI is only logged and 0 is returned, while the notification still
   * fires when isNoti holds.
   */
  public static synchronized int updateOrders(SQLiteDatabase db, Context context, Uri uri,
      ContentValues values, String selection, String[] selectionArgs) {
    LogUtil.verbose("OrderTable", "update " + uri.toString());

    int count = 0;

    // is_noti is read and removed before db.update because it is not a table column; a missing key
    // or any nonzero value means notify.
    boolean isNoti = !values.containsKey("is_noti") || values.getAsInteger("is_noti") != 0;
    if (values.containsKey("is_noti")) {
      values.remove("is_noti");
    }


    // Item check comes first, as in deleteOrders, because item URIs also match the collection
    // prefix.
    if (isOrderItemUri(uri)) {
      long rowId = ContentUris.parseId(uri);
      String finalSelection = _ID + " = " + rowId;
      finalSelection = DatabaseUtilsCompat.concatenateWhere(finalSelection, selection);
      count = db.update(DB_ORDER_TABLE_NAME, values, finalSelection, selectionArgs);
    } else if (isOrdersUri(uri)) {
      count = db.update(DB_ORDER_TABLE_NAME, values, selection, selectionArgs);
    } else {
      LogUtil.error2("OrderTable", "Unknown URI " + uri);
    }

    if (isNoti) {
      context.getContentResolver().notifyChange(uri, null);
    }

    return count;
  }

  /**
   * Overload with no fallback relation id or role: relation_id becomes an empty string when
   * entry.relationId is null, and entry.role must be set, because the null tokenRole is
   * dereferenced otherwise.
   */
  public static ContentValues toContentValues(OrderDetail entry) {
    return toContentValues(entry, null, null);
  }

  /**
   * Most fields are written only when non-null, so an update built from a partial entry leaves
   * other columns untouched; drivers are the exception and are cleared to NULL when absent. Enums
   * go in as ordinals, BigDecimals as plain strings and lists or objects as Gson JSON.
   */
  public static ContentValues toContentValues(OrderDetail entry, String tokenCompanyId, TokenOwnerRole tokenRole) {
    ContentValues values = new ContentValues();

    // Dates nested inside serialised objects use this pattern, and fromCursor builds Gson with the
    // same pattern so the JSON parses back.
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    // relation_id is NOT NULL in the schema, so a missing value falls back to the token company
    // id, trimmed to empty rather than null.
    if (entry.relationId != null) {
      values.put(ODS_RELATION_ID, entry.relationId);
    } else {
      values.put(ODS_RELATION_ID, StringUtils.trimToEmpty(tokenCompanyId));
    }

    if (entry.id != null) {
      values.put(ODS_ID, entry.id);
    }
    // Falls back to the caller's token role when the entry carries none.
    if (entry.role != null) {
      values.put(ODS_ROLE, entry.role.ordinal());
    } else {
      values.put(ODS_ROLE, tokenRole.ordinal());
    }
    if (entry.creationDate != null) {
      values.put(ODS_CREATE_DATE, entry.creationDate.getTime());
    }
    if (entry.expirationDate != null) {
      values.put(ODS_EXPIRE, entry.expirationDate.getTime());
    }
    if (entry.lastUpdatedTime != null) {
      values.put(ODS_LAST_UPDATE_TIME, entry.lastUpdatedTime.getTime());
    }
    if (entry.shipperName != null) {
      values.put(ODS_CLIENT_COMPANY_NAME, entry.shipperName);
    }
    if (entry.orderNumber != null) {
      values.put(ODS_ORDER_NUM, entry.orderNumber);
    }
    if (entry.clientReferenceNumber != null) {
      values.put(ODS_CLIENT_REF_NUM, entry.clientReferenceNumber);
    }
    if (entry.erpNumber != null) {
      values.put(ODS_ERP_NUM, entry.erpNumber);
    }
    if (entry.barcodeNumber != null) {
      values.put(ODS_BARCODE_NUM, entry.barcodeNumber);
    }
    if (entry.orderlines != null) {
      values.put(ODS_PRODUCT_LINE_JSON, gson.toJson(entry.orderlines));
    }

    if (entry.truckType != null) {
      values.put(ODS_TRUCK_TYPE, entry.truckType.ordinal());
    }

    if (entry.transportType != null) {
      values.put(ODS_TRANSPORT_TYPE, entry.transportType.ordinal());
    }
    if (entry.totalQuantity != null) {
      values.put(ODS_TOTAL_QUANTITY, entry.totalQuantity);
    }
    if (entry.totalWeight != null) {
      // toPlainString avoids exponent notation; a weight held as 1.5E+3 is stored as 1500.
      values.put(ODS_TOTAL_WEIGHT_KG, entry.totalWeight.toPlainString());
    }
    if (entry.totalVolume != null) {
      values.put(ODS_TOTAL_VOLUME_METRE_CUBIC, entry.totalVolume.toPlainString());
    }

    // Pickup text fields use isEmpty, so empty strings are skipped as well as nulls.
    if (entry.pickupDetail != null) {
      if (!TextUtils.isEmpty(entry.pickupDetail.companyName)) {
        values.put(ODS_PICK_UP_TO_SAVE_COMPANY_NAME, entry.pickupDetail.companyName);
      }
      if (!TextUtils.isEmpty(entry.pickupDetail.address)) {
        values.put(ODS_PICK_UP_TO_SAVE_ADDRESS, entry.pickupDetail.address);
      }
      if (!TextUtils.isEmpty(entry.pickupDetail.date)) {
        values.put(ODS_PICK_UP_TO_SAVE_SLA, entry.pickupDetail.date);
      }
      // Actual pickup time comes from the milestone list, not the pickup detail: the first
      // milestone-4 entry with an actual date is stored both as formatted text and as epoch
      // millis.
      Date actualDate = getActualDate(entry.milestones, MilestoneNumber.MILESTONE_4);
      if (actualDate != null) {
        values.put(ODS_PICK_UP_ACTUAL_TIME, CommonUtils.dateFormatYMDShort(actualDate));
        values.put(ODS_PICK_UP_ACTUAL_TIME_DIGIT, actualDate.getTime());
      }
      // Only a real end time is stored: null means no milestones, -1 means no milestone-4 entry
      // had an SLA end.
      Long slaEndTime = getSlaEndTime(entry.milestones, MilestoneNumber.MILESTONE_4);
      if (slaEndTime != null && slaEndTime >= 0) {
        values.put(ODS_PICK_UP_TO_SAVE_SLA_END, slaEndTime);
      }
      if (!TextUtils.isEmpty(entry.pickupDetail.fromTime)) {
        values.put(ODS_PICK_UP_TO_SAVE_FROM_TIME, entry.pickupDetail.fromTime);
      }
      if (!TextUtils.isEmpty(entry.pickupDetail.toTime)) {
        values.put(ODS_PICK_UP_TO_SAVE_TO_TIME, entry.pickupDetail.toTime);
      }
      if (entry.pickupDetail.latitude != null) {
        values.put(ODS_PICK_UP_LATITUDE_LAT, entry.pickupDetail.latitude);
      }
      if (entry.pickupDetail.longitude != null) {
        values.put(ODS_PICK_UP_LONGITUDE_LAT, entry.pickupDetail.longitude);
      }
      if (entry.pickupDetail.requestHandshake != null) {
        values.put(ODS_PICK_UP_LOCATION_HANDSHAKE_REQ, entry.pickupDetail.requestHandshake);
      }
    }

    if (entry.deliveryDetail != null) {
      if (!TextUtils.isEmpty(entry.deliveryDetail.companyName)) {
        values.put(ODS_DELIVERY_TO_SAVE_COMPANY_NAME, entry.deliveryDetail.companyName);
      }
      if (!TextUtils.isEmpty(entry.deliveryDetail.address)) {
        values.put(ODS_DELIVERY_TO_SAVE_ADDRESS, entry.deliveryDetail.address);
      }
      if (!TextUtils.isEmpty(entry.deliveryDetail.date)) {
        values.put(ODS_DELIVERY_TO_SAVE_SLA, entry.deliveryDetail.date);
      }
      // Delivery uses milestone 5 in the same way pickup uses milestone 4.
      Date actualDate = getActualDate(entry.milestones, MilestoneNumber.MILESTONE_5);
      if (actualDate != null) {
        values.put(ODS_DELIVERY_ACTUAL_TIME, CommonUtils.dateFormatYMDShort(actualDate));
        values.put(ODS_DELIVERY_ACTUAL_TIME_DIGIT, actualDate.getTime());
      }
      Long slaEnd = getSlaEndTime(entry.milestones, MilestoneNumber.MILESTONE_5);
      if (slaEnd != null && slaEnd >= 0) {
        values.put(ODS_DELIVERY_TO_SAVE_SLA_END, slaEnd);
      }
      if (!TextUtils.isEmpty(entry.deliveryDetail.fromTime)) {
        values.put(ODS_DELIVERY_TO_SAVE_FROM_TIME, entry.deliveryDetail.fromTime);
      }
      if (!TextUtils.isEmpty(entry.deliveryDetail.toTime)) {
        values.put(ODS_DELIVERY_TO_SAVE_TO_TIME, entry.deliveryDetail.toTime);
      }
      if (entry.deliveryDetail.latitude != null) {
        values.put(ODS_DELIVERY_LATITUDE_LAT, entry.deliveryDetail.latitude);
      }
      if (entry.deliveryDetail.longitude != null) {
        values.put(ODS_DELIVERY_LONGITUDE_LAT, entry.deliveryDetail.longitude);
      }
      if (entry.deliveryDetail.requestHandshake != null) {
        values.put(ODS_DELIVERY_LOCATION_HANDSHAKE_REQ, entry.deliveryDetail.requestHandshake);
      }
    }

    if (entry.contactInformation != null) {
      values.put(ODS_CONTACT_LIST_JSON, gson.toJson(entry.contactInformation));
    }

    if (entry.customFields != null) {
      values.put(ODS_CUSTOMER_FIELD_JSON, gson.toJson(entry.customFields));
    }

    // Only the first driver fills the id and plate-name columns, while the full list goes to JSON.
    // Example: one driver with id d1, plate P1 and name N gives drivers_id d1 and
    // driver_plate_name "P1 N". An empty list stores "[]" and leaves those two columns out.
    if (entry.drivers != null) {
      if (entry.drivers.size() > 0 && entry.drivers.get(0) != null) {
        values.put(ODS_DRIVER_IDS_CSV, entry.drivers.get(0).id);
        values.put(ODS_DRIVER_PLATE_NAME,
            entry.drivers.get(0).truckPlate + " " + entry.drivers.get(0).name);
      }
      values.put(ODS_DRIVERS_JSON, gson.toJson(entry.drivers));
    } else {
      // Explicit NULLs make an update from an entry without drivers clear stale driver data
      // instead of keeping it.
      values.putNull(ODS_DRIVER_IDS_CSV);
      values.putNull(ODS_DRIVER_PLATE_NAME);
      values.putNull(ODS_DRIVERS_JSON);
    }

    if (entry.isRated != null) {
      values.put(ODS_IS_RATED, entry.isRated);
    }

    // Ratings JSON is written only when the order is flagged rated; otherwise the column keeps its
    // previous value.
    if (entry.ratings != null && entry.isRated != null && entry.isRated) {
      values.put(ODS_RATING_DETAIL_JSON, gson.toJson(entry.ratings));
    }

    if (entry.epodUploadIndicator != null) {
      values.put(ODS_EPOD_UPLOAD_INDICATOR, entry.epodUploadIndicator.ordinal());
    }

    if (entry.currentMilestone != null) {
      values.put(ODS_MILESTONE_NUM, entry.currentMilestone.ordinal());
    }

    if (entry.isExceptioned != null) {
      values.put(ODS_EXCEPTIONED, entry.isExceptioned);
    }

    if (entry.isDriverOnline != null) {
      values.put(ODS_DRIVER_ONLINE_STATUS, entry.isDriverOnline);
    }

    if (entry.isShipFromOnline != null) {
      values.put(ODS_SHIP_FROM_ONLINE_STATUS, entry.isShipFromOnline);
    }
    if (entry.isShipToOnline != null) {
      values.put(ODS_SHIP_TO_ONLINE_STATUS, entry.isShipToOnline);
    }

    if (entry.canDispatch != null) {
      values.put(ODS_CAN_DISPATCH, entry.canDispatch);
    }

    if (entry.isMultipleTrucksAssigned != null) {
      values.put(ODS_MULTIPLE_TRUCKS, entry.isMultipleTrucksAssigned);
    } else {
      // Without an explicit flag, more than one driver in the list means multiple trucks; a null
      // list counts as false.
      values.put(ODS_MULTIPLE_TRUCKS, entry.drivers != null && entry.drivers.size() > 1);
    }

    if (entry.isRead != null) {
      values.put(ODS_NOT_READED, entry.isRead);
    }

    if (entry.handOverType != null) {
      values.put(ODS_HANDOVER_TYPE, entry.handOverType);
    }

    if (entry.hasSplitQuantityLeaf != null) {
      values.put(ODS_HAS_SPLIT_QUANTITY, entry.hasSplitQuantityLeaf);
    }

    if (entry.isSplitQuantityLeaf != null) {
      values.put(ODS_IS_SPLIT_QUANTITY, entry.isSplitQuantityLeaf);
    }

    if (entry.canUndoSplit != null) {
      values.put(ODS_CAN_UNDO_SPLIT, entry.canUndoSplit);
    }

    if (entry.assignedHubId != null) {
      values.put(ODS_ASSIGNED_HUB_ID, entry.assignedHubId);
    }

    if (entry.truckLength != null) {
      values.put(ODS_TRUCK_LENGTH, entry.truckLength);
    }

    if (entry.cargoType != null) {
      values.put(ODS_CARGO_TYPE, entry.cargoType);
    }

    if (entry.ownerId != null) {
      values.put(ODS_CARGO_OWNER_ID, entry.ownerId);
    }

    return values;
  }

  /**
   * Rebuilds an OrderDetail from the cursor's current row. Enum columns index straight into
   * values(), so a stored ordinal must be in range for its enum. Pickup and delivery details are
   * always created, even when their columns are empty, and each JSON column is parsed only when
   * non-empty, with the raw text also kept on the entry.
   */
  public static OrderDetail fromCursor(Cursor cursor) {
    OrderDetail entry = new OrderDetail();

    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    entry.rowId = CursorUtils.getLong(cursor, _ID);
    entry.relationId = CursorUtils.getString(cursor, ODS_RELATION_ID);
    entry.id = CursorUtils.getString(cursor, ODS_ID);

    entry.role = TokenOwnerRole.values()[CursorUtils.getInt(cursor, ODS_ROLE)];
    // Dates are rebuilt from stored millis, so these fields are never null here, unlike on the
    // write side.
    entry.creationDate = new Date(CursorUtils.getLong(cursor, ODS_CREATE_DATE));
    entry.expirationDate = new Date(CursorUtils.getLong(cursor, ODS_EXPIRE));
    entry.lastUpdatedTime = new Date(CursorUtils.getLong(cursor, ODS_LAST_UPDATE_TIME));
    entry.shipperName = CursorUtils.getString(cursor, ODS_CLIENT_COMPANY_NAME);
    entry.orderNumber = CursorUtils.getString(cursor, ODS_ORDER_NUM);
    entry.clientReferenceNumber = CursorUtils.getString(cursor, ODS_CLIENT_REF_NUM);
    entry.erpNumber = CursorUtils.getString(cursor, ODS_ERP_NUM);
    entry.barcodeNumber = CursorUtils.getString(cursor, ODS_BARCODE_NUM);

    // products list
    entry.orderlinesJson = CursorUtils.getString(cursor, ODS_PRODUCT_LINE_JSON);
    if (!TextUtils.isEmpty(entry.orderlinesJson)) {

      Type typeToken = new TypeToken<List<OrderLineDetails>>() {
      }.getType();

      entry.orderlines = gson.fromJson(entry.orderlinesJson, typeToken);
    }

    // Truck type is the only enum checked for a NULL column before indexing; the others index
    // values() directly.
    if (CursorUtils.getString(cursor, ODS_TRUCK_TYPE) != null) {
      entry.truckType = TruckType.values()[CursorUtils.getInt(cursor, ODS_TRUCK_TYPE)];
    }
    entry.transportType = TransportType.values()[CursorUtils.getInt(cursor, ODS_TRANSPORT_TYPE)];
    entry.totalQuantity = CursorUtils.getInt(cursor, ODS_TOTAL_QUANTITY);
    // weight
    String weightStr = CursorUtils.getString(cursor, ODS_TOTAL_WEIGHT_KG);
    if (!TextUtils.isEmpty(weightStr)) {
      entry.totalWeight = new BigDecimal(weightStr);
    }
    // volume
    String volumeStr = CursorUtils.getString(cursor, ODS_TOTAL_VOLUME_METRE_CUBIC);
    if (!TextUtils.isEmpty(volumeStr)) {
      entry.totalVolume = new BigDecimal(volumeStr);
    }

    // pick up
    entry.pickupDetail = new LocationDetails();
    entry.pickupDetail.date = CursorUtils.getString(cursor, ODS_PICK_UP_TO_SAVE_SLA);
    // actualDate receives the formatted text column; the _digit millis column is not read back.
    entry.pickupDetail.actualDate = CursorUtils.getString(cursor, ODS_PICK_UP_ACTUAL_TIME);
    entry.pickupDetail.fromTime = CursorUtils.getString(cursor, ODS_PICK_UP_TO_SAVE_FROM_TIME);
    entry.pickupDetail.toTime = CursorUtils.getString(cursor, ODS_PICK_UP_TO_SAVE_TO_TIME);
    entry.pickupDetail.address = CursorUtils.getString(cursor, ODS_PICK_UP_TO_SAVE_ADDRESS);
    entry.pickupDetail.companyName = CursorUtils.getString(cursor, ODS_PICK_UP_TO_SAVE_COMPANY_NAME);
    entry.pickupDetail.latitude = CursorUtils.getDouble(cursor, ODS_PICK_UP_LATITUDE_LAT);
    entry.pickupDetail.longitude = CursorUtils.getDouble(cursor, ODS_PICK_UP_LONGITUDE_LAT);
    entry.pickupDetail.requestHandshake = CursorUtils.getBoolean(cursor, ODS_PICK_UP_LOCATION_HANDSHAKE_REQ);

    // delivery
    entry.deliveryDetail = new LocationDetails();
    entry.deliveryDetail.date = CursorUtils.getString(cursor, ODS_DELIVERY_TO_SAVE_SLA);
    entry.deliveryDetail.actualDate = CursorUtils.getString(cursor, ODS_DELIVERY_ACTUAL_TIME);
    entry.deliveryDetail.fromTime = CursorUtils.getString(cursor, ODS_DELIVERY_TO_SAVE_FROM_TIME);
    entry.deliveryDetail.toTime = CursorUtils.getString(cursor, ODS_DELIVERY_TO_SAVE_TO_TIME);
    entry.deliveryDetail.address = CursorUtils.getString(cursor, ODS_DELIVERY_TO_SAVE_ADDRESS);
    entry.deliveryDetail.companyName = CursorUtils.getString(cursor, ODS_DELIVERY_TO_SAVE_COMPANY_NAME);
    entry.deliveryDetail.latitude = CursorUtils.getDouble(cursor, ODS_DELIVERY_LATITUDE_LAT);
    entry.deliveryDetail.longitude = CursorUtils.getDouble(cursor, ODS_DELIVERY_LONGITUDE_LAT);
    entry.deliveryDetail.requestHandshake = CursorUtils.getBoolean(cursor, ODS_DELIVERY_LOCATION_HANDSHAKE_REQ);

    entry.contactInformationJson = CursorUtils.getString(cursor, ODS_CONTACT_LIST_JSON);
    if (!TextUtils.isEmpty(entry.contactInformationJson)) {
      // Contact JSON holds a single object, so it is parsed with ContactDetails.class rather than
      // a list type.
      entry.contactInformation = gson.fromJson(entry.contactInformationJson, ContactDetails.class);
    }

    entry.customFieldsJson = CursorUtils.getString(cursor, ODS_CUSTOMER_FIELD_JSON);
    if (!TextUtils.isEmpty(entry.customFieldsJson)) {
      Type typeToken = new TypeToken<List<CustomFieldDetails>>() {
      }.getType();
      entry.customFields = gson.fromJson(entry.customFieldsJson, typeToken);
    }

    entry.driversJson = CursorUtils.getString(cursor, ODS_DRIVERS_JSON);
    if (!TextUtils.isEmpty(entry.driversJson)) {
      Type typeToken = new TypeToken<List<DriverInfo>>() {
      }.getType();
      entry.drivers = gson.fromJson(entry.driversJson, typeToken);
    }

    // Holds only the first driver's id, as written by toContentValues.
    entry.driverIds = CursorUtils.getString(cursor, ODS_DRIVER_IDS_CSV);

    entry.ratingsJson = CursorUtils.getString(cursor, ODS_RATING_DETAIL_JSON);
    if (!TextUtils.isEmpty(entry.ratingsJson)) {
      Type typeToken = new TypeToken<List<OrderRatingDetail>>() {
      }.getType();
      entry.ratings = gson.fromJson(entry.ratingsJson, typeToken);
    }

    entry.epodUploadIndicator = EpodUploadIndicator.values()[CursorUtils
        .getInt(cursor, ODS_EPOD_UPLOAD_INDICATOR)];
    entry.currentMilestone = MilestoneNumber.values()[CursorUtils.getInt(cursor, ODS_MILESTONE_NUM)];
    entry.isRated = CursorUtils.getBoolean(cursor, ODS_IS_RATED);
    entry.isExceptioned = CursorUtils.getBoolean(cursor, ODS_EXCEPTIONED);
    entry.isDriverOnline = CursorUtils.getBoolean(cursor, ODS_DRIVER_ONLINE_STATUS);
    entry.isShipFromOnline = CursorUtils.getBoolean(cursor, ODS_SHIP_FROM_ONLINE_STATUS);
    entry.isShipToOnline = CursorUtils.getBoolean(cursor, ODS_SHIP_TO_ONLINE_STATUS);
    entry.canDispatch = CursorUtils.getBoolean(cursor, ODS_CAN_DISPATCH);
    entry.isMultipleTrucksAssigned = CursorUtils.getBoolean(cursor, ODS_MULTIPLE_TRUCKS);
    entry.isRead = CursorUtils.getBoolean(cursor, ODS_NOT_READED);
    entry.handOverType = CursorUtils.getString(cursor, ODS_HANDOVER_TYPE);

    entry.hasSplitQuantityLeaf = CursorUtils.getBoolean(cursor, ODS_HAS_SPLIT_QUANTITY);
    entry.isSplitQuantityLeaf = CursorUtils.getBoolean(cursor, ODS_IS_SPLIT_QUANTITY);
    entry.canUndoSplit = CursorUtils.getBoolean(cursor, ODS_CAN_UNDO_SPLIT);

    entry.assignedHubId = CursorUtils.getString(cursor, ODS_ASSIGNED_HUB_ID);

    entry.truckLength = CursorUtils.getDouble(cursor, ODS_TRUCK_LENGTH);
    entry.cargoType = CursorUtils.getString(cursor, ODS_CARGO_TYPE);
    entry.ownerId = CursorUtils.getString(cursor, ODS_CARGO_OWNER_ID);
    return entry;
  }

  /**
   * Returns the actual date of the first entry whose id is the given milestone and whose actual is
   * non-null. Matching entries with a null actual are skipped, so for [M4 without actual, M4 with
   * actual t] the result is t; == works because MilestoneNumber is an enum.
   */
  public static Date getActualDate(List<MilestoneDetails> milestones, MilestoneNumber milestoneNumber) {
    if (milestones == null || milestones.size() == 0) {
      return null;
    }
    for (int i = 0; i < milestones.size(); i++) {
      if (milestones.get(i).id == milestoneNumber) {
        if (milestones.get(i).actual != null) {
          return milestones.get(i).actual;
        }
      }
    }
    return null;
  }

  /**
   * @return -1 if not set end time, null if the list is empty
   */
  public static Long getSlaEndTime(List<MilestoneDetails> milestones, MilestoneNumber milestoneNumber) {
    if (milestones == null || milestones.size() == 0) {
      return null;
    }
    // Same first-match scan as getActualDate, on getSlaEnd(): for [M5 with no end, M5 ending at
    // 1000 ms] and milestone 5 this returns 1000.
    for (int i = 0; i < milestones.size(); i++) {
      if (milestones.get(i).id == milestoneNumber) {
        if (milestones.get(i).getSlaEnd() != null) {
          return milestones.get(i).getSlaEnd().getTime();
        }
      }
    }
    // Reached when the list is non-empty but no matching entry has an end time; toContentValues
    // treats this like null and writes nothing.
    return -1L;
  }
}
