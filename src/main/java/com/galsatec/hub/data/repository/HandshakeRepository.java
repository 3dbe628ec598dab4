/*
 * Sits between the handshake cache and the remote handshake check. saveCache writes a record on
 * the IO scheduler; confirmHandshake rebuilds the user from the cached role, asks the server to
 * confirm the handshake, drops the cache entry once confirmed, and queues any cached pictures for
 * upload, emitting whether that step succeeded. The session's relation details are read once, at
 * construction.
 */
package com.galsatec.hub.data.repository;

import android.content.ContentResolver;
import android.content.Context;

import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.local.HandshakeCacheStore;
import com.galsatec.hub.model.ExHandshakeCache;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.request.CheckHsRequest;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HandshakeRepository {
    /**
     * Resolved once when the class loads, so ServiceLocator must be ready before this class is
     * first used.
     */
    private static HubDao tokenDao = ServiceLocator.getInstance().getDataAccessor();

    private ContentResolver resolver;
    private HandshakeCacheStore store;

    private Context context;

    AppPreferences session;

    private RelationDetails relation;


    public HandshakeRepository(AppPreferences appPreferences, Context context) {
        this.resolver = context.getContentResolver();
        this.store = new HandshakeCacheStore(resolver);
        this.session = appPreferences;
        this.relation = session.getRelationDetails();
        //TODO: use weak reference
        this.context = context;
    }

    public HandshakeCacheStore getCacheStore() {
        return store;
    }

    /**
     * The save runs only on subscription, on the IO scheduler, and emits its insert result once.
     */
    public Observable<Boolean> saveCache(final ExHandshakeCache cache) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean done = store.save(cache);
                subscriber.onNext(done);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> confirmHandshake(final ExHandshakeCache cache) {
        CheckHsRequest request = new CheckHsRequest();
        request.setHandshakeId(cache.getHandshakeId());
        final RelationDetails user = new RelationDetails();
        // valueOf throws if the stored role type names no TokenOwnerRole, and this happens when
        // confirmHandshake is called, before any request is sent.
        user.role = TokenOwnerRole.valueOf(cache.getRoleType());
        // Consignee and Shipper are identified by an email-type relation; every other role is
        // identified by location.
        if (user.role == TokenOwnerRole.Consignee || user.role == TokenOwnerRole.Shipper) {
            user.type = RelationType.XTTEMAIL;
        } else {
            user.type = RelationType.LOCATION;
        }
        user.setId(cache.getRoleId());
        request.setUser(user);
        List<String> orderIdList = cache.getOrderIdList();
        // No subscribeOn is applied here, so the check runs on whatever thread subscribes.
        return ObservableApi.checkHs(request, MilestoneNumber.valueOf(cache.getMilestoneName())).flatMap(new Func1<BaseResponse<HsDataResponse>, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(BaseResponse<HsDataResponse> response) {
                boolean uploadImageStatus = false;
                // An unsuccessful response, or one without a confirmation time, emits false and
                // keeps the cache entry.
                if (response.isSuccess() && response.data.confirmedAt != null) {
                    List<String> successOrderTokens = response.data.successOrderTokens;
                    store.deleteByOrder(cache);
                    // An empty list of confirmed orders counts as success, with nothing to upload.
                    if (!successOrderTokens.isEmpty()) {
                        // More than one cached order id sends the pictures to batch upload under
                        // the confirmed tokens; a single one looks up that order's detail row and
                        // queues a per-order upload.
                        boolean batch = cache.getOrderIdList().size() > 1;
                        List<String> picPathList = cache.getPicPathList();
                        UploadPicRequest.Type type = null;
                        if (!StringUtils.isEmpty(cache.getTypeName())) {
                            type = UploadPicRequest.Type.valueOf(cache.getTypeName());
                        }
                        // Pictures are skipped, and the result is true, when there are no paths or
                        // no stored upload type.
                        boolean canUploadPics = picPathList != null && picPathList.size() != 0 && type != null;
                        LogUtil.info2("RxHsCache", ">>>>savePictures<<<<");
                        if (canUploadPics) {
                            if (batch) {
                                uploadImageStatus = UploadManager.queueBatchUpload(user, successOrderTokens, picPathList, type);
                            } else {
                                String orderId = cache.getOrderIdList().get(0);
                                String[] projects = {"orderid", "erp", "order_num"};
                                // The role column is matched against the role's ordinal as a
                                // string, so the first constant gives "0"; details.get(0) throws
                                // if no row matches.
                                List<OrderDetail> details = tokenDao.queryOrderDetails(projects, "orderid=? AND relation_id=? AND role=?", new String[]{orderId, cache.getRoleId(), "" + TokenOwnerRole.valueOf(cache.getRoleType()).ordinal()}, null);
                                uploadImageStatus = UploadManager.queueUpload(user, cache.getRelationId(), details.get(0), null, cache.getPicPathList(), type, cache.getMilestoneName());
                            }
                        } else {
                            uploadImageStatus = true;
                        }
                    } else {
                        uploadImageStatus = true;
                    }
                }

                return Observable.just(uploadImageStatus);
            }
        });
    }
}
