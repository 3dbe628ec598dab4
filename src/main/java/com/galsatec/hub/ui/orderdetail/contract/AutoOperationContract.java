package com.galsatec.hub.ui.orderdetail.contract;

import androidx.fragment.app.Fragment;

import com.galsatec.comm.bean.AutoOperation;
import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;

import java.util.List;

/**
 * Description: 自动操作页相关Contract
 * <br>
 */
public interface AutoOperationContract {

    interface AutoOperationModel extends BaseModel {
    }

    /**
     * Screen contract for the order page: its tabs, title, recall and the automatic operation.
     */
    interface AutoOperationView extends BaseView {
        /**
         * Tab titles and fragments are passed as two parallel lists.
         */
        void showPhotos(List<String> thumbnais, List<Fragment> fragments);

        /**
         * Index of the tab on screen, read by the presenter.
         */
        int getCurrentTab();

        void refreshTabs();

        void handleAutoOperation(AutoOperation operation);

        void selectTab(int position);

        void showTitle(String title);

        void showRecall(boolean canRecall);

        void onRecalled();
    }

    /**
     * Binds the presenter type to AutoOperationView.
     */
    abstract class AutoOperationPresenter extends BasePresenter<AutoOperationView> {
    }
}
