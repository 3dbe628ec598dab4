/*
 * Binds the order map screen to the shared map contract: model and view extend IBaseMapContract,
 * and MapPresenter reuses BaseMapPresenter for any view of type MapView2.
 */
package com.galsatec.hub.ui.orderdetail.contract;

import com.galsatec.comm.ui.map.contract.IBaseMapContract;
import com.galsatec.comm.ui.map.presenter.BaseMapPresenter;

/**
 * Description: <地图界面相关Contract>
 * <br>
 */
public interface MapContract {
    interface MapModel extends IBaseMapContract.Model {

    }

    interface MapView2 extends IBaseMapContract.View {

    }

    abstract class MapPresenter<V extends MapView2> extends BaseMapPresenter<V> {
    }
}
