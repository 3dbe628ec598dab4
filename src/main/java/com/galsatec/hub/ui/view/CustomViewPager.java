/*
 * A ViewPager that leaves horizontal drags over map views and horizontal scroll views to those
 * children instead of paging.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.TextureMapView;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 地图和横向滚动控件自己处理左右滑动，ViewPager不拦截
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true for these types ignores dx and checkV, so such a child counts as
        // scrollable even when it sits at its edge.
        if (v instanceof TextureMapView) {
            return true;
        } else if (v instanceof HorizontalScrollView) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

}
