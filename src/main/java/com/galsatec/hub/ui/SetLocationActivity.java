/*
 * Lets the user pick a location on a Baidu map and saves the point under the middle of the map
 * view to the server. onCreate reads a LocationInfo from the "location_info" extra and moves the
 * map to its coordinates once the map has loaded. confirm() writes the rounded centre coordinates
 * back into that same object and starts loader 16, whose callbacks upload it through
 * LocationSaveLoader. On success the updated info is returned with RESULT_OK and the activity
 * finishes; otherwise a message is shown. The activity's pause, resume and destroy calls are
 * forwarded to the map view.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galsatec.hub.R;
import com.galsatec.hub.loader.ErrorMessageUtil;
import com.galsatec.hub.loader.LocationSaveLoader;
import com.galsatec.hub.loader.base.BaseLoader;
import com.galsatec.hub.loader.base.DataLoader;
import com.galsatec.hub.loader.base.LoadResult;
import com.galsatec.hub.loader.base.StatefulLoader.LoadState;
import com.galsatec.hub.util.LocationHelper;
import com.galsatec.hub.util.MessageUtil;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.response.BaseResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SetLocationActivity extends BaseActivity {

  /**
   * Created in onCreate after the map is set up and released in onDestroy; onClickLocation uses it
   * for one-off location requests.
   */
  private LocationHelper locator = null;

  @Bind(R.id.bmapView)
  MapView mMapView;
  @Bind(R.id.img_target)
  ImageView imgTarget;
  @Bind(R.id.loading)
  ProgressBar pbLoading;
  @Bind(R.id.confirm)
  Button btnConfirm;

  /**
   * Shared by confirm, which overwrites its coordinates, and by the save callbacks, which upload
   * it and return it as the result.
   */
  private LocationInfo info;
  /**
   * Null when either stored coordinate is missing, in which case the map keeps its default view
   * after loading.
   */
  private LatLng target;
  private BaiduMap map;

  /**
   * The extra key must match the one read in onCreate; the finished activity returns the updated
   * object under the same key.
   */
  public static Intent newIntent(Context context, LocationInfo info) {
    final Intent intent = new Intent(context, SetLocationActivity.class);
    intent.putExtra("location_info", info);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getParcelableExtra returns null when the extra is missing, so the activity relies on being
    // started through newIntent.
    info = getIntent().getParcelableExtra("location_info");
    if(info.latitude != null && info.longitude != null) {
      target = new LatLng(info.latitude, info.longitude);
    } else {
      target = null;
    }

    setContentView(R.layout.set_location_activity);
    setTitle(R.string.set_location);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // initMap uses the views from the layout, so it runs after setContentView.
    initMap();

    locator = new LocationHelper(this);
  }

  private void initMap() {
    map = mMapView.getMap();
    mMapView.showZoomControls(false);
    mMapView.showScaleControl(false);

    // The marker stays hidden until the map reports that it has loaded.
    imgTarget.setVisibility(View.GONE);
    map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

      @Override
      public void onMapLoaded() {
        imgTarget.setVisibility(View.VISIBLE);
        if(target != null) {
          MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(target, 16);
          map.setMapStatus(mapUpdate);
        }
      }
    });

    btnConfirm.setOnClickListener(new View.OnClickListener() {

      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        confirm(v);
      }
    });
  }

  public void confirm(View view) {
    // The point under the middle of the map view becomes the chosen location; a 1080x1600 view
    // gives screen point (540, 800).
    LatLng latlng = map.getProjection().fromScreenLocation(new Point(mMapView.getMeasuredWidth() / 2,
        mMapView.getMeasuredHeight() / 2));
    // A null projection result or any zero or negative coordinate ends the click without saving.
    if(latlng == null || latlng.latitude <= 0 || latlng.longitude <= 0) {
      return;
    }

    // Rounds to at most six decimals with a '.' separator whatever the device locale, so
    // parseDouble can read it back; 31.2304167 becomes "31.230417".
    DecimalFormat df = new DecimalFormat("###.######", new DecimalFormatSymbols(Locale.US));
    double latitude = Double.parseDouble(df.format(latlng.latitude));
    double longitude = Double.parseDouble(df.format(latlng.longitude));

    info.latitude = latitude;
    info.longitude = longitude;

    // 保存到服务器
    LocationSaveCallbacks callbacks = new LocationSaveCallbacks(this);
    LoaderManager manager = getSupportLoaderManager();
    // Loader 16 is created on the first click and restarted once a previous save has loaded; in
    // any other state the click does nothing, so repeated taps do not start a second save.
    DataLoader loader = (DataLoader) manager.getLoader(16);
    if(loader == null) {
      manager.initLoader(16, null, callbacks);
    } else if(loader.getState() == LoadState.Loaded) {
      manager.restartLoader(16, null, callbacks);
    }
  }

  /**
   * Asks the helper for the current position and pans the map there; the chosen point is still
   * only taken when confirm runs.
   */
  public void onClickLocation(View view) {
    // 定位控制
    locator.requestLocation(new LocationHelper.LocationListener() {

      @Override
      public void onLocationReceived(BDLocation location) {
        moveToLocation(location);
      }
    });
  }

  private void moveToLocation(BDLocation location) {
    // Animates to zoom 16 over 500 ms.
    MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
        location.getLongitude()), 16);
    map.animateMapStatus(mapUpdate, 500);
  }

  @Override
  @Instrumented
  public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    if(item.getItemId() == android.R.id.home) {
      // Up navigation cancels, so the caller gets no location even if confirm already changed
      // info's coordinates.
      setResult(RESULT_CANCELED);
      finish();
      VdsAgent.handleClickResult(new Boolean(true));
      return true;
    }
    boolean handled = super.onOptionsItemSelected(item);
    VdsAgent.handleClickResult(new Boolean(handled));
    return handled;
  }

  @Override
  protected void onPause() {
    super.onPause();
    mMapView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mMapView.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    locator.destroy();
    mMapView.onDestroy();
  }

  /**
   * Inner class so the loader callbacks can use pbLoading and info directly.
   */
  private class LocationSaveCallbacks extends BaseLoader {

    public LocationSaveCallbacks(Context context) {
      super(context);
    }

    @Override
    public Loader<LoadResult<BaseResponse, Exception>> onCreateLoader(int id, Bundle args) {
      // The spinner shown here is hidden again in handleResult whatever the outcome.
      pbLoading.setVisibility(View.VISIBLE);
      // context, apiClient and appConfig are inherited from BaseLoader
      return new LocationSaveLoader(context, apiClient, appConfig, info);
    }

    @Override
    public void onLoadFinished(Loader<LoadResult<BaseResponse, Exception>> loader,
                               LoadResult<BaseResponse, Exception> result) {
      handleResult(loader, result);
    }

    public void handleResult(Loader<LoadResult<BaseResponse, Exception>> loader,
                             LoadResult<BaseResponse, Exception> result) {
      pbLoading.setVisibility(View.GONE);
      android.app.LoaderManager lm = getLoaderManager();
      lm.destroyLoader(9);
      // A successful response returns info with RESULT_OK and closes; a server-side failure shows
      // the message for its code, and a null response or failed load shows an error derived from
      // the exception.
      if(result.isSuccessful()) {
        BaseResponse response = result.getResult();
        if(response != null && response.isSuccess()) {
          Intent intent = new Intent();
          intent.putExtra("location_info", info);
          setResult(RESULT_OK, intent);
          finish();
        } else if(response != null && !response.isSuccess()){
          String msg = getString(response.getCodeMsgRid());
          MessageUtil.showMessage(findViewById(R.id.content), msg);
        } else {
          String msg = ErrorMessageUtil.getErrorMessage(context, result.getException(), R.string.request_location_action);
          MessageUtil.showMessage(findViewById(R.id.content), msg);
        }
      } else {
        String msg = ErrorMessageUtil.getErrorMessage(context, result.getException(), R.string.request_location_action);
        MessageUtil.showMessage(findViewById(R.id.content), msg);
      }
    }
  }
}
