// Stand-in for the Baidu map SDK's TextureMapView: a plain view holding a BaiduMap; no map is
// drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapViewBase {
    public TextureMapView(Context context) {
        super(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
