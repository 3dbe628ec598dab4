/*
 * Gives each setting accessor its own Gson, the ServiceLocator preference store and a new default
 * Setting.
 */
package com.galsatec.hub.controller;

import com.google.gson.Gson;
import com.galsatec.comm.bean.Setting;
import com.galsatec.hub.util.AppPreferences;

public class SettingsHolder {
    public Gson gson = new Gson();
    public AppPreferences settingStore = com.galsatec.hub.ServiceLocator.getInstance().getSettings();
    public Setting setting = new Setting();
}
