/*
 * Defines the location screen's roles: a View that supplies the selected LocationInfo, starts
 * activities for a result and redraws on change, an empty Model, and a Presenter bound to that
 * View.
 */
package com.galsatec.hub.ui.location.contract;

import android.content.Intent;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.hub.model.LocationInfo;

public interface LocationContract {

    interface View extends BaseView {
        LocationInfo getSelectedLocation();

        void startActivityForResult(Intent intent, int requestCode);

        void notifyDataChanged();
    }

    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
