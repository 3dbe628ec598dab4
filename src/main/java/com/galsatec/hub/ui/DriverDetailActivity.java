/*
 * Fills the screen from the DispatchData in the intent, then on a button press sends those orders
 * to dispatchOrders at MILESTONE_3 along with the truck id, driver id, owner company,
 * quick-handshake flag and optional location. showResult moves each succeeded token to MILESTONE_3
 * in dbManager and posts UpdateMultiplesEvent with those tokens. It then toasts a summary and
 * returns to the main screen when at least one order went out. A single progressDialog, built in
 * onCreate, is shown and dismissed around each request and dismissed again in onDestroy.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.comm.bean.MilestoneNumber;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.DispatchData;
import com.galsatec.hub.model.OrderToken;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.event.UpdateMultiplesEvent;
import com.galsatec.hub.model.request.DispatchOrderRequest;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.model.response.UpdateMilestone;
import com.galsatec.hub.util.MainActivityLauncher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Last step of a dispatch ("EXTRA_DISPATCH_DATA"): shows the truck, its driver and the orders,
 * and the dispatch button sends the orders out with them (MILESTONE_3). On success it returns to
 * the main screen.
 */
public class DriverDetailActivity extends BaseActivity {

    /**
     * Key of the handshake flag; start writes it and onCreate reads it back.
     */
    private static final String EXTRA_QUICK_HANDSHAKE = "EXTRA_QUICK_HANDSHAKE";

    /**
     * Filled by the inject call in onCreate, which runs before the button can trigger dispatch.
     */
    @Inject
    ApiService apiService;

    TextView truckPlateText;
    TextView driverNameText;
    TextView driverMobileText;
    TextView ordersText;
    Button dispatchButton;

    /**
     * Non-null once onCreate gets past its check, so showDispatch and dispatch read it without
     * guards.
     */
    private DispatchData dispatchData;
    private boolean quickHandshake;
    /**
     * Built once in onCreate and reused by every dispatch request.
     */
    private MaterialDialog progressDialog;

    /**
     * quickHandshake: the truck came from scanning the driver's code, so the dispatch counts as
     * handed over in person.
     */
    public static void start(Context context, DispatchData dispatchData, boolean quickHandshake) {
        // DriverListActivity opens this screen with only the dispatch extra and no handshake
        // extra, so this method is the only shown launch that passes the flag explicitly.
        context.startActivity(new Intent(context, DriverDetailActivity.class)
                .putExtra("EXTRA_DISPATCH_DATA", dispatchData)
                .putExtra(EXTRA_QUICK_HANDSHAKE, quickHandshake));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything uses apiService.
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_driver_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.dispatch);
        truckPlateText = findViewById(R.id.tv_truck_plate);
        driverNameText = findViewById(R.id.tv_driver_name);
        driverMobileText = findViewById(R.id.tv_driver_mobile);
        ordersText = findViewById(R.id.tv_orders);
        dispatchButton = findViewById(R.id.btn_dispatch);
        // An indeterminate progress dialog, progress(true, 0), that shows the loading text and no
        // percentage.
        progressDialog = new MaterialDialog.Builder(this).theme(Theme.LIGHT)
                .content(R.string.detail_loading).progress(true, 0).build();

        // The same key string is written by start and by DriverListActivity.chooseDriver.
        dispatchData = (DispatchData) getParcelableExtra("EXTRA_DISPATCH_DATA");
        quickHandshake = getBooleanExtra(EXTRA_QUICK_HANDSHAKE);
        // With no data there is nothing to show or send, so the screen closes before the click
        // listener is attached.
        if (dispatchData == null) {
            finish();
            return;
        }
        showDispatch();
        dispatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dispatch();
            }
        });
    }

    /**
     * The plate comes from the truck, or from the driver's truckPlate when the truck or its plate
     * is missing. For example, with no truck and driver.truckPlate set, the driver's plate is
     * shown. A null driver leaves name and mobile empty. Order numbers go one per line, and null
     * order numbers leave that text as it is.
     */
    private void showDispatch() {
        DriverInfo driver = dispatchData.getDriver();
        String plate = dispatchData.getTruck() != null ? dispatchData.getTruck().getTruckPlate() : null;
        if (TextUtils.isEmpty(plate) && driver != null) {
            plate = driver.truckPlate;
        }
        truckPlateText.setText(plate);
        driverNameText.setText(driver == null ? null : driver.name);
        driverMobileText.setText(driver == null ? null : driver.mobile);
        if (dispatchData.getOrderNumbers() != null) {
            ordersText.setText(TextUtils.join("\n", dispatchData.getOrderNumbers()));
        }
    }

    /**
     * Builds the request from dispatchData and the stored account. Null order ids send an empty
     * orders list, and a missing truck or driver sends a null id.
     */
    private void dispatch() {
        DispatchOrderRequest request = new DispatchOrderRequest();
        request.orders = new ArrayList<>();
        if (dispatchData.getOrderIds() != null) {
            for (String id : dispatchData.getOrderIds()) {
                request.orders.add(new OrderToken(id));
            }
        }
        request.ownerCompanyId = sHelper.getCurrentOwnerCompanyId();
        request.isQuickHandshake = quickHandshake;
        request.truckId = dispatchData.getTruck() != null ? dispatchData.getTruck().getTruckId() : null;
        request.driverId = dispatchData.getDriver() != null ? dispatchData.getDriver().id : null;
        double lat = sHelper.getLocationLat();
        double lon = sHelper.getLocationLon();
        // Coordinates are attached only when both are above zero. Otherwise the request's latitude
        // and longitude are left unset.
        if (lat > 0 && lon > 0) {
            request.latitude = lat;
            request.longitude = lon;
        }
        // The milestone travels as its enum name. The call runs on the io scheduler, and its
        // callbacks come back on the main thread, where the dialog and the toasts are touched.
        mRxManage.add(apiService.dispatchOrders(MilestoneNumber.MILESTONE_3.name(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<UpdateMilestone>>() {
                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        // Failures are mapped to a status code and shown as its message, and the
                        // screen stays open so the user can press dispatch again.
                        ToastUtils.show(context, ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(BaseResponse<UpdateMilestone> response) {
                        // The response is handled on the main thread, which is where showResult
                        // touches the views.
                        showResult(response);
                    }
                }));
    }

    /**
     * Dispatched orders move to MILESTONE_3 in the local store before the lists reload.
     */
    private void showResult(BaseResponse<UpdateMilestone> response) {
        // A failed response or one without data shows the message for its code and leaves
        // everything unchanged.
        if (!response.isSuccess() || response.data == null) {
            ToastUtils.show(context, getString(StatusCodeType.parseStatusCode(response.getCode()).getrId()));
            return;
        }
        UpdateMilestone result = response.data;
        // Each succeeded token is updated locally first, then one event carries the whole list so
        // the screens that listen can refresh those orders.
        if (result.successTokenIds != null) {
            for (String tokenId : result.successTokenIds) {
                dbManager.updateMilestone(tokenId, MilestoneNumber.MILESTONE_3);
            }
            EventBus.getDefault().post(new UpdateMultiplesEvent(result.successTokenIds));
        }
        // A partial result reports both counts. For example, successCount 3 and failedCount 1 fill
        // the prompt with 3 and 1.
        if (result.failedCount > 0) {
            ToastUtils.show(context, getString(R.string.handshake_result_prompt, result.successCount, result.failedCount));
        } else {
            ToastUtils.show(context, getString(R.string.dispatch_success));
        }
        // The screen only leaves when something was dispatched. With zero successes it stays, so
        // the user can retry.
        if (result.successCount > 0) {
            MainActivityLauncher.startMainActivity(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so that a dialog still on screen does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
