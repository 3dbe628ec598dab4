/*
 * Fetches notifications from the server, stores them locally and announces the result on EventBus.
 * Callers trigger a refresh with getNewNotification(), which feeds a debounced subject. After a
 * quiet period, the DAO's current key becomes the since-time of a NotificationRequest. load() then
 * calls HubApi on a single-thread executor, saves invitations and messages, and posts
 * MsgLoadEvent(true) or MsgLoadEvent(false) on the main thread. getUnreadCount() separately adds
 * up two counts from the DAO and passes the sum to a callback.
 */
package com.galsatec.hub.model;

import com.galsatec.comm.tools.db.Closure;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.api.HttpException2;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.model.event.MsgLoadEvent;
import com.galsatec.hub.model.request.NotificationRequest;
import com.galsatec.hub.model.response.NotificationResponse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MsgLoader {

    private static final String TAG = "MsgLoader";
    private static MsgLoader loader;
    private HubDao dbManager = ServiceLocator.getInstance().getDataAccessor();
    private AppPreferences spHelper = ServiceLocator.getInstance().getSettings();
    /**
     * One thread runs every load() and every loadNotification(), so fetches never overlap and the
     * shared dateFormat is only touched from this thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private MsgLoader() {

        // Field initializers run before this body, including subject and subscriber declared
        // further down, so init() finds them already built.
        init();
    }

    public static MsgLoader getInstance() {
        if (loader == null) {
            loader = new MsgLoader();
        }
        return loader;
    }

    public void load(final NotificationRequest request) {
        Single.create(new Single.OnSubscribe<NotificationResponse>() {
            @Override
            public void call(SingleSubscriber<? super NotificationResponse> singleSubscriber) {
                try {
                    // This network call blocks, which is acceptable because subscribeOn moves the
                    // whole callback onto executorService.
                    NotificationResponse response = HubApi.getNotifications(request);
                    if (response != null && response.data != null
                            && response.data.getHubInvitations() != null) {
                        saveInvitation(response.data.getHubInvitations());
                    }
                    if (response != null && response.data != null
                            && response.data.getNotifications() != null) {
                        Notifications notifications = response.data.getNotifications();
                        saveMsg(notifications);
                    }

                    // A null response still counts as success, so listeners get MsgLoadEvent(true)
                    // even when nothing was saved.
                    singleSubscriber.onSuccess(response);
                } catch (IOException err) {
                    // All three catch branches do the same thing: any exception, checked or not,
                    // reaches the shared subscriber as an error.
                    singleSubscriber.onError(err);
                } catch (HttpException2 err) {
                    singleSubscriber.onError(err);
                } catch (Exception err) {
                    singleSubscriber.onError(err);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(executorService))
                .subscribe(subscriber);
    }

    /**
     * A single shared receiver handles every load. It turns success or failure into a MsgLoadEvent
     * carrying true or false, delivered on the main thread.
     */
    private SingleSubscriber subscriber = new SingleSubscriber<NotificationResponse>() {
        @Override
        public void onSuccess(NotificationResponse response) {
            EventBus.getDefault().post(new MsgLoadEvent(true));

        }

        @Override
        public void onError(Throwable e) {
            LogUtil.verbose(TAG, "error:" + e.getMessage());
            e.printStackTrace();
            EventBus.getDefault().post(new MsgLoadEvent(false));
        }
    };

    private PublishSubject<String> subject = PublishSubject.create();

    private void init() {
        LogUtil.verbose(TAG, "init");
        // debounce collapses bursts of calls. Calls at 0 s, 2 s and 4 s produce a single load
        // about 5 s after the last one, so near 9 s.
        subject.debounce(5000, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The emitted value is thrown away. What flows on is the DAO's current
                        // key, read on the io thread.
                        return dbManager.getCurrentKey();
                    }
                })
                // observeOn, not subscribeOn: the subject must be subscribed at once, or the first
                // call is lost.
                .observeOn(Schedulers.from(executorService))
                .subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        LogUtil.verbose(TAG, "loadNotification " + s);
                        loadNotification(s);
                    }
                });
    }

    public void getNewNotification() {
        // Only the timing of this signal matters, because the map step replaces the null with the
        // stored key.
        subject.onNext(null);
    }

    private void loadNotification(String key) {
        NotificationRequest notificationRequest = new NotificationRequest();
        notificationRequest.setRole(spHelper.getCurrentMode());
        notificationRequest.setRoleId(spHelper.getCurrentUserId());
        notificationRequest.setRoleCompanyId(spHelper.getCurrentOwnerCompanyId());
        try {
            // With a blank key, the request carries no since value. With a key, since is set one
            // second later and rewritten in the formatter's default time zone: a key whose time
            // ends in 05.000 gives one ending in 06.000.
            if (StringUtils.isNotBlank(key)) {
                notificationRequest
                        .setSince(dateFormat.format(dateFormat.parse(key).getTime() + 1000));
            }
        } catch (ParseException e) {
            // A key that cannot be parsed is only printed, and the request is still sent without a
            // since value.
            e.printStackTrace();
        }
        // Every request asks for the first page only.
        notificationRequest.setPageNum(1);
        load(notificationRequest);
    }

    private void saveInvitation(List<InvitationMsg> invitationMsgs) {
        for (InvitationMsg msg : invitationMsgs) {
            // Each save subscribes on the io scheduler and returns at once, so load() may report
            // success before these writes finish.
            dbManager.saveInvitationMsg(msg).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Observable.error(e);
                }

                @Override
                public void onNext(Long aLong) {
                    LogUtil.error2("saveInvitation", String.valueOf(aLong));
                }
            });
        }
    }

    private void saveMsg(Notifications notifications) {
        // Every stored message is stamped with the current role and user id from preferences,
        // tying each row to the account active at fetch time.
        TokenOwnerRole role = spHelper.getCurrentTokenOwnerRole();
        String relationId = spHelper.getCurrentUserId();
        for (ExMsg exMsg : notifications.getException()) {
            exMsg.setRole(role);
            exMsg.setRelationId(relationId);
            dbManager.insertExMsg(exMsg);
        }

        for (ChatMsg chatMsg : notifications.getChat()) {
            chatMsg.setRole(role);
            chatMsg.setRelationId(relationId);
            dbManager.insertChatMsg(chatMsg);
        }

        for (OrderMsg orderMsg : notifications.getMessage()) {
            orderMsg.setRole(role);
            orderMsg.setRelationId(relationId);
            dbManager.insertOrderMsg(orderMsg);
        }
    }

    public void getUnreadCount(final Closure<Integer> closure) {

        // Observable.just evaluates countAll() here, on the calling thread rather than on io. zip
        // pairs that value with the first value from observeCount(). Because just emits once, at
        // most one sum reaches the closure, e.g. 3 + 2 = 5.
        Observable.zip(Observable.just(dbManager.countAll()), dbManager.observeCount(), new Func2<Integer, Integer, Integer>() {
            @Override
            public Integer call(Integer o, Integer o2) {
                return o + o2;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    // On error the closure is never called.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        closure.execute(integer);
                    }
                });
    }

}
