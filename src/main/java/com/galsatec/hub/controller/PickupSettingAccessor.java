/*
 * Saves Setting JSON into the shipper slot of a preferences object from ServiceLocator. On a blank
 * slot, load seeds the holder's Setting with SLA_PICKUP, saves it and returns it.
 */
package com.galsatec.hub.controller;

import com.galsatec.comm.bean.Setting;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.util.AppPreferences;

public class PickupSettingAccessor extends SettingsHolder implements SettingManager.IAccessor
{

	AppPreferences preferences = ServiceLocator.getInstance().getSettings();

	@Override
	public void save(Setting settings)
	{
		String json = gson.toJson(settings, Setting.class);
		preferences.setSettingXttShipper(json);
	}

	@Override
	public Setting load()
	{
		Setting settings;
		String  json = preferences.getSettingXttShipper();
		if (StringUtils.isBlank(json))
		{
			// Default settings when none are saved
			settings = setting;
			// Of the accessors shown, only this one defaults to the pickup SLA instead of the
			// delivery SLA.
			settings.setTimeAppearance(Setting.TimeAppearance.SLA_PICKUP);
			save(settings);
		}
		else
			settings = gson.fromJson(json, Setting.class);
		return settings;
	}
}
