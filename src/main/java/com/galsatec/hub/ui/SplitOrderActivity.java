/*
 * Takes an order and its planned sub-orders from the intent extras and shows one SubOrderView per
 * sub-order. onCreate fills subOrders and subOrderViews in the same order, so element i of one
 * list pairs with element i of the other, and submit and toRequested depend on that pairing.
 * validate runs before any request is built. The reply is handled on the main thread by onSplit,
 * which stores the returned orders locally before handing the result to SplitSuccessActivity.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.request.SplitOrderRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.SplitOrderResponse;
import com.galsatec.hub.ui.view.SubOrderView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Last step of a split: the sub-orders built on the schedule screen ("EXTRA_SUB_ORDERS") with
 * their pickup and delivery windows and transport mode, which can still be changed here. Submit
 * sends the split of the order in "EXTRA_ORDER" to the server; a whole-line split sends the
 * sub-orders' cargo lines, a split within one line ("EXTRA_SINGLE_LINE") their quantities. On
 * success the split screen follows.
 */
public class SplitOrderActivity extends BaseActivity {

    /**
     * Set by the inject call in onCreate, so it is only usable after that line.
     */
    @Inject
    ApiService apiService;

    LinearLayout subOrderLayout;
    Button submitButton;

    private OrderDetail orderDetail;
    /**
     * Element i pairs with subOrderViews element i and supplies the values not edited on screen:
     * sequence, order lines and, for a single-line split, the total quantity.
     */
    private ArrayList<SplitOrderRequest.ExtendSubOrder> subOrders;
    /**
     * True for a split within one line, which makes toRequested build QtySubOrder entries that
     * carry a quantity.
     */
    private boolean singleLine;
    private final List<SubOrderView> subOrderViews = new ArrayList<>();

    /**
     * Puts the three extras onCreate reads; an empty list makes the screen close as soon as it
     * opens.
     */
    public static void start(Context context, OrderDetail orderDetail,
            ArrayList<SplitOrderRequest.ExtendSubOrder> subOrders, boolean singleLine) {
        context.startActivity(new Intent(context, SplitOrderActivity.class)
                .putExtra("EXTRA_ORDER", orderDetail)
                .putParcelableArrayListExtra("EXTRA_SUB_ORDERS", subOrders)
                .putExtra("EXTRA_SINGLE_LINE", singleLine));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_order);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.split_order);
        getActivityComponent().inject(this);
        subOrderLayout = (LinearLayout) findViewById(R.id.ll_sub_orders);
        submitButton = (Button) findViewById(R.id.btn_submit);

        orderDetail = (OrderDetail) getParcelableExtra("EXTRA_ORDER");
        subOrders = getIntent().getParcelableArrayListExtra("EXTRA_SUB_ORDERS");
        singleLine = getBooleanExtra("EXTRA_SINGLE_LINE");
        // A missing order or an empty sub-order list closes the screen before any view is built,
        // so the later methods can assume both are set.
        if (orderDetail == null || subOrders == null || subOrders.isEmpty()) {
            finish();
            return;
        }
        // Each view gets i + 1, so the sub-order at index 0 is passed 1.
        for (int i = 0; i < subOrders.size(); i++) {
            SubOrderView view = new SubOrderView(getContext());
            view.init(subOrders.get(i), i + 1);
            subOrderLayout.addView(view);
            subOrderViews.add(view);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submit();
            }
        });
    }

    /**
     * Every window must end after it starts, and delivery may not start before pickup.
     */
    private boolean validate() {
        // Stops at the first failing view and shows its warning. Example: pickup start 1000 with
        // pickup end 900 (or an equal end) fails the first check; pickup start 1000 with delivery
        // start 900 fails the second.
        for (SubOrderView view : subOrderViews) {
            if (view.getPickupStartTime() >= view.getPickupEndTime()
                    || view.getDeliveryStartTime() >= view.getDeliveryEndTime()) {
                ToastUtils.show(getContext(), R.string.suborder_warning_time);
                return false;
            }
            if (view.getDeliveryStartTime() < view.getPickupStartTime()) {
                ToastUtils.show(getContext(), R.string.suborder_warning_date);
                return false;
            }
        }
        return true;
    }

    private void submit() {
        if (!validate()) {
            return;
        }
        // Built only after validation passes, with one entry per sub-order in list order.
        SplitOrderRequest request = new SplitOrderRequest();
        List<SplitOrderRequest.SubOrder> requested = new ArrayList<>();
        for (int i = 0; i < subOrders.size(); i++) {
            requested.add(toRequested(subOrders.get(i), subOrderViews.get(i)));
        }
        request.setSubOrders(requested);

        // The call runs on the io scheduler and the callbacks on the main thread, where the dialog
        // and toasts must be used.
        mRxManage.add(apiService.spiltOrder(orderDetail.id, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<SplitOrderResponse>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getProgressDialog().show();
                    }

                    @Override
                    public void onCompleted() {
                        getProgressDialog().dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream without onCompleted, so the dialog has to be
                        // dismissed here as well.
                        getProgressDialog().dismiss();
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(BaseResponse<SplitOrderResponse> response) {
                        // A reply carrying a failure code still arrives here; onSplit tells
                        // success from failure.
                        onSplit(response);
                    }
                }));
    }

    private void onSplit(BaseResponse<SplitOrderResponse> response) {
        // On failure or empty data the server's message is shown and the screen stays open, so the
        // user can submit again.
        if (!response.isSuccess() || response.data == null) {
            ToastUtils.show(getContext(), response.getCodeMsgRid());
            return;
        }
        // The sub-orders are kept like any other order, so they show in the lists at once.
        if (response.data.getSplittedOrders() != null) {
            for (OrderDetail splitted : response.data.getSplittedOrders()) {
                dbManager.insertOrderDetail(splitted);
            }
        }
        // This screen finishes, so going back from the success screen does not return to the
        // submitted form.
        SplitSuccessActivity.start(getContext(), response.data);
        finish();
    }

    /**
     * The sub-order as the server takes it, with the windows and mode chosen on screen; the
     * numbers and totals shown here stay out of the request.
     */
    private SplitOrderRequest.SubOrder toRequested(SplitOrderRequest.ExtendSubOrder shown, SubOrderView view) {
        SplitOrderRequest.SubOrder sub;
        if (singleLine) {
            // QtySubOrder is assigned to a SubOrder variable, so the common fields below are set
            // the same way on either type.
            SplitOrderRequest.QtySubOrder qtySubOrder = new SplitOrderRequest.QtySubOrder();
            qtySubOrder.setTotalQuantity(shown.getTotalQuantity());
            sub = qtySubOrder;
        } else {
            sub = new SplitOrderRequest.SubOrder();
        }
        sub.setSequence(shown.getSequence());
        sub.setOrderLines(shown.getOrderLines());
        // The mode chosen in the view wins and is sent by its enum name; when the view has none,
        // the sub-order's own transport type is kept.
        sub.setTransportType(view.getTransMode() != null ? view.getTransMode().name() : shown.getTransportType());
        // All four times come from the view, not from the shown sub-order, so edits made on this
        // screen reach the server.
        sub.setPickupStart(view.getPickupStartTime());
        sub.setPickupEnd(view.getPickupEndTime());
        sub.setDeliveryStart(view.getDeliveryStartTime());
        sub.setDeliveryEnd(view.getDeliveryEndTime());
        return sub;
    }
}
