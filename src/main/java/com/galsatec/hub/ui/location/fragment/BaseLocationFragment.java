/*
 * Shows the presenter's locations in a vertical list and passes the user's taps and edit results
 * back to that presenter. A tap records the row's position and asks the presenter for an action
 * sheet; getSelectedLocation later maps that stored position back to a LocationInfo through the
 * adapter. Results of activities started through this fragment are read for a "location_info"
 * extra and handed to presenter.updateLocation. setupView reads both presenter and recyclerView,
 * so initInjector and initView must have run before it. Subclasses decide which locations are
 * shown by implementing updateLocations.
 */
package com.galsatec.hub.ui.location.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.LocationAdapter;
import com.galsatec.hub.listener.OnItemClickListener;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.ui.base.BaseMvpFragment;
import com.galsatec.hub.ui.location.contract.LocationContract;
import com.galsatec.hub.ui.location.presenter.LocationPresenter;
import com.galsatec.hub.ui.view.DividerItemDecoration;
import com.galsatec.hub.util.LogUtil;

import java.util.List;

import javax.inject.Inject;

public abstract class BaseLocationFragment extends BaseMvpFragment<LocationPresenter>
    implements LocationContract.View
{
  /**
   * Built in setupView from presenter.getLocations(), the same list that subclasses clear and
   * refill before calling notifyDataSetChanged.
   */
  LocationAdapter adapter;
  RecyclerView recyclerView;
  /**
   * Filled by BaseLocationFragmentMembersInjector; initInjector also stores it as mIPresenter and
   * registers this fragment as its view.
   */
  @Inject LocationPresenter presenter;
  /**
   * Stays -1 until the first tap, and getSelectedLocation passes it to the adapter unchanged.
   */
  private int selectedPosition = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void getBundle(Bundle savedInstanceState) {

  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_base_location;
  }

  @Override
  public void initView(View view) {
    recyclerView = view.findViewById(R.id.recycler_view);
  }

  @Override
  public void initInjector() {
    // Must come first, because presenter is null until the component has injected it.
    getFragmentComponent().inject(this);
    mIPresenter = presenter;
    presenter.setView(this);
  }

  public abstract void updateLocations(List<LocationInfo> locationInfos);

  @Override
  public void setupView(View view) {
    adapter = new LocationAdapter(getContext(), presenter.getLocations());
    adapter.setItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        LogUtil.info2("BaseLocationFragment", "Click position=" + adapter.getLocation(position).address);
        // Stored before showActionSheet so that getSelectedLocation already reflects this tap when
        // the action sheet is shown.
        selectedPosition = position;
        presenter.showActionSheet();
      }

      @Override
      public void onItemLongClick(View view, int position) {}
    });
    // A vertical list with divider decorations; setHasFixedSize(false) because the list is
    // refilled with a varying number of rows.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(false);
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void notifyDataChanged() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public LocationInfo getSelectedLocation() {
    // Returns the most recently tapped row; it is never reset, so it can point at an old index
    // after the list is refilled.
    return adapter.getLocation(selectedPosition);
  }

  /**
   * Forwards to the fragment's own startActivityForResult, so the result comes back to
   * onActivityResult below rather than to the hosting activity.
   */
  public void startActivityForResult2(Intent intent, int requestCode) {
    startActivityForResult(intent, requestCode);
  }

  /**
   * Request code 1 calls updateLocation(info, false) and code 2 calls updateLocation(info, true).
   * Any other code is ignored, and so is a result with no data, no "location_info" extra, or a
   * location whose id is null.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtil.info2("BaseLocationFragment", "RequestCode: " + requestCode);
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) {
      return;
    }

    LocationInfo locationInfo = data.getParcelableExtra("location_info");
    if (locationInfo == null || locationInfo.id == null) {
      return;
    }

    switch (requestCode) {
      case 1:
        presenter.updateLocation(locationInfo, false);
        break;
      case 2:
        presenter.updateLocation(locationInfo, true);
        break;
      default:
    }
  }

  @Override
  public void showLoading(String msg) {

  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void showMessage(String message) {
    ToastUtils.show(getContext(), message);
  }

  @Override
  public void showError(String message) {
    ToastUtils.show(getContext(), message);
  }

  @Override
  public void showToastMessage(String msg) {
    ToastUtils.show(getContext(), msg);
  }

  @Override
  public void onExit() {
    getActivity().finish();
  }

  @Override
  public void showStatusDialog(StatusDialog.StatusType type, String msg, DialogInterface.OnDismissListener listener) {
    // Reuses the fragment's status dialog, setting its type, message and dismiss listener on each
    // call before showing it.
    getStatusDialog()
        .setStuteType(type)
        .setMsgInfo(msg)
        .setDismissListener(listener)
        .show();
  }

  @Override
  public void hideStatusDialog() {
    dimissStatusDialog();
  }

  @Override
  public boolean openedGps() {
    // Always reports GPS as off.
    return false;
  }
}
