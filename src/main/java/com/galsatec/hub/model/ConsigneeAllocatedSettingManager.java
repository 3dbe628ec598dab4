/*
 * Sets up the grouping settings screen for consignee allocated orders and stores the chosen
 * grouping under its own preference key.
 */
package com.galsatec.hub.model;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;

public class ConsigneeAllocatedSettingManager extends GroupSettingManager {

    @Override
    public void doOnCreate() {
        titleView.setText(R.string.consignee_title_allocated);

        // The ship-from, ship-to and pickup options are hidden on this screen, and each change is
        // also reported to VdsAgent.
        itemShipFrom.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(itemShipFrom, View.GONE);
        itemShipTo.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(itemShipTo, View.GONE);
        itemPickup.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(itemPickup, View.GONE);
    }

    @Override
    public GroupingType getGroupSetting() {
        // Reads back the stored ordinal, so reordering the GroupingType constants changes what
        // earlier saved settings mean.
        return GroupingType.values()[spHelper.getGroupingCAllocated()];
    }

    @Override
    public void saveGroupSetting(GroupingType index) {
        spHelper.setGroupingCAllocated(index.ordinal());
    }
}
