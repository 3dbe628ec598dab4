/*
 * Limits the list to pickup points. updateLocations filters the given locations to PICKUP_POINT,
 * replaces the presenter's list with those entries grouped by company and redraws the adapter. If
 * the input is null or empty, or the filter leaves nothing, the current list is kept.
 */
package com.galsatec.hub.ui.location.fragment;

import android.view.View;

import com.galsatec.hub.model.LocationInfo;

import java.util.List;

public class ShipperLocationFragment extends BaseLocationFragment
{
  public static BaseLocationFragment newInstance() {
    return new ShipperLocationFragment();
  }

  @Override
  public void updateLocations(List<LocationInfo> locationInfos) {
    if (locationInfos == null || locationInfos.size() == 0) return;
    List<LocationInfo> locations = presenter.filterByType(locationInfos,
        LocationInfo.LocationType.PICKUP_POINT);
    if (locations.size() == 0) return;
    presenter.getLocations().clear();
    presenter.getLocations().addAll(presenter.groupByCompany(locations));
    adapter.notifyDataSetChanged();
  }

  @Override
  public void initView(View view) {
    // Adds nothing to the base view setup.
    super.initView(view);
  }
}
