package com.galsatec.hub.ui.orderdetail.contract;

import android.content.Intent;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;

/**
 * Description: 导航界面相关Contract
 * <br>
 */
public interface NavigationContract {

    interface NavigationModel extends BaseModel {

    }

    /**
     * Navigation screen contract; the view lists the reasons and closes itself with the result.
     */
    interface NavigationView extends BaseView {
        void initViews();

        /**
         * Closing the screen with the intent as its result is left to the view.
         */
        void finishWithResult(Intent intent);

        void notifyReasonsChanged();
    }

    /**
     * Binds the presenter type to NavigationView.
     */
    abstract class NavigationPresenter extends BasePresenter<NavigationView> {
    }
}
