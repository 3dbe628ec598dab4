/*
 * Shows the order's markers on a full-screen map and lists their titles below it. The presenter,
 * wired through the BaseMvpActivity hooks, calls showMarkers; that fits a bounding box around
 * every marker, centres on its middle and picks a zoom from its larger side through zoomFor. The
 * map view's onResume, onPause and onDestroy follow the activity's own. The loading, message and
 * status methods pass the presenter's requests to the base class dialogs and toasts.
 */
package com.galsatec.hub.ui.orderdetail;

import android.content.DialogInterface;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.galsatec.comm.ui.map.model.MarkerInfo;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.base.BaseMvpActivity;
import com.galsatec.hub.ui.orderdetail.contract.MapContract;
import com.galsatec.hub.ui.orderdetail.presenter.MobileOrderDetailPresenter;

import java.util.List;

import javax.inject.Inject;

/**
 * The order's map on the whole screen: the sites, the truck's route and its last position that
 * the timeline passed in "EXTRA_MARKER_INFO". The map is centred so that all of them are in
 * sight; the named ones (sites and truck) are listed under it.
 */
public class MapActivity extends BaseMvpActivity<MobileOrderDetailPresenter>
        implements MapContract.MapView2 {

    /**
     * Set by MapActivityInjector; must stay package-visible for that.
     */
    @Inject
    MobileOrderDetailPresenter presenter;

    TextureMapView mapView;
    TextView markersText;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_map;
    }

    @Override
    public void initInjector() {
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        setPresenter(presenter);
        presenter.setView(this);
    }

    @Override
    public void initView() {
        mapView = (TextureMapView) findViewById(R.id.mapView);
        markersText = (TextView) findViewById(R.id.tv_markers);
    }

    @Override
    public void setupView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.sub_title_route);
    }

    @Override
    public void showMarkers(List<MarkerInfo> markers) {
        // Start values beyond any real coordinate so the first marker sets all four bounds; with
        // no markers they stay, the centre becomes (0, 0) and the negative span gives zoom 16.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        StringBuilder names = new StringBuilder();
        for (MarkerInfo marker : markers) {
            minLat = Math.min(minLat, marker.latitude);
            maxLat = Math.max(maxLat, marker.latitude);
            minLng = Math.min(minLng, marker.longitude);
            maxLng = Math.max(maxLng, marker.longitude);
            // Route points widen the bounds but are not listed; markers with blank titles are left
            // out too.
            if (marker.type != MarkerInfo.TYPE_ROUTE && StringUtils.isNotBlank(marker.title)) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(marker.title);
            }
        }
        markersText.setText(names.toString());
        // Midpoint of the bounding box, e.g. latitudes 30 and 32 with longitudes 120 and 121 give
        // the centre (31, 120.5) and a span of 2.
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        // The larger of the latitude and longitude extents decides the zoom.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center,
                zoomFor(Math.max(maxLat - minLat, maxLng - minLng))));
    }

    /**
     * A zoom level at which the span in degrees fits the screen: every level halves the degrees
     * shown, 360 of them at level 1; a single point gets a street-level zoom.
     */
    private float zoomFor(double spanDegrees) {
        // A span of 0 comes from one marker or several at the same spot; a negative span from an
        // empty list.
        if (spanDegrees <= 0) {
            return 16f;
        }
        // log2(360 / span): a span of 2 gives about 7.49, floored to 7; a span of 360 gives 0,
        // raised to 3; a tiny span is capped at 18.
        double zoom = Math.log(360 / spanDegrees) / Math.log(2);
        return (float) Math.max(3, Math.min(18, Math.floor(zoom)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view has to be told of each lifecycle step; pause and destroy reach it before
        // the activity's own.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showLoading(String message) {
        // The base class dialog is prepared with the message before it is shown.
        initProgressDialog(message);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // hideLoading can arrive before any showLoading, when no dialog exists yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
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
    public void showToastMessage(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void showStatusDialog(StatusDialog.StatusType statusType, String message,
            DialogInterface.OnDismissListener listener) {
        getStatusDialog().setStuteType(statusType).setMsgInfo(message).setDismissListener(listener).show();
    }

    @Override
    public void hideStatusDialog() {
        dimissStatusDialog();
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public boolean openedGps() {
        return false;
    }
}
