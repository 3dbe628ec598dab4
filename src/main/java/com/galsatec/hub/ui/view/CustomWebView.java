/*
 * Configures a WebView that intercepts tel: and mailto: links, forwards page start and finish to
 * an optional listener, and cancels any page with an SSL error. The constructor installs the
 * clients and applies the restrictive default settings. enableWebBrowserSetting can be called
 * afterwards to switch to a browser-like mode with JavaScript and zoom. Telephone links show a
 * confirmation dialog, then request the call permission, and place the call only once it is
 * granted.
 */
package com.galsatec.hub.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.tools.PermissionManager;
import com.galsatec.hub.R;
import com.galsatec.hub.util.LogUtil;

public class CustomWebView extends WebView {
    private static final String TAG = "CustomWebView";

    private static final String TEL = "tel:";
    private static final String MAILTO = "mailto:";

    /**
     * This is the only constructor, so the view is created from a layout with attributes.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(final Context context) {
        WebChromeClient webChromeClient = new WebChromeClient();
        setWebChromeClient(webChromeClient);
        VdsAgent.setWebChromeClient((WebView) this, webChromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                LogUtil.info2(TAG, "url is " + url);
                if (url.startsWith(TEL)) {
                    new MaterialDialog.Builder(getContext()).content(url).theme(
                            Theme.LIGHT).negativeText(R.string.detail_cancel).positiveText(R.string.detail_call)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The context passed to setupView is cast to FragmentActivity
                                    // here, so the view must live in a FragmentActivity for
                                    // telephone links to work.
                                    String[] permissions = {Manifest.permission.CALL_PHONE};
                                    PermissionManager manager = new PermissionManager((FragmentActivity) context);
                                    manager.setRequestListener(new PermissionManager.PermissionsRequestListener() {
                                        @Override
                                        public void onPermissionsGranted() {
                                            // ACTION_CALL dials directly with the tapped URL; for
                                            // example, tel:123 becomes the call data unchanged.
                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                            Uri data = Uri.parse(url);
                                            intent.setData(data);
                                            context.startActivity(intent);
                                        }
                                    });
                                    manager.getPermissions(permissions);
                                }
                            }).build().show();
                    return true;
                } else if (url.startsWith(MAILTO)) {
                    Uri emailUri = Uri.parse(url);
                    // ACTION_SENDTO with the mailto URI offers the apps that handle that scheme,
                    // and the chooser title comes from a string resource.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
                    context.startActivity(Intent.createChooser(intent,
                            context.getString(R.string.select_email)));
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Forwarded only when a listener is set. The field is read on each event, so
                // setOnPageLoadListener can replace the listener at any time.
                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load on every SSL error, without asking the
                // user.
                handler.cancel();
            }
        });
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        enableDefaultSetting();
    }

    /**
     * 浏览器网页的设置
     */
    public void enableDefaultSetting() {
        // Applied from the constructor: JavaScript, the app cache and zoom are off, and
        // LOAD_NO_CACHE makes every load come from the network.
        WebSettings mWebSettings = getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setJavaScriptEnabled(false);
        mWebSettings.setNeedInitialFocus(false);
        mWebSettings.setSupportZoom(false);

        mWebSettings.setAppCacheMaxSize(0);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓冲的模式
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Switches to browser mode on top of the defaults: JavaScript and zoom with built-in controls
     * are turned on, and the app cache is capped at 1024 * 1024 * 5 = 5,242,880 bytes. The cache
     * mode stays LOAD_NO_CACHE, as in the defaults.
     */
    public void enableWebBrowserSetting() {
        WebSettings mWebSettings = getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setSupportZoom(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    private OnPageLoadListener pageLoadListener;

    public void setOnPageLoadListener(OnPageLoadListener loadListener) {
        this.pageLoadListener = loadListener;
    }

    public interface OnPageLoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        /**
         * No-op implementation, so callers can subclass it and override only the callback they
         * need.
         */
        static class Adapter implements OnPageLoadListener{

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        }
    }
}
