/*
 * Keeps the location list for the location screen and runs the actions on a selected row; init
 * must run first to create that list. showActionSheet offers set position, set radius or delete.
 * The first two start activities for a result, and delete asks DeleteLocationModel to remove the
 * row on the server. On a response, the row and any company header left empty are removed and the
 * view redraws. groupByCompany, filterByType and updateLocation reshape or patch data for the
 * view.
 */
package com.galsatec.hub.ui.location.presenter;

import android.content.Context;
import android.content.Intent;

import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetDialog;
import com.galsatec.comm.view.bottomsheet.XBottomSheetUtil;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.location.SetLocationActivity;
import com.galsatec.hub.ui.SetRadiusMapActivity;
import com.galsatec.hub.ui.location.contract.LocationContract;
import com.galsatec.hub.ui.location.model.DeleteLocationModel;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;

public class LocationPresenter extends LocationContract.Presenter {

    @Inject
    DeleteLocationModel deleteLocationModel;
    @Inject
    AppPreferences userStore;

    private Context context;
    /**
     * Created empty in init and exposed by reference through getLocations. deleteLocation and
     * updateLocation change it in place, so holders of the reference see those changes.
     */
    private List<LocationInfo> locations;

    @Inject
    public LocationPresenter(@ContextLife("Activity") Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        // Must run before deleteLocation, updateLocation or getLocations, which all use the list
        // that is null until then.
        locations = new ArrayList<>();
    }

    @Override
    public void startLogic() {
    }

    /**
     * Needs a non-null id on the location and a non-blank current-user id, or it returns with no
     * request and no feedback. The Long id is sent as its decimal string, so 42 becomes "42".
     */
    public void deleteLocation(final LocationInfo deletedLocation) {
        final String xttId = userStore.getCurrentUserId();
        final Long locationId = deletedLocation.id;
        final Long companyId = deletedLocation.companyId;
        LogUtil.info2("BaseLocationPresenter", "locationId: " + locationId + " xttId: " + xttId);

        if (locationId == null || StringUtils.isBlank(xttId)) {
            return;
        }

        mRxManage.add(
            deleteLocationModel.deleteLocation(String.valueOf(locationId), companyId, xttId)
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onStart() {
                        mView.showStatusDialog(StatusDialog.StatusType.LOADING, "", null);
                    }

                    @Override
                    public void onCompleted() {
                        mView.hideStatusDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.hideStatusDialog();
                        ToastUtils.show(context, ExceptionHandler.toStatusCode(e).getrId());
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        onDeleteResponse(response);
                    }

                    // Runs for each emitted response. The row is looked up by id again, and if no
                    // row has that id, the list, the view and the toast are all left untouched.
                    public void onDeleteResponse(BaseResponse response) {
                        int index = indexOfLocation(locationId);
                        if (index != -1) {
                            locations.remove(index);
                            removeEmptyCompanyHeader(deletedLocation.companyName);
                            mView.notifyDataChanged();
                            mView.showToastMessage(deleteLocationModel.getString(R.string.delete_suc));
                        }
                    }
                })
        );
    }

    private int indexOfLocation(Long locationId) {
        for (int i = 0; i < locations.size(); i++) {
            if (locationId.equals(locations.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the company's row only when it is the only row left with that name and has a null
     * id, which counts as a header. Example: deleting A1 from [header A, A1, header B, B1] leaves
     * [header A, header B, B1]. "A" now occurs once, at index 0, with a null id, so it is removed,
     * giving [header B, B1]. A null name does nothing.
     */
    private void removeEmptyCompanyHeader(String companyName) {
        if (companyName == null) {
            return;
        }
        int count = 0, index = 0;
        for (int i = 0; i < locations.size(); i++) {
            if (companyName.equals(locations.get(i).companyName)) {
                count++;
                index = i;
            }
        }
        LogUtil.info2("BaseLocationPresenter", "count: " + count + " index: " + index);
        if (count != 1 || locations.get(index).id != null) {
            return;
        }
        locations.remove(index);
    }

    public List<LocationInfo> getLocations() {
        return locations;
    }

    /**
     * Group locations by company name.
     * @param locations  The original data
     * @return A list of hybrid data with company name in the head of each group.
     */
    public List<LocationInfo> groupByCompany(List<LocationInfo> locations) {
        List<LocationInfo> hybrids = new ArrayList<>();
        LocationInfo lastLocation = null;
        // Sorts the caller's list in place, so the argument is reordered too. Every companyName
        // must be non-null for both the comparator and the equals below.
        Collections.sort(locations, new CompanyComparator());
        for (LocationInfo location: locations) {
            // A header, a new LocationInfo carrying only companyName, is inserted whenever the
            // name differs from the previous row. Example: [B1, A1, A2] sorts to [A1, A2, B1] and
            // yields [header A, A1, A2, header B, B1]. An empty input yields an empty list.
            if (lastLocation == null || !lastLocation.companyName.equals(location.companyName)) {
                LocationInfo info = new LocationInfo();
                info.companyName = location.companyName;
                hybrids.add(info);
            }
            hybrids.add(location);
            lastLocation = location;
        }
        return hybrids;
    }

    /**
     * Returns a new list of the locations whose type equals the given non-null type, in their
     * original order, and leaves the input unchanged.
     */
    public List<LocationInfo> filterByType(List<LocationInfo> locations, LocationInfo.LocationType type) {
        List<LocationInfo> filtered = new ArrayList<>();
        for (LocationInfo location : locations) {
            if (type.equals(location.type)) {
                filtered.add(location);
            }
        }
        return filtered;
    }

    /**
     * Update data of the specified location.
     * @param newInfo The new data.
     * @param radiusOnly If true, only the radius is updated.
     */
    public void updateLocation(final LocationInfo newInfo, boolean radiusOnly) {
        // Patches the first row whose id equals newInfo.id in place and redraws; newInfo.id must
        // be non-null. Rows with other ids or null ids are skipped, and with no match nothing
        // changes or redraws.
        for (final LocationInfo info: locations) {
            if (newInfo.id.equals(info.id)) {
                // true copies only notifyRadius; false copies latitude, longitude and address and
                // keeps the radius.
                if (radiusOnly) {
                    info.notifyRadius = newInfo.notifyRadius;
                } else {
                    info.latitude = newInfo.latitude;
                    info.longitude = newInfo.longitude;
                    info.address = newInfo.address;
                }
                mView.notifyDataChanged();
                break;
            }
        }
    }

    private static class CompanyComparator implements Comparator<LocationInfo> {

        @Override
        public int compare(LocationInfo l1, LocationInfo l2) {
            return l1.companyName.compareTo(l2.companyName);
        }
    }

    /**
     * The order of these three labels fixes the meaning of which: 0 sets the position, 1 sets the
     * radius and 2 deletes.
     */
    public void showActionSheet() {
        List<String> actions = new ArrayList<>();
        actions.add(deleteLocationModel.getString(R.string.set_location));
        actions.add(deleteLocationModel.getString(R.string.set_radius));
        actions.add(deleteLocationModel.getString(R.string.delete));
        XBottomSheetUtil.showBottomSheet(context, actions, new XBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(com.google.android.material.bottomsheet.BottomSheetDialog dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        {
                            Intent intent = new Intent(context, SetLocationActivity.class);
                            intent.putExtra("location_info", mView.getSelectedLocation());
                            mView.startActivityForResult(intent, 1);
                            break;
                        }
                    case 1:
                        LocationInfo info = mView.getSelectedLocation();
                        // The radius screen opens only for a location that has both coordinates;
                        // otherwise a toast is shown and nothing launches.
                        if (info.longitude == null || info.latitude == null) {
                            ToastUtils.show(context, "请先设置位置！");
                            return;
                        }
                        mView.startActivityForResult(SetRadiusMapActivity.newIntent(context, info), 2);
                        break;
                    case 2:
                        deleteLocation(mView.getSelectedLocation());
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
