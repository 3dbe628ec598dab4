/*
 * Declares the storage contract the hub uses for relations, order details, messages, drafts,
 * invitations, upload records, counts and milestones. Most methods answer synchronously. The
 * Observable ones let callers subscribe to data instead of querying it once. Several insert
 * methods return a Uri, the type that observeOrderDetail and updateMessageAt take.
 */
package com.galsatec.hub.controller;

import android.content.ContentValues;
import android.net.Uri;

import com.galsatec.comm.bean.MilestoneDetails;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.hub.model.ChatMsg;
import com.galsatec.hub.model.Draft;
import com.galsatec.hub.model.ExMsg;
import com.galsatec.hub.model.GroupSelection;
import com.galsatec.hub.model.InvitationMsg;
import com.galsatec.hub.model.Message;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.OrderMsg;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.UploadRecord;
import com.galsatec.hub.model.message.IMsgItem;
import com.galsatec.hub.model.request.UploadPicRequest;

import java.util.Date;
import java.util.List;

import rx.Observable;

public interface HubDao {

    void refreshAll();
    void resetDatabase();
    void deleteAll();
    void clearAll();
    void clearForKey(String key);
    void updateRelation(RelationDetails relation);
    void deleteByKey(String key);

    int countRecords();
    int updateByValues(String columnFilter, ContentValues values);

    int deleteBefore(String key, Date today);

    /* InvitationMsg */
    Observable<List<InvitationMsg>> observeInvitations();
    Observable<Integer> observeInvitationCount(InvitationMsg invitation);
    Observable<Long> saveInvitationMsg(final InvitationMsg invitation);

    /* OrderMsg */
    Uri insertOrderMsg(OrderMsg msg);
    void updateMessageAt(Uri uri, Message message);

    /* Message */
    boolean existsRelation(String relationId);

    /* MessageItems */
    List<IMsgItem> getMsgItems();

    /* Relation */
    boolean saveRelation(RelationDetails relation);
    boolean hasRoleRelation(String userId, TokenOwnerRole role, String orderCode);
    List<RelationDetails> getRelations();
    List<RelationDetails> getAllRelations();
    List<RelationDetails> getActiveRelations();
    List<GroupSelection> getGroupSelections();
    List<GroupSelection> getGroupSelectionsAlt();
    List<GroupSelection> getGroupSelectionsLatest();
    String getNameByKey(String key);
    RelationDetails getRelation(String key);

    /* ExMsg */
    Uri insertExMsg(ExMsg msg);
    int updateDate(String from, Date date);

    /* OrderDetail */
    OrderDetail getOrderDetail(String code);
    void deleteOrderDetail(OrderDetail order);
    /**
     * Overloaded below by getAllOrderDetails(String), which takes a pickup SLA value.
     */
    List<OrderDetail> getAllOrderDetails();
    Uri insertOrderDetail(OrderDetail order);
    /**
     * Takes the same projection, selection, selection arguments and sort order parameters as an
     * Android ContentResolver query.
     */
    List<OrderDetail> queryOrderDetails(String[] projection, String selection, String[] selectionArgs,
                                        String sortOrder);

    /**
     * Both order-detail streams emit OrderDetail objects. This one is keyed by a Uri such as
     * insertOrderDetail returns, and the next by a string key.
     */
    Observable<OrderDetail> observeOrderDetail(Uri uri);
    Observable<OrderDetail> observeOrderDetailByKey(String key);

    /* Count */
    int countAll();
    int countTotal();
    int countByKey(String key);
    int countDrafts();
    int countFailed(String code);
    int deleteFailedRecord(String id);
    int deleteUploadPic(String id);
    int countPending(String code);
    int countSent(String code);
    int countSynced(String code);
    int countUnread(String key);

    /* UploadRecord */
    long insertUploadRecord(UploadRecord record);

    /** Insert upload pic. */
    long insertUploadPic(UploadPicRequest req);
    void fillUploadPic(ContentValues values, UploadPicRequest req);
    List<UploadPicRequest> getUploadPics();

    String getCurrentKey();

    /** Insert chat message. */
    Uri insertChatMsg(ChatMsg msg);

    /* Milestone */
    int updateMilestone(String code, MilestoneNumber mile);
    /**
     * saveMilestones takes a whole list per order code, while updateMilestone takes one
     * MilestoneNumber and returns an int.
     */
    void saveMilestones(String orderCode, List<MilestoneDetails> milestones);

    /* Message and Draft */
    Uri insertMessage(Message message);
    /**
     * Drafts are looked up by a long id, unlike order details, which use a string code.
     */
    Observable<Draft> observeDraft(long draftId);
    Observable<List<Draft>> observeDrafts();
    boolean hasDraft(String code);

    Observable<Integer> observeCount();
    List<OrderDetail> getAllOrderDetails(String pickSla);
    List<OrderDetail> getOrdersByDeliverySla(String delivery);
    Observable<List<String>> observeKeys();

    /**
     * The raw Observable carries no element type, so subscribers must cast what it emits.
     */
    Observable observeByFlag(boolean flag);

    void close();
}
