/*
 * Persists and reads the hub's local data: orders with their milestones and attachments, user
 * relation rows, chat and notification messages, invitation messages, and upload drafts, which
 * pair a failed record with the cached picture requests that share its timestamp. Simple reads and
 * writes go through the content resolver and table URIs. Grouped or unioned SQL runs through
 * sqliteTemplate or the service locator's second template, and the upload and invitation tables
 * are written through briteDatabase. Most queries are scoped to the current relation id and role
 * read from mSettings, and enums are stored by ordinal. Nested reads chain: reading an order pulls
 * its milestones, and each milestone read pulls its attachments, with one query per level. Several
 * methods wrap their work in RxJava Observables built from Observable.just, so the database work
 * inside map runs when a subscriber arrives, not when the method is called.
 */
package com.galsatec.hub.base;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galsatec.comm.bean.AttachmentDetails;
import com.galsatec.comm.bean.MilestoneDetails;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.tools.db.Closure;
import com.galsatec.comm.tools.db.CursorTemplate;
import com.galsatec.comm.tools.db.CursorUtils;
import com.galsatec.comm.tools.db.SqliteTemplate;
import com.galsatec.comm.tools.db.Transformer;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.db.AttachmentTable;
import com.galsatec.hub.db.ChatMessageTable;
import com.galsatec.hub.db.ChatMsgTable;
import com.galsatec.hub.db.ExceptionMsgTable;
import com.galsatec.hub.db.InvitationMsgTable;
import com.galsatec.hub.db.LocationTable;
import com.galsatec.hub.db.MilestoneTable;
import com.galsatec.hub.db.OrderMsgTable;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.db.UploadPicCacheTable;
import com.galsatec.hub.db.UploadRecordTable;
import com.galsatec.hub.db.UserTable;
import com.galsatec.hub.model.ChatMsg;
import com.galsatec.hub.model.Draft;
import com.galsatec.hub.model.EmployeeStatus;
import com.galsatec.hub.model.ExMsg;
import com.galsatec.hub.model.GroupSelection;
import com.galsatec.hub.model.InvitationMsg;
import com.galsatec.hub.model.Message;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.OrderMsg;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.UploadRecord;
import com.galsatec.hub.model.message.ChatMsgItem;
import com.galsatec.hub.model.message.IMsgItem;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.util.DateFormats;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Implements HubDao on the resolver, templates and settings it inherits. It declares no fields of
 * its own, so each call reads the current relation id and role afresh from mSettings.
 */
public class DbManager extends BaseService implements HubDao {

    /**
     * Stamps the order with the current relation id and role before converting it, so the row
     * falls inside the scope that getOrderDetail and the grouped queries filter on. The passed
     * object is changed in place, and the method returns the URI the resolver reports for the new
     * row.
     */
    @Override
    public Uri insertOrderDetail(OrderDetail details) {
        details.relationId = mSettings.getRelationId();
        details.role = mSettings.getRole();
        ContentValues values = OrderTable.toContentValues(details);
        return context.getContentResolver().insert(OrderTable.CONTENT_URI, values);
    }

    /**
     * Collects every milestone row stored for the order and fills in each one's attachments with
     * one attachment query per milestone, so an order with five milestones costs six queries. Rows
     * that MilestoneTable.fromCursor maps to null are skipped, and the result is an empty list
     * rather than null when nothing matches.
     */
    public List<MilestoneDetails> getMilestones(final String orderId) {
        String orderClause = "orderid=?";
        String[] args = new String[]{orderId};
        final List<MilestoneDetails> list = new ArrayList<>();
        CursorTemplate.each(contentResolver.query(MilestoneTable.contentUri, null, orderClause, args, null), new Closure() {
            @Override
            public void execute(Object cursor) {
                readMilestone((Cursor)cursor);
            }

            public void readMilestone(Cursor cursor) {
                MilestoneDetails milestone = MilestoneTable.fromCursor(cursor);
                if (milestone != null) {
                    // Attachments are keyed by the milestone enum's ordinal as text, which is how
                    // saveAttachments writes them. For example, the third MilestoneNumber constant
                    // gives the milestone id "2".
                    milestone.attachments = getAttachments(orderId, "" + milestone.id.ordinal());
                    list.add(milestone);
                }
            }
        });
        return list;
    }

    /**
     * Reads the attachments that match both the order id and the milestone id string. Callers pass
     * the ordinal as text, as getMilestones does, and rows mapped to null are dropped.
     */
    public List<AttachmentDetails> getAttachments(final String orderId, String milestoneId) {
        String orderClause = "orderid=? AND milestoneid=?";
        // Concatenating with an empty string turns a null milestoneId into the text "null" rather
        // than a null argument, so such a query matches only rows whose stored milestone id is
        // that literal text.
        String[] args = new String[]{orderId, milestoneId + ""};
        final List<AttachmentDetails> list = new ArrayList();
        CursorTemplate.each(contentResolver.query(AttachmentTable.contentUri, null, orderClause, args, null), new Closure() {
            @Override
            public void execute(Object object) {
                readAttachment((Cursor) object);
            }

            public void readAttachment(Cursor cursor) {
                AttachmentDetails attachment = AttachmentTable.fromCursor(cursor);
                if (attachment != null) {
                    list.add(attachment);
                }
            }
        });
        return list;
    }

    /**
     * Runs a selection supplied by the caller against the orders table and loads each order's
     * milestones, and through them its attachments, before adding the order. Projection, selection
     * and sort order go to the resolver unchanged, the result keeps the cursor's order, and no
     * match gives an empty list.
     */
    @Override
    public List<OrderDetail> queryOrderDetails(String[] projection, String orderClause, String[] args, String sortOrder) {
        Cursor cursor = contentResolver.query(OrderTable.CONTENT_URI, projection, orderClause, args, sortOrder);
        final List<OrderDetail> list = new ArrayList<>();
        CursorTemplate.each(cursor, new Closure() {
            @Override
            public void execute(Object object) {
                readOrderDetail((Cursor) object);
            }

            public void readOrderDetail(Cursor cursor) {
                OrderDetail detail = OrderTable.fromCursor(cursor);
                List<MilestoneDetails> milestones = getMilestones(detail.id);
                if (milestones != null) {
                    detail.milestones = milestones;
                }
                list.add(detail);
            }
        });
        return list;
    }

    /**
     * Looks up an order by order number within the current relation and role. The role is matched
     * by its ordinal as text, so a role whose ordinal is 1 is passed as "1". When several rows
     * match, sorting by last_update ascending makes the least recently updated one win, and no
     * match returns null.
     */
    @Override
    public OrderDetail getOrderDetail(String key) {
        String orderClause = "order_num =? AND relation_id =? AND role =? ";
        String[] args = new String[]{key, mSettings.getRelationId(), "" + mSettings.getRole().ordinal()};
        List<OrderDetail> list = queryOrderDetails(null, orderClause, args, "last_update ASC");
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Replaces the stored milestones of an order: it deletes all of the order's milestone rows,
     * then for each milestone stamps the order id, replaces its attachments and inserts the row. A
     * null or empty list leaves the existing rows in place rather than clearing them. Each step is
     * its own resolver call, so a failure partway leaves the order with only the milestones
     * inserted up to that point.
     */
    @Override
    public void saveMilestones(String orderId, List<MilestoneDetails> milestones) {
        if (milestones != null && !milestones.isEmpty()) {
            contentResolver.delete(MilestoneTable.contentUri, "orderid=?", new String[]{orderId});
            ContentValues milestoneValue = new ContentValues();
            for (int i = 0; i < milestones.size(); i++) {
                MilestoneDetails milestone = milestones.get(i);
                milestone.orderId = orderId;
                // Attachments are written first, keyed by the milestone enum. saveAttachments
                // ignores an empty or null list, so a milestone saved without attachments keeps
                // whatever attachment rows it already had.
                saveAttachments(orderId, milestone.id, milestone.attachments);
                milestoneValue.clear();
                milestoneValue = MilestoneTable.toContentValues(milestone);
                contentResolver.insert(MilestoneTable.contentUri, milestoneValue);
            }
        }
    }

    /**
     * Replaces the attachments of one milestone of one order, using the same ordinal-as-text key
     * that getAttachments reads. Each attachment is stamped with the order and milestone before
     * conversion, so the caller's objects change. A null or empty list does nothing, while a null
     * milestoneId with a non-empty list throws on ordinal().
     */
    public void saveAttachments(String orderId, MilestoneNumber milestoneId, List<AttachmentDetails> attachments) {
        if (attachments != null && attachments.size() > 0) {
            contentResolver.delete(AttachmentTable.contentUri, "orderid=? AND milestoneid=?", new String[]{orderId, String.valueOf(milestoneId.ordinal())});
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < attachments.size(); i++) {
                AttachmentDetails attachment = attachments.get(i);
                attachment.orderId = orderId;
                attachment.milestoneId = milestoneId;
                contentValues.clear();
                contentValues = AttachmentTable.toContentValues(attachment);
                contentResolver.insert(AttachmentTable.contentUri, contentValues);
            }
        }
    }

    /**
     * Updates the order row whose orderid equals details.id and removes nothing. The new values
     * are built from the order plus the current relation id and role, and the resolver's update
     * count is discarded.
     */
    @Override
    public void deleteOrderDetail(OrderDetail details) {
        ContentValues milestoneValue = OrderTable.toContentValues(details, mSettings.getRelationId(), mSettings.getRole());
        contentResolver.update(OrderTable.CONTENT_URI, milestoneValue, "orderid=?", new String[]{details.id});
    }

    /**
     * Removes an order by id together with its milestones and attachments, children first. If a
     * later delete fails, the remaining rows are parents whose children are already gone, never
     * children left pointing at a missing order.
     */
    @Override
    public void deleteByKey(String key) {
        contentResolver.delete(AttachmentTable.contentUri, "orderid=?", new String[]{key});
        contentResolver.delete(MilestoneTable.contentUri, "orderid=?", new String[]{key});
        contentResolver.delete(OrderTable.CONTENT_URI, "orderid=?", new String[]{key});
    }

    /**
     * Returns every cached picture upload request with no role or relation filter, in whatever
     * order the provider yields.
     */
    @Override
    public List<UploadPicRequest> getUploadPics() {
        Cursor cursor = contentResolver.query(UploadPicCacheTable.CONTENT_URI, null, null, null, null);
        final List<UploadPicRequest> list = new ArrayList<>();
        CursorTemplate.each(cursor, new Closure() {
            @Override
            public void execute(Object object) {
                readPicRequest((Cursor) object);
            }

            public void readPicRequest(Cursor cursor) {
                UploadPicRequest tmp = UploadPicCacheTable.toUploadPicRequest(cursor);
                list.add(tmp);
            }
        });
        return list;
    }

    /**
     * Writes the supplied values onto the cache row whose _id equals request.id; only the
     * request's id is used.
     */
    @Override
    public void fillUploadPic(ContentValues recordCv, UploadPicRequest request) {
        contentResolver.update(UploadPicCacheTable.CONTENT_URI, recordCv, "_id=?", new String[]{request.id});
    }

    /**
     * Sets the order's milestone column to the enum ordinal and returns the number of rows
     * changed, which is 0 when no order has that id. Because rows keep ordinals, reordering the
     * MilestoneNumber constants would change what the stored values mean.
     */
    @Override
    public int updateMilestone(String orderId, MilestoneNumber milestone) {
        ContentValues values = new ContentValues();
        values.put("milestone", milestone.ordinal());
        return contentResolver.update(OrderTable.CONTENT_URI, values, "orderid=?", new String[]{orderId});
    }

    /**
     * Moves an order to MILESTONE_5 and stores the actual delivery time twice: as a short
     * formatted date string and as epoch milliseconds. A null date means the current time, and the
     * method returns the updated row count.
     */
    @Override
    public int updateDate(String orderId, Date date) {
        date = date == null ? new Date() : date;
        ContentValues values = new ContentValues();
        values.put("milestone", MilestoneNumber.MILESTONE_5.ordinal());
        values.put("delivery_actual", CommonUtils.dateFormatYMDShort(date));
        values.put("delivery_actual_digit", date.getTime());
        return contentResolver.update(OrderTable.CONTENT_URI, values, "orderid=?", new String[]{orderId});
    }

    /**
     * Moves an order to MILESTONE_4 and stores the actual pick time as a short string and as epoch
     * milliseconds, with null meaning the current time. It first reads the stored row to decide
     * whether the handover type flips, then returns the updated row count.
     */
    @Override
    public int deleteBefore(String orderId, Date date) {
        date = date == null ? new Date() : date;
        String selection = "orderid=?";
        Cursor cursor = contentResolver.query(OrderTable.CONTENT_URI, null, selection, new String[]{orderId}, null);
        OrderDetail detail = null;
        // Only the first matching row is read. detail stays null when the cursor is empty, and in
        // that case the handover check is skipped.
        if (cursor != null && cursor.moveToFirst()) {
            detail = OrderTable.fromCursor(cursor);
        }
        cursor.close();
        ContentValues values = new ContentValues();
        // The handover type switches from HAND_OVER_IN to HAND_OVER_OUT only when the stored row
        // belongs to the HubShipper role and already sits at MILESTONE_4. For example, a shipper
        // order at MILESTONE_4 with HAND_OVER_IN gets HAND_OVER_OUT, while the same order at
        // MILESTONE_3 keeps its type.
        if (detail != null && //
                detail.role == TokenOwnerRole.HubShipper //
                && detail.currentMilestone == MilestoneNumber.MILESTONE_4 //
                && !StringUtils.isEmpty(detail.handOverType) //
                && "HAND_OVER_IN".equals(detail.handOverType)) {
            values.put("handover_type", "HAND_OVER_OUT");
        }
        // The milestone is put after the check, so the check sees the milestone stored before this
        // call, not the one being written.
        values.put("milestone", MilestoneNumber.MILESTONE_4.ordinal());
        values.put("pick_actual", CommonUtils.dateFormatYMDShort(date));
        values.put("pick_actual_digit", date.getTime());

        return contentResolver.update(OrderTable.CONTENT_URI, values, "orderid=?",
                new String[]{orderId});
    }

    /**
     * Detaches drivers from the order: the driver id, plate and driver list become empty strings
     * rather than nulls, and mul_truck becomes 0.
     */
    @Override
    public void clearForKey(String key) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("drivers_id", "");
        contentValues.put("driver_plate_name", "");
        contentValues.put("drivers", "");
        contentValues.put("mul_truck", 0);
        contentResolver.update(OrderTable.CONTENT_URI, contentValues, "orderid=?", new String[]{key});
    }

    /**
     * Returns every user row whose status is not OFFLINE, in provider order. A null or empty
     * cursor yields an empty list.
     */
    @Override
    public List<RelationDetails> getRelations() {
        // Status is stored as the enum ordinal, so the filter reads, for example, status!=2 when
        // OFFLINE is the third EmployeeStatus constant.
        String where = "status!=" + EmployeeStatus.OFFLINE.ordinal();
        Cursor cursor = contentResolver.query(UserTable.CONTENT_URI, null, where, null, null);
        List<RelationDetails> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(UserTable.toRelationDetails(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns users that are ONLINE and of type XTTEMAIL, oldest lastUpdated first. Unlike
     * getRelations, this requires ONLINE exactly, so any other status is excluded, not just
     * OFFLINE.
     */
    @Override
    public List<RelationDetails> getAllRelations() {

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status=" + EmployeeStatus.ONLINE.ordinal()) //
                .append(" AND ") //
                .append("type=" + RelationType.XTTEMAIL.ordinal());
        Cursor cursor = contentResolver.query(UserTable.CONTENT_URI, null, strBuffer.toString(), null, "lastUpdated ASC");
        List<RelationDetails> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(UserTable.toRelationDetails(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns users of type LOCATION whose status is not OFFLINE, oldest lastUpdated first; a null
     * or empty cursor gives an empty list.
     */
    @Override
    public List<RelationDetails> getActiveRelations() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("status!=" + EmployeeStatus.OFFLINE.ordinal()) //
                .append(" AND ") //
                .append("type=" + RelationType.LOCATION.ordinal());
        Cursor cursor = contentResolver.query(UserTable.CONTENT_URI, null, strBuffer.toString(), null, "lastUpdated ASC");
        List<RelationDetails> list = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(UserTable.toRelationDetails(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes every user row whose userid equals the argument and returns true when at least one
     * row was removed. Nothing is queried first, so after a true result those rows are gone.
     */
    @Override
    public boolean hasDraft(String mobile) {
        String where = "userid=?";
        String[] args = new String[]{mobile};
        int rowAffected = contentResolver.delete(UserTable.CONTENT_URI, where, args);
        return rowAffected > 0;
    }

    /**
     * Reports whether any user row has this userid. The cursor is closed on both paths, and a null
     * cursor counts as absent.
     */
    @Override
    public boolean existsRelation(String relationId) {
        String where = "userid=?";
        String[] args = new String[]{relationId};
        Cursor cursor = contentResolver.query(UserTable.CONTENT_URI, null, where, args, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Upserts a user by deleting the first row with the same userid through its item URI and then
     * inserting fresh values, so the stored row may get a new _id. If several rows share the
     * userid, only the first is removed. Returns false for null input or when the insert yields no
     * URI.
     */
    @Override
    public boolean saveRelation(RelationDetails details) {
        if (details == null) {
            return false;
        }
        ContentValues values = UserTable.toContentValues(details);
        String where = "userid=?";
        String[] args = new String[]{details.getId()};
        // remove an existing row of the same user before inserting again
        Cursor cursor = contentResolver.query(UserTable.CONTENT_URI, new String[]{"_id"}, where, args, null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            // Column 0 is _id because the projection asks for that column alone.
            int id = cursor.getInt(0);
            Uri uri = ContentUris.withAppendedId(UserTable.ITEM_CONTENT_URI, id);
            contentResolver.delete(uri, null, null);
        }
        if (cursor != null) {
            cursor.close();
        }
        Uri uri = contentResolver.insert(UserTable.CONTENT_URI, values);
        return uri != null;
    }

    /**
     * Wipes locations, users, attachments, milestones, orders and the picture upload cache for
     * every relation and role. The chat, exception, order message, invitation and FailedRecords
     * tables are left as they are.
     */
    @Override
    public void clearAll() {
        context.getContentResolver().delete(LocationTable.contentUri, null, null);
        context.getContentResolver().delete(UserTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(AttachmentTable.contentUri, null, null);
        context.getContentResolver().delete(MilestoneTable.contentUri, null, null);
        context.getContentResolver().delete(OrderTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(UploadPicCacheTable.CONTENT_URI, null, null);
    }

    /**
     * Removes all order data for every relation and role, attachments and milestones before their
     * orders, and leaves users and caches untouched.
     */
    @Override
    public void deleteAll() {
        context.getContentResolver().delete(AttachmentTable.contentUri, null, null);
        context.getContentResolver().delete(MilestoneTable.contentUri, null, null);
        context.getContentResolver().delete(OrderTable.CONTENT_URI, null, null);
    }

    /**
     * Returns the created_at value of the newest chat_message row for the token; no name column is
     * read. The subquery picks the highest _id for that token, so the most recently inserted row
     * wins even if timestamps are out of order.
     */
    @Override
    public String getNameByKey(String tokenId) {
        String where = "_id= (SELECT MAX(_id) FROM chat_message WHERE token_id = ?)";
        return CursorTemplate.one(contentResolver.query(ChatMessageTable.contentUri, null, where, new String[]{tokenId}, null),
                new Transformer<Cursor, String>() {
            @Override
            public String transform(Cursor cursor) {
                return readCreatedAt(cursor);
            }

            public String readCreatedAt(Cursor cursor) {
                return ChatMessageTable.fromCursor(cursor).getCreatedAt();
            }
        });
    }

    /**
     * Deduplicates by created_at. If a stored message has the same creation time, its item URI is
     * returned and nothing is inserted, so two different messages with equal timestamps collapse
     * into the first one stored.
     */
    @Override
    public Uri insertMessage(Message message) {
        Integer messageId = findMessageIdByCreatedAt(message.getCreatedAt());
        if (messageId != null) {
            // if a message that is already inserted
            return Uri.withAppendedPath(ChatMessageTable.itemUri, messageId.toString());
        } else {
            ContentValues contentValues = ChatMessageTable.toContentValues(message);
            return contentResolver.insert(ChatMessageTable.contentUri, contentValues);
        }
    }

    /**
     * Overwrites the row at the given item URI with all fields of the message and ignores the
     * update count.
     */
    @Override
    public void updateMessageAt(Uri uri, Message message) {
        ContentValues contentValues = ChatMessageTable.toContentValues(message);
        contentResolver.update(uri, contentValues, null, null);
    }

    public Integer findMessageIdByCreatedAt(String createdAt) {
        String[] columns = new String[]{"_id"};
        String selection = "created_at=?";
        String[] selectionArgs = new String[]{createdAt};
        Cursor cursor = contentResolver.query(ChatMessageTable.contentUri, columns, selection, selectionArgs, null);
        // A null or empty cursor yields null, which insertMessage reads as "not stored yet".
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        return CursorTemplate.one(cursor, new Transformer<Cursor, Integer>() {
            @Override
            public Integer transform(Cursor cursor) {
                return readId(cursor);
            }

            public Integer readId(Cursor cursor) {
                return CursorUtils.getInt(cursor, "_id");
            }
        });
    }

    @Override
    public void updateRelation(RelationDetails details) {
        ContentValues values = UserTable.toContentValues(details);
        String where = "userid=?";
        contentResolver.update(UserTable.CONTENT_URI, values, where, new String[]{details.getId()});
    }

    /**
     * Returns the first user with this userid, or null when none match.
     */
    @Override
    public RelationDetails getRelation(String userId) {
        String selection = "userid=?";
        Cursor cursor = contentResolver.query(UserTable.CONTENT_URI, null, selection, new String[]{userId}, null);
        RelationDetails user = null;
        if (cursor.moveToFirst()) {
            user = UserTable.toRelationDetails(cursor);
        }
        cursor.close();
        return user;
    }

    /**
     * Inserts into the exception message table and returns the new row's URI.
     */
    @Override
    public Uri insertExMsg(ExMsg msg) {
        ContentValues contentValues = ExceptionMsgTable.toContentValues(msg);
        return contentResolver.insert(ExceptionMsgTable.contentUri, contentValues);
    }

    /**
     * Inserts into the order message table and returns the new row's URI.
     */
    @Override
    public Uri insertOrderMsg(OrderMsg msg) {
        ContentValues contentValues = OrderMsgTable.toContentValues(msg);
        return contentResolver.insert(OrderMsgTable.CONTENT_URI, contentValues);
    }

    /**
     * Inserts into the chat message table and returns the new row's URI.
     */
    @Override
    public Uri insertChatMsg(ChatMsg msg) {
        ContentValues contentValues = ChatMsgTable.toContentValues(msg);
        return contentResolver.insert(ChatMsgTable.contentUri, contentValues);
    }

    /**
     * Returns the newest date across the exception, order, chat and invitation message tables for
     * the current relation and role. UNION also drops duplicate dates, and the final ORDER BY with
     * LIMIT 1 applies to the whole union, so the single value is the latest date overall.
     */
    @Override
    public String getCurrentKey() {
        SqliteTemplate template = ServiceLocator.getInstance().getSqliteTemplate2();
        int role = mSettings.getRole().ordinal();
        // The same role filter is repeated for each table of the union, with the role as its
        // ordinal. For example, relation R1 with role ordinal 1 yields ( role_id = 'R1' and role =
        // 1 ).
        String roleNId = " ( role_id = '" + mSettings.getRelationId() + "' and role = " + role + " ) ";
        String formatSql = "select date from exception_msg where " + roleNId
                + " union select date from order_msg where " + roleNId
                + " union select date from chat_msg where " + roleNId
                + " union select date from InvitationMsgTable where " + roleNId
                + " order by date DESC limit 1";
        LogUtil.verbose("DBManager", "getLatestMsgDate:" + formatSql);
        Cursor cursor = template.query(formatSql, null);
        return CursorTemplate.one(cursor, new Transformer<Cursor, String>() {
            @Override
            public String transform(Cursor cursor) {
                return readDate(cursor);
            }

            public String readDate(Cursor cursor) {
                return CursorUtils.getString(cursor, "date");
            }

        });
    }

    /**
     * Marks the order message with this msg_id as read for the current relation and role and
     * returns the changed row count. The argument is used as a message id.
     */
    @Override
    public int countByKey(String mobile) {
        return markMsgRead(mobile, OrderMsgTable.CONTENT_URI);
    }

    /**
     * Marks the exception message with this msg_id as read for the current relation and role and
     * returns the changed row count.
     */
    @Override
    public int countUnread(String mobile) {
        return markMsgRead(mobile, ExceptionMsgTable.contentUri);
    }

    /**
     * Marks every unread chat message of the given order number as read for the current relation
     * and role. It returns 0 whatever was changed.
     */
    @Override
    public int countPending(String mobile) {
        String role = "" + mSettings.getRole().ordinal();
        String roleId = mSettings.getRelationId();
        ContentValues values = new ContentValues();
        values.put("read_state", "1");
        contentResolver.update(ChatMsgTable.contentUri, values, "role_id = ? and role = ? and order_number = ? and read_state = ?",
                new String[]{roleId, role, mobile, "0"});
        return 0;
    }

    /**
     * Sets read_state to true on all order messages of the current relation and role.
     */
    @Override
    public void refreshAll() {
        String role = "" + mSettings.getRole().ordinal();
        String roleId = mSettings.getRelationId();
        ContentValues values = new ContentValues();
        values.put("read_state", true);
        contentResolver.update(OrderMsgTable.CONTENT_URI, values, "role_id = ? and role = ?", new String[]{roleId, role});
    }

    /**
     * Marks every exception message of the current relation and role as read; no resource is
     * released.
     */
    @Override
    public void close() {
        String role = "" + mSettings.getRole().ordinal();
        String roleId = mSettings.getRelationId();
        ContentValues values = new ContentValues();
        values.put("read_state", true);
        contentResolver.update(ExceptionMsgTable.contentUri, values, "role_id = ? and role = ?", new String[]{roleId, role});
    }

    /**
     * Hides the order message with this id for the current relation and role and returns the
     * changed row count.
     */
    @Override
    public int countSent(String msgId) {
        return hideMsg(msgId, OrderMsgTable.CONTENT_URI);
    }

    /**
     * Hides the exception message with this id for the current relation and role and returns the
     * changed row count.
     */
    @Override
    public int countFailed(String msgId) {
        return hideMsg(msgId, ExceptionMsgTable.contentUri);
    }

    /**
     * Hides the chat message with this id for the current relation and role and returns the
     * changed row count.
     */
    @Override
    public int countSynced(String msgId) {
        return hideMsg(msgId, ChatMsgTable.contentUri);
    }

    /**
     * Counts rows of the given message table that belong to the current relation and role and have
     * read_state 0. Only order_number is projected because just the row count is used, and a null
     * cursor counts as 0. Rows hidden with available_state false are still counted, unlike in
     * countUnreadChatMsgs.
     */
    private int countUnreadByUri(Uri uri) {
        String role = "" + mSettings.getRole().ordinal();
        String roleId = mSettings.getRelationId();
        String[] cursorColumn = new String[]{"order_number"};
        String selection = "role_id = ? and role = ? and read_state=?";
        String[] selectionArgs = new String[]{roleId, role, "0"};
        Cursor cursor = contentResolver.query(uri, cursorColumn, selection, selectionArgs, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * Sets read_state to true on rows in the given table that match the current relation, role and
     * message id, and returns the changed row count. SQLite binds the boolean as 1, which matches
     * the read_state = 0 filters used for unread counts.
     */
    public int markMsgRead(String msgId, Uri uri) {
        String role = "" + mSettings.getRole().ordinal();
        String roleId = mSettings.getRelationId();
        ContentValues values = new ContentValues();
        values.put("read_state", true);
        String selection = "role_id = ? and role = ? and msg_id = ?";
        return contentResolver.update(uri, values, selection, new String[]{roleId, role, msgId});
    }

    /**
     * Sets available_state to false, bound as 0, on the message with this id for the current
     * relation and role. Hidden chat rows then drop out of getMsgItems and countUnreadChatMsgs,
     * which both require available_state = 1.
     */
    public int hideMsg(String msgId, Uri uri) {
        String role = "" + mSettings.getRole().ordinal();
        String roleId = mSettings.getRelationId();
        ContentValues values = new ContentValues();
        values.put("available_state", false);
        String selection = "role_id = ? and role = ? and msg_id = ?";
        return contentResolver.update(uri, values, selection, new String[]{roleId, role, msgId});
    }

    /**
     * Counts unread chat messages across all orders for the current relation and role, hidden ones
     * included.
     */
    public int getUnreadChatMsgCount() {
        return countUnreadByUri(ChatMsgTable.contentUri);
    }

    /**
     * Counts the unread, visible chat messages of one order number for the current relation and
     * role through the second template. The order number is bound as the only placeholder, while
     * the relation id and role are written into the SQL text. Full rows are selected only so they
     * can be counted.
     */
    public int countUnreadChatMsgs(String orderId) {
        SqliteTemplate template = ServiceLocator.getInstance().getSqliteTemplate2();
        int role = mSettings.getRole().ordinal();
        String roleNId = " ( role_id = '" + mSettings.getRelationId() + "' and role = " + role
                + " and read_state = 0  and available_state = 1  and order_number = ?) ";
        String formatSql = "select * from chat_msg where " + roleNId;
        LogUtil.verbose("DBManager", "getUnreadChatMsgCountById:" + formatSql);
        Cursor cursor = template.query(formatSql, new String[]{orderId});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Builds the conversation list: one chat message per order number among visible messages,
     * newest first, each paired with its own unread count. Because no aggregate is used, SQLite
     * chooses which row of each order_number group supplies the columns.
     */
    @Override
    public List<IMsgItem> getMsgItems() {
        SqliteTemplate template = ServiceLocator.getInstance().getSqliteTemplate2();
        int role = mSettings.getRole().ordinal();
        String roleNId = " ( role_id = '" + mSettings.getRelationId() + "' and role = " + role + " and available_state = 1 ) ";
        String formatSql = "select * from chat_msg where " + roleNId + " group by order_number order by date DESC";
        Cursor cursor = template.query(formatSql, null);
        final List<ChatMsg> tempList = new ArrayList<>();
        LogUtil.verbose("DBManager", "getUnreadChatMsgCountById:" + formatSql);
        CursorTemplate.each(cursor, new Closure() {
            @Override
            public void execute(Object object) {
                readChatMsg((Cursor) object);
            }

            void readChatMsg(Cursor cursor) {
                ChatMsg msg = ChatMsgTable.fromCursor(cursor);
                tempList.add(msg);
            }
        });

        // Unread counts are fetched after the cursor is consumed, with one extra query per
        // conversation, so ten conversations cost eleven queries.
        List<IMsgItem> msgList = new ArrayList<>();
        for (ChatMsg msg : tempList) {
            int unreadCount = countUnreadChatMsgs(msg.getOrderNumber());
            msgList.add(new ChatMsgItem(unreadCount, msg));

        }
        return msgList;
    }

    /**
     * Adds unread exception messages, unread order messages, unread chat messages and unread
     * invitations. For example, 2 + 3 + 1 + 0 gives 6.
     */
    @Override
    public int countAll() {
        return countDrafts() + countTotal() + getUnreadChatMsgCount() + countRecords();
    }

    /**
     * Counts unread exception messages for the current relation and role; drafts and failed
     * records are not read here.
     */
    @Override
    public int countDrafts() {
        return countUnreadByUri(ExceptionMsgTable.contentUri);
    }

    /**
     * Counts unread order messages for the current relation and role.
     */
    @Override
    public int countTotal() {
        return countUnreadByUri(OrderMsgTable.CONTENT_URI);
    }

    /**
     * Counts unread invitations, those with readed = 0, for the current relation and role through
     * briteDatabase. The ORDER BY has no effect on the count, and a null cursor gives 0.
     */
    @Override
    public int countRecords() {
        String role = String.valueOf(mSettings.getRole().ordinal());
        String roleId = mSettings.getRelationId();
        Cursor cursor = briteDatabase.query("SELECT * FROM InvitationMsgTable WHERE role =? " +
                " AND role_id =? " +
                " AND readed =? " +
                " ORDER BY date DESC", new String[]{role, roleId, "0"});
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * Inserts a cached picture request into upload_pic_cache and returns the row id that
     * briteDatabase reports.
     */
    @Override
    public long insertUploadPic(UploadPicRequest uploadPicRequest) {
        ContentValues contentValues = UploadPicCacheTable.toContentValues(uploadPicRequest);
        return briteDatabase.insert("upload_pic_cache", contentValues);
    }

    /**
     * Inserts a failed upload record into FailedRecords. Drafts later find this record's pictures
     * by matching its timestamp.
     */
    @Override
    public long insertUploadRecord(UploadRecord uploadRecord) {
        ContentValues contentValues = UploadRecordTable.toContentValues(uploadRecord);
        return briteDatabase.insert("FailedRecords", contentValues);
    }

    /**
     * Streams the failed records of the current relation and role, newest timestamp first, mapped
     * through UploadRecordTable.cursorMapper. The query is registered under the FailedRecords
     * table name, and observeDrafts and observeCount build on it.
     */
    public Observable<List<UploadRecord>> queryFailedRecords() {
        int role = mSettings.getRole().ordinal();
        String roleId = mSettings.getRelationId();
        String selectQuery = "SELECT * FROM FailedRecords" +
                " WHERE role =? " +
                " AND role_id =? " +
                " ORDER BY timestamp DESC";
        return briteDatabase.createQuery("FailedRecords", selectQuery, new String[]{"" + role, roleId})
                .mapToList(UploadRecordTable.cursorMapper);
    }

    /**
     * Turns each list of failed records into drafts by loading the picture requests whose
     * timestamp equals each record's timestamp. Records with no cached pictures are left out, so
     * there can be fewer drafts than records. Each record costs one extra query inside map.
     */
    @Override
    public Observable<List<Draft>> observeDrafts() {
        return queryFailedRecords().map(new Func1<List<UploadRecord>, List<Draft>>() {
            @Override
            public List<Draft> call(List<UploadRecord> uploadRecords) {
                return toDrafts(uploadRecords);
            }

            public List<Draft> toDrafts(List<UploadRecord> uploadRecords) {
                List<Draft> list = new ArrayList<>();
                for (final UploadRecord uploadRecord : uploadRecords) {
                    // The timestamp is the join key between FailedRecords and upload_pic_cache.
                    // Ordering by the same column that is filtered to a single value leaves the
                    // order unchanged.
                    String selectQuery = "SELECT * FROM upload_pic_cache" +
                        " WHERE timestamp =? " +
                        " ORDER BY timestamp DESC";
                    Cursor cursor = sqliteTemplate.query(selectQuery, new String[]{"" + uploadRecord.getTimestamp()});
                    final List<UploadPicRequest> picRequestList = new ArrayList<>();
                    CursorTemplate.each(cursor, new Closure() {
                        @Override
                        public void execute(Object object) {
                            readPicRequest((Cursor) object);
                        }

                        public void readPicRequest(Cursor cursor) {
                            picRequestList.add(UploadPicCacheTable.toUploadPicRequest(cursor));
                        }
                    });
                    if (!picRequestList.isEmpty()) {
                        list.add(new Draft(uploadRecord, picRequestList));
                    }
                }
                return list;
            }
        });
    }

    /**
     * Pairs the failed record and the picture requests that share one timestamp into a single
     * Draft. Both inputs are single-value observables, so combineLatest emits once, after each has
     * produced its value.
     */
    @Override
    public Observable<Draft> observeDraft(long timestamp) {
        return Observable.combineLatest(getUploadRecord(timestamp), getPicRequests(timestamp),
                new Func2<UploadRecord, List<UploadPicRequest>, Draft>() {
                    @Override
                    public Draft call(UploadRecord uploadRecord, List<UploadPicRequest> picRequests) {
                        return toDraft(uploadRecord, picRequests);
                    }

                    public Draft toDraft(UploadRecord uploadRecord, List<UploadPicRequest> picRequests) {
                        return new Draft(uploadRecord, picRequests);
                    }
                });
    }

    /**
     * Loads the picture requests with the given timestamp when subscribed, with no relation or
     * role filter. The query binds the captured timestamp, which equals the mapped aLong.
     */
    public Observable<List<UploadPicRequest>> getPicRequests(final long timestamp) {
        return Observable.just(timestamp).map(new Func1<Long, List<UploadPicRequest>>() {
            @Override
            public List<UploadPicRequest> call(Long aLong) {
                return queryPicRequests(aLong);
            }

            public List<UploadPicRequest> queryPicRequests(Long aLong) {
                String selectQuery = "SELECT * FROM upload_pic_cache" +
                    " WHERE timestamp =? ";
                Cursor cursor = sqliteTemplate.query(selectQuery, new String[]{"" + timestamp});
                final List<UploadPicRequest> list = new ArrayList<>();
                CursorTemplate.each(cursor, new Closure() {
                    @Override
                    public void execute(Object object) {
                        readPicRequest((Cursor) object);
                    }

                    public void readPicRequest(Cursor cursor) {
                        list.add(UploadPicCacheTable.toUploadPicRequest(cursor));
                    }
                });
                return list;
            }
        });
    }

    /**
     * Loads the failed record with this timestamp for the current relation and role when
     * subscribed.
     */
    public Observable<UploadRecord> getUploadRecord(final long timestamp) {
        return Observable.just(timestamp).map(new Func1<Long, UploadRecord>() {
            // These fields are set when the anonymous Func1 is created, that is, when
            // getUploadRecord is called. A role change between that call and subscription is
            // therefore not seen.
            int role = mSettings.getRole().ordinal();
            String roleId = mSettings.getRelationId();

            @Override
            public UploadRecord call(Long aLong) {
                return queryRecord(aLong);
            }

            public UploadRecord queryRecord(Long aLong) {
                String selectQuery = "SELECT * FROM FailedRecords" +
                    " WHERE role =? " +
                    " AND role_id =? " +
                    " AND timestamp =? " +
                    " ORDER BY timestamp DESC";
                Cursor cursor = sqliteTemplate.query(selectQuery, new String[]{"" + role, roleId, String.valueOf(timestamp)});
                return CursorTemplate.one(cursor, new Transformer<Cursor, UploadRecord>() {
                    @Override
                    public UploadRecord transform(Cursor cursor) {
                        return UploadRecordTable.fromCursor(cursor);
                    }
                });
            }
        });
    }

    /**
     * Deletes one cached picture by _id and returns the row count from briteDatabase.
     */
    @Override
    public int deleteUploadPic(String id) {
        return briteDatabase.delete("upload_pic_cache", "_id =? ", id);
    }

    /**
     * Deletes one failed record by _id and returns the row count. Cached pictures that share its
     * timestamp are not removed here.
     */
    @Override
    public int deleteFailedRecord(String id) {
        return briteDatabase.delete("FailedRecords", "_id =? ", id);
    }

    /**
     * Applies the given values to the failed record with this _id and returns the changed row
     * count.
     */
    @Override
    public int updateByValues(String id, ContentValues values) {
        return briteDatabase.update("FailedRecords", values, "_id =? ", new String[]{id});
    }

    /**
     * Counts failed records that still have at least one cached picture with the same timestamp.
     * observeDrafts uses the same rule to keep a draft, so for one emitted record list the count
     * equals the draft list size.
     */
    @Override
    public Observable<Integer> observeCount() {
        return queryFailedRecords().map(new Func1<List<UploadRecord>, Integer>() {
            @Override
            public Integer call(List<UploadRecord> uploadRecords) {
                return countExisting(uploadRecords);
            }

            public Integer countExisting(List<UploadRecord> uploadRecords) {
                int count = 0;
                for (UploadRecord uploadRecord : uploadRecords) {
                    String query = "SELECT * FROM upload_pic_cache WHERE timestamp =?  ORDER BY timestamp DESC";
                    Cursor cursor = sqliteTemplate.query(query, new String[]{"" + uploadRecord.getTimestamp()});
                    if (CursorTemplate.exist(cursor)) {
                        count++;
                    }
                }
                return count;
            }
        });
    }

    /**
     * Clears the uploading flag of all failed records.
     */
    @Override
    public void resetDatabase() {
        ContentValues values = new ContentValues();
        values.put("is_uploading", false);
        sqliteTemplate.update("FailedRecords", values, null, null);
    }

    /**
     * Emits the invitations of the current relation and role, newest date first. The SQL text is
     * the value passed through map, while the role and relation id are read inside the function,
     * so they reflect the settings at subscription time.
     */
    @Override
    public Observable<List<InvitationMsg>> observeInvitations() {
        String selectQuery = "SELECT * FROM InvitationMsgTable" +
                " WHERE role =? " +
                " AND role_id =? " +
                " ORDER BY date DESC";
        return Observable.just(selectQuery).map(new Func1<String, List<InvitationMsg>>() {
            @Override
            public List<InvitationMsg> call(String q) {
                return queryInvitations(q);
            }

            public List<InvitationMsg> queryInvitations(String q) {
                String role = String.valueOf(mSettings.getRole().ordinal());
                String roleId = mSettings.getRelationId();
                Cursor cursor = sqliteTemplate.query(q, new String[]{role, roleId});
                final List<InvitationMsg> list = new ArrayList<>();
                CursorTemplate.each(cursor, new Closure() {
                    @Override
                    public void execute(Object e) {
                        readInvitation((Cursor) e);
                    }

                    public void readInvitation(Cursor cursor) {
                        InvitationMsg msg = InvitationMsgTable.fromCursor(cursor);
                        list.add(msg);
                    }
                });
                return list;
            }
        });
    }

    /**
     * Inserts the invitation stamped with the current role and relation id when subscribed, and
     * emits the row id returned by briteDatabase. CONFLICT_REPLACE makes a row that collides on a
     * unique or primary key replace the old one instead of failing.
     */
    @Override
    public Observable<Long> saveInvitationMsg(final InvitationMsg msg) {
        return Observable.just(msg).map(new Func1<InvitationMsg, Long>() {
            @Override
            public Long call(InvitationMsg invitationMsg) {
                return insertInvitation(invitationMsg);
            }

            public Long insertInvitation(InvitationMsg invitationMsg) {
                String role = String.valueOf(mSettings.getRole().ordinal());
                String roleId = mSettings.getRelationId();
                ContentValues values = InvitationMsgTable.toContentValues(invitationMsg, role, roleId);
                return briteDatabase.insert("InvitationMsgTable", values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    /**
     * Updates rather than counts: it rewrites every invitation of the current relation and role
     * that shares the message's truckId with the message's values, and emits the number of rows
     * changed. Zero means no stored invitation had that truck.
     */
    @Override
    public Observable observeInvitationCount(final InvitationMsg msg) {
        return Observable.just(msg).map(new Func1<InvitationMsg, Integer>() {
            @Override
            public Integer call(InvitationMsg invitationMsg) {
                return countInvitations(invitationMsg);
            }

            public Integer countInvitations(InvitationMsg msg) {
                String role = String.valueOf(mSettings.getRole().ordinal());
                String roleId = mSettings.getRelationId();
                ContentValues values = InvitationMsgTable.toContentValues(msg, role, roleId);
                String where = "role =?  AND role_id =?  AND truckId =? ";
                String[] args = new String[]{role, roleId, msg.getTruckId()};
                return briteDatabase.update("InvitationMsgTable", values, where, args);
            }
        });
    }

    /**
     * Sets readed to the given flag on every invitation of the current relation and role and emits
     * the changed row count. Passing false makes all of them count as unread in countRecords.
     */
    @Override
    public Observable observeByFlag(boolean flag) {
        return Observable.just(flag).map(new Func1<Boolean, Integer>() {
            @Override
            public Integer call(Boolean aBoolean) {
                return updateReadState(aBoolean);
            }

            public Integer updateReadState(Boolean aBoolean) {
                String role = String.valueOf(mSettings.getRole().ordinal());
                String roleId = mSettings.getRelationId();
                ContentValues values = new ContentValues();
                values.put("readed", aBoolean);
                String where = "role =?  AND role_id =? ";
                String[] args = new String[]{role, roleId};
                return briteDatabase.update("InvitationMsgTable", values, where, args);
            }
        });
    }

    /**
     * Reads the order at the given URI when subscribed, together with its milestones and their
     * attachments, or emits null when the cursor is empty.
     */
    @Override
    public Observable<OrderDetail> observeOrderDetail(Uri orderUri) {
        return Observable.just(orderUri).map(new Func1<Uri, OrderDetail>() {
            @Override
            public OrderDetail call(Uri uri) {
                return queryDetail(uri);
            }

            public OrderDetail queryDetail(Uri uri) {
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                OrderDetail detail = null;
                if (cursor.moveToFirst()) {
                    detail = OrderTable.fromCursor(cursor);
                    detail.milestones = getMilestones(detail.id);
                }
                cursor.close();
                return detail;
            }
        });
    }

    /**
     * Works like observeOrderDetail but selects by order id with no relation or role filter. If
     * several rows match, only the first is used.
     */
    @Override
    public Observable<OrderDetail> observeOrderDetailByKey(String key) {
        return Observable.just(key).map(new Func1<String, OrderDetail>() {
            @Override
            public OrderDetail call(String k) {
                return queryDetailByKey(k);
            }

            public OrderDetail queryDetailByKey(String k) {
                String selection = "orderid=?";
                Cursor cursor = contentResolver.query(OrderTable.CONTENT_URI, null, selection, new String[]{k}, null);
                OrderDetail detail = null;
                if (cursor.moveToFirst()) {
                    detail = OrderTable.fromCursor(cursor);
                    detail.milestones = getMilestones(detail.id);
                }
                cursor.close();
                return detail;
            }
        });
    }

    /**
     * Emits the name column of every user whose type matches the current user type, oldest
     * lastUpdated first. The type is stored as an ordinal, so the setting's name is turned into
     * its RelationType constant and then into that ordinal. A name that is not a constant makes
     * valueOf throw inside map, and the stream ends with that error.
     */
    @Override
    public Observable<List<String>> observeKeys() {
        String selectQuery = "SELECT * FROM user" +
                " WHERE type =? " +
                " ORDER BY lastUpdated ASC";
        return Observable.just(selectQuery).map(new Func1<String, List<String>>() {
            @Override
            public List<String> call(String s) {
                return queryKeys(s);
            }

            public List<String> queryKeys(String q) {
                String relType = String.valueOf(RelationType.valueOf(mSettings.getCurrentUserType()).ordinal());
                Cursor cursor = sqliteTemplate.query(q, new String[]{relType});
                final List<String> list = new ArrayList<>();
                CursorTemplate.each(cursor, new Closure() {
                    @Override
                    public void execute(Object c) {
                        readName((Cursor) c);
                    }

                    public void readName(Cursor cursor) {
                        String name = CursorUtils.getString(cursor, "name");
                        list.add(name);
                    }
                });
                return list;
            }
        });
    }

    /**
     * Groups the current relation and role's orders in the MILESTONE_3 to MILESTONE_3_1 range by
     * pick_sla and sums quantity, weight and volume per group, latest pick_sla first. BETWEEN is
     * inclusive and compares ordinals, so any constant declared between those two is included as
     * well.
     */
    @Override
    public List<GroupSelection> getGroupSelections() {
        String[] groupArgs = new String[]{String.valueOf(MilestoneNumber.MILESTONE_3.ordinal()),
                String.valueOf(MilestoneNumber.MILESTONE_3_1.ordinal()), //
                mSettings.getRelationId(), //
                String.valueOf(mSettings.getRole().ordinal())
        };
        String groupQuery = new StringBuilder()
                .append("SELECT pick_sla, SUM(quantity), SUM(weight), SUM(volume) FROM orders WHERE ")
                .append("(milestone BETWEEN ? AND ? ) AND relation_id =? AND role=? GROUP BY pick_sla")
                .append(" ORDER BY pick_sla DESC").toString();
        Cursor cursor = sqliteTemplate.query(groupQuery, groupArgs);
        GroupSelection.Callback callback = new GroupSelection.Callback();
        CursorTemplate.each(cursor, callback);
        return callback.getSelections();
    }

    /**
     * Returns the orders behind one pick_sla group of getGroupSelections: the same milestone range
     * and scope plus an exact pick_sla match, each loaded with its milestones.
     */
    @Override
    public List<OrderDetail> getAllOrderDetails(String pickSla) {
        String selection = "(milestone BETWEEN ? AND ? ) AND relation_id =? AND role=? AND pick_sla =? ";
        String[] args = new String[]{String.valueOf(MilestoneNumber.MILESTONE_3.ordinal()),
                String.valueOf(MilestoneNumber.MILESTONE_3_1.ordinal()), //
                mSettings.getRelationId(), //
                String.valueOf(mSettings.getRole().ordinal()),
                pickSla};
        Cursor cursor = contentResolver.query(OrderTable.CONTENT_URI, null, selection, args, "pick_sla DESC");
        OrderDetail.Callback callback = new OrderDetail.Callback();
        CursorTemplate.each(cursor, callback);
        List<OrderDetail> list = callback.getSelections();
        for (OrderDetail detail : list) {
            detail.milestones = getMilestones(detail.id);
        }
        return list;
    }

    /**
     * Sums the orders in the MILESTONE_4 to MILESTONE_4_1 range whose delivery_sla is at or before
     * the current time. Grouping by relation_id while also filtering on one relation id yields at
     * most one row holding the overall totals, and SQLite picks which row supplies its
     * delivery_sla.
     */
    @Override
    public List<GroupSelection> getGroupSelectionsAlt() {
        // The current time is formatted when the query string is built, so each call compares
        // delivery_sla against its own call time.
        String selection = "(milestone BETWEEN ? AND ? ) AND relation_id =? AND role =? AND delivery_sla<=  datetime('"
                + DateFormats.dateTimeFormat.format(new Date()) + "')  GROUP BY relation_id";
        String[] args = new String[]{String.valueOf(MilestoneNumber.MILESTONE_4.ordinal()),
                String.valueOf(MilestoneNumber.MILESTONE_4_1.ordinal()),
                mSettings.getRelationId(),
                String.valueOf(mSettings.getRole().ordinal()),
        };
        String query = "SELECT delivery_sla, SUM(quantity), SUM(weight), SUM(volume) FROM orders WHERE " + selection + " ORDER BY delivery_sla DESC";
        Cursor cursor = sqliteTemplate.query(query, args);
        GroupSelection.Callback callback = new GroupSelection.Callback();
        callback.setDateColumn("delivery_sla");
        CursorTemplate.each(cursor, callback);
        return callback.getSelections();
    }

    /**
     * Returns the orders behind getGroupSelectionsAlt's totals, using the same milestone range,
     * scope and delivery_sla cutoff, sorted by order number. Unlike the pick_sla variant, this
     * method does not call getMilestones.
     */
    @Override
    public List<OrderDetail> getAllOrderDetails() {
        String selection = "(milestone BETWEEN ? AND ? ) AND relation_id =? AND role=? AND delivery_sla<=  datetime('"
                + DateFormats.dateTimeFormat.format(new Date()) + "') ";
        String[] args = new String[]{String.valueOf(MilestoneNumber.MILESTONE_4.ordinal()),
                String.valueOf(MilestoneNumber.MILESTONE_4_1.ordinal()),
                mSettings.getRelationId(),
                String.valueOf(mSettings.getRole().ordinal()),
        };
        Cursor cursor = contentResolver.query(OrderTable.CONTENT_URI, null, selection, args, "order_num ASC");
        OrderDetail.Callback callback = new OrderDetail.Callback();
        CursorTemplate.each(cursor, callback);
        return callback.getSelections();
    }

    /**
     * Groups the orders in the MILESTONE_4 range whose delivery_sla is later than the current
     * time, one row per distinct delivery_sla, latest first. Together with getGroupSelectionsAlt,
     * this splits the range at the current time, so an order with a non-null delivery_sla falls
     * into exactly one of the two.
     */
    @Override
    public List<GroupSelection> getGroupSelectionsLatest() {
        String selection = "(milestone BETWEEN ? AND ? ) AND relation_id =? AND role =? AND delivery_sla>  datetime('"
                + DateFormats.dateTimeFormat.format(new Date()) + "')  GROUP BY delivery_sla";
        String[] args = new String[]{String.valueOf(MilestoneNumber.MILESTONE_4.ordinal()),
                String.valueOf(MilestoneNumber.MILESTONE_4_1.ordinal()),
                mSettings.getRelationId(),
                String.valueOf(mSettings.getRole().ordinal()),
        };
        String query = "SELECT delivery_sla, SUM(quantity), SUM(weight), SUM(volume) FROM orders WHERE " + selection + " ORDER BY delivery_sla DESC";
        Cursor cursor = sqliteTemplate.query(query, args);
        GroupSelection.Callback callback = new GroupSelection.Callback();
        callback.setDateColumn("delivery_sla");
        CursorTemplate.each(cursor, callback);
        return callback.getSelections();
    }

    /**
     * Returns the orders of one delivery_sla group from getGroupSelectionsLatest, matched exactly
     * on the text and sorted by order number. This method does not call getMilestones.
     */
    @Override
    public List<OrderDetail> getOrdersByDeliverySla(String delivery) {
        String selection = "(milestone BETWEEN ? AND ? ) AND relation_id =? AND role=? AND delivery_sla =? ";
        String[] args = new String[]{String.valueOf(MilestoneNumber.MILESTONE_4.ordinal()),
                String.valueOf(MilestoneNumber.MILESTONE_4_1.ordinal()),
                mSettings.getRelationId(),
                String.valueOf(mSettings.getRole().ordinal()),
                delivery
        };

        Cursor cursor = contentResolver.query(OrderTable.CONTENT_URI, null, selection, args, "order_num ASC");
        OrderDetail.Callback callback = new OrderDetail.Callback();
        CursorTemplate.each(cursor, callback);
        return callback.getSelections();
    }

    /**
     * Checks whether an order with this id exists for the given relation id and role by reading
     * the single count(*) column. The finally block closes the cursor even if the query or the
     * read throws, and a null or empty cursor gives false.
     */
    @Override
    public boolean hasRoleRelation(String orderId, TokenOwnerRole role, String roleId) {
        boolean exist = false;
        String[] columns = new String[]{"count(*)"};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(OrderTable.CONTENT_URI, columns, "orderid=? AND relation_id =? AND role=?  ", new String[]{orderId, roleId, String.valueOf(role.ordinal())}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                exist = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

}
