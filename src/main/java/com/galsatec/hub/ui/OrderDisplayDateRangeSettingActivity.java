/*
 * Builds one checkable row per entry of PERIODS inside the container, grouped under a
 * MenuController with multi-choice turned off. The row whose day count equals the stored period is
 * checked at build time, so a stored value not among PERIODS leaves no row checked. Tapping a row
 * checks it, stores its day count through sHelper and posts a RefreshListEvent for the order lists
 * to reload.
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

import org.greenrobot.eventbus.EventBus;

/**
 * How many days back the order lists reach (the order display period); single choice, saved at
 * once.
 */
public class OrderDisplayDateRangeSettingActivity extends BaseActivity {

    /**
     * Choices in days, in the order the rows are shown; a row's index here is the index later
     * passed to checkItem.
     */
    private static final int[] PERIODS = {7, 14, 30, 60};

    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_display_date_range_activity);
        setTitle(R.string.order_display_date_range);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        container = (LinearLayout) findViewById(R.id.container);
        setupItems();
    }

    private void setupItems() {
        int current = sHelper.getOrderDisplayPeriod();
        final MenuItemView.MenuController menuController = new MenuItemView.MenuController(context);
        menuController.setMultiChoice(false);
        for (int i = 0; i < PERIODS.length; i++) {
            // Copied into a final local so the click listener keeps this row's value.
            final int days = PERIODS[i];
            CheckableMenuItemView itemView = new CheckableMenuItemView(context);
            itemView.setTitle(getString(R.string.display_days, days));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    menuController.checkItem((MenuItemView) v);
                    // Moves every list's refresh marker back, so the next load covers the new
                    // range.
                    sHelper.resetOrderDisplayPeriod(days);
                    EventBus.getDefault().post(new RefreshListEvent());
                }
            });
            // The row is added to the controller before checkItem(i) runs, so index i already
            // refers to this row.
            menuController.addItem(itemView);
            container.addView(itemView);
            if (days == current) {
                // For example, a stored 30 marks the third row, index 2.
                menuController.checkItem(i);
            }
        }
    }
}
