/*
 * Defines the location list screen's roles: a View that shows a list of LocationInfo and toggles
 * the empty view, an empty Model, and a Presenter bound to that View.
 */
package com.galsatec.hub.ui.location.contract;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.hub.model.LocationInfo;

import java.util.List;

public interface LocationListContract {

    interface View extends BaseView {
        void showLocations(List<LocationInfo> locations);
        void setEmptyViewVisibility(int visibility);
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
