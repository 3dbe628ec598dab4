// Stand-in for the GrowingIO agent's VdsAgent (agent package): the hooks its build plugin inserts
// into event handlers. Nothing is collected; every hook does nothing.
package com.growingio.android.sdk.agent;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

public class VdsAgent {
    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onOptionsItemSelected(Object owner, MenuItem item) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onGroupClick(Object listener, ExpandableListView parent, View view,
            int groupPosition, long id) {
    }

    public static void onChildClick(Object listener, ExpandableListView parent, View view,
            int groupPosition, int childPosition, long id) {
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }
}
