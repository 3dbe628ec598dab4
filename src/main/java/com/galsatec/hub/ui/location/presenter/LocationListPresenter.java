/*
 * Loads the current user's saved locations and hands them to the list view. startLogic calls
 * loadLocations, which reads three ids from AppPreferences and stops if any is blank; otherwise it
 * subscribes to LocationListModel.fetchLocations. A loading dialog shows first. Success hides the
 * empty view and shows the returned list, while an error shows the empty view and a toast. The
 * dialog is hidden on completion or on error.
 */
package com.galsatec.hub.ui.location.presenter;

import android.content.Context;
import android.view.View;

import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.response.LocationInfoResponse;
import com.galsatec.hub.ui.location.contract.LocationListContract;
import com.galsatec.hub.ui.location.model.LocationListModel;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;

public class LocationListPresenter extends LocationListContract.Presenter {

    @Inject
    AppPreferences userStore;
    @Inject
    LocationListModel locationListModel;

    private Context context;
    /**
     * Holds the data list from the latest successful response, replaced rather than merged on each
     * load.
     */
    private List<LocationInfo> locations;

    @Inject
    public LocationListPresenter(@ContextLife("Activity") Context context) {
        this.context = context;
    }

    @Override
    public void init() {
    }

    @Override
    public void startLogic() {
        loadLocations();
    }

    public void loadLocations() {
        final String userId = userStore.getUserId();
        final String deviceId = userStore.getDeviceToken();
        final String xttId = userStore.getCurrentUserId();
        LogUtil.info2("LocationPresenter", "userId: " + userId + " deviceId: " + deviceId
            + " xttId: " + xttId);

        // Any blank id ends the load silently: no dialog, no empty view and no toast, so the view
        // keeps whatever it showed before.
        if (StringUtils.isBlank(userId) || StringUtils.isBlank(deviceId) || StringUtils.isBlank(xttId)) {
            return;
        }

        // The subscription is handed to mRxManage from the base presenter instead of being kept
        // here.
        mRxManage.add(
            locationListModel.fetchLocations(userId, deviceId, xttId)
                .subscribe(new Subscriber<LocationInfoResponse>() {
                    @Override
                    public void onStart() {
                        mView.showStatusDialog(StatusDialog.StatusType.LOADING,
                            context.getString(R.string.request_location_action), null);
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideStatusDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideStatusDialog();
                        mView.setEmptyViewVisibility(View.VISIBLE);
                        ToastUtils.show(context, ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(LocationInfoResponse response) {
                        onLocationsLoaded(response);
                    }

                    public void onLocationsLoaded(LocationInfoResponse response) {
                        LogUtil.info2("LocationPresenter", "totalCount: " + response.totalCount);
                        mView.setEmptyViewVisibility(View.GONE);
                        locations = response.data;
                        mView.showLocations(locations);
                    }
                })
        );
    }
}
