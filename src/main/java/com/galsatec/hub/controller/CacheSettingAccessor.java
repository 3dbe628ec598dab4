/*
 * Runs the same save and load cycle as the other accessors. The JSON lives in the consignee slot
 * of a preferences object that ServiceLocator supplies into its own field, not the inherited
 * settingStore.
 */
package com.galsatec.hub.controller;

import com.galsatec.comm.bean.Setting;
import com.galsatec.comm.manager.SettingManager;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.util.AppPreferences;

public class CacheSettingAccessor extends SettingsHolder implements SettingManager.IAccessor
{

	AppPreferences preferences = ServiceLocator.getInstance().getSettings();

	@Override
	public void save(Setting settings)
	{
		String json = gson.toJson(settings, Setting.class);
		preferences.setSettingXttConsignee(json);
	}

	@Override
	public Setting load()
	{
		Setting settings;
		String  json = preferences.getSettingXttConsignee();
		if (StringUtils.isBlank(json))
		{
			// Default settings when none are saved
			settings = setting;
			settings.setTimeAppearance(Setting.TimeAppearance.SLA_DELIVERY);
			// Once the default is saved, the next load parses the stored JSON and returns a new
			// object instead of this instance.
			save(settings);
		}
		else
			settings = gson.fromJson(json, Setting.class);
		return settings;
	}
}
