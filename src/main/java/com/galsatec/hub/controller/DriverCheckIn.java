/*
 * Looks up a driver for a shipper and opens batch check-in for that driver's mobile number and
 * truck plate. checkDriver pairs an allocated-order load with a driver-info API call and runs both
 * off the main thread. The result comes back on the main thread, where the inner subscriber either
 * starts BatchCheckInActivity or shows a toast. The optional CheckInCallback hears start, error
 * and completion. The constructor fills the @Inject fields, and this must happen before
 * checkDriver runs.
 */
package com.galsatec.hub.controller;

import android.content.Context;

import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.data.repository.HubRepository;
import com.galsatec.hub.model.DriverInfo;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;
import com.galsatec.hub.model.response.DriverInfoResponse;
import com.galsatec.hub.model.response.ResponseOrderList;
import com.galsatec.hub.ui.BatchCheckInActivity;
import com.galsatec.hub.util.AppPreferences;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DriverCheckIn {

    @Inject ApiService apiService;
    @Inject AppPreferences settingStore;
    @Inject HubRepository dataRepository;

    private Context context;

    /**
     * Injection comes first, so the app component must already exist when this object is
     * constructed.
     */
    public DriverCheckIn(Context context) {
        com.galsatec.hub.di.AppComponent.AppComponentBuilder.instance.inject(this);
        this.context = context;
    }

    public void checkDriver(String driverId, final CheckInCallback callback) {
        final String role = settingStore.getCurrentMode();
        // valueOf throws IllegalArgumentException for a stored mode that names no TokenOwnerRole
        // constant, and NullPointerException for null. Any role other than Shipper only gets a
        // toast.
        if (TokenOwnerRole.valueOf(role) == TokenOwnerRole.Shipper) {
            RelationDetails currentRelation = com.galsatec.hub.ServiceLocator.getInstance().getRelationDetails();
            final Observable<DriverInfoResponse> apiRequest =
                apiService.getDriverInfo(currentRelation.getApiTag(),
                                         role,
                                         driverId,
                                         currentRelation.getId(),
                                         currentRelation.ownerCompanyId);
            // zipWith waits for one item from each source, so the driver lookup is delivered only
            // after the order load has also emitted. An error from either source goes to onError.
            dataRepository.getHelper().loadShipperAllocated(settingStore.getOrderDisplayPeriod())
                .zipWith(apiRequest, new Func2<ResponseOrderList, DriverInfoResponse, DriverInfo>() {
                    @Override
                    public DriverInfo call(ResponseOrderList responseOrderList, DriverInfoResponse response) {
                        return DriverCheckIn.this.toDriverInfo(responseOrderList, response);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DriverInfo>() {
                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError2(e);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(DriverInfo driverInfo) {
                        showDriverInfo(driverInfo);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs on the subscribing thread at subscribe time, before any
                        // background work begins.
                        if (callback != null) {
                            callback.onStart2();
                        }
                    }

                    void showDriverInfo(DriverInfo driverInfo) {
                        if (driverInfo != null) {
                            BatchCheckInActivity.startByDriverAndTruck(context, driverInfo.getDriverMobile(), driverInfo.getTruckPlate());
                        } else {
                            ToastUtils.show(context, "No driver info ");
                        }
                    }
                });

        } else {
            ToastUtils.show(context, context.getString(R.string.role_not_support));
        }
    }

    /**
     * Only the API response decides the result: its data on success, otherwise null, which makes
     * showDriverInfo show the no-driver toast.
     */
    private DriverInfo toDriverInfo(ResponseOrderList responseOrderList, DriverInfoResponse response) {
        if (response.isSuccess()) {
            DriverInfo driverInfo = response.data;
            return driverInfo;
        }

        return null;
    }

    /**
     * Callers may pass null instead of a callback; each of the three uses is null-checked.
     */
    public interface CheckInCallback {
        void onStart2();
        void onError2(Throwable throwable);
        void onComplete();
    }
}
