/*
 * Adds batch dispatch to the grouped order list: the user checks orders, then uses either the
 * submit button or the handshake button, which starts a barcode scan of the handshake-capable
 * orders. Each action has a 30-second cooldown. Its start time is kept in userSession and read
 * back through the limit controller's callbacks. While the cooldown runs, the controller disables
 * that button and shows the countdown on it. When it ends, the callback clears the stored time and
 * calls refreshCheckedState to re-enable the buttons. Results, cancellation and request failures
 * clear these stored times and then call checkBatchTimeLimit again.
 */
package com.galsatec.hub.ui;

import android.text.TextUtils;
import android.view.View;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.scan.ScanManager;
import com.galsatec.comm.tools.BatchOperationLimitController;
import com.galsatec.comm.tools.ViewUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.OrderListAdapter;
import com.galsatec.hub.controller.OrderSelectionManager;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.orders.OrderItem;
import com.galsatec.hub.model.request.UpdateMilestoneRequest;
import com.galsatec.hub.ui.scan.QuickHsScanActivity;
import com.galsatec.hub.util.MainActivityLauncher;

import java.util.ArrayList;
import java.util.Date;

/**
 * 个单出发的订单列表
 */
public class SingleDispatchGroupOrderList extends BatchGroupOrderList {
    /**
     * Created in initAdapter, and dereferenced by onResume, onDestroy, refreshCheckedState and
     * every result handler, so all of these rely on initAdapter having run first.
     */
    private BatchOperationLimitController limitController;
    String dispatchLabel;
    private String actionDispatchLabel;
    private String handshakeLabel;
    private int count = 0;

    @Override
    protected void initAdapter() {
        // The labels are cached because the tick callbacks rebuild the button text as label plus
        // remaining time, and the finish callbacks put back the bare label.
        actionDispatchLabel = getString(R.string.action_dispatch);
        handshakeLabel = getString(R.string.handshake_dispatch);
        dispatchLabel = getString(R.string.dispatch);

        // Each button has its own stored timestamp and callback pair: submit uses the normal timer
        // with getLastBDispatchTime, and handshake uses the Hs timer with getLastBHsDispatchTime.
        limitController = new BatchOperationLimitController(new BatchOperationLimitController.CallBack() {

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
                // Remaining milliseconds of a 30000 ms window. For example, a dispatch stamped
                // 12000 ms ago returns -12000 + 30000 = 18000. A cleared (0) or future timestamp
                // returns 0. At 45000 ms elapsed it returns -15000, and the controller decides
                // what that means.
                long nowTime = new Date().getTime();
                long lastSubmitTime = userSession.getLastBDispatchTime();

                if (lastSubmitTime > 0) {
                    long eclapseTime = nowTime - lastSubmitTime;
                    if (eclapseTime > 0) {

                        return -eclapseTime + 30000L;
                    }
                }
                return 0;
            }

            @Override
            public long getHsLeftTime() {
                // Same 30000 ms arithmetic as getLeftTime, but based on the handshake timestamp.
                long nowTime = new Date().getTime();
                long lastSubmitTime = userSession.getLastBHsDispatchTime();

                if (lastSubmitTime > 0) {
                    long eclapseTime = nowTime - lastSubmitTime;
                    if (eclapseTime > 0) {

                        return -eclapseTime + 30000L;
                    }
                }
                return 0;
            }



            @Override
            public void onHsTick(String time) {
                handshakeButton.setText(handshakeLabel + time);
            }

            @Override
            public void onHsTimerFinish() {
                // Clearing the stored time makes getHsLeftTime return 0 afterwards.
                // refreshCheckedState then re-enables the button only if some order is still
                // checked.
                userSession.putLastBHsDispatchTime(0L);
                handshakeButton.setText(handshakeLabel);
                refreshCheckedState();
            }


            @Override
            public void onNormalTick(String time) {
                submitButton.setText(dispatchLabel + time);
            }

            @Override
            public void onNormalTimerFinish() {
                // Mirrors onHsTimerFinish for the submit button and its dispatch timestamp.
                userSession.putLastBDispatchTime(0L);
                submitButton.setText(dispatchLabel);
                refreshCheckedState();
            }
        });

    }

    @Override
    protected OrderListAdapter createAdapter() {
        return new OrderListAdapter(this);
    }

    @Override
    protected void prepareBatch() {
        // Makes visible the button row that the parent's initRecyclerView hides, and attaches the
        // parent's two click listeners.
        buttonLayout.setVisibility(View.VISIBLE);
        submitButton.setText(dispatchLabel);
        handshakeButton.setText(handshakeLabel);
        submitButton.setOnClickListener(truckClickListener);
        handshakeButton.setOnClickListener(scanClickListener);
    }

    @Override
    public boolean checkItem(int position) {
        OrderItem orderItem=(OrderItem) adapter.getItem(position);

        OrderDetail orderDetail=orderItem.childValue;

        if (orderDetail.isSupportBatch()) {
            boolean checked = adapter.toggleChecked(position);

            if (checked && !orderDetail.isCanHandshake()) {
                ToastUtils.show(context,getString(R.string.no_support_action, getOrderIdText(orderDetail), handshakeLabel));
            }

            return true;
        }

        ToastUtils.show(context,getString(R.string.no_support_action, getOrderIdText(orderDetail), actionDispatchLabel));

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        limitController.onResume();
    }

    @Override
    protected String getBatchMessage() {
        return getString(R.string.part_no_support_dispatch);
    }

    @Override
    public void refreshCheckedState() {
        // Outside check mode, the title and buttons are left untouched.
        if (!adapter.isCheckMode()) {
            return;
        }
        OrderListAdapter.CheckSummary checkSummary = adapter.buildSelection(false);

        int orderTotalCount = adapter.getChildItemCount();

        // The title becomes the header plus the checked count, for example headerValue "(3)" when
        // three orders are checked, or just the header when none are.
        StringBuffer headerString = new StringBuffer();
        headerString.append(headerValue);

        if (checkSummary.checkedCount > 0) {
            headerString.append("(");
            headerString.append(checkSummary.checkedCount);
            headerString.append(")");
        }
        setTitle(headerString.toString());


        if (checkMenuItem != null) {
            checkMenuItem.setVisible(true);
            // The menu shows "uncheck all" only when every child row is checked. With no child
            // rows and nothing checked, 0 == 0, so it also shows "uncheck all".
            if (checkSummary.checkedCount == orderTotalCount) {
                checkMenuItem.setChecked(true);
                checkMenuItem.setTitle(R.string.menu_uncheck_all);
            } else {
                checkMenuItem.setChecked(false);
                checkMenuItem.setTitle(R.string.menu_check_all);
            }
        }

        // Both buttons always stay visible. Each is enabled only while something is checked and
        // its own cooldown is not ticking.
        if (checkSummary.checkedCount > 0) {
            ViewUtils.setEnabled(submitButton, !limitController.isNormalTimerTicking());
            ViewUtils.setVisibility(submitButton, View.VISIBLE);

            ViewUtils.setEnabled(handshakeButton, !limitController.isHsTimerTicking());
            ViewUtils.setVisibility(handshakeButton, View.VISIBLE);

        } else {
            ViewUtils.setEnabled(submitButton, false);
            ViewUtils.setVisibility(submitButton, View.VISIBLE);

            ViewUtils.setEnabled(handshakeButton, false);
            ViewUtils.setVisibility(handshakeButton, View.VISIBLE);
        }
    }

    @Override
    public MilestoneNumber getMilestone() {
        return MilestoneNumber.MILESTONE_3;
    }

    @Override
    protected void startScan() {
        // The handshake time is stamped after initProgressDialog2 returns, whether or not a scan
        // was launched. This nonzero stamp is what makes getHsLeftTime positive when
        // checkBatchTimeLimit runs, so it starts the handshake countdown.
        initProgressDialog2();

        userSession.putLastBHsDispatchTime(new Date().getTime());
        limitController.checkBatchTimeLimit();
    }

    @Override
    protected void openTruckList() {
        super.openTruckList();
    }

    @Override
    protected void showBatchResult(final int progress) {
        // Dispatch finished: clearing the dispatch stamp before the limit check makes getLeftTime
        // return 0 for that check.
        refreshWithForce();
        userSession.putLastBDispatchTime(0L);
        limitController.checkBatchTimeLimit();

        String message = getString(R.string.dispatch_success);

        ToastUtils.show(getActivity(),message);
        afterRatingFinish(message);
    }

    @Override
    protected void onBatchResult(final int success, final int fail) {
        refreshWithForce();
        userSession.putLastBHsDispatchTime(0L);
        limitController.checkBatchTimeLimit();

        // The message is filled with the counts of successful and failed handshakes.
        String message = String.format(getString(R.string.handshake_result_prompt), success, fail);

        ToastUtils.show(getActivity(),message);
        afterRatingFinish(message);
    }


    @Override
    protected void afterRatingFinish(String message) {
        // The activity returns to the main screen only when the parent marked a batch as
        // performed; otherwise nothing happens.
        if (isBatching) { // 批量操作了
            MainActivityLauncher.startMainActivity(this);
        }
    }

    @Override
    protected void onCancelBatch() {
        // Only the handshake stamp set by startScan is cleared, because cancelling does not affect
        // the dispatch cooldown.
        userSession.putLastBHsDispatchTime(0L);
    }

    @Override
    protected void onRequestFailed() {
        // On failure both stamps are cleared, so the limit check sees no time left for either
        // button.
        userSession.putLastBDispatchTime(0L);
        userSession.putLastBHsDispatchTime(0L);
        limitController.checkBatchTimeLimit();
    }


    @Override
    protected UpdateMilestoneRequest buildRequest() {
        return null;
    }

    @Override
    protected UpdateMilestoneRequest buildSubmitRequest(ArrayList<FileInfo> fileInfos, String remark) {
        return null;
    }

    @Override
    protected boolean isWxDispatch() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        limitController.onDestroy();
    }

    /**
     * 扫条码
     */
    private void initProgressDialog2() {
        // Keeps only checked orders that can handshake. orderNumber takes the first non-empty
        // orderNumber among them.
        ArrayList<String> orderIds = new ArrayList<>();
        ArrayList<OrderDetail> orderDetails=new ArrayList<>();

        String orderNumber="";

        OrderListAdapter.CheckSummary checkSummary = adapter.buildSelection(true);

        for (int i=0; i < checkSummary.orderDetails.size(); i++) {
            OrderDetail order = checkSummary.orderDetails.get(i);

            if (order.isCanHandshake()) {
                orderIds.add(order.id);
                orderDetails.add(order);

                if (TextUtils.isEmpty(orderNumber)){
                    orderNumber=order.orderNumber;
                }
            }
        }

        int openSize = orderIds.size();

        // A scan starts only for 1 to 50 eligible orders. For example, 51 eligible orders produce
        // the over-50 toast and no scan, and so do 0.
        if (openSize <= 0) {
            ToastUtils.show(context,getString(R.string.handshake_waring_nothing));
            return;
        }

        if (openSize > 50) {
            ToastUtils.show(context,getString(R.string.handshake_waring_over50));
            return;
        }

        //保存一下所有选中的订单
        OrderSelectionManager.getInstance().setOrders(orderDetails);

        // ZXing's IntentIntegrator is pointed at QuickHsScanActivity, which receives the ids,
        // milestone name, first order number and batch flag as extras. The selected orders
        // themselves go through the OrderSelectionManager singleton.
        com.google.zxing.integration.android.IntentIntegrator scanManager=ScanManager.getInstance(this);
        scanManager.setCaptureActivity(QuickHsScanActivity.class);
        scanManager.addExtra("EXTRA_ORDER_IDS",orderIds);
        scanManager.addExtra("EXTRA_MILESTONE",this.getMilestone().name());
        scanManager.addExtra("orderNum",orderNumber);
        scanManager.addExtra("EXTRA_IS_BATCH",true);
        // The scan result comes back to onActivityResult under request code 3.
        scanManager.setRequestCode(3);
        scanManager.initiateScan();
    }


}
