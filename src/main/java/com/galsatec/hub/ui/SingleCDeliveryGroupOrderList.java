/*
 * Drives batch delivery (milestone 5) over a checked order list with a confirm button and a
 * handshake button, whose visibility follows the current selection. Confirm goes through
 * buildRequest, which sends only orders that do not need a compulsory handshake and counts the
 * others for the result summary. If any checked order supports batch, handshake first requires
 * proof-of-delivery photos: a dialog opens the photo chooser, onActivityResult collects the paths,
 * and uploadPictures sends them and then calls the inherited handshake. Each action stores a start
 * time in userSession, which batchLimiter reads to run a 30-second cooldown per button.
 */
package com.galsatec.hub.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.tools.BatchOperationLimitController;
import com.galsatec.comm.tools.ViewUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetUtil;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.adapter.order.HandshakeStateAdapter;
import com.galsatec.hub.data.repository.FileUploader;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.OrderToken;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.photoselector.PictureListActivity;
import com.galsatec.photoselector.model.PictureItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.sourceforge.opencamera.TakePhotoActivity;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 批量交货操作；
 * 有批量订单时，HandShake 前需先上传 POD。
 */
public class SingleCDeliveryGroupOrderList extends BatchOperationActivity {

    /**
     * Filled by the injection in initAdapter and used only by uploadPictures to send the photo
     * files.
     */
    @Inject
    FileUploader epodUploader;

    private String handshakeText;
    private String confirmText;
    /**
     * Number of checked orders that buildRequest left out because they need a compulsory
     * handshake; it feeds the result summary and is reset to 0 by both startScan and buildRequest.
     */
    private int compulsoryHandshakeCount = 0;
    /**
     * Runs two separate cooldowns, one for confirm and one for handshake, and calls back into this
     * activity to disable the buttons, relabel them and re-enable them.
     */
    private BatchOperationLimitController batchLimiter;

    @Override
    protected void initAdapter() {
        // Injection must run before uploadPictures is reached, because that is where epodUploader
        // is used.
        getActivityComponent().inject(this);
        handshakeText = getString(R.string.handshake_delivery);
        confirmText = getString(R.string.confrim_delivery);
        // The callbacks disable a button when its timer starts and append the tick text to its
        // label; when the timer finishes they restore the label and let refreshCheckedState decide
        // enablement again.
        batchLimiter = new BatchOperationLimitController(new BatchOperationLimitController.CallBack() {
            @Override
            public void onNormalTimerStart() {
                submitButton.setEnabled(false);
            }

            @Override
            public void onHsTimerStart() {
                handshakeButton.setEnabled(false);
            }

            @Override
            public long getLeftTime() {
                // Remaining confirm cooldown in ms is 30000 minus the time since the stored stamp;
                // a stamp set 12000 ms ago gives 18000. A cleared stamp (0), or a clock reading
                // that is not past the stamp, gives 0.
                long curTime = new Date().getTime();
                long lastTime = userSession.getLastBDeliveryTime();
                if (lastTime > 0) {
                    long diffTime = curTime - lastTime;
                    if (diffTime > 0) {
                        return 30000 - diffTime;
                    }
                }
                return 0;
            }

            @Override
            public long getHsLeftTime() {
                // Same calculation as getLeftTime, but against the handshake stamp.
                long curTime = new Date().getTime();
                long lastTime = userSession.getLastBHsDeliveryTime();
                if (lastTime > 0) {
                    long diffTime = curTime - lastTime;
                    if (diffTime > 0) {
                        return 30000 - diffTime;
                    }
                }
                return 0;
            }

            @Override
            public void onHsTick(String tickStr) {
                handshakeButton.setText(handshakeText + tickStr);
            }

            @Override
            public void onHsTimerFinish() {
                // Clearing the stamp makes getHsLeftTime return 0 from now on, and the refresh
                // then re-enables the button if the selection allows it.
                userSession.putLastBHsDeliveryTime(0L);
                handshakeButton.setText(handshakeText);
                refreshCheckedState();
            }

            @Override
            public void onNormalTick(String tickStr) {
                submitButton.setText(confirmText + tickStr);
            }

            @Override
            public void onNormalTimerFinish() {
                // Clearing the confirm stamp ends the cooldown state, and the refresh recomputes
                // the button states.
                userSession.putLastBDeliveryTime(0L);
                submitButton.setText(confirmText);
                refreshCheckedState();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cooldown stamps are kept in userSession rather than in this activity, so the limiter
        // gets a chance to pick them up again when the screen returns.
        batchLimiter.onResume();
    }

    /**
     * Bottom sheet item 0 opens the camera with request code 1 and item 1 opens the picture list
     * with request code 2; both results arrive in onActivityResult.
     */
    public void showPhotoChooser() {
        XBottomSheetUtil.choosePictureBottomSheet(this, new XBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(BottomSheetDialog dialog, int position) {
                dialog.dismiss();
                if (position == 0) {
                    startActivityForResult(new Intent(SingleCDeliveryGroupOrderList.this, TakePhotoActivity.class), 1);
                } else if (position == 1) {
                    startActivityForResult(new Intent(SingleCDeliveryGroupOrderList.this, PictureListActivity.class), 2);
                }
            }
        });
    }

    @Override
    protected OrderListAdapter createAdapter() {
        return new HandshakeStateAdapter(this);
    }

    @Override
    protected void prepareBatch() {
        buttonLayout.setVisibility(View.VISIBLE);
        submitButton.setText(confirmText);
        handshakeButton.setText(handshakeText);
        submitButton.setOnClickListener(submitClickListener);
        handshakeButton.setOnClickListener(scanClickListener);
    }

    /**
     * Only orders that support batch can be toggled, and returning false reports the tap as not
     * handled. When toggleChecked returns true for an order that cannot be handshaken, a toast
     * names that order.
     */
    @Override
    public boolean checkItem(int position) {
        OrderItem item = (OrderItem) adapter.getItem(position);
        OrderDetail orderDetail = item.childValue;
        if (orderDetail.isSupportBatch()) {
            boolean result = adapter.toggleChecked(position);
            if (result && !orderDetail.isCanHandshake()) {
                ToastUtils.show(context, getString(R.string.no_support_action, getOrderIdText(orderDetail), handshakeText));
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getBatchMessage() {
        return getString(R.string.part_no_support_delivery);
    }


    @Override
    protected void checkAll() {
        super.checkAll();
        // After checking all, a single toast warns if the selection contains non-batch orders,
        // which the handshake button will not cover.
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(false);
        if (summary.hasNonBatch) {
            ToastUtils.show(context, getString(R.string.no_support_action, getString(R.string.some_order), handshakeText));
        }
    }

    /**
     * 司机端，可能包含可操作和不可操作的订单，至少两个按钮显示；
     * 1、没有选择按钮灰色状态；
     * 2、全是可操作的订单，按钮只显示一个；
     * 3、部分可操作的，两个按钮全部显示；
     */
    @Override
    public void refreshCheckedState() {
        // Outside check mode there is no title count or button state to update.
        if (!adapter.isCheckMode()) return;
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(false);
        int itemCount = adapter.getChildItemCount();
        StringBuffer buffer = new StringBuffer();
        buffer.append(headerValue);
        // The title becomes headerValue with the checked count in brackets, so 3 checked shows
        // header(3); with nothing checked only the header shows.
        if (summary.checkedCount > 0) {
            buffer.append("(");
            buffer.append(summary.checkedCount);
            buffer.append(")");
        }
        this.setTitle(buffer.toString());

        if (checkMenuItem != null) {
            checkMenuItem.setVisible(true);
            // The menu item switches to "uncheck all" only when the checked count equals the
            // number of child items.
            if (summary.checkedCount == itemCount) {
                checkMenuItem.setChecked(true);
                checkMenuItem.setTitle(R.string.menu_uncheck_all);
            } else {
                checkMenuItem.setChecked(false);
                checkMenuItem.setTitle(R.string.menu_check_all);
            }
        }

        // Button rules: with nothing checked both buttons show but are disabled; if all checked
        // are batchable only handshake shows; if any is non-batch only confirm shows; otherwise
        // both show. A visible button stays disabled while its own cooldown is ticking.
        if (summary.checkedCount > 0) {
            if (summary.allBatchable) {
                ViewUtils.setEnabled(submitButton, false);
                ViewUtils.setVisibility(submitButton, View.GONE);
                ViewUtils.setEnabled(handshakeButton, !batchLimiter.isHsTimerTicking());
                ViewUtils.setVisibility(handshakeButton, View.VISIBLE);
            } else if (summary.hasNonBatch) {
                ViewUtils.setEnabled(submitButton, !batchLimiter.isNormalTimerTicking());
                ViewUtils.setVisibility(submitButton, View.VISIBLE);
                ViewUtils.setEnabled(handshakeButton, false);
                ViewUtils.setVisibility(handshakeButton, View.GONE);
            } else {
                ViewUtils.setEnabled(submitButton, !batchLimiter.isNormalTimerTicking());
                ViewUtils.setVisibility(submitButton, View.VISIBLE);
                ViewUtils.setEnabled(handshakeButton, !batchLimiter.isHsTimerTicking());
                ViewUtils.setVisibility(handshakeButton, View.VISIBLE);
            }
        } else {
            ViewUtils.setEnabled(submitButton, false);
            ViewUtils.setVisibility(submitButton, View.VISIBLE);
            ViewUtils.setEnabled(handshakeButton, false);
            ViewUtils.setVisibility(handshakeButton, View.VISIBLE);
        }
    }

    @Override
    public MilestoneNumber getMilestone() {
        return MilestoneNumber.MILESTONE_5;
    }

    @Override
    protected UpdateMilestoneRequest buildRequest() {
        // The confirm time is stored before the request is built, so the confirm cooldown covers
        // this submission from its start.
        userSession.putLastBDeliveryTime(new Date().getTime());
        batchLimiter.checkBatchTimeLimit();

        UpdateMilestoneRequest request = new UpdateMilestoneRequest();
        request.orders = new ArrayList<>();
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(true);
        // Compulsory-handshake orders are skipped and counted. For example, 5 checked with 2
        // compulsory sends 3 tokens and sets the count to 2, which showBatchResult then reports.
        compulsoryHandshakeCount = 0;
        for (int i = 0; i < summary.orderDetails.size(); i++) {
            OrderDetail detail = summary.orderDetails.get(i);
            if (!detail.compulsoryHandshake()) {
                request.orders.add(new OrderToken(detail.id));
                LogUtil.info2(TAG, "" + detail.orderNumber);
            } else {
                compulsoryHandshakeCount++;
            }
        }
        return request;
    }

    @Override
    protected UpdateMilestoneRequest buildSubmitRequest(ArrayList<FileInfo> orderPics, String note) {
        // The photos and note are ignored, so confirm always sends the same request that
        // buildRequest builds.
        return buildRequest();
    }

    /**
     * 只要有批量就先传 POD
     */
    @Override
    protected void startScan() {
        // The count belongs to the confirm path, and resetting it keeps an earlier confirm from
        // appearing in this handshake's summary.
        compulsoryHandshakeCount = 0;
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(false);
        selectedIds.clear();
        // If the selection has any batch order, photos must be uploaded before the handshake, and
        // the cooldown is only stored later in startBatchQR. Without batch orders the cooldown is
        // stored at once and the base scan runs directly.
        if(summary.hasBatch) {
            // 先上传 EPod
            new MaterialDialog.Builder(context)
                    .content(R.string.detail_upload_epod_warning)
                    .theme(Theme.LIGHT)
                    .positiveText(R.string.button_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            selectedIds.clear();
                            showPhotoChooser();
                        }
                    })
                    .build().show();
        }else {
            userSession.putLastBHsDeliveryTime(new Date().getTime());
            batchLimiter.checkBatchTimeLimit();
            super.startScan();
        }
    }

    /**
     * Keeps the photo paths as selectedIds, stores the handshake cooldown start and begins the
     * upload; the handshake itself runs only after a successful upload.
     */
    private void startBatchQR(List<String> epodPaths) {
        selectedIds = epodPaths;
        userSession.putLastBHsDeliveryTime(new Date().getTime());
        batchLimiter.checkBatchTimeLimit();
        uploadPictures(epodPaths);

    }

    /**
     * Upload selected picture files.
     */
    private void uploadPictures(List<String> pathList) {
        // The upload runs on the io scheduler and its callbacks on the main thread, where the
        // status dialog is shown and dismissed; the subscription is held in mRxManage. On error
        // the dialog closes, a log line is written, and handshake is not called.
        mRxManage.add(epodUploader.uploadFiles(pathList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FileInfo>>() {
                    @Override public void onStart() {
                        showStatusDialog(StatusDialog.StatusType.LOADING, getString(R.string.epod_is_uploading), null);
                    }

                    @Override public void onCompleted() {
                        dimissStatusDialog();
                    }

                    @Override public void onError(Throwable e) {
                        LogUtil.error2(TAG, "Upload file error : " + e.getMessage());
                        dimissStatusDialog();
                    }

                    // The uploaded file infos are passed straight to the inherited handshake.
                    @Override public void onNext(List<FileInfo> files) {
                        onUploadSuccess(files);
                    }

                    public void onUploadSuccess(List<FileInfo> fileInfos) {
                        LogUtil.info2(TAG, "Upload file success.");
                        handshake(fileInfos);
                    }
                }));
    }

    private void showStatusDialog(StatusDialog.StatusType statusType, String msg, final DialogInterface.OnDismissListener dismissListener) {
        getStatusDialog().setStuteType(statusType).setMsgInfo(msg).setDismissListener(dismissListener).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 1 and 2 come from showPhotoChooser and are fully handled here, while other
        // codes go to the base class. A cancelled pick or an empty selection starts nothing.
        if (requestCode == 1 || requestCode == 2) {
            switch (resultCode) {
                case RESULT_OK:
                    // The extra holds PictureItem objects, and only their paths are passed on.
                    List<PictureItem> pictureList = intent.getParcelableArrayListExtra("EXTRA_SELECT_PICS");
                    List<String> pathList = new ArrayList<>();
                    for (int index = 0; index < pictureList.size(); index++) {
                        pathList.add(pictureList.get(index).getPath());
                    }

                    if (pathList.size() > 0) {
                        startBatchQR(pathList);
                    }

                    break;
            }

            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Result of the confirm request. With no failures the confirm stamp is cleared and the limiter
     * rechecked, ending the cooldown early. If anything failed or orders were held back for a
     * compulsory handshake, the list is refreshed and a summary shown; otherwise RESULT_OK is set
     * and the success text is shown.
     */
    @Override
    protected void showBatchResult(int count) {
        if (failedCount == 0) {
            userSession.putLastBDeliveryTime(0L);
            batchLimiter.checkBatchTimeLimit();
        }
        if (failedCount > 0 || compulsoryHandshakeCount > 0) {
            refreshWithForce();
            showResultSummary(count, failedCount, compulsoryHandshakeCount);
        } else {
            setResult(RESULT_OK);
            String msg = getString(R.string.deliver_success);
            ToastUtils.show(getActivity(), msg);
            afterRatingFinish(msg);
        }
    }

    /**
     * Handshake counterpart of showBatchResult. It reads the inherited failedCount field, and
     * compulsoryHandshakeCount was reset to 0 by startScan.
     */
    @Override
    protected void onBatchResult(int successCount, int failCount) {
        if (failedCount == 0) {
            userSession.putLastBHsDeliveryTime(0L);
            batchLimiter.checkBatchTimeLimit();
        }
        if(failedCount > 0 || compulsoryHandshakeCount > 0) {
            refreshWithForce();
            showResultSummary(successCount, failedCount, compulsoryHandshakeCount);
        } else {
            setResult(RESULT_OK);
            String msg = getString(R.string.deliver_success);
            ToastUtils.show(getActivity(), msg);
            afterRatingFinish(msg);
        }
    }

    @Override
    protected void onCancelBatch() {
        // Cancelling clears only the handshake stamp; the confirm stamp stays.
        userSession.putLastBHsDeliveryTime(0L);
    }

    /**
     * Builds one line per non-zero count, so (2, 1, 0) gives a success line and a failed line;
     * when all three counts are zero no dialog appears.
     */
    protected void showResultSummary(int successCount, int failedCount, int handshakeCount) {
        StringBuffer buffer = new StringBuffer();
        if (successCount > 0)
            buffer.append(String.format(getString(R.string.deliver_success_count), successCount) + "\n");
        if (failedCount > 0)
            buffer.append(String.format(getString(R.string.deliver_failed_count), failedCount)
                    + "\n");
        if (handshakeCount > 0)
            buffer.append(String.format(getString(R.string.handshake_count), handshakeCount)
                    + "\n");
        if (buffer.length() == 0) return;

        super.showMessageDialog(buffer.toString());
    }

    @Override
    protected void onRequestFailed() {
        // A failed request clears both stamps and rechecks, so neither button waits out its 30
        // seconds.
        userSession.putLastBDeliveryTime(0L);
        userSession.putLastBHsDeliveryTime(0L);
        batchLimiter.checkBatchTimeLimit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The limiter is released after the base class teardown.
        batchLimiter.onDestroy();
    }
}
