package com.galsatec.hub.ui.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.hub.ui.BaseActivity;

/**
 * Base of the screens that have a presenter. onCreate sets the layout, lets the screen inject and
 * hand over its presenter, then runs initView, init (which starts the presenter's init), setupView
 * and finally the presenter's startLogic. The presenter is destroyed with the screen.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P mPresenter;

    /**
     * The layout's R.id.toolbar, null when the layout has none.
     */
    protected Toolbar toolbar;

    /**
     * Built by initProgressDialog; null until a screen asks for one.
     */
    protected MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        toolbar = mToolbar;
        // The order matters. Injection comes before initPresenter so the presenter exists. The
        // views are looked up before init and setupView, and startLogic runs last, once the screen
        // is fully set up.
        initInjector();
        initPresenter();
        initView();
        init();
        setupView();
        // Screens without a presenter skip the presenter calls in init, startLogic and onDestroy.
        if (mPresenter != null) {
            mPresenter.startLogic();
        }
    }

    public abstract int getLayoutResId();

    /**
     * Fills the screen's @Inject fields, normally through getActivityComponent().
     */
    public abstract void initInjector();

    /**
     * Hands the injected presenter to setPresenter and gives it this screen as its view.
     */
    public abstract void initPresenter();

    /**
     * Looks up the views of the layout.
     */
    public abstract void initView();

    public abstract void setupView();

    /**
     * Runs the presenter's init; screens that override it call super first.
     */
    public void init() {
        if (mPresenter != null) {
            mPresenter.init();
        }
    }

    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Builds a new progress dialog with the message; the caller shows it.
     */
    protected void initProgressDialog(String message) {
        // A showing dialog is closed before it is replaced. Otherwise it would stay on screen with
        // nothing left to dismiss it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .content(message)
                .progress(true, 0)
                .build();
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and the dialog dismissed before super.onDestroy, so no dialog
        // window outlives the screen.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
