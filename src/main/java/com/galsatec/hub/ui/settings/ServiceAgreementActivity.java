/*
 * Shows the page from ServicePresenter.getServiceUrl in a CustomWebView. A loading status dialog
 * stays open from each page start until that page finishes. The last finished URL is kept, and
 * when it begins with EULA_URL, the back key or toolbar up button steps back twice instead of
 * once. setupWebView uses webView, so initView must run before setupView. Most view-contract
 * callbacks do nothing.
 */
package com.galsatec.hub.ui.settings;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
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
import com.galsatec.hub.ui.settings.presenter.ServicePresenter;
import com.galsatec.hub.ui.view.CustomWebView;

import javax.inject.Inject;

public class ServiceAgreementActivity extends BaseMvpActivity<ServicePresenter> implements SettingsContract.SettingsView {

    @Inject
    ServicePresenter serviceAgreementPresenter;

    TextView titleView;

    CustomWebView webView;


    /**
     * Stays empty until the first onPageFinished, so the EULA_URL prefix test is false before any
     * page has loaded.
     */
    private String currentUrl = "";

    /**
     * This field is public, static and not final, so any code can change the prefix that triggers
     * the double back step.
     */
    public static String EULA_URL = "https://login.portal.example/#/user/eula";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // setupView uses both views, so these lookups have to come first.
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
        // These settings are applied before the listener is attached and before the first load, so
        // the first page already uses them.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);     //开启 DOM storage API 功能
        webView.setOnPageLoadListener(new CustomWebView.OnPageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Opened on every page start and closed again in onPageFinished.
                showStatusDialog(StatusDialog.StatusType.LOADING, "", null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("AcmeServiceActivity", "url is " + url);
                // Feeds the prefix checks in onKeyDown and onOptionsItemSelected.
                currentUrl = url;
                hideStatusDialog();
            }
        });
        webView.enableWebBrowserSetting();
        // The presenter's URL is loaded and then also passed to VdsAgent.loadUrl.
        String url = serviceAgreementPresenter.getServiceUrl();
        webView.loadUrl(url);
        VdsAgent.loadUrl((View) webView, url);
    }

    @Override
    public void initInjector() {
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        setPresenter(serviceAgreementPresenter);
        // The presenter is set on the base class first and then given this activity as its view.
        serviceAgreementPresenter.setView(this);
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
        titleView.setText("");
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
        // Back is consumed only while the WebView has history. Example: with history X, A, and a
        // current page starting with EULA_URL, one press calls goBack twice and lands on A.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (currentUrl.startsWith(EULA_URL)) {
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
        // returns false and passes that false to VdsAgent.
        if ((item.getItemId() == android.R.id.home) && webView.canGoBack()) {
            if (currentUrl.startsWith(EULA_URL)) {
                webView.goBack();
            }

            webView.goBack();
            VdsAgent.handleClickResult(new Boolean(false));
            return false;
        } else {
            // With no WebView history the superclass decides, and its result is passed to VdsAgent
            // and returned.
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
