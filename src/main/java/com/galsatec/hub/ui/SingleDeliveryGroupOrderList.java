/*
 * Drives batch delivery (milestone 5) over a checked order list with a confirm button and a
 * handshake button, and has no photo step: handshake goes straight to the base scan. Button labels
 * and result texts are picked from the current token-owner role, using hub-specific strings when
 * the role is HubConsignee. Confirm sends only orders that do not need a compulsory handshake and
 * drops the others without counting them. Each action stores a start time in userSession, which
 * batchLimiter reads to run a 30-second cooldown per button; successes and request failures clear
 * those stamps.
 */
package com.galsatec.hub.ui;

import android.view.View;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.tools.BatchOperationLimitController;
import com.galsatec.comm.tools.ViewUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.adapter.order.HandshakeStateAdapter;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.OrderToken;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.role.RoleNameUtils;

import java.util.ArrayList;
import java.util.Date;

public class SingleDeliveryGroupOrderList extends BatchOperationActivity {

    private String handshakeText;
    private String confirmText;
    /**
     * Runs separate confirm and handshake cooldowns and calls back into this activity to disable
     * the buttons, relabel them and re-enable them.
     */
    private BatchOperationLimitController batchLimiter;

    @Override
    protected void initAdapter() {
        // The labels are resolved once from the role; tick text is appended to them and removed
        // again when a timer finishes.
        handshakeText = RoleNameUtils.getHandshakeLabel(userSession.getCurrentTokenOwnerRole(), this);
        confirmText = RoleNameUtils.getConfirmLabel(userSession.getCurrentTokenOwnerRole(), this);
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
                // Remaining confirm cooldown in ms is 30000 minus the time since the stamp; a
                // stamp set 5000 ms ago gives 25000. A cleared stamp (0), or a clock reading that
                // is not past the stamp, gives 0.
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
                // Clearing the stamp makes getHsLeftTime return 0, and the refresh then re-enables
                // the handshake button if the selection allows it.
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
                // Clearing the confirm stamp ends its cooldown state before the button states are
                // recomputed.
                userSession.putLastBDeliveryTime(0L);
                submitButton.setText(confirmText);
                refreshCheckedState();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stamps are kept in userSession, so the limiter gets a chance to pick them up again
        // when the screen returns.
        batchLimiter.onResume();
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

    @Override
    public boolean checkItem(int position) {
        OrderItem item = (OrderItem) adapter.getItem(position);
        OrderDetail orderDetail = item.childValue;
        // Only batch-capable orders can be toggled, and false reports the tap as not handled. A
        // toast names any newly checked order that cannot be handshaken.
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
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(false);
        // After checking all, a single toast warns if the selection includes non-batch orders.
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
        if (!adapter.isCheckMode()) return;
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(false);
        int itemCount = adapter.getChildItemCount();
        StringBuffer buffer = new StringBuffer();
        buffer.append(headerValue);
        // The title shows headerValue with the checked count in brackets, for example header(2);
        // with nothing checked only the header shows.
        if (summary.checkedCount > 0) {
            buffer.append("(");
            buffer.append(summary.checkedCount);
            buffer.append(")");
        }
        this.setTitle(buffer.toString());

        if (checkMenuItem != null) {
            checkMenuItem.setVisible(true);
            if (summary.checkedCount == itemCount) {
                checkMenuItem.setChecked(true);
                checkMenuItem.setTitle(R.string.menu_uncheck_all);
            } else {
                checkMenuItem.setChecked(false);
                checkMenuItem.setTitle(R.string.menu_check_all);
            }
        }

        // With nothing checked both buttons are visible but disabled. If all checked are batchable
        // only handshake shows; if any is non-batch only confirm shows; otherwise both show. Each
        // visible button is disabled while its own cooldown ticks.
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
    protected void startScan() {
        // The base scan starts first and the handshake cooldown is stored after it.
        super.startScan();

        userSession.putLastBHsDeliveryTime(new Date().getTime());
        batchLimiter.checkBatchTimeLimit();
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
        // Compulsory-handshake orders are left out without being counted. For example, 4 checked
        // with 1 compulsory sends 3 tokens, and the summary never mentions the fourth.
        for (int i = 0; i < summary.orderDetails.size(); i++) {
            OrderDetail detail = summary.orderDetails.get(i);
            if (!detail.compulsoryHandshake()) {
                request.orders.add(new OrderToken(detail.id));
                LogUtil.info2(TAG, "" + detail.orderNumber);
            }
        }
        return request;
    }


    @Override
    protected UpdateMilestoneRequest buildSubmitRequest(ArrayList<FileInfo> orderPics, String note) {
        // The photos and note are ignored, so confirm always sends the buildRequest result.
        return buildRequest();
    }


    @Override
    protected void showBatchResult(int count) {
        // With no failures the confirm stamp is cleared and the limiter rechecked, ending the
        // cooldown early.
        if (failedCount == 0) {
            userSession.putLastBDeliveryTime(0L);
            batchLimiter.checkBatchTimeLimit();
        }
        if (failedCount > 0) {
            refreshWithForce();
            showResultSummary(count, failedCount, 0);
        } else {
            // Uses the hub success text when the role is HubConsignee and the generic text
            // otherwise; no result code is set before afterRatingFinish.
            String msg = RoleNameUtils.resolveText(userSession.getCurrentTokenOwnerRole(), TokenOwnerRole.HubConsignee, getString(R.string.hub_deliver_success),
                    getString(R.string.deliver_success));
            ToastUtils.show(getActivity(), msg);
            afterRatingFinish(msg);
        }
    }

    @Override
    protected void onBatchResult(int successCount, int failCount) {
        // Handshake counterpart of showBatchResult; it reads the inherited failedCount field
        // rather than failCount.
        if (failedCount == 0) {
            userSession.putLastBHsDeliveryTime(0L);
            batchLimiter.checkBatchTimeLimit();
        }
        if(failedCount > 0) {
            refreshWithForce();
            showResultSummary(successCount, failedCount, 0);
        } else {
            String msg = RoleNameUtils.resolveText(userSession.getCurrentTokenOwnerRole(), TokenOwnerRole.HubConsignee, getString(R.string.hub_deliver_success),
                    getString(R.string.deliver_success));
            ToastUtils.show(getActivity(), msg);
            afterRatingFinish(msg);
        }
    }

    @Override
    protected void onCancelBatch() {
        // Cancelling clears only the handshake stamp.
        userSession.putLastBHsDeliveryTime(0L);
    }

    /**
     * Success and failure lines use role-resolved formats, and a line is added only for a non-zero
     * count. Both callers here pass 0 for handshakeCount, so that line does not appear, and with
     * every count zero no dialog is shown.
     */
    protected void showResultSummary(int successCount, int failedCount, int handshakeCount) {
        StringBuffer buffer = new StringBuffer();
        if (successCount > 0)
            buffer.append(String.format(RoleNameUtils.resolveText(userSession.getCurrentTokenOwnerRole(), TokenOwnerRole.HubConsignee, getString(R.string.hub_deliver_success_count),
                    getString(R.string.deliver_success_count)), successCount) + "\n");
        if (failedCount > 0)
            buffer.append(String.format(RoleNameUtils.resolveText(userSession.getCurrentTokenOwnerRole(), TokenOwnerRole.HubConsignee, getString(R.string.hub_deliver_failed_count),
                    getString(R.string.deliver_failed_count)), failedCount)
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
