/*
 * Lets the user choose how many items are visible, from 1 to 10, as a single-choice list.
 * setupItems builds ten checkable rows in a MenuController and checks the row matching the stored
 * count. Each tap stores the tapped row's position plus one and posts a RefreshListEvent on the
 * default EventBus so subscribers can reload.
 */
package com.galsatec.hub.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.model.event.RefreshListEvent;
import com.galsatec.hub.ui.view.CheckableMenuItemView;
import com.galsatec.hub.ui.view.MenuItemView;

public class VisibleSettingActivity extends BaseActivity {
    LinearLayout container;

    private int visibleCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visible_setting);
        container = (LinearLayout) findViewById(R.id.container);
        setTitle(R.string.setting_visible);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupItems();
    }

    private void setupItems() {
        visibleCount = sHelper.getVisibleItemNumber();

        MenuItemView.MenuController menuController = new MenuItemView.MenuController(context);
        menuController.setMultiChoice(false);
        // Row i is titled i + 1, so the rows read 1 through 10 and a row's position plus one
        // equals its title.
        for (int i = 0; i < 10; i++) {
            CheckableMenuItemView menuItemView = new CheckableMenuItemView(context);
            menuItemView.setTitle(i + 1 + "");
            menuItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    menuController.checkItem((MenuItemView) v);
                    // The tapped row is checked first, then its zero-based position plus one is
                    // saved; tapping the row titled 4 stores 4.
                    sHelper.setVisibleItemNumber(menuController.getPosition((MenuItemView) v) + 1);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshListEvent());
                }
            });
            menuController.addItem(menuItemView);
            container.addView(menuItemView);
        }
        // Converts the stored count to a zero-based row: a count of 3 checks the row titled 3.
        menuController.checkItem(visibleCount - 1);
    }
}
