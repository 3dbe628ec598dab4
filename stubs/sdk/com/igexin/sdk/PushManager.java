// Stand-in for the GeTui push SDK's PushManager. No push service is connected, so there is no
// client id.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Always null: this stand-in never registers with a push service. */
    public String getClientid(Context context) {
        return null;
    }
}
