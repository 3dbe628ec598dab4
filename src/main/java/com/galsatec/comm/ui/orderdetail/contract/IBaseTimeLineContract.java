package com.galsatec.comm.ui.orderdetail.contract;

import com.galsatec.comm.bean.timeline.INodeItem;
import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.comm.ui.map.model.MarkerInfo;

import java.util.List;

/**
 * Contract of the order timeline page: a small map of the order above the list of its milestones,
 * events and discrepancies.
 */
public interface IBaseTimeLineContract {

    /**
     * Adds nothing to BaseModel; the page's texts come through the getString methods that
     * BaseTimeLineModel overrides.
     */
    interface Model extends BaseModel {
    }

    interface View extends BaseView {
        /**
         * Shows the timeline entries in the given order; the list is the presenter's own.
         */
        void showTimeLine(List<INodeItem> timeline);

        /**
         * Draws the order's sites, the current truck's route and its position on the small map.
         */
        void showMapOverlay(List<MarkerInfo> markers);

        /**
         * Takes one of the View visibility constants, such as View.GONE.
         */
        void setSlaViewVisibility(int visibility);

        void setSlaViewText(String text);

        /**
         * Shows the ePOD upload action with the given label, or hides it.
         */
        void setupPopEpodMenuView(boolean visible, String text);

        /**
         * Shows or hides only the ePOD action; its label stays as last set.
         */
        void setupMenuViewVisibility(boolean visible);

        /**
         * Offers the truck choice once the presenter knows the order's trucks.
         */
        void setupSelectedTrucks();

        /**
         * Scrolls the timeline to the entry at the position.
         */
        void setSelection(int position);
    }
}
