/*
 * Shows a web page in a title-less activity with one of two layouts, chosen by the intent's type
 * extra. Type 0 fills the screen with a bare WebView loading the url extra. Type 1 builds a title
 * bar in code, with back, title and close, above a WebView loading walletUrl with the webToken
 * appended as a query parameter. Pages can ask to close through the js2java_android bridge, which
 * goes to goBackOrClose just as the back key and back button do. In type 0 that method may report
 * to the static browserCallback, depending on the current URL, before finishing; in type 1 it
 * walks the WebView history first.
 */
package com.velnetor.dbo.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velnetor.dbo.sdk.common.BrowserCallback;
import com.velnetor.dbo.sdk.common.DboLog;

public class JrmfBrowserActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so it is shared by all instances; goBackOrClose skips it when it is null.
     */
    private static BrowserCallback browserCallback;
    private WebView webView;
    /**
     * Set only in type 1.
     */
    private String currentUrl;

    /**
     * 0 gives a bare WebView and 1 the titled layout; any other value sets no content view and
     * leaves webView null.
     */
    private int openType;

    private TextView backButton;
    private TextView titleView;
    private TextView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Defaults to 0 when the extra is missing.
        openType = getIntent().getIntExtra("type", 0);

        if (openType == 0) {
            webView = new WebView(this);
            webView.setBackgroundColor(Color.TRANSPARENT);
            initWebView(webView);
            setContentView(webView);
            loadUrl(getIntent().getStringExtra("url"));
        } else if (openType == 1) {
            RadioGroup.LayoutParams rllp = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout mainLay = new LinearLayout(this);
            mainLay.setLayoutParams(rllp);
            setContentView(mainLay);
            mainLay.setOrientation(LinearLayout.VERTICAL);
            mainLay.setBackgroundColor(Color.parseColor("#FFFFFF"));

            LinearLayout titleLay = new LinearLayout(this);
            titleLay.setBackgroundColor(Color.parseColor("#e54141"));
            titleLay.setOrientation(LinearLayout.HORIZONTAL);
            // The title bar is 48dp high, for example 144 px at density 3 after dpToPx rounding.
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(48));
            titleLay.setLayoutParams(titleLp);
            mainLay.addView(titleLay);

            backButton = new TextView(this);
            backButton.setText("返回");
            // Text sizes are px values computed from dp, so they scale with screen density but not
            // with the user's font scale.
            backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
            backButton.setGravity(Gravity.CENTER_VERTICAL);
            backButton.setTextColor(Color.parseColor("#FFFFFF"));
            backButton.setPadding(dpToPx(9), dpToPx(0), dpToPx(9), dpToPx(0));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            backButton.setLayoutParams(layoutParams);

            titleView = new TextView(this);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(18));
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            titleView.setPadding(dpToPx(9), dpToPx(0), dpToPx(9), dpToPx(0));
            // Weight 1 lets the title fill the width left between the back and close buttons.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            titleView.setLayoutParams(layoutParams2);

            closeButton = new TextView(this);
            closeButton.setText("关闭");
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
            closeButton.setGravity(Gravity.CENTER_VERTICAL);
            closeButton.setTextColor(Color.parseColor("#FFFFFF"));
            closeButton.setPadding(dpToPx(9), dpToPx(0), dpToPx(9), dpToPx(0));
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            closeButton.setLayoutParams(layoutParams3);

            titleLay.addView(backButton);
            titleLay.addView(titleView);
            titleLay.addView(closeButton);


            // 对应xml的WebView
            webView = new WebView(this);
            LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayoutParams(wlp);
            initWebView(webView);
            mainLay.addView(webView);

            backButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            String token = getIntent().getStringExtra("webToken");
            String walletUrl = getIntent().getStringExtra("walletUrl");
            // The token is appended as is: walletUrl "w" and token "t" give "w?webToken=t", and a
            // missing extra becomes the text null.
            currentUrl = walletUrl + "?webToken=" + token;
            DboLog.log("tag", "url  " + currentUrl);
            loadUrl(currentUrl);
        }
    }

    /**
     * 初始化WebView
     *
     * @param webView
     */
    private void initWebView(WebView webView) {
        TitleChromeClient chromeClient = new TitleChromeClient();
        webView.setWebViewClient(new BrowserWebViewClient());
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
        }
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Registers the bridge on the webView field, so onCreate must assign that field before
        // calling initWebView; pages then call h5_2_close on js2java_android.
        this.webView.addJavascriptInterface(new JsBridge(), "js2java_android");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP resources inside HTTPS pages are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //启用数据库
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        //设置缓存
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());

        //设置是否可以缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    // 跳转到指定url
    class BrowserWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DboLog.log("url:", url);
            view.loadUrl(url);
            return true;
        }
    }

    // 用于接收H5传来的关闭调用
    class JsBridge {
        @JavascriptInterface
        public void h5_2_close() {
            // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
            // thread before it touches views or finishes.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    goBackOrClose();
                }
            });
        }
    }

    // 设置标题
    class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Null or empty titles keep the old text; in type 0 titleView is null, so titles are
            // ignored.
            if (titleView != null && title != null && title.length() > 0) {
                titleView.setText(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    // 根据条件返回或者关闭页面
    private void goBackOrClose() {
        // Type 0 always finishes; a URL containing grabBriberyMoneyDetail first sends back, one
        // containing operateRedEnvelope sends close, and any other URL sends nothing.
        if (openType == 0) {
            String url = webView.getUrl();
            if (url != null && url.contains("grabBriberyMoneyDetail")) {
                if (browserCallback != null) {
                    browserCallback.onResult("back");
                }
            } else if (url != null && url.contains("operateRedEnvelope")) {
                if (browserCallback != null) {
                    browserCallback.onResult("close");
                }
            }
            finish();
        } else {
            // Type 1 steps back through history and finishes only at the first page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Back steps through history, while close finishes at once, whatever the history.
        if (v == backButton) {
            goBackOrClose();
        } else if (v == closeButton) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrClose();
    }

    // Dp to Px
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 9dp at density
        // 2.625 gives 23.625 + 0.5 = 24.125, so 24 px.
        return (int) (dp * density + 0.5f);
    }
}
