package com.galsatec.hub.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galsatec.hub.R;
import com.galsatec.hub.ui.view.MenuItemView;
import com.galsatec.hub.util.AppPreferences;

/**
 * Drives the grouping choice of one order list on the grouping settings screen: the screen's items
 * (ship from, ship to, SLA pickup, SLA delivery, truck and driver) form a single choice, the
 * stored choice is ticked on start, and a tap stores the new one. Subclasses say where the choice
 * is stored and set the title and the items that do not apply to their list.
 */
public abstract class GroupSettingManager {

    protected AppPreferences spHelper;
    protected TextView titleView;
    protected MenuItemView itemShipFrom;
    protected MenuItemView itemShipTo;
    protected MenuItemView itemPickup;
    protected MenuItemView itemDelivery;
    protected MenuItemView itemTruck;

    /**
     * Shared by all five items, which is what makes them a single choice.
     */
    private MenuItemView.MenuController controller;

    /**
     * Binds the views under root, lets the subclass adjust them, then ticks the stored choice.
     */
    public void onCreate(View root) {
        Context context = root.getContext();
        // The controller must exist before bindItem runs, because each item is given it there.
        spHelper = new AppPreferences(context);
        controller = new MenuItemView.MenuController(context);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        itemShipFrom = bindItem(root, R.id.item_ship_from, GroupingType.SHIP_FROM);
        itemShipTo = bindItem(root, R.id.item_ship_to, GroupingType.SHIP_TO);
        itemPickup = bindItem(root, R.id.item_pickup, GroupingType.SLA_PICKUP_TIME);
        itemDelivery = bindItem(root, R.id.item_delivery, GroupingType.SLA_DELIVERY_TIME);
        itemTruck = bindItem(root, R.id.item_truck_driver, GroupingType.TRUCK_AND_DRIVER);

        // Runs after binding, so subclasses can use the item fields, and before the stored choice
        // is ticked.
        doOnCreate();

        // The actual-time grouping types have no item here, so getItem returns null and nothing is
        // ticked.
        MenuItemView selected = getItem(getGroupSetting());
        if (selected != null) {
            controller.checkItem(selected);
        }
    }

    private MenuItemView bindItem(View root, int id, final GroupingType type) {
        final MenuItemView item = (MenuItemView) root.findViewById(id);
        // Checkable so the shared controller can show the current choice.
        item.isCheckable(true);
        item.addController(controller);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticks the item on screen first, then stores the type through the subclass.
                controller.checkItem(item);
                saveGroupSetting(type);
            }
        });
        return item;
    }

    private MenuItemView getItem(GroupingType type) {
        switch (type) {
            case SHIP_FROM:
                return itemShipFrom;
            case SHIP_TO:
                return itemShipTo;
            case SLA_PICKUP_TIME:
                return itemPickup;
            case SLA_DELIVERY_TIME:
                return itemDelivery;
            case TRUCK_AND_DRIVER:
                return itemTruck;
            // ACTUAL_PICKUP_TIME and ACTUAL_DELIVERY_TIME fall here.
            default:
                return null;
        }
    }

    /**
     * Sets the title and hides the items that do not apply; runs after the views are bound.
     */
    public abstract void doOnCreate();

    public abstract GroupingType getGroupSetting();

    public abstract void saveGroupSetting(GroupingType type);
}
