package com.velnetor.dbo.sdk.common;

/**
 * Told how the browser page was left: "back" from a detail page, "close" from an operation page.
 */
public interface BrowserCallback {
    /**
     * The result is a plain string, so match it with equals against "back" and "close".
     */
    void onResult(String result);
}
