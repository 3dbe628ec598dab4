/*
 * Screen with two tabs, shipper and consignee, each backed by a location fragment. The injected
 * presenter loads locations and drives this screen through the LocationListContract.View methods.
 * showLocations hands the same list to every tab fragment, setEmptyViewVisibility toggles the
 * retry text, and tapping that text asks the presenter to load again. Progress and status dialogs
 * use helpers of BaseMvpActivity.
 */
package com.galsatec.hub.ui.location;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.FragmentTabsAdapter;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.location.contract.LocationListContract;
import com.galsatec.hub.ui.location.fragment.BaseLocationFragment;
import com.galsatec.hub.ui.location.fragment.ConsigneeLocationFragment;
import com.galsatec.hub.ui.location.fragment.ShipperLocationFragment;
import com.galsatec.hub.ui.location.presenter.LocationListPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class LocationActivity extends BaseMvpActivity<LocationListPresenter> implements
    LocationListContract.View {
  /**
   * Filled by initInjector; initPresenter then registers it with the base class and gives it this
   * view.
   */
  @Inject LocationListPresenter presenter;
  protected ViewPager viewPager;
  protected TabLayout tabLayout;
  protected FragmentTabsAdapter pagerAdapter;
  TextView titleView;
  TextView retryView;
  private List<Fragment> fragments;

  @Override public void initView() {
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    titleView = (TextView) findViewById(R.id.tv_title);
    retryView = (TextView) findViewById(R.id.tv_retry);
  }

  @Override public void setupView() {
    // The up arrow is enabled only when an action bar exists.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    titleView.setText(getString(R.string.set_loc_info));
    retryView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        VdsAgent.onClick(this, v);
        presenter.loadLocations();
      }
    });
    setupTabs();
  }

  public void setupTabs() {
    // Tab titles and fragments are parallel lists, paired by position in FragmentTabsAdapter:
    // index 0 is shipper and index 1 is consignee.
    List<String> tabs = new ArrayList<>();
    tabs.add(getString(R.string.mode_xtt_shipper));
    tabs.add(getString(R.string.mode_xtt_consignee));
    fragments = new ArrayList<>();
    fragments.add(ShipperLocationFragment.newInstance());
    fragments.add(ConsigneeLocationFragment.newInstance());
    pagerAdapter = new FragmentTabsAdapter(this.getSupportFragmentManager(), tabs, fragments);
    viewPager.setAdapter(pagerAdapter);
    // A limit of 2 keeps both tab pages alive, so neither fragment's view is torn down when
    // switching tabs.
    viewPager.setOffscreenPageLimit(2);
    // The tabs take their labels from the adapter once the pager is attached.
    tabLayout.setupWithViewPager(viewPager);
  }

  @Override public void initInjector() {
    getActivityComponent().inject(this);
  }

  @Override public void initPresenter() {
    setPresenter(presenter);
    presenter.setView(this);
  }

  @Override public void showMessage(String message) {
    ToastUtils.show(getContext(), message);
  }

  @Override public void showError(String errorMessage) {
    ToastUtils.show(getContext(), errorMessage);
  }

  @Override public void showLoading(String message) {
    initProgressDialog(message);
    progressDialog.show();
  }

  @Override public void hideLoading() {
    // Returns quietly when no progress dialog exists yet, for example when hiding comes before any
    // showLoading.
    if (progressDialog == null) {
      return;
    }
    progressDialog.dismiss();
  }

  @Override public void showToastMessage(String message) {
    ToastUtils.show(getContext(), message);
  }

  @Override public void onExit() {
    finish();
  }

  @Override public void showStatusDialog(StatusDialog.StatusType statusType, String message,
      DialogInterface.OnDismissListener dismissListener) {
    getStatusDialog().setStuteType(statusType)
        .setMsgInfo(message)
        .setDismissListener(dismissListener)
        .show();
  }

  @Override public void hideStatusDialog() {
    dimissStatusDialog();
  }

  /**
   * Needs setupTabs to have filled fragments, and every entry must be a BaseLocationFragment. Each
   * tab receives the full list.
   */
  @Override public void showLocations(List<LocationInfo> locationInfoList) {
    for (Fragment fragment : fragments) {
      ((BaseLocationFragment) fragment).updateLocations(locationInfoList);
    }
  }

  /**
   * Takes a View visibility constant such as View.VISIBLE or View.GONE; the retry text also serves
   * as the empty-state view.
   */
  @Override public void setEmptyViewVisibility(int visibility) {
    retryView.setVisibility(visibility);
    VdsAgent.onSetViewVisibility(retryView, visibility);
  }

  /**
   * Always reports GPS as not opened.
   */
  @Override public boolean openedGps() {
    return false;
  }

  @Override public int getLayoutResId() {
    return R.layout.activity_location;
  }
}
