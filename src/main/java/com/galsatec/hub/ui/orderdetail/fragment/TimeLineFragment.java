/*
 * Shows the order timeline and map on top of BaseTimeLineFragment, with TimeLinePresenter as its
 * presenter. It builds its own FragmentComponent from the application's AppComponent in
 * onViewCreated, then injects the presenter through that component in initInjector. The presenter
 * drives the map's truck selector through setupSelectedTrucks, where a picked truck name is
 * written back to the presenter and the overlay redrawn.
 */
package com.galsatec.hub.ui.orderdetail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;

import com.galsatec.comm.di.module.FragmentModule;
import com.galsatec.comm.ui.orderdetail.fragment.BaseTimeLineFragment;
import com.galsatec.comm.view.OrderMapView;
import com.galsatec.hub.HubApplication;
import com.galsatec.hub.di.AppComponent;
import com.galsatec.hub.di.FragmentComponent;
import com.galsatec.hub.di.FragmentComponentImpl;
import com.galsatec.hub.util.LogUtil;
import com.galsatec.hub.model.IModified;
import com.galsatec.hub.ui.orderdetail.contract.TimeLineContract;
import com.galsatec.hub.ui.orderdetail.presenter.TimeLinePresenter;

import java.util.List;

import javax.inject.Inject;

public class TimeLineFragment extends BaseTimeLineFragment<TimeLinePresenter>
        implements IModified, TimeLineContract.TimeLineView {

    /**
     * Null until onViewCreated builds it, so getFragmentComponent and initInjector work only from
     * then on.
     */
    private FragmentComponent component;
    @Inject
    TimeLinePresenter presenter;

    public static TimeLineFragment newInstance() {
        TimeLineFragment fragment = new TimeLineFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(android.view.View view,
                              @androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        // Built before super.onViewCreated so the component already exists if injection is
        // triggered during that call.
        component = FragmentComponentImpl.builder().module(new FragmentModule(this)).component(getAppComponent()).build();
        super.onViewCreated(view, savedInstanceState);

    }

    protected AppComponent getAppComponent() {
        // Needs an attached activity whose application is a HubApplication; otherwise the cast or
        // the getActivity() call fails.
        return ((HubApplication) getActivity().getApplication()).getAppComponent();
    }

    protected FragmentComponent getFragmentComponent(){
        return component;
    }

    @Override
    public void initInjector(){
        getFragmentComponent().inject(this);
        setPresenter(presenter);
        presenter.setView(this);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void setupView(View view){
        super.setupView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // super runs first for every result. Then only request code 4 with RESULT_OK postpones a
        // milestone, passing the fixed value 2.
        switch(requestCode){
            case 4:
                if(resultCode == Activity.RESULT_OK){
                    presenter.postponeMilestone(2);
                }
                break;
        }
    }

    @Override
    public void setupSelectedTrucks() {
        List<String> truckList = ((TimeLinePresenter) getPresenter()).getTruckNameList();
        // The selector appears only for two or more trucks. A list of size 1 leaves nothing to
        // choose, so it logs its size and hides the row.
        if(truckList != null && truckList.size() >= 2){
            mOrderMapView.setLlTruckVisibility(View.VISIBLE);
            mOrderMapView.setTruckName(TimeLinePresenter.getCurrentTruckName());
            mOrderMapView.setTruckList(truckList);
            mOrderMapView.setCallback(new OrderMapView.BottomSheetCallback() {
                @Override
                public void callback(String selectedTruckName) {
                    // The choice is stored before displayMapOverlay so the redraw uses the newly
                    // selected truck.
                    LogUtil.info2(TAG, "selected Item is " + selectedTruckName);
                    ((TimeLinePresenter)getPresenter()).setCurrentTruckName(selectedTruckName);
                    ((TimeLinePresenter)getPresenter()).displayMapOverlay();
                }
            });
        }else {
            // A null list is logged apart from a short one, so the log tells a missing list from a
            // single truck.
            if(truckList == null){
                LogUtil.info2(TAG, "truckNames is null.");
            }else{
                LogUtil.info2(TAG, "truckNames size is " + truckList.size());
            }
            mOrderMapView.setLlTruckVisibility(View.GONE);
        }
    }

    @Override
    public void getBundle(@NonNull Bundle bundle) {

    }

    @Override
    public boolean isModified() {
        return false;
    }

}
