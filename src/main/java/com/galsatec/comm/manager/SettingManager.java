package com.galsatec.comm.manager;

import com.galsatec.comm.bean.Setting;

/**
 * The list settings of the current role, kept in memory and persisted through the accessor of
 * that role (set with setAccessor when the role is known). Without an accessor the settings live
 * in memory only.
 */
public class SettingManager {

    /**
     * Where one role's Setting is stored.
     */
    public interface IAccessor {
        void save(Setting setting);

        Setting load();
    }

    private static final SettingManager INSTANCE = new SettingManager();

    private IAccessor accessor;
    private Setting setting;

    private SettingManager() {
    }

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Switches to another role's store and reads its settings.
     */
    public synchronized void setAccessor(IAccessor accessor) {
        this.accessor = accessor;
        // Cleared first so that a store holding nothing gives a fresh Setting, not the previous
        // role's.
        setting = null;
        loadSetting();
    }

    /**
     * Reads the settings again from the store.
     */
    public synchronized void loadSetting() {
        // With no accessor, or when the store returns null, the settings already in memory are
        // kept; a new Setting is made only when there are none.
        Setting loaded = accessor == null ? null : accessor.load();
        if (loaded != null) {
            setting = loaded;
        } else if (setting == null) {
            setting = new Setting();
        }
    }

    /**
     * The settings in use; callers change them in place and then call saveSetting.
     */
    public synchronized Setting getSetting() {
        if (setting == null) {
            loadSetting();
        }
        return setting;
    }

    public synchronized void saveSetting() {
        // Does nothing without an accessor, so changes stay in memory only.
        if (accessor != null && setting != null) {
            accessor.save(setting);
        }
    }
}
