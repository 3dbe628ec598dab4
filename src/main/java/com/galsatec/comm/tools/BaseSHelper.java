package com.galsatec.comm.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Typed reads and writes over one SharedPreferences store. A null name picks the app's default
 * store and a negative mode MODE_PRIVATE.
 */
public class BaseSHelper {
    private final SharedPreferences preferences;

    public BaseSHelper(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name,
                mode < 0 ? Context.MODE_PRIVATE : mode);
    }

    /**
     * Each put below opens its own editor and applies it at once. Use this editor to group several
     * changes into one write.
     */
    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public void clearAll() {
        getEditor().clear().apply();
    }

    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * These are the same as putInt and getInt, and both name pairs use the same entry.
     */
    public void putInteger(String key, int value) {
        putInt(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public void putLong(String key, Long value) {
        if (value == null) {
            remove(key);
        } else {
            getEditor().putLong(key, value).apply();
        }
    }

    /**
     * 0 when the key is absent.
     */
    public Long getLong(String key) {
        // The result is boxed but never null, so an absent key and a stored 0 look the same.
        return preferences.getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putDouble(String key, double value) {
        // The double is stored as its raw bits in a long entry, so it comes back exactly, NaN
        // included. getLong on this key returns the bits, not the number.
        getEditor().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public double getDouble(String key, double defaultValue) {
        // The default is used only for an absent key. A present key is always read back as bits.
        return preferences.contains(key) ? Double.longBitsToDouble(preferences.getLong(key, 0L)) : defaultValue;
    }

    /**
     * Keeps one long per id under the key, as "id:value" entries of a string set; a new value
     * replaces the id's old one.
     */
    public void putStringSet(String key, String id, long value) {
        // A new set is built because the set returned by getStringSet must not be changed in
        // place. Matching is by the "id:" prefix, so id "7" leaves "17:..." alone.
        Set<String> entries = new HashSet<>();
        for (String entry : preferences.getStringSet(key, new HashSet<String>())) {
            if (!entry.startsWith(id + ":")) {
                entries.add(entry);
            }
        }
        entries.add(id + ":" + value);
        getEditor().putStringSet(key, entries).apply();
    }

    /**
     * The long kept for the id under the key, or null.
     */
    public Long getLongByStringSet(String key, String id) {
        for (String entry : preferences.getStringSet(key, new HashSet<String>())) {
            if (entry.startsWith(id + ":")) {
                // This takes the text after "id:". For example, id "7" with entry "7:1500" gives
                // 1500. Text there that is not a number throws NumberFormatException.
                return Long.valueOf(entry.substring(id.length() + 1));
            }
        }
        return null;
    }
}
