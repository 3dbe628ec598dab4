/*
 * Map screen for picking a location. It exposes its map, map size, target marker and address field
 * to the injected presenter through RadiusMapContract.View2, and forwards button taps to that
 * presenter. The presenter decides when to show the marker and the address button, fills in the
 * address text, and ends the screen through finishWithResult with RESULT_OK; the up arrow ends it
 * with RESULT_CANCELED. Lifecycle calls are passed on to the map view.
 */
package com.galsatec.hub.ui.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.location.contract.RadiusMapContract;
import com.galsatec.hub.ui.location.presenter.SetLocationPresenter;

import javax.inject.Inject;

public class SetLocationActivity extends BaseMvpActivity<SetLocationPresenter> implements
    RadiusMapContract.View2 {
  /**
   * Injected in initInjector and given this view in initPresenter.
   */
  @Inject SetLocationPresenter presenter;
  TextView titleView;
  MapView mapView;
  ImageView targetImage;
  Button confirmButton;
  ImageButton imageConfirmButton;
  Button addrButton;
  EditText addrEdit;

  @Override public void initView() {
    titleView = (TextView) findViewById(R.id.tv_title);
    mapView = (MapView) findViewById(R.id.bmapView);
    targetImage = (ImageView) findViewById(R.id.img_target);
    confirmButton = (Button) findViewById(R.id.confirm);
    imageConfirmButton = (ImageButton) findViewById(R.id.imageconfirm);
    addrButton = (Button) findViewById(R.id.btn_set_addr);
    addrEdit = (EditText) findViewById(R.id.et_addr);
  }

  @Override public void setupView() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    titleView.setText(getString(R.string.set_location));
    mapView.showZoomControls(false);
    mapView.showScaleControl(false);
    // Hides the target marker and the address button at first; the presenter shows them later
    // through setMarkerVisibility and setAddressButtonVisibility.
    targetImage.setVisibility(View.GONE);
    addrButton.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(addrButton, View.GONE);

    // The image button asks the presenter for a location, the confirm button confirms, and the
    // address button calls onMapIdle. What each action does is decided in the presenter.
    imageConfirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        VdsAgent.onClick(this, v);
        presenter.requestLocation();
      }
    });

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        VdsAgent.onClick(this, v);
        presenter.confirmLocation();
      }
    });

    addrButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        VdsAgent.onClick(this, v);
        presenter.onMapIdle();
      }
    });
  }

  @Override public void initInjector() {
    getActivityComponent().inject(this);
  }

  @Override public void initPresenter() {
    setPresenter(presenter);
    presenter.setView(this);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    // The up arrow leaves without a result intent, so the caller sees RESULT_CANCELED and no data.
    if (item.getItemId() == android.R.id.home) {
      setResult(Activity.RESULT_CANCELED);
      finish();
      // Each return path reports its handled flag to VdsAgent before returning.
      VdsAgent.handleClickResult(new Boolean(true));
      return true;
    }
    boolean handled = super.onOptionsItemSelected(item);
    VdsAgent.handleClickResult(new Boolean(handled));
    return handled;
  }

  @Override protected void onPause() {
    super.onPause();
    // The map view gets pause, resume and destroy in step with the activity, each after the
    // superclass call.
    mapView.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The presenter is released before the map view is destroyed, so it can let go of its
    // resources while the map still exists.
    presenter.release();
    mapView.onDestroy();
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
    if (progressDialog == null) {
      return;
    }
    progressDialog.dismiss();
  }

  @Override public void showToastMessage(String message) {
    ToastUtils.show(this, message);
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

  @Override public BaiduMap getBaiduMap() {
    // Gives the presenter the map object of the map view.
    return mapView.getMap();
  }

  @Override public void setMarkerVisibility(int visibility) {
    targetImage.setVisibility(visibility);
  }

  /**
   * Measured sizes are 0 until the map view has been through a layout pass, so callers need layout
   * to be done first.
   */
  @Override public int getMapWidth() {
    return mapView.getMeasuredWidth();
  }

  @Override public int getMapHeight() {
    return mapView.getMeasuredHeight();
  }

  @Override public String getCurrentAddress() {
    // Returns null only when the field has no text object; otherwise the returned string may be
    // empty.
    if (addrEdit.getText() == null) {
      return null;
    }
    return addrEdit.getText().toString();
  }

  @Override public void setAddress(String address) {
    // address must not be null, because its length is read here; the cursor is placed after the
    // last character.
    addrEdit.setText(address);
    addrEdit.setSelection(address.length());
  }

  @Override public void setAddressButtonVisibility(int visibility) {
    addrButton.setVisibility(visibility);
    VdsAgent.onSetViewVisibility(addrButton, visibility);
  }

  @Override
  public void finishWithResult(Intent intent) {
    // The presenter's intent goes back to the caller together with RESULT_OK.
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override public int getLayoutResId() {
    return R.layout.set_location_activity;
  }

  /**
   * Always reports GPS as not opened.
   */
  @Override public boolean openedGps() {
    return false;
  }
}
