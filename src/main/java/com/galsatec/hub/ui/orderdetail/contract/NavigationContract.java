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
     * Navigation screen contract; the view launches intents and closes itself on request.
     */
    interface NavigationView extends BaseView {
        void finishPage();

        /**
         * Starting the intent is left to the view, which holds the context.
         */
        void navigateTo(Intent intent);

        void hideLoading();
    }

    /**
     * Binds the presenter type to NavigationView.
     */
    abstract class NavigationPresenter extends BasePresenter<NavigationView> {
    }
}
