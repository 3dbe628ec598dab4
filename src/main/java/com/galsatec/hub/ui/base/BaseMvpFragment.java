package com.galsatec.hub.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.ui.fragments.BaseFragment;

/**
 * Base of the fragments that have a presenter. The arguments go to getBundle in onCreate; once the
 * layout is inflated the fragment injects and hands over its presenter (initInjector), looks up
 * its views, runs init (which starts the presenter's init) and setupView, then the presenter's
 * startLogic. The presenter is destroyed with the fragment.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P mIPresenter;

    /**
     * Built by initProgressDialog; null until the fragment asks for one.
     */
    protected MaterialDialog progressDialog;

    private StatusDialog statusDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBundle is skipped for a fragment created without arguments. Its fields then keep
        // their defaults.
        Bundle arguments = getArguments();
        if (arguments != null) {
            getBundle(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would add it twice.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection happens here, not in onCreate, so injected fields and the presenter are not
        // available yet in getBundle. onViewCreated runs again each time the view is recreated,
        // and so do injection, init and startLogic.
        initInjector();
        initView(view);
        init();
        setupView(view);
        if (mIPresenter != null) {
            mIPresenter.startLogic();
        }
    }

    /**
     * Reads the fragment's arguments; only called when there are some.
     */
    public abstract void getBundle(Bundle bundle);

    public abstract int getLayoutResId();

    /**
     * Fills the @Inject fields, sets the presenter and gives it this fragment as its view.
     */
    public abstract void initInjector();

    public abstract void initView(View view);

    public abstract void setupView(View view);

    /**
     * Runs the presenter's init; fragments that override it call super first.
     */
    public void init() {
        if (mIPresenter != null) {
            mIPresenter.init();
        }
    }

    public void setPresenter(P presenter) {
        this.mIPresenter = presenter;
    }

    public P getPresenter() {
        return mIPresenter;
    }

    /**
     * Builds a new progress dialog with the message; the caller shows it.
     */
    protected void initProgressDialog(String message) {
        // A showing dialog is closed before it is replaced, so no dialog is left on screen without
        // a reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new MaterialDialog.Builder(getContext())
                .theme(Theme.LIGHT)
                .content(message)
                .progress(true, 0)
                .build();
    }

    /**
     * A dialog already showing is dismissed and replaced, so one status dialog at most is kept.
     */
    protected StatusDialog getStatusDialog() {
        if (statusDialog != null && statusDialog.isShowing()) {
            statusDialog.dismiss();
        }
        statusDialog = new StatusDialog(getContext());
        return statusDialog;
    }

    /**
     * This does nothing if no status dialog was ever created.
     */
    protected void dimissStatusDialog() {
        if (statusDialog != null) {
            statusDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed with the fragment, not with its view. Both dialogs are
        // dismissed before super.onDestroy.
        if (mIPresenter != null) {
            mIPresenter.onDestroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        dimissStatusDialog();
        super.onDestroy();
    }
}
