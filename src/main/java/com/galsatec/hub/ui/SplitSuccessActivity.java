/*
 * Reads a split result from its intent, lists the new orders' numbers one per line, and offers two
 * ways out. Done reopens the main screen. Recall asks for confirmation, calls undoSplitOrder with
 * the result's token id, and on success onRecalled rewrites the local store before reopening the
 * main screen. splitResult is set in onCreate and read later by recallSplit, which is why the
 * screen closes at once when it is missing.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.RecallSplitResponse;
import com.galsatec.hub.model.response.SplitOrderResponse;
import com.galsatec.hub.util.MainActivityLauncher;
import com.galsatec.hub.util.OrderUtils;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the orders a split produced ("EXTRA_SPLIT_RESULT"). Done goes back to the order lists;
 * recall undoes the split on the server and merges the sub-orders back into the order.
 */
public class SplitSuccessActivity extends BaseActivity {

    @Inject
    ApiService apiService;

    TextView ordersText;
    Button doneButton;
    Button recallButton;

    /**
     * Its token id is what recallSplit sends to undo the split.
     */
    private SplitOrderResponse splitResult;

    public static void start(Context context, SplitOrderResponse splitResult) {
        context.startActivity(new Intent(context, SplitSuccessActivity.class)
                .putExtra("EXTRA_SPLIT_RESULT", splitResult));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_success);
        setTitle(R.string.split_order);
        getActivityComponent().inject(this);
        ordersText = (TextView) findViewById(R.id.tv_orders);
        doneButton = (Button) findViewById(R.id.btn_done);
        recallButton = (Button) findViewById(R.id.btn_recall);

        splitResult = (SplitOrderResponse) getParcelableExtra("EXTRA_SPLIT_RESULT");
        if (splitResult == null) {
            finish();
            return;
        }
        // A newline goes only between entries: three orders give three lines with no trailing
        // newline.
        StringBuilder numbers = new StringBuilder();
        if (splitResult.getSplittedOrders() != null) {
            for (OrderDetail order : splitResult.getSplittedOrders()) {
                if (numbers.length() > 0) {
                    numbers.append('\n');
                }
                // Each line is whatever getErpOrOrderNumber returns for the order's ERP number and
                // order number.
                numbers.append(OrderUtils.getErpOrOrderNumber(order.erpNumber, order.orderNumber));
            }
        }
        // A missing or empty order list leaves the text empty.
        ordersText.setText(numbers.toString());

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MainActivityLauncher.startMainActivity(getContext());
                finish();
            }
        });
        recallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmRecall();
            }
        });
    }

    private void confirmRecall() {
        // Only the positive button triggers the recall; the negative one has no callback.
        new MaterialDialog.Builder(getContext())
                .title(R.string.recall_split_order)
                .content(R.string.recall_content)
                .theme(Theme.LIGHT)
                .positiveText(R.string.recall)
                .negativeText(R.string.later)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        recallSplit();
                    }
                }).show();
    }

    private void recallSplit() {
        // The token id from the split result names the split to undo; the call runs on io and
        // replies on the main thread.
        mRxManage.add(apiService.undoSplitOrder(splitResult.getTokenId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<RecallSplitResponse>>() {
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
                        getProgressDialog().dismiss();
                        // An error ends the stream without onCompleted, so the dialog is dismissed
                        // here too, and the screen stays open for another try or for done.
                        ToastUtils.show(getContext(), ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(BaseResponse<RecallSplitResponse> response) {
                        onRecalled(response);
                    }
                }));
    }

    /**
     * The merged order replaces the sub-orders in the local store before the lists show again.
     */
    private void onRecalled(BaseResponse<RecallSplitResponse> response) {
        // A failure code or empty data shows the server's message and leaves the local store
        // untouched.
        if (!response.isSuccess() || response.data == null) {
            ToastUtils.show(getContext(), response.getCodeMsgRid());
            return;
        }
        if (response.data.getOrder() != null) {
            // The merged order is written before the sub-orders are deleted.
            dbManager.insertOrderDetail(response.data.getOrder());
        }
        if (response.data.getSubOrderTokenIds() != null) {
            // Each sub-order is removed by its token id, which is the key deleteByKey takes.
            for (String tokenId : response.data.getSubOrderTokenIds()) {
                dbManager.deleteByKey(tokenId);
            }
        }
        ToastUtils.show(getContext(), R.string.outbound_recall_success);
        // Reached only after the store is updated, so the main screen opens on the merged order.
        MainActivityLauncher.startMainActivity(getContext());
        finish();
    }
}
