/*
 * Map presenter for the order detail screen. It reports AppType.MOBILE through getAppType, holds
 * an injected OrderMapModel, and inherits the rest from MapContract.MapPresenter.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import com.galsatec.comm.bean.AppType;
import com.galsatec.hub.ui.orderdetail.contract.MapContract;
import com.galsatec.hub.ui.orderdetail.model.OrderMapModel;

import javax.inject.Inject;

/**
 * OrderDetail 地图 Presenter
 */

public class MobileOrderDetailPresenter extends MapContract.MapPresenter<MapContract.MapView2> {

    @Inject
    OrderMapModel model;

    @Inject
    public MobileOrderDetailPresenter() {
    }

    @Override
    public AppType getAppType() {
        return AppType.MOBILE;
    }
}
