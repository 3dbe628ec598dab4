/*
 * Shows a handshake QR code, then polls the server until the handshake is confirmed or the code
 * expires. onCreate reads the intent extras, builds both countdown timers and starts the load
 * loader. A successful load stores the handshake id, fills an ExHandshakeCache, draws the QR and
 * starts both timers. The five-second check timer runs the check loader, whose callback restarts
 * it until isCheckPassed holds, while the three-minute update timer stops polling and shows the
 * retry view when it runs out. Subclasses supply the request, QR content, pass test and done or
 * failure handling, and backing out can save the cached handshake through the repository.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.location.BDLocation;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.bean.UploadFileEvent;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.loader.CheckHsLoader;
import com.galsatec.hub.loader.ErrorMessages;
import com.galsatec.hub.loader.HandshakeLoader;
import com.galsatec.hub.loader.base.ContextLoaderCallback;
import com.galsatec.hub.loader.base.LoaderResult;
import com.galsatec.hub.data.repository.HandshakeRepository;
import com.galsatec.hub.util.ActivityHelper;
import com.galsatec.hub.util.AppLog;
import com.galsatec.hub.util.QrCodeUtils;
import com.galsatec.hub.model.ExHandshakeCache;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.event.WrapUploadEvent;
import com.galsatec.hub.model.request.CheckHsRequest;
import com.galsatec.hub.model.request.HsDataRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.HsDataResponse;
import com.galsatec.hub.ui.view.HandshakeProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public abstract class BaseQRCodeActivity extends BaseActivity {

  protected MilestoneNumber milestone;
  protected String relationId;
  protected String picType;
  protected RelationDetails relation;
  protected List<String> picPaths;

  @Bind(R.id.retryView) View retryView;
  @Bind(R.id.iv_qr) ImageView qrIv;
  @Bind(R.id.tv_countdown) TextView countdownTv;
  @Bind(R.id.progressView) HandshakeProgressView progressView;
  @Bind(R.id.tv_order_num) TextView orderNum;
  @Bind(R.id.tv_content) TextView contentTv;

  /**
   * Subclasses fill this list; on each successful load it is copied and sorted into the cache by
   * buildOrderIdList.
   */
  protected ArrayList<String> orderIds = new ArrayList<>();

  private MaterialDialog loadingDialog;
  private HandshakeRepository repository;
  protected ActivityHelper helper;
  private Bitmap qrBitmap;
  /**
   * Set only by a successful load; the check request and uploadHandshake both read it.
   */
  private String handshakeId;
  private String minuteUnit;
  private String secondUnit;
  private LoaderManager loaderManager2;
  private LoadLoaderCallback loadCallback;
  private CheckLoaderCallback checkCallback;
  /**
   * updateTimer limits how long the QR stays valid, and checkTimer is the one-shot delay between
   * server checks. Both are built in onCreate but started only after a load succeeds.
   */
  private CountDownTimer updateTimer;
  private CountDownTimer checkTimer;

  /**
   * Built on each successful load and handed to the repository by uploadHandshake; null until
   * then.
   */
  private ExHandshakeCache handshakeCache;

  public abstract void initViews();

  public abstract HsDataRequest buildRequest();

  public abstract String buildQrContent(HsDataResponse data);

  public abstract boolean isCheckPassed(BaseResponse<HsDataResponse> response);

  public abstract void onHandshakeDone();

  public abstract void onCheckFailed(BaseResponse<HsDataResponse> response);

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    helper = new ActivityHelper(this);
    setContentView(R.layout.activity_qrcode);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    relation = helper.getCurrentRelation();
    setTitle(R.string.handshake);
    picPaths = getStringArrayListExtra("EXTRA_FILE_PATH");
    picType = getStringExtra("EXTRA_PIC_TYPE");
    relationId = getStringExtra("EXTRA_RELATION_ID");
    milestone = MilestoneNumber.valueOf(getStringExtra("EXTRA_MILESTONE"));
    // initViews runs before setupViews and before the first load, so subclasses can set texts and
    // prepare state before any request is built.
    initViews();

    loaderManager2 = getSupportLoaderManager();
    loadCallback = new LoadLoaderCallback(this);
    checkCallback = new CheckLoaderCallback(this);
    setupViews();
    repository = new HandshakeRepository(helper, context);
    // Both timers must exist before startLoadLoader, because the load callback starts them; 180000
    // ms gives the QR a three-minute life.
    startCheckCountdown();
    startUpdateCountdown(180000L);
    startLoadLoader();
  }

  private void setupViews() {
    loadingDialog = new MaterialDialog.Builder(context).theme(Theme.LIGHT).content(R.string.detail_loading).progress(true, 0).build();
    minuteUnit = getString(R.string.time_min);
    secondUnit = getString(R.string.time_s);

    // Sets an initial bitmap, so each later showQrCode call has a previous bitmap to recycle.
    showQrCode("");
    // Finishing the progress view ends the handshake the same way a passed check does.
    progressView.setOnFinishListener(new HandshakeProgressView.OnFinishListener() {
      @Override public void onClick(HandshakeProgressView view) {
        onHandshakeDone();
      }
    });
  }

  public void showTitle(String text) {
    setTitle(text);
  }

  public void setContentText(String text) {
    contentTv.setText(text);
  }

  public void setOrderNumText(String text) {
    orderNum.setText(text);
  }

  /**
   * The sort uses string order, so orderIds ["9", "10"] come out as ["10", "9"]; this sorted copy
   * is what goes into the cache.
   */
  private List<String> buildOrderIdList() {
    List<String> orderIdsStr = new ArrayList<>();
    for (int i = 0; i < orderIds.size(); i++) {
      orderIdsStr.add(String.valueOf(orderIds.get(i)));
    }
    Collections.sort(orderIdsStr);
    return orderIdsStr;
  }

  private void startLoadLoader() {
    loadingDialog.show();
    try {
      // Loader id 20 is the QR load. The first call creates it, and later calls, as from the retry
      // view, restart it so the request runs again instead of handing back the last result.
      Loader loader = loaderManager2.getLoader(20);
      if (loader == null) {
        loaderManager2.initLoader(20, null, loadCallback);
      } else {
        loaderManager2.restartLoader(20, null, loadCallback);
      }
    } catch (IllegalStateException e) {
      loadingDialog.dismiss();
      AppLog.logError(TAG, e.getMessage());
    }
  }

  private void startCheckLoader() {
    try {
      // Id 21 is the check loader, and restarting it makes each timer round send a new request.
      // Failures here are only logged and checkTimer is not restarted, so polling stops.
      Loader loader = loaderManager2.getLoader(21);
      if (loader == null) {
        loaderManager2.initLoader(21, null, checkCallback);
      } else {
        loaderManager2.restartLoader(21, null, checkCallback);
      }
    } catch (IllegalStateException e) {
      AppLog.logError(TAG, e.getMessage());
    }
  }

  @Override
  @Instrumented
  public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    // Respond to the action bar's Up/Home button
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
    // While isRetryVisible returns true, leaving needs confirmation: the positive button saves
    // through uploadHandshake, which finishes the activity itself, and the negative button has no
    // callback. Otherwise the activity finishes at once.
    if (isRetryVisible()) {
      new MaterialDialog.Builder(this).theme(Theme.LIGHT)
          .content(getString(R.string.alert_doing_handshake))
          .negativeText(R.string.not_now).positiveText(R.string.back)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              uploadHandshake();
            }
          })
          .cancelable(false)
          .show();
    } else {
      finishActivity();
    }
  }

  public boolean isRetryVisible() {
    return retryView.getVisibility() != View.VISIBLE;
  }

  public void showStatusError(StatusCodeType codeType) {
    // The message comes from the string resource the status code type points to; the activity then
    // closes.
    String err = getString(codeType.getrId());
    ToastUtils.show(context, err, Toast.LENGTH_LONG);
    finishActivity();
  }

  public void finishActivity() {
    finish();
  }

  private void showQrCode(String qrContent) {
    // The old bitmap is recycled before it is replaced, so a refresh does not keep the previous QR
    // in memory.
    if (qrBitmap != null && !qrBitmap.isRecycled()) {
      qrBitmap.recycle();
      System.gc();
    }
    qrBitmap = createQrBitmap(qrContent);
    qrIv.setImageBitmap(qrBitmap);
  }

  private Bitmap createQrBitmap(String qrContent) {
    // Width and height come from the qr_w and qr_h dimension resources, converted to pixels.
    return QrCodeUtils.createQR(qrContent, getResources().getDimensionPixelSize(R.dimen.qr_w), getResources().getDimensionPixelSize(R.dimen.qr_h));
  }

  private void startUpdateCountdown(long value) {
    final String countdownFormat = getString(R.string.qr_countdown);
    // Built but not started here; deliverLoadResult starts it. It ticks each second, e.g. with
    // 125000 ms left it shows formatCountdown's 02 plus minuteUnit, 05 plus secondUnit inside the
    // qr_countdown format.
    updateTimer = new CountDownTimer(value, 1000) {
      @Override public void onTick(long millisLeft) {
        countdownTv.setText("" + String.format(countdownFormat, formatCountdown(millisLeft)));
      }

      // On expiry the retry view appears and the check timer is cancelled, which ends polling
      // until a new load succeeds.
      @Override public void onFinish() {
        countdownTv.setText("");
        setRetryVisible(true);
        checkTimer.cancel();
        AppLog.log(TAG, "UpdateTimer Finish");
      }
    };
  }

  private void startCheckCountdown() {
    // A one-shot five-second delay whose ticks only log. Each finish sends one check, and
    // deliverCheckResult restarts the timer, which forms the poll loop.
    checkTimer = new CountDownTimer(5000L, 1 * 1000) {
      @Override public void onTick(long millisLeft) {
        AppLog.log(TAG, "CheckTimer onTick");
      }

      @Override public void onFinish() {
        AppLog.log(TAG, "CheckTimer Finish");
        startCheckLoader();
      }
    };
  }

  protected boolean hasPicPaths() {
    // True only for a non-null, non-empty list.
    return picPaths != null && picPaths.size() > 0;
  }

  private void setRetryVisible(boolean visible) {
    retryView.setVisibility(visible ? View.VISIBLE : View.GONE);
    // The listener exists only while the view is visible and is cleared when it is hidden, so the
    // hidden view cannot start a reload.
    retryView.setOnClickListener(visible ? new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        startLoadLoader();
      }
    } : null);
  }

  private class LoadLoaderCallback extends ContextLoaderCallback {

    public LoadLoaderCallback(Context context) {
      super(context);
    }

    @Override
    public Loader<LoaderResult<BaseResponse, Exception>> onCreateLoader(int id, Bundle args) {
      // buildRequest is called each time the loader is created or restarted, so a retry sends a
      // freshly built request.
      return new HandshakeLoader(context, buildRequest(), isCheckEnabled());
    }

    @Override public void onLoadFinished(Loader loader, Object result) {
      deliverLoadResult(loader, (LoaderResult<BaseResponse, Exception>) result);
    }

    public void deliverLoadResult(Loader<LoaderResult<BaseResponse, Exception>> loader,
        LoaderResult<BaseResponse, Exception> result) {
      loadingDialog.dismiss();
      // A missing result or any exception closes the screen with a message, and a server
      // non-success goes through showStatusError, which also closes it.
      if (result.getException() != null || result.getResult() == null) {
        ToastUtils.show(context, ErrorMessages.getMessage(context, result.getException(), R.string.handshake));
        finishActivity();
      } else {
        if (!result.getResult().isSuccess()) {
          showStatusError(result.getResult().getCodeType());
        } else {
          // Each successful load replaces handshakeId and the cache, so an upload saves the data
          // of the latest code.
          HsDataResponse data = (HsDataResponse) result.getResult().data;
          handshakeId = data.handshakeId;
          handshakeCache = new ExHandshakeCache();
          handshakeCache.setHandshakeId(handshakeId);
          handshakeCache.setOrderIds(buildOrderIdList());
          handshakeCache.setRoleId(relation.getId());
          handshakeCache.setRoleType(relation.role.name());
          handshakeCache.setPicPaths(picPaths);
          handshakeCache.setRelationId(relationId);
          handshakeCache.setTypeName(picType);
          handshakeCache.setMilestoneName(milestone.name());
          handshakeCache.setCreateDate(new Date());

          // Coordinates are stored only when the helper has a location; otherwise lat and lng are
          // not set.
          BDLocation location = helper.getLocation();
          if (location != null) {
            handshakeCache.setLat(location.getLatitude());
            handshakeCache.setLng(location.getLongitude());
          }

          // The new QR is shown and retry hidden before both timers start, so the three-minute
          // window and the first check both count from this moment.
          showQrCode(buildQrContent(data));
          setRetryVisible(false);
          updateTimer.start();
          checkTimer.start();
          AppLog.log("HttpLoaderCallback", "UpdateTimer startCheckIn");
          AppLog.log("HttpLoaderCallback", "Load QR success");
        }
      }
    }
  }

  private class CheckLoaderCallback extends ContextLoaderCallback {

    public CheckLoaderCallback(Context context) {
      super(context);
    }

    @Override
    public Loader<LoaderResult<BaseResponse<HsDataResponse>, Exception>> onCreateLoader(int id, Bundle args) {
      CheckHsRequest request = new CheckHsRequest();
      // Each check sends the current coordinates and the id from the last successful load, passed
      // through trimToEmpty.
      request.latitude = helper.getLatitude();
      request.longitude = helper.getLongitude();
      request.setHandshakeId(StringUtils.trimToEmpty(handshakeId));
      return new CheckHsLoader(context, request, isCheckEnabled());
    }

    @Override public void onLoadFinished(Loader loader, Object result) {
      deliverCheckResult(loader, (LoaderResult<BaseResponse<HsDataResponse>, Exception>) result);
    }

    public void deliverCheckResult(Loader<LoaderResult<BaseResponse<HsDataResponse>, Exception>> loader,
        LoaderResult<BaseResponse<HsDataResponse>, Exception> result) {
      // Errors and server failures are shown as toasts and the timer is restarted, so polling
      // continues; a server failure also goes to onCheckFailed first.
      if (result.getResult() == null || result.getException() != null) {
        ToastUtils.show(context, getString(R.string.error));
        checkTimer.start();
      } else {
        if (!result.getResult().isSuccess()) {
          String err = getString(result.getResult().getCodeType().getrId());
          ToastUtils.show(context, err);
          onCheckFailed(result.getResult());
          checkTimer.start();
          AppLog.log("HttpLoaderCallback", "Check QR fail");
        } else {
          // A successful response must still pass the subclass test; only then does polling end
          // with onHandshakeDone, since checkTimer is not restarted.
          if (isCheckPassed(result.getResult())) {
            AppLog.log("HttpLoaderCallback", "Check success");
            onHandshakeDone();
          } else {
            checkTimer.start();
            AppLog.log("HttpLoaderCallback", "Check QR fail");
          }
        }
      }
    }
  }

  /**
   * Defaults to false and is passed to both loaders; subclasses may override it.
   */
  public boolean isCheckEnabled() {
    return false;
  }

  /**
   * Formats the remaining milliseconds as minutes and seconds; the minutes are left out when zero.
   */
  public String formatCountdown(long millis) {
    // Days and hours are split off first, but only minutes and seconds are shown. For 45000 ms,
    // min is 0 and sec is 45, giving 45 plus secondUnit.
    long day = millis / (3600 * 24 * 1000);
    long hour = (millis - day * 3600 * 24 * 1000) / (3600 * 1000);
    long min = (millis - day * 3600 * 24 * 1000 - hour * 3600 * 1000) / (60 * 1000);
    long sec = (millis - day * 3600 * 24 * 1000 - hour * 3600 * 1000 - min * 60 * 1000) / 1000;
    long mil = (millis - day * 3600 * 24 * 1000 - hour * 3600 * 1000 - min * 60 * 1000 - sec * 1000);

    String strMin = min < 10 ? "0" + min : "" + min;
    String strSec = sec < 10 ? "0" + sec : "" + sec;
    String strMil = mil < 10 ? "0" + mil : "" + mil;
    return (StringUtils.equals(strMin, "00") ? "" : strMin + minuteUnit) + strSec + secondUnit;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Release the bitmap and cancel both timers so no tick or finish callback runs after the
    // activity is destroyed.
    if (qrBitmap != null && !qrBitmap.isRecycled()) {
      qrBitmap.recycle();
      System.gc();
    }
    if (checkTimer != null) {
      checkTimer.cancel();
      checkTimer = null;
    }
    if (updateTimer != null) {
      updateTimer.cancel();
      updateTimer = null;
    }
    helper = null;
  }

  public void uploadHandshake() {
    // Without a successful load there is nothing to save, so the activity simply closes.
    if (StringUtils.isEmpty(handshakeId) || handshakeCache == null) {
      finish();
      return;
    }
    // Each emitted value posts a HANDSHAKE upload event, and completion closes the activity. The
    // subscription is kept in mRxManage.
    Subscription subscription = repository.cacheHandshake(handshakeCache).subscribe(new Subscriber<Boolean>() {
      @Override public void onError(Throwable e) {
      }

      @Override public void onCompleted() {
        finishActivity();
      }

      @Override public void onNext(Boolean result) {
        postUploadEvent(result);
      }

      private void postUploadEvent(Boolean result) {
        WrapUploadEvent wrapUploadEvent = new WrapUploadEvent();
        wrapUploadEvent.setUploadFileEvent(new UploadFileEvent(UploadFileEvent.Type.HANDSHAKE));
        org.greenrobot.eventbus.c.a().d(wrapUploadEvent);
      }
    });
    mRxManage.add(subscription);
  }

  public String getHandshakeId() {
    return handshakeId;
  }

  public List<String> getPicPaths() {
    return picPaths;
  }
}
