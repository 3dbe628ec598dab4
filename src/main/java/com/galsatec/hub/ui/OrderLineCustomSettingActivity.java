package com.galsatec.hub.ui;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.util.AppPreferences;

/**
 * Which optional sections the cargo lines of an order show: remarks and the text, choice and
 * number custom fields (AppPreferences.orderLineKeys). Each change is saved at once.
 */
public class OrderLineCustomSettingActivity extends BaseActivity {

    /**
     * Must match AppPreferences.orderLineKeys index by index, remarks first, because index 0 is
     * the one shown by default. More keys than ids would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] SWITCH_IDS = {R.id.switch_line_remark, R.id.switch_line_custom_text,
            R.id.switch_line_custom_enum, R.id.switch_line_custom_number};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_line_custom_setting_activity);
        setTitle(R.string.order_line_customization);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String[] keys = AppPreferences.orderLineKeys;
        for (int i = 0; i < keys.length; i++) {
            bindSwitch((SwitchCompat) findViewById(SWITCH_IDS[i]), keys[i], i == 0);
        }
    }

    /**
     * A key never set counts as shown only for remarks, the same rule the cargo lines apply.
     */
    private void bindSwitch(SwitchCompat switchView, final String key, boolean shownByDefault) {
        String visibility = sHelper.getVisibility(key);
        // && binds before ||: "show" is on, "none" is on only for remarks, and any other value is
        // off.
        switchView.setChecked("show".equals(visibility) || shownByDefault && "none".equals(visibility));
        // The listener is attached after setChecked, so the initial state is not written back.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                sHelper.setKeyVisibility(key, isChecked);
            }
        });
    }
}
