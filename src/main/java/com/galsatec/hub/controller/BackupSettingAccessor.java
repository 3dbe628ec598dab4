/*
 * Persists a Setting as JSON in the store's hub-shipper slot and reads it back. When that slot is
 * blank, load gives the holder's Setting the SLA_DELIVERY appearance, saves it and returns that
 * same object.
 */
package com.galsatec.hub.controller;

import com.galsatec.comm.bean.Setting;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.utils.StringUtils;

public class BackupSettingAccessor extends SettingsHolder implements SettingManager.IAccessor
{
	@Override
	public void save(Setting settings)
	{
		String json = gson.toJson(settings, Setting.class);
		settingStore.setSettingHubShipper(json);
	}

	@Override
	public Setting load()
	{
		Setting settings;
		String  json = settingStore.getSettingHubShipper();
		if (StringUtils.isBlank(json))
		{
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
