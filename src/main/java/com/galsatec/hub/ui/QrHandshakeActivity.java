/*
 * Abstract base for a QR handshake screen. onCreate reads relation details from preferences and
 * picture paths, type, relation id and milestone from the intent, calls setupData, then loads
 * handshake data through loader 20. A successful load records the handshake id in an
 * ExHandshakeCache, draws the subclass's QR text and starts a three-minute countdown plus a
 * five-second check timer whose finish polls the server through loader 21. Unsuccessful polls
 * re-arm that timer until the countdown expires and shows the retry view. Subclasses supply the
 * request, QR text, success test and completion; backing out mid-handshake can save the cache and
 * announce it for upload.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.location.BDLocation;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.UploadFileEvent;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.repository.HandshakeRepository;
import com.galsatec.hub.model.ExHandshakeCache;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.event.WrapUploadEvent;
import com.galsatec.hub.model.request.CheckHsRequest;
import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.task.CheckHsLoader;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.task.HsDataTask;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.ui.view.HandshakeProgressView;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.ImageHelper;
import com.galsatec.hub.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/** 二维码握手页面的基类 */
public abstract class QrHandshakeActivity extends BaseActivity {
    protected String typeName;
    protected String relationId;
    protected MilestoneNumber milestone;
    protected RelationDetails relation;
    protected AppPreferences helper;
    /**
     * Nothing in this class adds to the list; whatever it holds is copied and sorted into the
     * cache after each successful load.
     */
    protected ArrayList<String> orderIds = new ArrayList<>();
    /**
     * Recycled before each replacement in showQr and again in onDestroy.
     */
    private Bitmap qrBitmap;
    private CountDownTimer updateTimer;
    /**
     * One-shot five-second timer; each unsuccessful check re-arms it only while the code is still
     * valid.
     */
    private CountDownTimer checkTimer;

    /**
     * Null until the first successful load; checks send it trimmed to an empty string, and
     * submitHandshake saves only when it is non-empty.
     */
    private String handshakeId;
    private ExHandshakeCache handshakeCache;
    protected List<String> picPaths;
    /**
     * Loader id 20 fetches QR data and id 21 checks the handshake result.
     */
    private LoaderManager loaderManager5;
    /**
     * Separate from BaseActivity's dialog; shown with R.string.detail_loading during each QR load
     * and dismissed when the load finishes.
     */
    private MaterialDialog progressDialog;
    private LoadCallback loadCallback;
    private CheckCallback checkCallback;

    TextView contentText;
    TextView orderNumText;
    TextView countdownText;
    View retryView;
    ImageView qrImage;
    HandshakeProgressView progressView;

    private String minuteUnit;
    private String secondUnit;
    private HandshakeRepository handshakeRepo;
    /**
     * Set from the last load response that listed orders unable to handshake, just before the load
     * is repeated.
     */
    public List<String> failedOrderTokens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new AppPreferences(this);
        // Must come before getSupportActionBar: BaseActivity.setContentView installs the toolbar
        // as the action bar and sets context, which the repository below uses.
        setContentView(R.layout.activity_qrcode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentText = (TextView) findViewById(R.id.tv_content);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        retryView = findViewById(R.id.retryView);
        qrImage = (ImageView) findViewById(R.id.iv_qr);
        progressView = (HandshakeProgressView) findViewById(R.id.progressView);

        relation = helper.getRelationDetails();
        setTitle(R.string.handshake);
        picPaths = getStringArrayListExtra("EXTRA_FILE_PATH");
        typeName = getStringExtra("EXTRA_PIC_TYPE");
        relationId = getStringExtra("EXTRA_RELATION_ID");
        // MilestoneNumber.valueOf throws unless the extra holds an exact constant name; with no
        // extras at all getStringExtra yields an empty string, which also fails.
        milestone = MilestoneNumber.valueOf(getStringExtra("EXTRA_MILESTONE"));
        // Runs after the extras are read and before any loader or timer starts, so subclasses can
        // prepare their data first.
        setupData();
        loaderManager5 = LoaderManager.getInstance(this);
        loadCallback = new LoadCallback(this);
        checkCallback = new CheckCallback(this);
        initViews();
        // Both timers are created before the first load, because the load callback starts them and
        // the countdown's finish cancels checkTimer.
        setupCheckTimer();

        handshakeRepo = new HandshakeRepository(helper, context);
        // 二维码有效期 3 分钟
        startCountdown(180000L);
        startLoadQr();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            System.gc();
        }
        // Timers are cancelled here so no later tick or finish touches the released views or
        // starts another check.
        if(checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        helper = null;
    }

    private void initViews() {
        progressDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .content(R.string.detail_loading)
                .progress(true, 0)
                .build();

        minuteUnit = getString(R.string.time_min);
        secondUnit = getString(R.string.time_s);

        // Draws a code from empty text until the handshake data arrives.
        showQr("");
        // Finishing the progress view counts as completing the handshake, the same as a successful
        // check.
        progressView.setOnFinishListener(new HandshakeProgressView.OnFinishListener() {
            @Override
            public void onClick(HandshakeProgressView view) {
                onHandshakeComplete();
            }
        });
    }

    public void updateTitle(String msg) {
        setTitle(msg);
    }

    public void setContentText(String msg) {
        contentText.setText(msg);
    }

    public void setOrderNumText(String text) {
        orderNumText.setText(text);
    }

    /**
     * Copies and sorts lexicographically as strings, so ids 10, 9 and 2 become 10, 2, 9; this
     * order is what the cache stores.
     */
    private List<String> getSortedOrderIds() {
        List<String> sortedIds = new ArrayList<>();
        for(int i = 0; i < orderIds.size(); i++) {
            sortedIds.add(String.valueOf(orderIds.get(i)));
        }
        Collections.sort(sortedIds);
        return  sortedIds;
    }

    /**
     * Reuses loader 20 with restartLoader after the first time, so pressing retry fetches fresh
     * data; if the loader manager throws IllegalStateException the dialog is closed and the error
     * only logged, leaving the current screen as it was.
     */
    private void startLoadQr() {
        progressDialog.show();
        try {
            Loader loader = loaderManager5.getLoader(20);
            if (loader == null) {
                loaderManager5.initLoader(20, null, loadCallback);
            } else {
                loaderManager5.restartLoader(20, null, loadCallback);
            }
        } catch (IllegalStateException e) {
            progressDialog.dismiss();
            LogUtil.error2(TAG, e.getMessage());
        }
    }

    /**
     * Same start-or-restart pattern on loader 21 without a dialog; a thrown IllegalStateException
     * is logged and no further check is scheduled.
     */
    private void startCheck() {
        try {
            Loader loader = loaderManager5.getLoader(21);
            if (loader == null) {
                loaderManager5.initLoader(21, null, checkCallback);
            } else {
                loaderManager5.restartLoader(21, null, checkCallback);
            }
        } catch (IllegalStateException e) {
            LogUtil.error2(TAG, e.getMessage());
        }
    }

    /**
     * The retry view becomes visible only after the countdown ends, so hidden means the current
     * code is still in use or still loading.
     */
    public boolean isRetryHidden() {
        return retryView.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Home goes through onBackPressed so the handshake confirmation applies, instead of
        // BaseActivity's direct finish.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onBackPressed() {
        // 弹框提示是否取消返回
        if (isRetryHidden()) {
            // The positive button saves the pending handshake through submitHandshake, the
            // negative one only dismisses, and cancelable(false) stops outside taps or back from
            // closing the dialog.
            new MaterialDialog.Builder(this).theme(Theme.LIGHT)
                    .content(getString(R.string.alert_doing_handshake))
                    .negativeText(R.string.not_now)
                    .positiveText(R.string.back)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            submitHandshake();
                        }
                    })
                    .cancelable(false)
                    .show();
        } else {
            // Once the code has expired there is nothing pending to confirm, so the screen closes
            // directly.
            exit();
        }
    }

    public void showError(StatusCodeType customError) {
        // The status code type supplies a string resource id; the message is shown as a long toast
        // and the activity finishes.
        String message = getString(customError.getrId());
        ToastUtils.show(context, message, Toast.LENGTH_LONG);
        exit();
    }

    public void exit() {
        finish();
    }

    private void showQr(String qrString) {
        // Any text containing the substring "null" is ignored, leaving the previous image in
        // place.
        if (StringUtils.contains(qrString, "null")) return;
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            System.gc();
        }
        qrBitmap = createQrBitmap(qrString);
        qrImage.setImageBitmap(qrBitmap);
    }

    private Bitmap createQrBitmap(String qrString) {
        // The bitmap size comes from the qr_w and qr_h dimensions, converted to pixels.
        int width = getResources().getDimensionPixelSize(R.dimen.qr_w);
        int height = getResources().getDimensionPixelSize(R.dimen.qr_h);
        return ImageHelper.createQrCode(qrString, width, height);
    }

    private void startCountdown(long duration) {
        final String format = getString(R.string.qr_countdown);
        // Ticks every second; with 180000 ms the first ticks show the minutes part as 02 and count
        // down from there.
        updateTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                final String time = formatCountdown(millisUntilFinished);
                countdownText.setText("" + String.format(format, time));
            }

            @Override
            public void onFinish() {
                countdownText.setText("");
                // Expiry shows the retry view and cancels checkTimer, which ends polling because
                // the timer is only re-armed while the retry view is hidden.
                setRetryVisible(true);
                checkTimer.cancel();
                LogUtil.verbose(TAG, "UpdateTimer Finish");
            }
        };
    }

    private void setupCheckTimer() {
        // 每 5 秒检查一次握手结果
        checkTimer = new CountDownTimer(5000L, 1000) {
            @Override
            public void onTick(long l) {
                LogUtil.verbose(TAG, "CheckTimer onTick");
            }

            @Override
            public void onFinish() {
                LogUtil.verbose(TAG, "CheckTimer Finish");
                startCheck();
            }
        };
    }

    private void setRetryVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        retryView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(retryView, visibility);
        // The click listener exists only while the view is visible; a click reloads the code
        // through loader 20, and hiding the view removes it.
        retryView.setOnClickListener(visible ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startLoadQr();
            }
        } : null);
    }

    public String formatCountdown(long mss) {
        // Minutes are taken modulo one hour and seconds modulo one minute: 125000 ms gives 02 and
        // 05, shown as 02 plus the minute unit then 05 plus the second unit; 45000 ms has minutes
        // 00, which are left out, giving 45 with the second unit.
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        long vailldSeconds = (mss % (1000));

        String mine = minutes < 10 ? "0" + minutes : "" + minutes;
        String second = seconds < 10 ? "0" + seconds : "" + seconds;
        int aa = vailldSeconds < 10 ? -1 : vailldSeconds == 10 ? 0 : 1;


        return (StringUtils.equals(mine, "00") ? "" : mine + minuteUnit) + second + secondUnit;
    }

    protected boolean hasPicPaths() {
        return picPaths != null && picPaths.size() > 0;
    }

    /**
     * The returned text is what gets drawn; a result containing "null" is not drawn.
     */
    public abstract String getQrContent(HsDataResponse data);

    private class CheckCallback extends BaseLoader<BaseResponse<HsDataResponse>> {

        public CheckCallback(Context context) {
            super(context);
        }

        @Override
        public Loader<LoaderResult<BaseResponse<HsDataResponse>, Exception>> onCreateLoader(int i, Bundle bundle) {
            // Uses the latitude and longitude stored in preferences, not BaseActivity's bus
            // location, and sends an empty id if no load has succeeded yet.
            CheckHsRequest request = new CheckHsRequest();
            request.latitude = helper.getLocationLat();
            request.longitude = helper.getLocationLon();
            request.setHandshakeId(StringUtils.trimToEmpty(handshakeId));
            return new CheckHsLoader(context, request, needsPicUpload());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<BaseResponse<HsDataResponse>, Exception>> loader, LoaderResult<BaseResponse<HsDataResponse>, Exception> model) {
            // A missing result or exception shows a generic error; a server failure shows its code
            // message and calls onCheckFailed; a success rejected by isCheckSuccess is silent. All
            // three re-arm checkTimer only while the code is valid, and only a confirmed success
            // stops polling by calling onHandshakeComplete.
            if ((model.getResult() != null) && model.getException() == null) {
                if (!model.getResult().isSuccess()) {
                    String message = getString(model.getResult().getCodeType().getrId());
                    ToastUtils.show(context, message);
                    onCheckFailed(model.getResult());
                    if (isRetryHidden()) checkTimer.start();
                    LogUtil.verbose("HttpLoaderCallback", "Check QR fail");
                } else {
                    if (isCheckSuccess(model.getResult())) {
                        LogUtil.verbose("HttpLoaderCallback", "Check success");
                        onHandshakeComplete();
                    } else {
                        if (isRetryHidden()) checkTimer.start();
                        LogUtil.verbose("HttpLoaderCallback", "Check QR fail");
                    }
                }
            } else {
                ToastUtils.show(context, getString(R.string.error));
                if (isRetryHidden()) checkTimer.start();
            }
        }

    }

    /**
     * 检查握手是否已完成
     */
    public abstract boolean isCheckSuccess(BaseResponse<HsDataResponse> result);

    /**
     * 握手检查失败时调用
     */
    public abstract void onCheckFailed(BaseResponse<HsDataResponse> result);

    private class LoadCallback extends BaseLoader<BaseResponse> {
        public LoadCallback(Context context) {
            super(context);
        }

        @Override
        public Loader<LoaderResult<BaseResponse, Exception>> onCreateLoader(int id, Bundle args) {
            // The subclass's request and the upload flag are built anew each time the loader is
            // created or restarted.
            return new HsDataTask(context, buildRequest(), needsPicUpload());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<BaseResponse, Exception>> loader,
                      LoaderResult<BaseResponse, Exception> data) {

            // Dismissed first so every branch below leaves no dialog showing.
            progressDialog.dismiss();

            // 参数校验
            if (!((data.getException() == null) && (data.getResult() != null))) {
                String message = ErrorMessageHelper
                        .getErrorMessage(context, data.getException(), R.string.handshake);
                ToastUtils.show(context, message);
                exit();
                return;
            }

            if (!data.getResult().isSuccess()) {
                showError(data.getResult().getCodeType());
                return;
            }
            HsDataResponse hsData = (HsDataResponse) data.getResult().data;
            // 如果有无法握手的订单则重新生成
            if(hsData.failedOrderTokens != null && !hsData.failedOrderTokens.isEmpty()) {
                failedOrderTokens = hsData.failedOrderTokens;
                startLoadQr();
                return;
            }
            // 获取握手ID并初始化本地缓存
            handshakeId = hsData.handshakeId;
            // 本地缓存
            handshakeCache = new ExHandshakeCache();
            handshakeCache.setHandshakeId(handshakeId);
            handshakeCache.setOrderIds(getSortedOrderIds());
            // relation comes from preferences in onCreate and must be non-null here, or building
            // the cache throws.
            handshakeCache.setRoleId(relation.getId());
            handshakeCache.setRoleType(relation.role.name());
            handshakeCache.setPicPaths(picPaths);
            handshakeCache.setRelationId(relationId);
            handshakeCache.setTypeName(typeName);
            handshakeCache.setMilestoneName(milestone.name());
            handshakeCache.setCreateDate(new Date());
            // Coordinates come from preferences; when none are stored, lat and lng are simply not
            // set on the cache.
            BDLocation location = helper.getLocation();
            if (location != null) {
                handshakeCache.setLat(location.getLatitude());
                handshakeCache.setLng(location.getLongitude());
            };
            // 生成二维码
            showQr(getQrContent(hsData));
            // 开始计时器
            setRetryVisible(false);
            // start counts the full 180000 ms from this response, and checkTimer's first poll
            // follows five seconds later.
            updateTimer.start();
            checkTimer.start();
            LogUtil.verbose("HttpLoaderCallback", "UpdateTimer startCheckIn");
            LogUtil.verbose("HttpLoaderCallback", "Load QR success");

        }
    }

    /**
     * 初始化数据
     */
    public abstract void setupData();

    /**
     * 是否上传凭证
     */
    public boolean needsPicUpload() {
        // Default is no upload; the value is passed to both loaders, so subclasses override it
        // when proofs must be uploaded.
        return false;
    }

    public List<String> getPicPaths() {
        return picPaths;
    }

    public String getHandshakeId() {
        return handshakeId;
    }

    public abstract HsDataRequest buildRequest();

    /**
     * 握手完成逻辑
     */
    public abstract void onHandshakeComplete();

    public void submitHandshake() {
        // Before a successful load there is nothing to save, so the screen just closes.
        if (StringUtils.isEmpty(handshakeId) || handshakeCache == null) {
            finish();
        } else {
            // Each emitted value posts a handshake WrapUploadEvent, completion closes the screen,
            // and an error leaves the activity open with nothing done.
            mRxManage.add(handshakeRepo
                    .saveCache(handshakeCache)
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            exit();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onNext(Object isUpload) {
                            // The Boolean is passed on, but the posted event is the same whatever
                            // its value.
                            handleUploadResult((Boolean) isUpload);
                        }

                        public void handleUploadResult(Boolean isUpload) {
                            // 通知未上传列表更新
                            WrapUploadEvent taskEvent = new WrapUploadEvent();
                            taskEvent.setUploadFileEvent(new UploadFileEvent(UploadFileEvent.Type.HANDSHAKE));
                            EventBus.getDefault().post(taskEvent);
                        }
                    })
            );
        }
    }
}
