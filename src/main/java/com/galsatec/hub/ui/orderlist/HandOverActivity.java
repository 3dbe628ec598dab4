/*
 * Binds the hand-over screen to HandOverPresenter: the presenter pushes the order in through
 * showOrder, which fills five text views, and the confirm button hands control back to
 * confirmHandOver. While the hand-over runs, the presenter drives the status dialog, the toasts
 * and onExit, which closes the screen. describeSite formats the pickup and delivery sites the same
 * way.
 */
package com.galsatec.hub.ui.orderlist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.mobilebean.LocationDetails;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.orderlist.contract.HandOverContract;
import com.galsatec.hub.ui.orderlist.presenter.HandOverPresenter;
import com.galsatec.hub.util.OrderUtils;

import javax.inject.Inject;

/**
 * Hand-over of an order to this hub, opened after a hand-over code was scanned. Shows the order
 * from the "order_detail" extra (number, shipper, pickup and delivery sites, quantity); the
 * confirm button hands it over and closes the screen with RESULT_OK.
 */
public class HandOverActivity extends BaseMvpActivity<HandOverPresenter>
        implements HandOverContract.View {

    /**
     * initPresenter dereferences this field, so HandOverActivityInjector must have set it first.
     */
    @Inject
    HandOverPresenter presenter;

    TextView orderNumText;
    TextView shipperText;
    TextView pickupText;
    TextView deliveryText;
    TextView quantityText;
    Button confirmButton;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hand_over;
    }

    @Override
    public void initInjector() {
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        // Registers the presenter with the base activity, then attaches this view so showOrder and
        // the dialog callbacks reach it.
        setPresenter(presenter);
        presenter.setView(this);
    }

    @Override
    public void initView() {
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        shipperText = (TextView) findViewById(R.id.tv_shipper);
        pickupText = (TextView) findViewById(R.id.tv_pickup);
        deliveryText = (TextView) findViewById(R.id.tv_delivery);
        quantityText = (TextView) findViewById(R.id.tv_quantity);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void setupView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.handover);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the click to the analytics agent, then asks the presenter to confirm.
                VdsAgent.onClick(this, v);
                presenter.confirmHandOver();
            }
        });
    }

    @Override
    public void showOrder(OrderDetail order) {
        orderNumText.setText(OrderUtils.getErpOrOrderNumber(order.erpNumber, order.orderNumber));
        shipperText.setText(StringUtils.trimToEmpty(order.shipperName));
        pickupText.setText(describeSite(order.pickupDetail));
        deliveryText.setText(describeSite(order.deliveryDetail));
        // A null quantity leaves the field blank; otherwise a quantity of 12 is formatted into the
        // handover_quantity string resource.
        quantityText.setText(order.totalQuantity == null ? ""
                : getString(R.string.handover_quantity, order.totalQuantity));
    }

    /**
     * The site's company and address on two lines; empty when the order has no such site.
     */
    private String describeSite(LocationDetails site) {
        if (site == null) {
            return "";
        }
        String company = StringUtils.trimToEmpty(site.companyName);
        String address = StringUtils.trimToEmpty(site.address);
        // Example: company North Depot and address 5 Quay Road give those two lines; an empty
        // trimmed company yields the address alone, and an empty address after a company leaves
        // the second line blank.
        return company.isEmpty() ? address : company + "\n" + address;
    }

    @Override
    public void showLoading(String message) {
        initProgressDialog(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // hideLoading may come before any showLoading has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showStatusDialog(StatusDialog.StatusType statusType, String message,
            DialogInterface.OnDismissListener listener) {
        // Configures the base activity's status dialog with the type, message and dismiss
        // listener, then shows it; the presenter passes LOADING with an empty message while
        // confirming.
        getStatusDialog().setStuteType(statusType).setMsgInfo(message).setDismissListener(listener).show();
    }

    @Override
    public void hideStatusDialog() {
        dimissStatusDialog();
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public boolean openedGps() {
        // This screen always reports GPS as not opened.
        return false;
    }
}
