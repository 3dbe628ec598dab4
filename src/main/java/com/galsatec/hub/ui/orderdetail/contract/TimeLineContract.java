/*
 * Ties the order timeline screen to the shared timeline contract; TimeLinePresenter reuses
 * BaseTimeLinePresenter for any TimeLineView, and TimeLineModel in the model package fills the
 * model role.
 */
package com.galsatec.hub.ui.orderdetail.contract;

import com.galsatec.comm.ui.orderdetail.contract.IBaseTimeLineContract;
import com.galsatec.comm.ui.orderdetail.presenter.BaseTimeLinePresenter;

public interface TimeLineContract {
    interface TimeLineView extends IBaseTimeLineContract.View {

    }

    interface TimeLineModel extends IBaseTimeLineContract.Model {

    }

    abstract class TimeLinePresenter<V extends TimeLineView> extends BaseTimeLinePresenter<V> {


    }
}
