/*
 * Stores Setting JSON in the hub-consignee slot of the inherited settingStore. A blank slot makes
 * load seed the holder's Setting with the SLA_DELIVERY appearance, persist it and return it.
 */
package com.galsatec.hub.controller;

import com.galsatec.comm.bean.Setting;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.utils.StringUtils;

public class DefaultSettingAccessor extends SettingsHolder implements SettingManager.IAccessor {
    @Override public void save(Setting settings) {
        String json = gson.toJson(settings, Setting.class);
        settingStore.setSettingHubConsignee(json);
    }

    @Override public Setting load() {
        Setting settings;
        String json = settingStore.getSettingHubConsignee();
        if (StringUtils.isBlank(json)) {
            // Default settings when none are saved
            settings = setting;
            settings.setTimeAppearance(Setting.TimeAppearance.SLA_DELIVERY);
            save(settings);
        }
        else
            settings = gson.fromJson(json, Setting.class);
        return settings;
    }
}
