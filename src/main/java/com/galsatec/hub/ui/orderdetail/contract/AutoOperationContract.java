package com.galsatec.hub.ui.orderdetail.contract;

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
     * Screen contract for the automatic operation page.
     */
    interface AutoOperationView extends BaseView {
        /**
         * Thumbnails and fragments are passed as two parallel lists.
         */
        void showPhotos(List<String> thumbnais, List<androidx.fragment.app.c> fragments);

        /**
         * Count of entries still pending, read by the presenter.
         */
        int getPendingCount();

        void refreshList();

        void showOperation(AutoOperation operation);

        void showMessageRes(int messageRes);

        void showError(String error);

        void setLoading(boolean isLoading);

        void showEmpty();
    }

    /**
     * Binds the presenter type to AutoOperationView.
     */
    abstract class AutoOperationPresenter extends BasePresenter<AutoOperationView> {
    }
}
