/*
 * Limits the list to delivery points. updateLocations keeps the delivery-point entries, groups
 * them by company into the presenter's list and redraws the adapter. If the input is null or
 * empty, or contains no delivery points, the list already shown is left as it is rather than
 * cleared.
 */
package com.galsatec.hub.ui.location.fragment;

import com.galsatec.hub.model.LocationInfo;

import java.util.List;

public class ConsigneeLocationFragment extends BaseLocationFragment
{
  public static BaseLocationFragment newInstance() {
    return new ConsigneeLocationFragment();
  }

  @Override
  public void updateLocations(List<LocationInfo> locationInfos) {
    // 过滤出收货地
    if (locationInfos == null || locationInfos.size() == 0) return;
    List<LocationInfo> locations = presenter.filterByType(locationInfos,
        LocationInfo.LocationType.DELIVERY_POINT);
    if (locations.size() == 0) return;
    presenter.getLocations().clear();
    presenter.getLocations().addAll(presenter.groupByCompany(locations));
    adapter.notifyDataSetChanged();
  }
}
