/*
 * Wraps an activity so its launch extras can be read without null checks. Each getter asks the
 * activity for its current intent on every call and falls back to null or the given default when
 * the activity or its intent is missing.
 */
package com.galsatec.comm.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the extras of the intent an activity was started with; with no intent every getter gives
 * its default.
 */
public class IntentUtils {
    private final Activity activity;

    public IntentUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fetched anew on each call, so an intent replaced through setIntent is seen by later reads.
     */
    private Intent intent() {
        return activity == null ? null : activity.getIntent();
    }

    public String getStringExtra(String key) {
        Intent intent = intent();
        return intent == null ? null : intent.getStringExtra(key);
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        Intent intent = intent();
        return intent == null ? defaultValue : intent.getBooleanExtra(key, defaultValue);
    }

    public int getIntExtra(String key, int defaultValue) {
        Intent intent = intent();
        return intent == null ? defaultValue : intent.getIntExtra(key, defaultValue);
    }

    public ArrayList<Integer> getIntegerArrayListExtra(String key) {
        Intent intent = intent();
        return intent == null ? null : intent.getIntegerArrayListExtra(key);
    }

    /**
     * The element type comes from the call site and is not checked, so the key must hold items of
     * T.
     */
    public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String key) {
        Intent intent = intent();
        return intent == null ? null : intent.<T>getParcelableArrayListExtra(key);
    }
}
