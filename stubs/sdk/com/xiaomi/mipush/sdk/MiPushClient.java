// Stand-in for the Xiaomi push SDK's MiPushClient. No push service is connected, so there is no
// registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private MiPushClient() {
    }

    /** Always null: this stand-in never registers with a push service. */
    public static String getRegId(Context context) {
        return null;
    }
}
