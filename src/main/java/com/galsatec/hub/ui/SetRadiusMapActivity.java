/*
 * Lets the user set a notification radius around a fixed point by zooming a Baidu map. A dimmed
 * overlay with a clear 100 dp circle marks the area, and the radius shown is the ground distance
 * from the centre to a point 100 dp to its right. onCreate reads the LocationInfo and its radius
 * in kilometres, and once the map loads it centres on the point at a zoom chosen from RADIUS_STEPS
 * and draws the overlay. Map changes at zoom 10 or more recompute radiusMeters once the map is
 * ready, while the zoom buttons step by 0.5 between 10 and 20. The done item rounds the radius to
 * kilometres and saves the info through loader 16, returning it with RESULT_OK on success.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galsatec.hub.R;
import com.galsatec.hub.task.ErrorMessageHelper;
import com.galsatec.hub.task.LocationUploadTask;
import com.galsatec.hub.loader.BaseLoader;
import com.galsatec.hub.loader.ResultLoader;
import com.galsatec.hub.loader.LoaderResult;
import com.galsatec.hub.loader.ResultLoader.LoadState;
import com.galsatec.hub.util.ImageHelper;
import com.galsatec.hub.util.DisplayUtil;
import com.galsatec.hub.util.SnackbarHelper;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.response.BaseResponse;

import java.util.Locale;

public class SetRadiusMapActivity extends BaseActivity {

  @Bind(R.id.bmapView)
  MapView mMapView;
  @Bind(R.id.decorative_layer)
  ImageView decorLayer;
  @Bind(R.id.loading)
  ProgressBar pbLoading;
  @Bind(R.id.txt_radius)
  TextView txtRadius;

  private BaiduMap baiduMap;
  /**
   * Screen position of center right after the initial map update, used as the centre of the
   * overlay circle.
   */
  private Point centerPoint;
  private Drawable decorDrawable;
  private LocationInfo info;
  private LatLng center;
  /**
   * Held in metres, while info.notifyRadius holds kilometres.
   */
  private double radiusMeters;
  /**
   * Point 100 dp to the right of centerPoint; the ground distance to its map coordinate is the
   * radius.
   */
  private Point edgePoint;
  /**
   * Stays false until onMapLoaded sets edgePoint, so radius updates before then are skipped.
   */
  private boolean mapReady = false;
  /**
   * Set when a zoom animation starts and cleared in onMapStatusChangeFinish, so button taps during
   * an animation are ignored.
   */
  private boolean zooming = false;

  /** 与zoom级别对应 */
  private static final int[] RADIUS_STEPS = { 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000,
      20000, 25000 };

  public static Intent newIntent(Context context, LocationInfo info) {
    final Intent intent = new Intent(context, SetRadiusMapActivity.class);
    intent.putExtra("location_info", info);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    info = getIntent().getParcelableExtra("location_info");
    center = new LatLng(info.latitude, info.longitude);
    // A null, zero, negative or NaN radius falls back to 500 m; otherwise kilometres become
    // metres, so 1.5 gives 1500.
    if(info.notifyRadius == null || !(info.notifyRadius > 0)) {
      radiusMeters = 500;
    } else {
      radiusMeters = info.notifyRadius * 1000;
    }

    setContentView(R.layout.set_radius_activity);
    mMapView = (MapView) findViewById(R.id.bmapView);
    decorLayer = (ImageView) findViewById(R.id.decorative_layer);
    pbLoading = (ProgressBar) findViewById(R.id.loading);
    txtRadius = (TextView) findViewById(R.id.txt_radius);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.set_radius);

    initMap();
  }

  private void initMap() {
    baiduMap = mMapView.getMap();
    mMapView.showZoomControls(false);
    mMapView.showScaleControl(false);
    
    final UiSettings settings = baiduMap.getUiSettings();
    // With scrolling off the map can only zoom, so center stays under the fixed circle; zoom is
    // also limited to 10 through 20.
    settings.setScrollGesturesEnabled(false);
    baiduMap.setMaxAndMinZoomLevel(20, 10);

    // Shown in kilometres with two decimals, so 1500 m reads "1.50".
    String radius = String.format(Locale.CHINA, "%.2f", radiusMeters/1000);
    txtRadius.setText(radius);

    baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

      @Override
      public void onMapStatusChangeStart(MapStatus status) {
      }

      @Override
      public void onMapStatusChangeFinish(MapStatus status) {
        zooming = false;
      }

      @Override
      public void onMapStatusChange(MapStatus status) {
        // Any state below zoom 10 is replaced by center at zoom 10; otherwise the displayed radius
        // follows the new zoom.
        if(status.zoom < 10) {
          MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(center, 10);
          baiduMap.setMapStatus(mapUpdate);
        } else {
          updateRadiusFromMap();
        }
      }
    });

    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

      @Override
      public void onMapLoaded() {
        // 居中
        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(center, zoomForRadius(radiusMeters));
        baiduMap.setMapStatus(mapUpdate);
        // centerPoint and edgePoint are read once here, after centring, and are not recomputed on
        // zoom.
        centerPoint = baiduMap.getProjection().toScreenLocation(center);

        int radius = DisplayUtil.dpToPx(100, SetRadiusMapActivity.this);
        edgePoint = new Point(centerPoint.x + radius, centerPoint.y);
        decorDrawable = decorLayer.getBackground();
        mapReady = true;
        Bitmap bitmap = createDecorBitmap();
        decorLayer.setImageBitmap(bitmap);
      }
    });
  }

  /**
   * Each RADIUS_STEPS interval (steps[i], steps[i+1]] gives zoom 20 - i: 500 m falls in (200, 500]
   * with i = 3, giving 17, and 1500 m gives 15. A radius up to 20 m gives 20, and one beyond 25000
   * m gives 10.
   */
  private float zoomForRadius(double radius) {
    float zoom = 16.64f;
    if(radius <= RADIUS_STEPS[0]) {
      zoom = 20f;
    } else if (radius > RADIUS_STEPS[RADIUS_STEPS.length-1]) {
      zoom = 10f;
    } else {
      for(int i = 0; i < RADIUS_STEPS.length-1; i++) {
        if(radius > RADIUS_STEPS[i] && radius <= RADIUS_STEPS[i+1]) {
          zoom = 20 - i;
          break;
        }
      }
    }
    return zoom;
  }

  private void updateRadiusFromMap() {
    if(mapReady) {
      LatLng latlng = baiduMap.getProjection().fromScreenLocation(edgePoint);
      // DistanceUtil returns metres between the fixed centre and the edge point's map coordinate,
      // so zooming out enlarges the radius.
      radiusMeters = DistanceUtil.getDistance(center, latlng);
      String radius = String.format("%.2f", radiusMeters / 1000);
      txtRadius.setText(radius);
    }
  }

  /**
   * Steps up by 0.5 to at most 20; from 19.7 the step would pass 20, so it animates to exactly 20
   * instead.
   */
  public void clickZoomin(View view) {
    if(zooming)
      return;

    zooming = true;
    if(baiduMap.getMapStatus().zoom + 0.5f <= 20) {
      baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom + 0.5f));
    } else {
      // At exactly zoom 20 there is nothing to animate, so the flag is cleared before returning.
      if(baiduMap.getMapStatus().zoom == 20) {
        zooming = false;
        return;
      } else {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(20f));
      }
    }
  }

  public void clickZoomout(View view) {
    if(zooming)
      return;

    // A step below 10 is refused without setting zooming, so from 10.3 the button does nothing.
    if(baiduMap.getMapStatus().zoom - 0.5f < 10) {
      return;
    }
    zooming = true;
    baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom - 0.5f));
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
    if(mMapView != null) {
      mMapView.onDestroy();
    }
  }

  /**
   * Copies the layer background into a mutable ARGB_8888 bitmap, dims it, then clears a 100 dp
   * circle at centerPoint and outlines it in blue.
   */
  private Bitmap createDecorBitmap() {
    Bitmap bitmap = ImageHelper.drawableToBitmap(decorDrawable);
    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
    Paint paint = new Paint();
    paint.setAlpha(0);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setStrokeWidth(3);
    paint.setAntiAlias(true);
    // With DST_IN the bitmap is kept only where the source is opaque, so the alpha-0 circle clears
    // those pixels and leaves a transparent hole.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    Canvas mCanvas = new Canvas(bitmap);
    // drawColor uses its default blending, so this dim layer goes over the background before the
    // circle is cut.
    mCanvas.drawColor(Color.parseColor("#55000000"));

    int radius = DisplayUtil.dpToPx(100, this);
    mCanvas.drawCircle(centerPoint.x, centerPoint.y, radius, paint);

    drawRing(mCanvas, radius, Color.parseColor("#0066FF"));

    mCanvas.save();
    mCanvas.restore();
    return bitmap;
  }

  /**
   * Draws a 3 px stroked outline only, leaving the cleared inside transparent.
   */
  private void drawRing(Canvas mCanvas, float radius, int color) {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setDither(true);
    paint.setColor(color);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(3);
    mCanvas.drawCircle(centerPoint.x, centerPoint.y, radius, paint);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_done, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  @Instrumented
  public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    int id = item.getItemId();
    if(id == android.R.id.home) {
      setResult(RESULT_CANCELED);
      finish();
      VdsAgent.handleClickResult(new Boolean(true));
      return true;
    } else if(id == R.id.menu_done) {
      // Returns true as soon as the save is started; the result arrives through
      // RadiusSaveCallbacks.
      saveRadius();
      VdsAgent.handleClickResult(new Boolean(true));
      return true;
    }
    boolean handled = super.onOptionsItemSelected(item);
    VdsAgent.handleClickResult(new Boolean(handled));
    return handled;
  }

  private void saveRadius() {
    // Converts metres to kilometres with two decimals and a '.' separator; 1234 m gives "1.23" and
    // sets notifyRadius to 1.23.
    String radius = String.format(Locale.CHINA, "%.2f", radiusMeters / 1000);
    double radius2 = Double.parseDouble(radius);
    info.notifyRadius = radius2;

    RadiusSaveCallbacks callbacks = new RadiusSaveCallbacks(this);
    LoaderManager manager = LoaderManager.getInstance(this);
    // Loader 16 is started on the first save and restarted only after a previous run has loaded;
    // in any other state the tap starts nothing.
    ResultLoader loader = (ResultLoader) manager.getLoader(16);
    if(loader == null) {
      manager.initLoader(16, null, callbacks);
    } else if(loader.getState() == LoadState.Loaded) {
      manager.restartLoader(16, null, callbacks);
    }
  }

  /**
   * Inner class so the callbacks can reach pbLoading and info.
   */
  private class RadiusSaveCallbacks extends BaseLoader<BaseResponse> {

    public RadiusSaveCallbacks(Context context) {
      super(context);
    }

    @Override
    public Loader<LoaderResult<BaseResponse, Exception>> onCreateLoader(int id, Bundle args) {
      pbLoading.setVisibility(View.VISIBLE);
      // context, userId and accessToken are inherited from BaseLoader
      return new LocationUploadTask(context, userId, accessToken, info);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<BaseResponse, Exception>> loader,
                               LoaderResult<BaseResponse, Exception> result) {
      handleResult(loader, result);
    }

    public void handleResult(Loader<LoaderResult<BaseResponse, Exception>> loader,
                             LoaderResult<BaseResponse, Exception> result) {
      pbLoading.setVisibility(View.GONE);
      android.app.LoaderManager lm = getLoaderManager();
      lm.destroyLoader(9);
      // Success returns info with RESULT_OK and finishes; a response reporting failure shows the
      // message for its code, and a null response or failed load shows an error derived from the
      // exception.
      if(result.isSuccess()) {
        BaseResponse response = result.getResult();
        if(response != null && response.isSuccess()) {
          Intent intent = new Intent();
          intent.putExtra("location_info", info);
          setResult(RESULT_OK, intent);
          finish();
        } else if(response != null && !response.isSuccess()){
          String msg = getString(response.getCodeMsgRid());
          SnackbarHelper.showSnackbar(findViewById(R.id.content), msg);
        } else {
          String msg = ErrorMessageHelper.getErrorMessage(context, result.getException(), R.string.set_radius);
          SnackbarHelper.showSnackbar(findViewById(R.id.content), msg);
        }
      } else {
        String msg = ErrorMessageHelper.getErrorMessage(context, result.getException(), R.string.set_radius);
        SnackbarHelper.showSnackbar(findViewById(R.id.content), msg);
      }
    }
  }
}
