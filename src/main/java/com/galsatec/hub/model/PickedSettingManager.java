/*
 * Grouping setting for the picked list, stored in preferences as a GroupingType ordinal.
 * Reordering the GroupingType constants would change what the saved numbers mean.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.R;

public class PickedSettingManager extends GroupSettingManager {
    @Override
    public void doOnCreate() {
        titleView.setText(R.string.picked);
    }

    @Override
    public GroupingType getGroupSetting() {
        return GroupingType.values()[spHelper.getGroupingPicked()];
    }

    @Override
    public void saveGroupSetting(GroupingType groupingType) {
        spHelper.setGroupingPicked(groupingType.ordinal());
    }
}
