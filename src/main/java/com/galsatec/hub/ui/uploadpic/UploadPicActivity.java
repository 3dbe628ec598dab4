/*
 * Base screen for taking or picking pictures and sending them, shared by presenters derived from
 * BaseUploadPicPresenter. onCreate builds a per-activity DI component before the parent lifecycle
 * starts. initView looks up the toolbar and the two bottom buttons, and setupView wires them to
 * the presenter and disables them. The presenter then drives the title and each button's text,
 * enabled state and visibility through the UploadPicView methods, while subclasses supply
 * injection and presenter binding.
 */
package com.galsatec.hub.ui.uploadpic;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.di.module.ActivityModule;
import com.galsatec.comm.ui.uploadpic.IPicCommentActivity;
import com.galsatec.comm.utils.CommonUtils;
import com.galsatec.comm.view.ImageWithTextButton;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.R;
import com.galsatec.hub.di.ActivityComponent;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.di.ActivityComponent2;
import com.galsatec.hub.ui.uploadpic.contract.UploadPicContract;
import com.galsatec.hub.ui.uploadpic.presenter.BaseUploadPicPresenter;

public abstract class UploadPicActivity<P extends BaseUploadPicPresenter> extends IPicCommentActivity<P> implements UploadPicContract.UploadPicView{
    /**
     * Built once per onCreate from the application's AppComponent plus an ActivityModule bound to
     * this activity; null before that.
     */
    private ActivityComponent activityComponent;
    Toolbar toolbar;
    View contentView;
    ImageWithTextButton submitButton;
    ImageWithTextButton handshakeButton;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so that any callback run during the parent's onCreate gets a
        // ready component from getActivityComponent; built afterwards, such a callback would see
        // null.
        activityComponent = ActivityComponent2.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(getAppComponent())
                .build();
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected AppComponent getAppComponent() {
        return ((HubApplication)getApplication()).getAppComponent();
    }

    protected ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    @Override
    public void initView() {
        super.initView();

        // These fields stay null until super.initView has returned and this lookup runs, so the
        // button setters below throw if they are called earlier.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        contentView = findViewById(R.id.content);

        submitButton = (ImageWithTextButton)findViewById(R.id.btn_submit);
        handshakeButton = (ImageWithTextButton)findViewById(R.id.btn_hs);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void setupView() {
        // Both buttons start disabled; the presenter's onStateChange enables them once at least
        // one picture exists.
        submitButton.setOnClickListener(submitListener);
        handshakeButton.setOnClickListener(handshakeListener);
        setSubmitEnabled(false);
        setHandshakeEnabled(false);
        super.setupView();
    }

    @Override
    public void startLogic() {
        super.startLogic();
    }

    @Override
    public void showTitle(String title) {
        applyTitle(title);
    }

    public void applyTitle(String title) {
        setTitle(CommonUtils.getLimitString(title));
    }

    @Override
    public void setSubmitText(String text) {
        submitButton.setText(text);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    @Override
    public void setSubmitVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        submitButton.setVisibility(visibility);
        VdsAgent.onSetViewVisibility((View) submitButton, visibility);
    }

    @Override
    public void setHandshakeEnabled(boolean enabled) {
        handshakeButton.setEnabled(enabled);
    }

    @Override
    public void setHandshakeText(String text) {
        handshakeButton.setText(text);
    }

    @Override
    public void setHandshakeVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        handshakeButton.setVisibility(visibility);
        VdsAgent.onSetViewVisibility((View) handshakeButton, visibility);
    }

    @Override
    public int getLayoutResId() {
        // This layout must contain the toolbar, content, btn_submit and btn_hs ids that initView
        // looks up.
        return R.layout.activity_upload_pic2;
    }

    @Override
    public boolean showAlbum() {
        return true;
    }

    /**
     * The submit button calls onSubmitClick, which sends through the presenter's upload, while
     * the handshake button calls submit.
     */
    public View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            getPresenter().onSubmitClick();
        }
    };

    /**
     * In HsDeliveryEpodPresenter submit is the path that does the work, because its onSubmitClick
     * is empty; submit rejects an empty picture list and otherwise uploads.
     */
    public View.OnClickListener handshakeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            getPresenter().submit();
        }
    };

}
