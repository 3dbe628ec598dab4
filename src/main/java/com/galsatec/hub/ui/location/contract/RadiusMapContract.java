package com.galsatec.hub.ui.location.contract;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;

public interface RadiusMapContract {

    /**
     * View for the radius map screen; the presenter reads and writes the radius and zoom through
     * it.
     */
    interface View extends BaseView {
        BaiduMap getBaiduMap();

        String getAddress();

        void setRadius(int size);

        void setTitle(String title);

        int getRadius();

        int getMinRadius();

        void startActivity(Intent intent);

        void setZoomLevel(int zoomLevel);
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
