/*
 * Injectable wrapper around the activity's launch intent that reads typed extras. Each getter
 * returns a fallback instead of failing when the activity has no intent.
 */
package com.galsatec.hub.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

public class IntentExtras {
    Activity activity;
    Intent intent;

    @Inject
    public IntentExtras(Activity activity) {
        this.activity = activity;
        // The intent is captured once here, so a later setIntent on the activity is not seen by
        // this object.
        this.intent = activity.getIntent();
    }

    public Intent getIntent() {
        return this.intent;
    }

    public String getStringExtra(String key) {
        if (this.intent == null) {
            return null;
        }
        return this.intent.getStringExtra(key);
    }

    public List getParcelableListExtra(String key) {
        if (this.intent == null) {
            return null;
        }
        return this.intent.getParcelableArrayListExtra(key);
    }

    public <T extends Parcelable> T getParcelableExtra(String key) {
        if (this.intent == null) {
            return null;
        }
        return this.intent.getParcelableExtra(key);
    }

    public Boolean getBooleanExtra(String key, boolean def) {
        if (this.intent == null) {
            return def;
        }
        return this.intent.getBooleanExtra(key, def);
    }

    public Serializable getSerializableExtra(String key) {
        if (this.intent == null) {
            // With no intent, this returns -1 boxed as an Integer rather than null, so callers
            // must check for both.
            return -1;
        }
        return this.intent.getSerializableExtra(key);
    }
}
