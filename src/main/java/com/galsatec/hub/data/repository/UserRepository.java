/*
 * Keeps user-level data in step between the backend and local storage. It fetches the user profile
 * through ApiService, writes the name, phone and registration days into AppPreferences, replaces
 * the local user relation rows through the ContentResolver and purges orders whose expiry is at or
 * before a cutoff derived from the server timestamp. It also sends a survey held in preferences
 * and a JPush registration id. initServerData runs those three steps one after another and turns
 * each step's error into a logged null item, so the later steps still run. Electronic-signature
 * data is kept in DiskCache under one key, and each server answer overwrites it.
 */
package com.galsatec.hub.data.repository;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.galsatec.comm.bean.e_signature.IdentityFile;
import com.galsatec.comm.bean.e_signature.UserIdentityInfo;
import com.galsatec.comm.data.cache.DiskCache;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.data.error.ApiException;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.db.AttachmentTable;
import com.galsatec.hub.db.MilestoneTable;
import com.galsatec.hub.db.OrderTable;
import com.galsatec.hub.db.UserTable;
import com.galsatec.hub.model.Registration;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.UserDetail;
import com.galsatec.hub.model.request.BindHubRequest;
import com.galsatec.hub.model.request.SurveyRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.SurveyResponse;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Apart from its collaborators the class holds no state. Persistent data lives in AppPreferences,
 * the content provider tables and DiskCache.
 */
public class UserRepository {
    private DiskCache diskCache;

    private Context context;
    private HubDao hubDao;
    private ApiService apiService;
    private AppPreferences appPreferences;
    private ContentResolver contentResolver;

    public UserRepository(Context context, ApiService apiService, AppPreferences appPreferences) {
        this.context = context;
        this.appPreferences = appPreferences;
        // hubDao is taken from the ServiceLocator singleton rather than passed in, so
        // ServiceLocator has to be usable before this constructor runs.
        this.hubDao = ServiceLocator.getInstance().getDataAccessor();
        this.apiService = apiService;
        this.contentResolver = context.getContentResolver();
        this.diskCache = DiskCache.getInstance(context);
    }

    /**
     * The response is emitted unchanged once its side effects on preferences, the user table and
     * the order tables are done. The work is subscribed on the io scheduler.
     */
    public Observable<BaseResponse<UserDetail>> fetchUserDetails() {
        return apiService.getUserDetails().flatMap((response) -> {

            if (response.data != null) {
                UserDetail userDetail = response.data;
                appPreferences.setUserName(userDetail.userName);
                appPreferences.setPhoneNumber(userDetail.phone);
                appPreferences.setRegisterDays(Long.valueOf(userDetail.registerDays));
                // Local user rows are replaced only when the server sends at least one relation. A
                // null or empty list leaves the existing rows in place.
                if (userDetail.relations != null && userDetail.relations.size() > 0) {
                    List<RelationDetails> relationDetailses = userDetail.relations;
                    //First,clear all user to add new insert later.
                    contentResolver.delete(UserTable.CONTENT_URI, "", new String[0]);
                    for (int i = 0; i < relationDetailses.size(); i++) {
                        RelationDetails relationDetail = relationDetailses.get(i);
                        //only store users that have a name and an id and whose account is available.
                        if (!TextUtils.isEmpty(relationDetailses.get(i).getName()) && relationDetail.isAvailableUser() && !TextUtils.isEmpty(relationDetailses.get(i).getId())) {
                            ContentValues values = UserTable.toContentValues(relationDetail);
                            // UserTable.toContentValues can return null, and that relation is then
                            // skipped rather than inserted.
                            if (values != null) {
                                contentResolver.insert(UserTable.CONTENT_URI, values);
                            }
                        }
                    }
                }
            }

            // With a period of 90 days the offset is (90-60)*86400000 = 2,592,000,000 ms, so the
            // cutoff is 30 days before server time. With 30 days the offset is negative, so the
            // cutoff lies 30 days after server time and also removes orders expiring within that
            // window.
            int orderDisplayPeriodDay = appPreferences.getOrderDisplayPeriod();
            //orders expiring before the server time minus ($orderDisplayPeriodDay - 60) days are cleared.
            Long expireDate = response.timestamp.getTime() - (orderDisplayPeriodDay - 60) * 86400000L;
            appPreferences.setServerTimestamp(response.timestamp.getTime());
            // The Date built here is never null, so the purge runs every time the user-details
            // call succeeds.
            clearExpiredOrders(new Date(expireDate));
            return Observable.just(response);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Long.valueOf runs when bindHub is called, before any subscription. A non-numeric id
     * therefore throws NumberFormatException straight to the caller.
     */
    public Observable<RelationDetails> bindHub(RelationDetails hubUser) {
        BindHubRequest request = new BindHubRequest(Long.valueOf(hubUser.getId()), hubUser.ownerCompanyId);
        return apiService.bindHubUser(request).flatMap(response -> {
            // The return value of saveRelation is ignored here.
            hubDao.saveRelation(response.data);
            // The server timestamp of the bind response is recorded as the last authorization
            // update time.
            appPreferences.setAuthorizationLastUpdateTime(response.timestamp.getTime());
            return Observable.just(response.data);
        });
    }

    /**
     * A null timestamp does nothing at all.
     */
    private void clearExpiredOrders(Date timestamp) {
        if (timestamp != null) {
            // The selection compares expire against the cutoff in milliseconds, so an order whose
            // expiry equals the cutoff is also removed.
            Cursor cursor = contentResolver.query(OrderTable.CONTENT_URI, new String[]{"orderid"}, "expire<=" + timestamp.getTime(), null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String orderId = cursor.getString(0);
                    // For each order id the attachment and milestone rows are deleted first, and
                    // the order row comes last.
                    contentResolver.delete(AttachmentTable.contentUri, "orderid=?", new String[]{orderId});
                    contentResolver.delete(MilestoneTable.contentUri, "orderid=?", new String[]{orderId});
                    contentResolver.delete(OrderTable.CONTENT_URI, "orderid=?", new String[]{orderId});
                }

                cursor.close();
            }
        }
    }

    /**
     * Only the JPush id is sent to the server; the other two ids are just logged. If neither the
     * SDK nor preferences hold an id, the Observable completes without emitting, so the concat in
     * initServerData moves on.
     */
    public Observable<BaseResponse> registerPush() {
        String jPushId = JPushInterface.getRegistrationID(context);
        String geTuiId = PushManager.getInstance().getClientid(context);
        String miId = MiPushClient.getRegId(context);
        LogUtil.verbose("LPush-------", "jPushId: " + jPushId);
        LogUtil.verbose("LPush-------", "geTuiId: " + geTuiId);
        LogUtil.verbose("LPush-------", "miId: " + miId);
        if (TextUtils.isEmpty(jPushId))
            jPushId = appPreferences.getJpushRegistrationId();

        if (TextUtils.isEmpty(jPushId))
            return Observable.empty();

        // The id is stored so that a later call can fall back to it when the SDK returns an empty
        // id.
        appPreferences.setJpushRegistrationId(jPushId);
        Registration registration = new Registration();
        registration.registrationId = jPushId;
        return apiService.registerJPushId(registration);
    }

    /**
     * The survey is kept in preferences as a JSON string, and a blank value means there is nothing
     * to send.
     */
    public Observable<SurveyResponse> submitSurvey() {
        if (StringUtils.isBlank(appPreferences.getSurvey())) {
            return Observable.empty();
        }

        Gson gson = new Gson();
        SurveyRequest surveyRequest = gson.fromJson(appPreferences.getSurvey(), SurveyRequest.class);
        // The location from preferences overwrites any coordinates parsed from the stored JSON.
        surveyRequest.setLongitude(appPreferences.getLocationLon());
        surveyRequest.setLatitude(appPreferences.getLocationLat());
        return apiService.submitSurvey(surveyRequest).flatMap(response -> {
            if (response.isSuccess()) {
                LogUtil.verbose("submitSurvey", "Success");
                // Clearing the stored survey only after a success means it is sent once. A failed
                // submit keeps it for the next call.
                appPreferences.setSurvey("");
            }
            return Observable.just(response);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * concat subscribes to each source only after the previous one completes, in the order user
     * details, survey, push registration. Each onErrorReturn turns a failure into a single null
     * item. The returned Subscription lets the caller cancel the chain.
     */
    public Subscription initServerData() {
        return Observable.concat(

                fetchUserDetails().onErrorReturn(throwable -> {
                    LogUtil.error3("InitServerData", "getUserDetails", throwable);
                    return null;
                }),
                submitSurvey().onErrorReturn(throwable -> {
                    LogUtil.error3("InitServerData", "submitSurvey", throwable);
                    return null;
                }),
                registerPush().onErrorReturn(throwable -> {
                    LogUtil.error3("InitServerData", "registerJPushId", throwable);
                    return null;
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error3("InitServerData", "", e);
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((BaseResponse) object);
                    }

                    public void handleResult(BaseResponse response) {

                    }
                });
    }

    /**
     * merge subscribes the cache source first, and that source emits synchronously. Subscribers
     * therefore get the cached value, which is null when nothing is stored, before the server
     * value, and must accept null items.
     */
    public Observable<UserIdentityInfo> fetchUserESignInfo() {
        Observable<UserIdentityInfo> cacheObs = Observable.create(new Observable.OnSubscribe<UserIdentityInfo>() {
            @Override
            public void call(Subscriber<? super UserIdentityInfo> subscriber) {
                UserIdentityInfo info = null;
                if (diskCache.contains("KEY_USER_E_SIGN_INFO")) {
                    info = (UserIdentityInfo) diskCache.getAsSerializable("KEY_USER_E_SIGN_INFO");
                }
                subscriber.onNext(info);
                subscriber.onCompleted();
            }
        });

        Observable<UserIdentityInfo> serverObs = apiService.queryUserESignInfo().flatMap(response -> {
            // A null data field removes the cached entry, so the next cache read yields null.
            if (response.data != null) {
                diskCache.put("KEY_USER_E_SIGN_INFO", response.data);
            } else {
                diskCache.remove("KEY_USER_E_SIGN_INFO");
            }
            return Observable.just(response.data);
        });

        return Observable.merge(cacheObs, serverObs);
    }

    /**
     * The file is sent as the form part "image" with the content type image/jpg and its own file
     * name.
     */
    public Observable<IdentityFile> uploadIdentityFile(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        return apiService.uploadIdentityFile(body).flatMap(response -> {
            return Observable.just(response.data);
        });
    }

    public Observable<UserIdentityInfo> updateUserESignInfo(final UserIdentityInfo info) {
        return apiService.updateUserESignInfo(info).flatMap(response -> {
            // The server's copy of the signature info replaces the cached entry, keeping the cache
            // in line with what was saved.
            diskCache.put("KEY_USER_E_SIGN_INFO", response.data);
            return Observable.just(response.data);
        });
    }

    /**
     * Unlike registerPush, a missing id ends in an IOException error rather than an empty
     * completion. A null response or one whose isSuccess is false is also turned into an error,
     * with ApiException carrying the server message and code.
     */
    public Observable<BaseResponse> registerJPushId() {
        String jPushId = JPushInterface.getRegistrationID(context);
        if (TextUtils.isEmpty(jPushId))
            jPushId = appPreferences.getJpushRegistrationId();

        if (TextUtils.isEmpty(jPushId))
            return Observable.error(new IOException("JPushId is empty."));

        appPreferences.setJpushRegistrationId(jPushId);
        Registration registration = new Registration();
        registration.registrationId = jPushId;
        return apiService.registerJPushId(registration).flatMap(
                new Func1<BaseResponse, Observable<? extends BaseResponse>>() {
                    @Override
                    public Observable<? extends BaseResponse> call(BaseResponse response) {
                        if (response == null) {
                            return Observable.error(new IOException());
                        }
                        if (!response.isSuccess()) {
                            return Observable.error(new ApiException(response.getMsg(), response.getCode()));
                        }
                        return Observable.just(response);
                    }
                }
        ).subscribeOn(Schedulers.io());
    }

    /**
     * Responses are checked the same way as in registerJPushId. The stored registration id in
     * preferences is left untouched.
     */
    public Observable<BaseResponse> deregisterJPushId() {
        return apiService.deregisterJPushId().flatMap(
                new Func1<BaseResponse, Observable<? extends BaseResponse>>() {
                    @Override
                    public Observable<? extends BaseResponse> call(BaseResponse response) {
                        if (response == null) {
                            return Observable.error(new IOException());
                        }
                        if (!response.isSuccess()) {
                            return Observable.error(new ApiException(response.getMsg(), response.getCode()));
                        }
                        return Observable.just(response);
                    }
                }
        ).subscribeOn(Schedulers.io());
    }
}
