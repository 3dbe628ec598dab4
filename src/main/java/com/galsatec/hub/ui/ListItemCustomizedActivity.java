/*
 * Lets the user choose which fields the order list shows and which time it displays, saving each
 * change as soon as it is made. Four switches each write one flag of the Setting from
 * SettingManager and save at once. Three checkable items share one MenuController, and onChecked
 * turns the controller's selection into a TimeAppearance. bindSettings wires the listeners and
 * then applies the stored values to the views. When the screen is destroyed, a RefreshListEvent is
 * posted on the default EventBus so subscribers can redraw the list with the new setting.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.bean.Setting;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.view.SwitchMenuItemView;
import com.galsatec.hub.R;
import com.galsatec.hub.model.event.RefreshListEvent;
import com.galsatec.hub.ui.view.CheckableMenuItemView;
import com.galsatec.hub.ui.view.MenuItemView;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public class ListItemCustomizedActivity extends BaseActivity implements CheckableMenuItemView.OnCheckedListener {
    SwitchMenuItemView switchErp;
    SwitchMenuItemView switchConsignee;
    SwitchMenuItemView switchShipper;
    SwitchMenuItemView switchRemark;
    CheckableMenuItemView checkPickupTime;
    CheckableMenuItemView checkDeliveryTime;
    CheckableMenuItemView checkCreationTime;

    @Inject SettingManager settingManager;
    /**
     * The Setting instance that every listener changes before calling saveSetting; it is set in
     * bindSettings.
     */
    Setting setting;
    private MenuItemView.MenuController menuController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_list_setting);
        // Injection must happen before bindSettings, which reads settingManager.
        getActivityComponent().inject(this);
        switchErp = (SwitchMenuItemView) findViewById(R.id.item_erp);
        switchConsignee = (SwitchMenuItemView) findViewById(R.id.item_consignee);
        switchShipper = (SwitchMenuItemView) findViewById(R.id.item_shipper);
        switchRemark = (SwitchMenuItemView) findViewById(R.id.item_remark);
        checkPickupTime = (CheckableMenuItemView) findViewById(R.id.item_sla_pickup_time);
        checkDeliveryTime = (CheckableMenuItemView) findViewById(R.id.item_sla_delivery_time);
        checkCreationTime = (CheckableMenuItemView) findViewById(R.id.item_creation_time);

        setTitle(R.string.order_list_customization);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindSettings();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ListItemCustomizedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handlers are attached before the stored values are applied below. Restoring a switch may
     * therefore pass through its handler and save the same value back.
     */
    private void bindSettings() {
        setting = settingManager.getSetting();

        switchErp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                setting.setErp(isChecked);
                settingManager.saveSetting();
            }
        });
        // The consignee switch writes the to flag, and the shipper switch below writes the from
        // flag.
        switchConsignee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                setting.setTo(isChecked);
                settingManager.saveSetting();
            }
        });
        switchShipper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                setting.setFrom(isChecked);
                settingManager.saveSetting();
            }
        });
        switchRemark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                setting.setRemark(isChecked);
                settingManager.saveSetting();
            }
        });
        // One controller is shared by all three time items, so onChecked can read the saved choice
        // as a single selection index.
        menuController = new MenuItemView.MenuController(context);
        checkPickupTime.addController(menuController);
        checkDeliveryTime.addController(menuController);
        checkCreationTime.addController(menuController);

        checkPickupTime.setOnCheckedListener(this);
        checkDeliveryTime.setOnCheckedListener(this);
        checkCreationTime.setOnCheckedListener(this);

        // This local variable shadows the field. Both are returned by getSetting, and the handlers
        // above write through the field.
        Setting setting = settingManager.getSetting();
        switchErp.setChecked(setting.isErp());
        switchConsignee.setChecked(setting.isTo());
        switchShipper.setChecked(setting.isFrom());
        switchRemark.setChecked(setting.isRemark());

        // Positions used here and in onChecked are 0 for the pickup item, 1 for delivery and 2 for
        // creation. A TimeAppearance outside these three cases leaves no item checked.
        Setting.TimeAppearance timeAppearance = setting.getTimeAppearance();
        switch (timeAppearance) {
            case SLA_DELIVERY:
                menuController.checkItem(1);
                break;
            case SLA_PICKUP:
                menuController.checkItem(0);
                break;
            case CREATION:
                menuController.checkItem(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Posting on destroy rather than on each change means the list refreshes once, when the
        // user leaves this screen.
        super.onDestroy();
        EventBus.getDefault().post(new RefreshListEvent());
    }

    @Override
    public void onChecked(boolean isChecked) {
        // The saved value comes from the controller's selection, not from isChecked. Positions 0
        // and 1 swap to ordinals 1 and 0, and 2 stays 2, so selecting the pickup item stores
        // values()[1]. A selection outside 0 to 2 keeps index 0.
        int selection = menuController.getSelection();

        // menu position -> TimeAppearance ordinal
        int index = 0;
        switch (selection) {
            case 0:
                index = 1;
                break;
            case 1:
                index = 0;
                break;
            case 2:
                index = 2;
                break;
        }
        setting.setTimeAppearance(Setting.TimeAppearance.values()[index]);
        settingManager.saveSetting();
    }
}
