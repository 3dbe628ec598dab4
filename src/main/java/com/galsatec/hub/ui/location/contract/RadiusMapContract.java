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

    /**
     * View for the set-location screen: the map, the edited address, the centre marker and the
     * button that takes the map centre, and closing with the result.
     */
    interface View2 extends BaseView {
        BaiduMap getBaiduMap();

        String getCurrentAddress();

        void setAddress(String address);

        void setMarkerVisibility(int visibility);

        void setAddressButtonVisibility(int visibility);

        int getMapWidth();

        int getMapHeight();

        void finishWithResult(Intent intent);
    }

    abstract class Presenter extends BasePresenter<View2> {

    }
}
