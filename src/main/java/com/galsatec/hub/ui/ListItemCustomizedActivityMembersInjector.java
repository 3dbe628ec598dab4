/*
 * Injects a SettingManager into a ListItemCustomizedActivity. The provider passed to the
 * constructor is kept and queried once per injection, and its result lands in the activity's
 * settingManager field.
 */
package com.galsatec.hub.ui;

import com.galsatec.comm.manager.SettingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListItemCustomizedActivityMembersInjector implements MembersInjector {
  private Provider<SettingManager> settingManagerProvider;

  public ListItemCustomizedActivityMembersInjector(
      Provider<SettingManager> settingManagerProvider) {
    this.settingManagerProvider = settingManagerProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((ListItemCustomizedActivity) instance);
  }

  public void injectFields(ListItemCustomizedActivity instance) {
    setSettingManager(instance, settingManagerProvider.get());
  }

  /**
   * Overwrites any value already in settingManager, so a repeated injection replaces the earlier
   * one.
   */
  public static void setSettingManager(ListItemCustomizedActivity instance,
      SettingManager settingManager) {
    instance.settingManager = settingManager;
  }
}
