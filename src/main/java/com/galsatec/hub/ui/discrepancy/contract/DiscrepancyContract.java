/*
 * Groups the view, model and presenter types of the discrepancy screen, so the presenter talks
 * only to DiscrepancyView and the activity only has to implement it.
 */
package com.galsatec.hub.ui.discrepancy.contract;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;

public interface DiscrepancyContract {
    interface DiscrepancyView extends BaseView {

        void setTitleText(String s);

        void refreshList();

        /**
         * Takes a View visibility constant; the presenter passes View.VISIBLE or View.GONE.
         */
        void setDamageBoxVisibility(int visible);

        void setLossBoxVisibility(int visible);

        void setRejectBoxVisibility(int visible);

        /**
         * Receives a complete label, the name followed by the total, already formatted by the
         * presenter.
         */
        void setDamageText(String numbers);

        void setLossText(String numbers);

        void setRejectedText(String numbers);
    }

    interface DiscrepancyModel extends BaseModel {
    }

    abstract class DiscrepancyPresenter extends BasePresenter<DiscrepancyView> {
    }
}
