/*
 * Shows the real-name identity screen with a toolbar and a done button, and hands the screen logic
 * to an injected UserIdentityPresenter. onCreate builds the activity's Dagger component before the
 * base class runs. initInjector uses that component to fill the presenter, and initPresenter then
 * connects the presenter to this view. The presenter controls the done button through
 * setBtnOkVisibility and setBtnOkEnable.
 */
package com.galsatec.hub.ui.user;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.di.module.ActivityModule;
import com.galsatec.comm.ui.user.IUserInfoActivity;
import com.galsatec.comm.view.ImageWithTextButton;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.R;
import com.galsatec.hub.di.ActivityComponent;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.di.ActivityComponent2;
import com.galsatec.hub.ui.user.contract.UserIdentityContract;
import com.galsatec.hub.ui.user.presenter.UserIdentityPresenter;

import javax.inject.Inject;

/**
 * Implements View2 so the presenter can drive the done button and the shared user-info view calls.
 */
public class UserIdentityActivity extends IUserInfoActivity<UserIdentityPresenter> implements UserIdentityContract.View2 {

    Toolbar toolbar;
    ImageWithTextButton doneButton;
    /**
     * Built in onCreate and returned by getActivityComponent; initInjector needs it to exist
     * before it is called.
     */
    private ActivityComponent activityComponent;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_identity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so the component is in place for any injection the base
        // class triggers during its creation steps.
        activityComponent = ActivityComponent2.builder().activityModule(new ActivityModule(this)).appComponent(getAppComponent()).build();
        super.onCreate(savedInstanceState);
    }

    protected AppComponent getAppComponent() {
        // Assumes the application object is a HubApplication; any other type fails the cast.
        return ((HubApplication)this.getApplication()).getAppComponent();
    }

    protected ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    @Override
    public void initView() {
        super.initView();
        // Views are looked up only after super.initView, and toolbar and doneButton stay null
        // until this runs.
        toolbar = findViewById(R.id.toolbar);
        doneButton = findViewById(R.id.btn_done);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void setupView() {
        super.setupView();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setTitle(R.string.real_name_auth);
        // The click is first reported to VdsAgent and then passed to the presenter's onClickDone.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                getPresenter().onClickDone();
            }
        });
    }

    @Override
    public void startLogic() {
        super.startLogic();
    }

    @Override
    public void setBtnOkVisibility(boolean visibility) {
        // false maps to GONE rather than INVISIBLE, so the hidden button also gives up its layout
        // space.
        int state = visibility ? View.VISIBLE : View.GONE;
        doneButton.setVisibility(state);
        // Reports the same visibility value to VdsAgent after applying it.
        VdsAgent.onSetViewVisibility((View) doneButton, state);
    }

    @Override
    public void initInjector() {
        // Fills the presenter field; initPresenter relies on this having run first, or presenter
        // is still null.
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        // Registers the presenter with the base activity and then attaches this activity as its
        // view.
        setPresenter(presenter);
        presenter.setView(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setBtnOkEnable(boolean enable) {
        doneButton.setEnabled(enable);
    }

    /**
     * Package-visible so UserIdentityActivity_MembersInjector can assign it directly.
     */
    @Inject
    UserIdentityPresenter presenter;
}
