/*
 * Configures the grouping settings screen for the shipper's allocated list: doOnCreate sets the
 * title and hides the ship-from, ship-to and delivery items, telling VdsAgent about each hide,
 * while the chosen GroupingType is stored and read back as its ordinal through spHelper.
 */
package com.galsatec.hub.model;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.view.MenuItemView;

public class ShipperAllocatedSettingManager extends GroupSettingManager {

    @Override
    public void doOnCreate() {
        titleView.setText(R.string.shipper_title_allocated);
        MenuItemView itemShipFrom = this.itemShipFrom;
        itemShipFrom.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) itemShipFrom, View.GONE);
        MenuItemView itemShipTo = this.itemShipTo;
        itemShipTo.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) itemShipTo, View.GONE);
        MenuItemView itemDelivery = this.itemDelivery;
        itemDelivery.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) itemDelivery, View.GONE);
    }

    @Override
    public void saveGroupSetting(GroupingType settingType) {
        spHelper.setGroupingSAllocated(settingType.ordinal());
    }
    @Override
    public GroupingType getGroupSetting() {
        // The stored number must be a valid GroupingType ordinal, else values()[idx] throws;
        // reordering that enum changes what saved settings mean.
        int idx = spHelper.getGroupingSAllocated();
        return GroupingType.values()[idx];
    }
}
