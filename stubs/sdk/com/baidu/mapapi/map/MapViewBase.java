// Shared body of the MapView and TextureMapView stand-ins: a plain FrameLayout holding a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;

abstract class MapViewBase extends FrameLayout {
    private final BaiduMap map;

    MapViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        BMapManager.setContext(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here; the real view pauses and resumes its rendering.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        map.onViewDrawn();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.onViewTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A map takes the whole gesture, so the rest of it reaches dispatchTouchEvent.
        return true;
    }
}
