/*
 * Shows a contact page in a CustomWebView, with the URL supplied by the injected ContactPresenter.
 * Each page start opens a loading status dialog, and each page finish closes it and records the
 * URL. When that URL is the sign-in page, the back key and the toolbar up button step back twice
 * instead of once. setupWebView uses webView, so initView must run before setupView. Most
 * view-contract callbacks do nothing.
 */
package com.galsatec.hub.ui.settings;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.settings.contract.SettingsContract;
import com.galsatec.hub.ui.settings.presenter.ContactPresenter;
import com.galsatec.hub.ui.view.CustomWebView;
import com.galsatec.hub.util.LogUtil;

import javax.inject.Inject;

public class ContactActivity extends BaseMvpActivity<ContactPresenter> implements SettingsContract.SettingsView {

    @Inject
    ContactPresenter contactPresenter;

    TextView titleView;

    CustomWebView webView;


    /**
     * Holds the last URL reported by onPageFinished. It starts empty, so the prefix checks in the
     * back handlers are false until a page has loaded.
     */
    private String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Both lookups must happen before setupView, which uses both views. The casts fail if
        // these ids hold other view types.
        titleView = (TextView) this.findViewById(R.id.tv_title);
        webView = (CustomWebView) this.findViewById(R.id.webView);
    }

    @Override
    public void setupView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setToolbarTitle(getString(R.string.contact_us));
        setupWebView();
    }

    private void setupWebView() {
        // With the cache off, every visit fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);     //开启 DOM storage API 功能
        webView.setOnPageLoadListener(new CustomWebView.OnPageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Passes an empty message and no dismiss listener. onPageFinished closes the
                // dialog again.
                showStatusDialog(StatusDialog.StatusType.LOADING, "", null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.info2("ContactActivity", "url is " + url);
                currentUrl = url;
                hideStatusDialog();
            }
        });

        webView.enableWebBrowserSetting();
        // The listener and the browser settings are applied before loadUrl, so the first page's
        // start and finish both reach the listener.
        String url = contactPresenter.getContactUrl();
        webView.loadUrl(url);
        VdsAgent.loadUrl((View) webView, url);
    }

    @Override
    public void initInjector() {
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        setPresenter(contactPresenter);
        // The presenter is registered with the base class first and then given this activity as
        // its view.
        contactPresenter.setView(this);
    }

    @Override
    public void onExit() {

    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showToastMessage(String message) {

    }

    @Override
    public boolean openedGps() {
        return false;
    }

    @Override
    public void showError(String message) {

    }

    public void setToolbarTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void showStatusDialog(StatusDialog.StatusType statusType, String message, DialogInterface.OnDismissListener listener) {
        getStatusDialog().setStuteType(statusType).setMsgInfo(message).setDismissListener(listener).show();
    }

    @Override
    public void hideStatusDialog() {
        dimissStatusDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the superclass handles
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // from the sign-in page go back one extra step
            if (currentUrl.startsWith("https://passport.weibo.cn/signin/welcome")) {
                webView.goBack();
            }
            webView.goBack();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The toolbar up button follows the same rule as the back key. After stepping back it
        // returns false and passes false to VdsAgent.
        if ((item.getItemId() == android.R.id.home) && webView.canGoBack()) {
            if (currentUrl.startsWith("https://passport.weibo.cn/signin/welcome")) {
                webView.goBack();
            }

            webView.goBack();
            VdsAgent.handleClickResult(new Boolean(false));
            return false;
        } else {
            // With no WebView history the superclass decides, and its result is both passed to
            // VdsAgent and returned.
            boolean booleanres = super.onOptionsItemSelected((MenuItem) item);
            VdsAgent.handleClickResult(new Boolean(booleanres));
            return booleanres;
        }


    }

    @Override
    public int getLayoutResId() {
        return R.layout.contact_activity;
    }
}
