/*
 * A base for the app's fragments. It logs every lifecycle callback with the subclass's simple
 * name. In onCreate it builds a FragmentComponent from the application's AppComponent, creates
 * AppPreferences and registers with the default EventBus. In onDestroy it clears the Rx
 * subscriptions, unregisters from EventBus and dismisses any dialogs. getFragmentComponent returns
 * null until onCreate has run. Events can reach the fragment from onCreate until onDestroy, so
 * they can arrive while its view is gone.
 */
package com.galsatec.hub.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galsatec.comm.di.module.FragmentModule;
import com.galsatec.comm.ui.base.RxManage;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.di.FragmentComponent;
import com.galsatec.hub.di.FragmentComponentImpl;
import com.galsatec.hub.model.event.MessageEvent;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {

    /**
     * Taken from the runtime subclass, so the logs name the concrete fragment.
     */
    public String tag = getClass().getSimpleName();

    /**
     * Read from the ServiceLocator singleton when the fragment is constructed, so the locator must
     * be ready before any fragment is created.
     */
    public HubDao hubDao = ServiceLocator.getInstance().getDataAccessor();

    // 所有子类绑定生命周期，防止内存泄漏
    protected RxManage rxManage = new RxManage();

    protected AppPreferences appPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.verbose(tag, " **** onAttach...");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.verbose(tag, " **** onCreate...");
        // Built before super.onCreate, so the component is ready before any work in the
        // superclass's onCreate. getActivity is non-null here because onAttach comes first.
        fragmentComponent = FragmentComponentImpl.builder()
                .module(new FragmentModule(this))
                .component(getAppComponent())
                .build();
        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(getContext());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.verbose(tag, " **** onCreateView...");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.verbose(tag, " **** onViewCreated...");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stays null until onCreate builds it.
     */
    private FragmentComponent fragmentComponent;


    protected AppComponent getAppComponent() {
        // Casts to HubApplication, so it throws if the app uses another Application class, or if
        // it is called while the fragment is detached and getActivity is null.
        return ((HubApplication) getActivity()
                .getApplication())
                .getAppComponent();
    }

    protected FragmentComponent getFragmentComponent() {
        return fragmentComponent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.verbose(tag, " **** onActivityCreated...");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        LogUtil.verbose(tag, " **** onStart...");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.verbose(tag, " **** onResume...");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.verbose(tag, " **** onPause...");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.verbose(tag, " **** onStop...");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtil.verbose(tag, " **** onDestroyView...");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.verbose(tag, " **** onDestroy...");
        // Undoes the work done in onCreate. Unregistering here, rather than in onStop, keeps
        // events arriving while the fragment is stopped.
        this.rxManage.clear();
        EventBus.getDefault().unregister(this);
        // Dialogs are null-checked because they exist only if they were created. Dismissing them
        // here keeps them from outliving the fragment.
        if (this.materialDialog != null) {
            this.materialDialog.dismiss();
        }
        if (this.statusDialog != null) {
            this.statusDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtil.verbose(tag, " **** onDetach...");
        super.onDetach();
    }


    /**
     * Subclasses may assign this dialog, and onDestroy dismisses it.
     */
    protected MaterialDialog materialDialog;
    private StatusDialog statusDialog;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.verbose(tag, " **** onHiddenChanged..." + hidden);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {}
}
