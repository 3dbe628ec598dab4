package com.galsatec.hub.ui.orderlist.contract;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.hub.model.OrderDetail;

/**
 * Contract of the hand-over screen: the order a driver hands over to this hub is shown, and the
 * hub confirms taking it over.
 */
public interface HandOverContract {

    interface View extends BaseView {
        /**
         * Called once the presenter holds an order; the presenter closes the screen when there is
         * none.
         */
        void showOrder(OrderDetail order);
    }

    /**
     * Adds nothing to BaseModel; HandOverModel brings its own confirmHandOver.
     */
    interface Model extends BaseModel {
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
