/*
 * Lets the user choose how two order lists are grouped, binding each of two sections of the same
 * layout to a GroupSettingManager. The pair of managers depends on the relation type: LOCATION
 * gets picked and dispatched, and any other type, or no relation, gets shipper and consignee
 * allocated. Each section's five rows are titled first, then the manager's onCreate takes over
 * that section. Closing the screen posts RefreshListEvent.
 */
package com.galsatec.hub.ui;

import android.os.Bundle;
import android.view.View;

import com.galsatec.hub.R;
import com.galsatec.hub.model.ConsigneeAllocatedSettingManager;
import com.galsatec.hub.model.DispatchedSettingManager;
import com.galsatec.hub.model.GroupSettingManager;
import com.galsatec.hub.model.PickedSettingManager;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.ShipperAllocatedSettingManager;
import com.galsatec.hub.model.event.RefreshListEvent;
import com.galsatec.hub.ui.view.MenuItemView;

import org.greenrobot.eventbus.EventBus;

/**
 * How the grouped order lists of the current account are grouped: one single-choice section per
 * list, a hub's picked and dispatched lists or an email account's shipper and consignee lists.
 */
public class GroupingManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouping_manage_activity);
        setTitle(R.string.order_grouping);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both sections contain the same row ids, so rows are looked up inside each section rather
        // than in the activity.
        View firstSection = findViewById(R.id.grouping_first);
        View secondSection = findViewById(R.id.grouping_second);
        RelationDetails relation = sHelper.getRelationDetails();
        // A null relation falls through to the shipper and consignee pair.
        if (relation != null && relation.type == RelationType.LOCATION) {
            bindSection(firstSection, new PickedSettingManager());
            bindSection(secondSection, new DispatchedSettingManager());
        } else {
            bindSection(firstSection, new ShipperAllocatedSettingManager());
            bindSection(secondSection, new ConsigneeAllocatedSettingManager());
        }
    }

    /**
     * Titles are set before manager.onCreate gets the section, so the manager starts with rows
     * that are already titled.
     */
    private void bindSection(View section, GroupSettingManager manager) {
        setItemTitle(section, R.id.item_ship_from, R.string.group_ship_from);
        setItemTitle(section, R.id.item_ship_to, R.string.group_ship_to);
        setItemTitle(section, R.id.item_pickup, R.string.sla_pickup_time);
        setItemTitle(section, R.id.item_delivery, R.string.sla_delivery_time);
        setItemTitle(section, R.id.item_truck_driver, R.string.group_truck_driver);
        manager.onCreate(section);
    }

    /**
     * Assumes every item id in the section is a MenuItemView; the cast fails otherwise.
     */
    private void setItemTitle(View section, int itemId, int titleId) {
        ((MenuItemView) section.findViewById(itemId)).setTitle(getString(titleId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists regroup with the choices made here.
        EventBus.getDefault().post(new RefreshListEvent());
    }
}
