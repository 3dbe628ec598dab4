/*
 * Uploads pending files in the background and confirms cached handshakes. Uploads run as
 * UploadTask jobs on a single-thread executor. A job is submitted, when the network is connected,
 * on each start command and five seconds after connectivity returns. The executor is shut down
 * when the network drops, a draft upload arrives or the service ends, and submitUploadTask builds
 * a new one whenever the old one is shut down. Handshake checks confirm the first cached entry off
 * the main thread and, through handler message 1, try again five seconds after each failure.
 */
package com.galsatec.hub.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.UploadFileEvent;
import com.galsatec.hub.data.repository.HandshakeRepository;
import com.galsatec.hub.data.repository.UploadManager;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.ConnectivityUtil;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.model.ExHandshakeCache;
import com.galsatec.hub.model.event.MessageEvent;
import com.galsatec.hub.model.event.UploadDraftEvent;
import com.galsatec.hub.model.event.WrapUploadEvent;
import com.galsatec.hub.model.request.UploadPicRequest;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Background service that uploads pending files on a single-threaded executor and retries a cached
 * handshake confirmation every 5 seconds until it succeeds or the service is destroyed.
 */
public class UploadFileService extends Service {
    private final static String TAG = "UploadFileService";
    private HandshakeRepository handshakeManager;
    private UploadManager uploadManager;

    /**
     * Handler() with no looper argument binds to the thread that builds the service, which for a
     * service is the main thread, so handleMessage and the delayed reconnect runnable run there.
     * Only what == 1 does anything: it re-runs checkHandshakeCache.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                checkHandshakeCache();
            }
        }
    };

    /**
     * Holds the one confirmation in flight, so a new check can cancel the old one and onDestroy
     * can cancel the last.
     */
    private Subscription handshakeSubscription;

    /**
     * Not final: once shut down it is replaced in submitUploadTask, so callers must read the field
     * each time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();

        // The managers are built before the receiver and EventBus are registered, because those
        // callbacks use handshakeManager and uploadManager and would hit null fields otherwise.
        initServices();

        initBroadcastReceiver();

        registerEventBus();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);

        LogUtil.info2(TAG, "开始执行后台上传服务");

        checkNetworkAndUpload();

        checkHandshakeCache();

        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, which repeats the cleanup, the upload and the handshake check.
        return START_STICKY;
    }

    /**
     * check the network connected or not and control the uploading thread
     */
    public synchronized void checkNetworkAndUpload() {

        // Cleanup runs even offline, before the connectivity test. This method, stopUpload and
        // submitUploadTask all lock the service, so a stop cannot interleave with a submit.
        uploadManager.deleteExpiredFiles();

        if (!ConnectivityUtil.isNetworkConnected(this)) {
            LogUtil.info2(TAG, "网络未连接");
            // Offline: the executor is shut down, blocking here until its task ends or the waits
            // in awaitExecutorShutdown run out.
            stopUpload();
            return;
        }

        submitUploadTask();

    }

    /**
     * Use executor to handle the multi upload task and wait all task finished.
     */
    public synchronized void stopUpload() {
        stopExecutor();
    }

    /**
     * A shut-down executor is swapped for a fresh one and the call recurses once, which then takes
     * the first branch. With one worker thread, tasks submitted back to back queue and run one
     * after another.
     */
    private synchronized void submitUploadTask() {
        if (!executor.isShutdown()) {
            LogUtil.info2(TAG, "开始执行上传任务");
            executor.submit(new UploadTask());
        } else {
            executor = Executors.newSingleThreadExecutor();
            LogUtil.info2(TAG, "初始化或重置线程池");
            submitUploadTask();
        }
    }

    /**
     * Any exception from the managers is caught and logged, so the task returns null normally; a
     * failure on one request ends the loop, and the remaining requests wait for the next run.
     */
    private class UploadTask implements Callable {
        @Override
        public Object call() throws Exception {
            try {
                LogUtil.info2(TAG, "UploadTask call()");
                uploadManager.resetUploadFlags();
                List<UploadPicRequest> requests = uploadManager.getPendingRequests();
                for (UploadPicRequest request : requests) {
                    uploadManager.performUpload(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.verbose(TAG,e.getMessage());
            }
            return null;
        }
    }


    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    private void initServices() {
        AppPreferences preferences = new AppPreferences(this);
        handshakeManager = new HandshakeRepository(preferences, this);
        uploadManager = new UploadManager(this);
    }

    /**
     * 重新连接网络的广播接收器
     */
    private void initBroadcastReceiver() {
        // networkReceiver listens until onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    //广播接收器
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action = intent.getAction())) {
                LogUtil.info2(TAG, "接受网络连接状态监听");
                // Connected: the upload check is posted to run after 5000 ms on the handler.
                // Disconnected: the upload stops at once. Each broadcast posts its own runnable.
                if (ConnectivityUtil.isNetworkConnected(context)) {
                    LogUtil.info2(TAG, "网络重新连接");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkNetworkAndUpload();
                        }
                    }, 5L * 1000);
                } else {
                    LogUtil.info2(TAG, "网络重新断开");
                    stopUpload();
                }
            }
        }
    };

    @Subscribe
    public void onEvent(MessageEvent event) {
    }

    /**
     * Drafts and handshake notices are posted wrapped; each goes to its handler below.
     */
    @Subscribe
    public void onWrapUploadEvent(WrapUploadEvent event) {
        // Both fields are checked on their own, so a wrapper carrying both first uploads the draft
        // and then checks the handshake.
        if (event.getUploadDraftEvent() != null) {
            uploadEvent(event.getUploadDraftEvent());
        }
        if (event.getUploadFileEvent() != null) {
            checkHsCacheEvent(event.getUploadFileEvent());
        }
    }

    /**
     * Upload Draft
     */
    @Subscribe
    public void uploadEvent(UploadDraftEvent event) {

        // The background upload loop is shut down first, so only this draft is uploaded; the
        // executor stays shut until the next submitUploadTask replaces it. With EventBus's default
        // posting mode this runs on the posting thread.
        shutdownExecutor();

        long timestamp = event.getDraft().getRecord().getTimestamp();
        uploadManager.uploadByTimestamp(timestamp);
    }

    /**
     * Handshake event: check the cached handshake
     */
    @Subscribe
    public void checkHsCacheEvent(UploadFileEvent event) {
        if (event.getType() == UploadFileEvent.Type.HANDSHAKE) {
            LogUtil.info2(TAG, "事件-通知后台握手");
            checkHandshakeCache();
        }
    }


    /**
     * check handshake cache uploadFile hand shake
     */
    private void checkHandshakeCache() {
        // Only the first cached entry is confirmed per run. With no entry the method returns
        // without scheduling a retry, which is how the retry loop ends once the cache is empty.
        final ExHandshakeCache hsCache = handshakeManager.getCacheStore().getFirst();
        if (hsCache == null) {
            LogUtil.info2(TAG, "没有握手缓存的信息");
            return;
        }

        // Cancels a confirmation still running, so at most one is in flight.
        if ((this.handshakeSubscription != null) && (!this.handshakeSubscription.isUnsubscribed())) {
            this.handshakeSubscription.unsubscribe();
        }
        // The confirmation runs on the io scheduler and its callbacks on the main thread, so retry
        // messages are sent from there.
        this.handshakeSubscription = handshakeManager
                .confirmHandshake(hsCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    public void onCompleted() {
                        LogUtil.info2(TAG, "checkHsCache-onCompleted");
                    }

                    public void onError(Throwable e) {
                        LogUtil.error3(TAG, "HandshakeCache", e);
                        // Errors and false results both schedule message 1 after 5000 ms. This
                        // keeps retrying for as long as a cache exists and the service lives, with
                        // no limit on the number of attempts.
                        handler.sendEmptyMessageDelayed(1, 5000L);
                    }

                    public void onNext(Boolean success) {
                        LogUtil.info2(TAG, "checkHsCache-onNext");
                        if ((handshakeSubscription != null) && (!handshakeSubscription.isUnsubscribed())) {
                            handshakeSubscription.unsubscribe();
                        }
                        // false schedules another attempt in 5000 ms; true ends the loop. The
                        // success line is logged only when the entry holds exactly one order id: a
                        // list of one id logs it, a list of two logs nothing.
                        if (!success)
                            handler.sendEmptyMessageDelayed(1, 5000L);
                        else if (hsCache.getOrderIdList().size() == 1) {
                            LogUtil.info2(TAG, "orderId:" + (String) hsCache.getOrderIdList().get(0) + " is handshake success.");
                        }
                    }

                    public void onStart() {
                        LogUtil.info2(TAG, "checkHsCache-onStart");
                    }
                });
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events and broadcasts from starting work during teardown,
        // before the executor is shut down and the last confirmation cancelled.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkReceiver);
        stopUpload();
        shutdownExecutor();
        // The handshake retry and the reconnect upload end with the service.
        handler.removeCallbacksAndMessages(null);
        if (handshakeSubscription != null) {
            handshakeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void stopExecutor() {
        shutdownExecutor();
    }

    private void shutdownExecutor() {
        // Skips a null or already shut-down executor, so a second call does nothing.
        if (executor != null && !executor.isShutdown()) {
            awaitExecutorShutdown(executor);
        }
    }

    /**
     * Blocks the caller for up to about ten seconds: five for running tasks to finish after
     * shutdown, then five more after shutdownNow interrupts them.
     */
    void awaitExecutorShutdown(ExecutorService executor) {
        // Disable new tasks from being submitted
        executor.shutdown();
        try {
            // Wait a while for existing tasks to terminate
            if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                executor.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    LogUtil.error2("UploadFileService","Pool did not terminate");
                }
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            executor.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
            LogUtil.error2("UploadFileService","Thread interrupt");
        }
    }
}
