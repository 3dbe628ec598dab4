package com.galsatec.comm.ui.map.contract;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.comm.ui.map.model.MarkerInfo;

import java.util.List;

/**
 * Contract of the full order map screen.
 */
public interface IBaseMapContract {

    /**
     * The screen needs only texts, so this adds nothing to BaseModel.
     */
    interface Model extends BaseModel {
    }

    interface View extends BaseView {
        /**
         * Draws the order's sites, route and truck; the list is in drawing order.
         */
        void showMarkers(List<MarkerInfo> markers);
    }
}
