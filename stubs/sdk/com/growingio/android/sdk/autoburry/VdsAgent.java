// Stand-in for the GrowingIO agent's VdsAgent (autoburry package): the hooks its build plugin
// inserts into event handlers. Nothing is collected; every hook does nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;

public class VdsAgent {
    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onOptionsItemSelected(Object owner, MenuItem item) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
    }

    public static void onPendingIntentGetActivityShortBefore(Context context, int requestCode,
            Intent intent, int flags) {
    }

    public static void onPendingIntentGetActivityShortAfter(Context context, int requestCode,
            Intent intent, int flags, PendingIntent pendingIntent) {
    }

    public static void onReceiveLocation(Object listener, Object location) {
    }
}
