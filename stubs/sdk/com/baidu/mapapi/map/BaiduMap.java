// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status (centre, zoom, zoom limits) and
// the listeners; nothing is drawn. Status changes apply at once (animations have no frames) and
// are reported start, change, finish. The map counts as loaded once its view has been drawn, as a
// real map does once it has rendered (after the window's first layout and draw).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final View host;
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12f;
    private float minZoom = 3f;
    private float maxZoom = 21f;
    private OnMapStatusChangeListener statusListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapTouchListener touchListener;
    private boolean loaded;
    private boolean destroyed;
    private float lastX;
    private float lastY;
    private boolean dragging;

    BaiduMap(View host) {
        this.host = host;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        zoom = clampZoom(zoom);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            postLoaded();
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, host.getResources().getDisplayMetrics().density,
                host.getWidth(), host.getHeight());
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * durationMs is ignored here. The Baidu SDK moves the map over that many milliseconds.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null || destroyed) {
            return;
        }
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChangeStart(getMapStatus());
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        if (l != null) {
            l.onMapStatusChange(getMapStatus());
            l.onMapStatusChangeFinish(getMapStatus());
        }
    }

    private float clampZoom(float z) {
        return Math.max(minZoom, Math.min(maxZoom, z));
    }

    /** Called by the view each time it is drawn; the first time, the map is loaded. */
    void onViewDrawn() {
        if (!loaded) {
            loaded = true;
            postLoaded();
        }
    }

    private void postLoaded() {
        host.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback cb = loadedCallback;
                if (cb != null && !destroyed) {
                    cb.onMapLoaded();
                }
            }
        });
    }

    /** Touches on the view: reported to the touch listener, and a drag pans the map if allowed. */
    void onViewTouch(MotionEvent event) {
        if (destroyed) {
            return;
        }
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        // Only a one-finger drag moves the map here. Pinch and double-tap zoom, which the Baidu
        // SDK map responds to, never change the zoom in this stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!uiSettings.isScrollGesturesEnabled()) {
                    break;
                }
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                if (!dragging && statusListener != null) {
                    statusListener.onMapStatusChangeStart(getMapStatus());
                }
                dragging = true;
                Point c = new Point(Math.round(host.getWidth() / 2f - dx),
                        Math.round(host.getHeight() / 2f - dy));
                target = getProjection().fromScreenLocation(c);
                if (statusListener != null) {
                    statusListener.onMapStatusChange(getMapStatus());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && statusListener != null) {
                    statusListener.onMapStatusChangeFinish(getMapStatus());
                }
                dragging = false;
                break;
            default:
                break;
        }
    }

    void destroy() {
        destroyed = true;
        statusListener = null;
        loadedCallback = null;
        touchListener = null;
    }
}
