/*
 * Runs batch pickup through the hooks of BatchOperationActivity. initAdapter builds a
 * BatchOperationLimitController whose callbacks read and clear two stored send times and update
 * the button labels. Each confirm or handshake send stores the current time and asks the limiter
 * to re-check, which starts the countdown on the matching button. buildRequest sends only checked
 * orders that need no handshake and counts the rest; showOutcome then either shows a summary and
 * reloads, or finishes with RESULT_OK. Result, cancel and failure hooks clear the stored times so
 * the cooldown can end before 30 s.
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
import com.galsatec.hub.model.OrderRemark;
import com.galsatec.hub.model.OrderToken;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.util.role.RoleNameUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Batch pickup (MILESTONE_4) of one group: a shipper picks up, a hub shipper releases to the
 * driver. The checked orders are confirmed directly or handed over by handshake; orders that must
 * be handshaked are left out of a direct confirm. Each button has a 30 s cooldown kept in the
 * preferences.
 */
public class SinglePickupGroupOrderList extends BatchOperationActivity {

    /**
     * When the last batch pickup and batch pickup handshake were sent (epoch ms); 0 when none.
     */
    private static final String KEY_LAST_PICKUP = "last_batch_pickup_time";
    private static final String KEY_LAST_HS_PICKUP = "last_batch_hs_pickup_time";

    /**
     * Role-dependent base labels; the countdown text is appended to them while a cooldown runs.
     */
    private String handshakeText;
    private String confirmText;
    /**
     * Checked orders that the last confirm left out because they must be handshaked.
     */
    private int compulsoryHandshakeCount = 0;
    /**
     * Created in initAdapter, so the callbacks below can use the buttons and labels set up before
     * it.
     */
    private BatchOperationLimitController batchLimiter;

    @Override
    protected void initAdapter() {
        TokenOwnerRole role = userSession.getCurrentTokenOwnerRole();
        handshakeText = RoleNameUtils.getHandshakeText(role, this);
        confirmText = RoleNameUtils.getPickupText(role, this);
        batchLimiter = new BatchOperationLimitController(new BatchOperationLimitController.CallBack() {
            @Override
            public void onNormalTimerStart() {
                // The button stays disabled while its countdown runs.
                submitButton.setEnabled(false);
            }

            @Override
            public void onHsTimerStart() {
                handshakeButton.setEnabled(false);
            }

            @Override
            public long getLeftTime() {
                return leftTime(userSession.getLong(KEY_LAST_PICKUP, 0L));
            }

            @Override
            public long getHsLeftTime() {
                return leftTime(userSession.getLong(KEY_LAST_HS_PICKUP, 0L));
            }

            @Override
            public void onHsTick(String tickStr) {
                handshakeButton.setText(handshakeText + tickStr);
            }

            @Override
            public void onHsTimerFinish() {
                // Clearing the stored time means the limiter finds no cooldown left after a
                // resume.
                userSession.putLong(KEY_LAST_HS_PICKUP, 0L);
                handshakeButton.setText(handshakeText);
                // Recomputes the button states, since the countdown had disabled this button
                // regardless of the selection.
                refreshCheckedState();
            }

            @Override
            public void onNormalTick(String tickStr) {
                submitButton.setText(confirmText + tickStr);
            }

            @Override
            public void onNormalTimerFinish() {
                userSession.putLong(KEY_LAST_PICKUP, 0L);
                submitButton.setText(confirmText);
                refreshCheckedState();
            }
        });
    }

    /**
     * Time left of the 30 s cooldown started at lastTime; 0 when none was started.
     */
    private long leftTime(long lastTime) {
        if (lastTime > 0) {
            // For example, a send 12000 ms ago gives 30000 - 12000 = 18000 ms left. A difference
            // of 0 or less returns 0.
            long diffTime = new Date().getTime() - lastTime;
            if (diffTime > 0) {
                return 30000 - diffTime;
            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the limiter take up a cooldown still running from the stored times when the screen
        // comes back.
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
        // The item at this position must be an OrderItem; its order is childValue.
        OrderDetail orderDetail = ((OrderItem) adapter.getItem(position)).childValue;
        if (orderDetail.isSupportBatch()) {
            boolean checked = adapter.toggleChecked(position);
            // The order stays checked but cannot be handshaked, so only a warning naming the
            // handshake action is shown.
            if (checked && !orderDetail.isCanHandshake()) {
                ToastUtils.show(context, getString(R.string.no_support_action, getOrderIdText(orderDetail), handshakeText));
            }
            return true;
        }
        // Orders without batch support are never toggled and the call returns false.
        ToastUtils.show(context, getString(R.string.no_support_action, getOrderIdText(orderDetail), confirmText));
        return false;
    }

    @Override
    protected String getBatchMessage() {
        return getString(R.string.part_no_support_pickup);
    }

    @Override
    protected void checkAll() {
        super.checkAll();
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(false);
        if (summary.hasNonBatch) {
            ToastUtils.show(context, getString(R.string.no_support_action, getString(R.string.some_order), handshakeText));
        }
    }

    /**
     * Title shows the checked count. With orders checked: only handshake when all must be
     * handshaked, only confirm when some cannot handshake, else both; a ticking cooldown keeps its
     * button disabled.
     */
    @Override
    public void refreshCheckedState() {
        // Outside check mode neither the title nor the buttons are touched.
        if (!adapter.isCheckMode()) return;
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(false);
        StringBuffer buffer = new StringBuffer();
        buffer.append(headerValue);
        if (summary.checkedCount > 0) {
            buffer.append("(").append(summary.checkedCount).append(")");
        }
        setTitle(buffer.toString());

        if (checkMenuItem != null) {
            checkMenuItem.setVisible(true);
            // When every child is checked the menu item becomes uncheck-all; otherwise it reads
            // check-all.
            if (summary.checkedCount == adapter.getChildItemCount()) {
                checkMenuItem.setChecked(true);
                checkMenuItem.setTitle(R.string.menu_uncheck_all);
            } else {
                checkMenuItem.setChecked(false);
                checkMenuItem.setTitle(R.string.menu_check_all);
            }
        }

        boolean showSubmit = true;
        boolean showHandshake = true;
        // With nothing checked both buttons stay visible but disabled; when neither flag is set
        // both buttons remain.
        if (summary.checkedCount > 0) {
            if (summary.allBatchable) {
                showSubmit = false;
            } else if (summary.hasNonBatch) {
                showHandshake = false;
            }
        }
        // A button is enabled only if it is shown, at least one order is checked and its own
        // cooldown is not ticking.
        ViewUtils.setEnabled(submitButton, showSubmit && summary.checkedCount > 0 && !batchLimiter.isNormalTimerTicking());
        ViewUtils.setVisibility(submitButton, showSubmit ? View.VISIBLE : View.GONE);
        ViewUtils.setEnabled(handshakeButton, showHandshake && summary.checkedCount > 0 && !batchLimiter.isHsTimerTicking());
        ViewUtils.setVisibility(handshakeButton, showHandshake ? View.VISIBLE : View.GONE);
    }

    @Override
    public MilestoneNumber getMilestone() {
        return MilestoneNumber.MILESTONE_4;
    }

    @Override
    protected void startScan() {
        // Reset so that a handshake result does not count orders left out by an earlier confirm.
        compulsoryHandshakeCount = 0;
        super.startScan();
        // The send time is stored after the base scan starts, and the re-check then begins the
        // handshake countdown.
        userSession.putLong(KEY_LAST_HS_PICKUP, new Date().getTime());
        batchLimiter.checkBatchTimeLimit();
    }

    @Override
    protected UpdateMilestoneRequest buildRequest() {
        // The cooldown starts as soon as the confirm request is built, before any answer arrives.
        userSession.putLong(KEY_LAST_PICKUP, new Date().getTime());
        batchLimiter.checkBatchTimeLimit();

        UpdateMilestoneRequest request = new UpdateMilestoneRequest();
        request.orders = new ArrayList<>();
        OrderListAdapter.CheckSummary summary = adapter.buildSelection(true);
        // Reset on each build so the count covers only this request.
        compulsoryHandshakeCount = 0;
        for (OrderDetail detail : summary.orderDetails) {
            // Example: 5 checked orders with 2 needing a handshake give a request of 3 orders and
            // a count of 2, so showOutcome shows a summary even when all 3 succeed.
            if (detail.compulsoryHandshake()) {
                compulsoryHandshakeCount++;
            } else {
                request.orders.add(new OrderToken(detail.id));
                LogUtil.info2(TAG, "" + detail.orderNumber);
            }
        }
        return request;
    }

    /**
     * A shipper's pickup carries the pictures and remark entered before submitting.
     */
    @Override
    protected UpdateMilestoneRequest buildSubmitRequest(ArrayList<FileInfo> files, String remark) {
        UpdateMilestoneRequest request = buildRequest();
        // A remark is attached when either files or text is present; with both null the request
        // carries none.
        if (files != null || remark != null) {
            request.remark = new OrderRemark(files, remark);
        }
        return request;
    }

    @Override
    protected void showBatchResult(int count) {
        // A send with no failures clears the confirm time, so the re-check ends its countdown at
        // once.
        if (failedCount == 0) {
            userSession.putLong(KEY_LAST_PICKUP, 0L);
            batchLimiter.checkBatchTimeLimit();
        }
        showOutcome(count);
    }

    @Override
    protected void onBatchResult(int successCount, int failCount) {
        // The same as above for the handshake cooldown, after a handshake batch.
        if (failedCount == 0) {
            userSession.putLong(KEY_LAST_HS_PICKUP, 0L);
            batchLimiter.checkBatchTimeLimit();
        }
        showOutcome(successCount);
    }

    /**
     * Failures or orders left for a handshake keep the screen and show a summary; a full success
     * returns RESULT_OK and goes on to the rating.
     */
    private void showOutcome(int successCount) {
        if (failedCount > 0 || compulsoryHandshakeCount > 0) {
            // Reloads the list so orders that succeeded leave it before the summary dialog
            // appears.
            refreshWithForce();
            showResultSummary(successCount, failedCount, compulsoryHandshakeCount);
        } else {
            setResult(RESULT_OK);
            // The success text is chosen by comparing the current role with HubShipper.
            String msg = RoleNameUtils.resolveText(userSession.getCurrentTokenOwnerRole(), TokenOwnerRole.HubShipper,
                    getString(R.string.hub_pickup_success), getString(R.string.pickup_success));
            ToastUtils.show(getActivity(), msg);
            afterRatingFinish(msg);
        }
    }

    /**
     * Adds one line per non-zero count; when all counts are zero no dialog is shown. Example: 3
     * succeeded, 0 failed and 2 left for a handshake give two lines.
     */
    protected void showResultSummary(int successCount, int failedCount, int handshakeCount) {
        StringBuffer buffer = new StringBuffer();
        if (successCount > 0)
            buffer.append(String.format(getString(R.string.pickup_success_count), successCount)).append("\n");
        if (failedCount > 0)
            buffer.append(String.format(getString(R.string.pickup_failed_count), failedCount)).append("\n");
        if (handshakeCount > 0)
            buffer.append(String.format(getString(R.string.pickup_handshake_count), handshakeCount)).append("\n");
        if (buffer.length() == 0) return;
        showMessageDialog(buffer.toString());
    }

    @Override
    protected void onCancelBatch() {
        // A cancelled handshake clears only the handshake time; the confirm cooldown keeps
        // running.
        userSession.putLong(KEY_LAST_HS_PICKUP, 0L);
    }

    @Override
    protected void onRequestFailed() {
        // A failed request clears both times, and the re-check lets both buttons be used again.
        userSession.putLong(KEY_LAST_PICKUP, 0L);
        userSession.putLong(KEY_LAST_HS_PICKUP, 0L);
        batchLimiter.checkBatchTimeLimit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The limiter is stopped together with the screen.
        batchLimiter.onDestroy();
    }
}
