/*
 * Drives a map screen that edits one location's address and coordinates, then saves the result.
 * init reads "location_info" from the activity intent, shows its address, keeps its coordinates as
 * the origin and creates the geocoder; startLogic then hooks the map callbacks and the geocoder
 * listener, so init must run first. confirmLocation geocodes a changed address and ends in a
 * relocate or no-match dialog; onMapIdle instead takes the map center as the new coordinates.
 * Every save goes through uploadLocation, which finishes the screen with the updated LocationInfo
 * once the save succeeds.
 */
package com.galsatec.hub.ui.location.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.data.error.ExceptionHandler;
import com.galsatec.hub.model.LocationInfo;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.location.contract.RadiusMapContract;
import com.galsatec.hub.ui.location.model.RadiusMapModel;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.LocationUtil;
import com.galsatec.hub.util.LogUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscriber;

public class SetLocationPresenter extends RadiusMapContract.Presenter {

  private Context context;
  @Inject AppPreferences dataManager;
  @Inject Activity activity;
  @Inject RadiusMapModel locationModel;
  /**
   * Taken from the intent and changed in place by the dialogs and by checkResetLatLng; it is the
   * object uploaded and returned in the result intent.
   */
  private LocationInfo locationInfo;
  private LocationUtil locationClient;
  private BaiduMap baiduMap;
  /**
   * The address as it was at init; confirmLocation compares the typed address against it.
   */
  private String currentAddress;
  private GeoCoder geoCoder;
  /**
   * Map center read at the last onMapIdle.
   */
  private LatLng resetLatLng;
  /**
   * Coordinates from the last successful geocode; the "yes" button of the relocate dialog copies
   * them into locationInfo.
   */
  private LatLng geoLatLng;
  /**
   * Null when the location had no latitude or no longitude. In that case the map is not centered
   * on load, and checkResetLatLng never treats the center as unchanged.
   */
  private LatLng originLatLng;

  @Inject
  public SetLocationPresenter(@ContextLife("Activity") Context context) {
    this.context = context;
  }

  @Override
  public void init() {
    // The intent must carry a "location_info" extra, because its address is read on the next line.
    locationInfo = activity.getIntent().getParcelableExtra("location_info");
    // 当前页面的地点信息需要显示在页面上
    currentAddress = locationInfo.address;
    mView.setAddress(currentAddress);

    // 没有经纬度的话，不设置初始位置
    if (locationInfo.latitude != null && locationInfo.longitude != null) {
      originLatLng = new LatLng(locationInfo.latitude, locationInfo.longitude);
    } else {
      originLatLng = null;
    }

    //初始化LocationClient类
    locationClient = new LocationUtil(context);
    // setGeoCodeListener and geocodeAddress both use this instance, and release destroys it.
    geoCoder = GeoCoder.newInstance();
  }

  @Override
  public void startLogic() {
    initMap();
    setGeoCodeListener();
  }

  private void initMap() {
    // Must be assigned before the callbacks are set and before any method that moves the map.
    baiduMap = mView.getBaiduMap();

    baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
      @Override
      public void onMapLoaded() {
        // The address button is shown once the map has loaded, and the map is then centered at zoom
        // 16 only when there is an origin.
        mView.setAddressButtonVisibility(View.VISIBLE);
        if (originLatLng != null) {
          //设置16级
          MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(originLatLng, 16f);
          baiduMap.setMapStatus(mapStatusUpdate);
        }
      }
    });

    baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
      @Override
      public void onTouch(MotionEvent event) {
        // The marker is hidden while a finger is down and shown again on lift; other actions such
        // as ACTION_MOVE leave it unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          // 手指按下的时候不显示marker
          mView.setMarkerVisibility(View.GONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          mView.setMarkerVisibility(View.VISIBLE);
        }
      }
    });
  }

  /**
   * Asks LocationUtil for a fix; moveToLocation then animates the map to it at zoom 16 over 500
   * ms.
   */
  public void requestLocation() {
    //请求定位
    locationClient.locate(new LocationUtil.LocationCallback() {
      @Override
      public void onLocationChanged(BDLocation location) {
        VdsAgent.onReceiveLocation(this, location);
        moveToLocation(location);
      }
    });
  }

  private void moveToLocation(BDLocation location) {
    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
        new LatLng(location.getLatitude(), location.getLongitude()), 16f);
    baiduMap.animateMapStatus(mapStatusUpdate, 500);

  }

  /**
   * Converts the pixel at the middle of the map view into coordinates. For example, a 1080 by 1600
   * view gives Point(540, 800); with an odd width of 1081, integer division still gives 540.
   */
  private LatLng getMapCenter() {
    return baiduMap.getProjection().fromScreenLocation(
        new Point(mView.getMapWidth() / 2, mView.getMapHeight() / 2));
  }

  /**
   * If the typed address still equals the original one, the screen finishes with no result and
   * nothing is saved.
   */
  public void confirmLocation() {
    String address = mView.getCurrentAddress();
    if (currentAddress.equals(address)) { //如果地址没有改变则直接返回上一页
      mView.finishWithResult(null);
    } else {
      processAddress(address);
    }
  }

  /**
   * The city is the text before the first "市". For "广州市天河区" that is "广州", which is then geocoded
   * together with the full address. An address with no "市" shows the no-match dialog, and so does
   * one that starts with "市", because the split then gives an empty first part.
   */
  private void processAddress(String address) {
    // 进行查询
    if (StringUtils.isBlank(address)) {
      LogUtil.error2("SetLocationPresenter", "currentAddress is empty.");
      mView.showToastMessage(locationModel.getString(R.string.address_not_null));
      return;
    }

    // 保存前先根据城市名进行地理编码检索
    if (!address.contains("市")) {
      LogUtil.error2("SetLocationPresenter", "can not get city name by currentAddress.");
      showNoMatchDialog();
      return;
    }

    String city = address.split("市")[0];

    if (StringUtils.isBlank(city)) {
      LogUtil.error2("SetLocationPresenter", "city is empty.");
      showNoMatchDialog();
      return;
    }

    // The loading dialog stays up until the geocoder listener reports a result, because the search
    // is asynchronous.
    mView.showStatusDialog(StatusDialog.StatusType.LOADING, "", null);

    geocodeAddress(city, address);
  }

  /**
   * Returns at once; the result arrives in the listener registered by setGeoCodeListener.
   */
  private void geocodeAddress(String city, String address) {
    geoCoder.geocode(new GeoCodeOption()
            .city(city)
            .address(address));
  }

  private void setGeoCodeListener() {
    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult result) {
        // The loading dialog is hidden in both branches, before either dialog can open.
        mView.hideStatusDialog();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
          //详情地址不准确
          LogUtil.error2("SetLocationPresenter", "没有检索到经纬度结果");
          showNoMatchDialog();
        } else {
          LogUtil.info2("SetLocationPresenter", result.getAddress());
          LogUtil.info2("SetLocationPresenter", result.getLocation().latitude + "," + result.getLocation().longitude);
          // Hides the center marker, jumps to the geocoded point at zoom 15 and keeps that point
          // for the relocate dialog.
          mView.setMarkerVisibility(View.GONE);
          geoLatLng = result.getLocation();
          moveMapTo(result.getLocation(), 15);
          //显示重定位对话框
          showRelocateDialog();
        }
      }

      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

      }
    });
  }

  /**
   * Null coordinates, or coordinates that are zero or negative, end the screen with no result.
   * This also turns away any point south of the equator or west of Greenwich. Otherwise the center
   * is cut to six decimals: with Locale.US the decimal separator is always "." so parseDouble can
   * read it, and 23.12912345678 becomes "23.129123", which parses to 23.129123.
   */
  private void checkResetLatLng() {
    if (resetLatLng == null || resetLatLng.latitude <= 0 || resetLatLng.longitude <= 0) {
      LogUtil.error2("SetLocationPresenter", "resetLatLng is null or latitude <= 0 or longitude<= 0.");
      mView.finishWithResult(null);
      return;
    }
    //当重新获取到的经纬度与之前一致则直接返回，无需进行网络请求
    if (resetLatLng.equals(originLatLng)) {
      LogUtil.info2("SetLocationPresenter", "resetLatLng is not change.");
      mView.finishWithResult(null);
      return;
    }

    //为了保证上传上去的地点lat与lng均只保存6位小数位，故需进行精度过滤
    DecimalFormat df = new DecimalFormat("###.######", DecimalFormatSymbols.getInstance(Locale.US));
    double latitude = Double.parseDouble(df.format(resetLatLng.latitude));
    double longitude = Double.parseDouble(df.format(resetLatLng.longitude));
    locationInfo.latitude = latitude;
    locationInfo.longitude = longitude;

    uploadLocation();
  }

  /**
   * Called from checkResetLatLng and from every dialog button. The subscription is held by
   * mRxManage. onStart shows loading, onError turns the exception into a string resource and shows
   * it as a toast, and onNext finishes the screen with the updated locationInfo.
   */
  private void uploadLocation() {
    mRxManage.add(locationModel.saveLocation(locationInfo).subscribe(new Subscriber() {
      @Override
      public void onStart() {
        mView.showStatusDialog(StatusDialog.StatusType.LOADING, "", null);
      }

      @Override
      public void onCompleted() {
        mView.hideStatusDialog();
      }

      @Override
      public void onError(Throwable e) {
        mView.hideStatusDialog();
        //获取错误信息
        int resId = ExceptionHandler.toStatusCode(e).getrId();
        LogUtil.error2("SetLocationPresenter", locationModel.getString(resId));
        ToastUtils.show(context, resId);
      }

      @Override
      public void onNext(Object obj) {
        onUploadSuccess((BaseResponse) obj);
      }

      private void onUploadSuccess(BaseResponse model) {
        LogUtil.info2("SetLocationPresenter", "uploadLocationInfo success.");
        Intent intent = new Intent();
        intent.putExtra("location_info", locationInfo);
        mView.finishWithResult(intent);
      }
    }));
  }

  /**
   * Each call reads the current center and may upload it straight away through checkResetLatLng.
   */
  public void onMapIdle() {
    resetLatLng = getMapCenter();
    checkResetLatLng();
  }

  /**
   * Stops locating, destroys the geocoder and clears both references, so calling it a second time
   * does nothing.
   */
  public void release() {
    if (locationClient != null) {
      locationClient.stopLocating();
      locationClient = null;
    }

    if (geoCoder != null) {
      geoCoder.destroy();
      geoCoder = null;
    }
  }

  /**
   * Works in two steps: it first sets the target at once, then animates to the zoom over 500 ms. A
   * zoom of -1 means center only.
   */
  private void moveMapTo(LatLng latLng, float zoom) {
    MapStatus ms = new MapStatus.Builder()
        .target(latLng)
        .build();
    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    if (zoom == -1) {
      return;
    }
    ms = new MapStatus.Builder()
        .zoom(zoom)
        .build();
    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms), 500);
  }

  /**
   * "Yes" saves the typed address with the geocoded coordinates. "No" saves only the address and
   * keeps the coordinates locationInfo already has. Both buttons upload.
   */
  private void showRelocateDialog() {
    // 询问是否使用检索到的经纬度
    MaterialDialog materialDialog = new MaterialDialog.Builder(context)
        .theme(Theme.LIGHT)
        .content(String.format(locationModel.getString(R.string.relocate_map_location), mView.getCurrentAddress()))
        .positiveText(R.string.yes)
        .negativeText(R.string.no)
        .cancelable(true)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            Intent data = new Intent();
            locationInfo.address = mView.getCurrentAddress();
            locationInfo.latitude = geoLatLng.latitude;
            locationInfo.longitude = geoLatLng.longitude;
            dialog.dismiss();
            uploadLocation();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            Intent data = new Intent();
            locationInfo.address = mView.getCurrentAddress();
            dialog.dismiss();
            uploadLocation();
          }
        })
        .build();
    materialDialog.show();
  }

  /**
   * The only button saves the typed address with the coordinates unchanged, so an address that
   * cannot be located is still uploaded.
   */
  private void showNoMatchDialog() {
    MaterialDialog materialDialog = new MaterialDialog.Builder(context)
        .theme(Theme.LIGHT)
        .content(R.string.no_matched_map_location)
        .positiveText(R.string.confirm)
        .cancelable(true)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            Intent data = new Intent();
            locationInfo.address = mView.getCurrentAddress();
            dialog.dismiss();
            uploadLocation();
          }
        })
        .build();
    materialDialog.show();
  }
}
