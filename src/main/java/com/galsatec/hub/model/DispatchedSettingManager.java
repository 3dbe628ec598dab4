/*
 * Grouping settings screen for dispatched orders, stored under its own preference key.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.R;

public class DispatchedSettingManager extends GroupSettingManager {


    @Override
    public GroupingType getGroupSetting() {
        // The stored value is a GroupingType ordinal, so changing the constant order changes how
        // saved settings read back.
        return GroupingType.values()[spHelper.getGroupingDispatched()];
    }

    @Override
    public void saveGroupSetting(GroupingType index) {
        spHelper.setGroupingDispatched(index.ordinal());

    }

    @Override
    public void doOnCreate() {
        titleView.setText(R.string.hubshipper_title_dispatched);


    }

}
