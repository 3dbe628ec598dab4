/*
 * Groups the order detail screen's view, model and presenter roles so that each side codes against
 * these interfaces. DetailView takes commands and also reports state. The presenter pushes titles,
 * sub-orders, photos, dialogs and content or empty states into it. It reads back the comment,
 * editability, loading and completion flags. DetailModel adds nothing to BaseModel, and
 * DetailPresenter is bound to DetailView through BasePresenter's type parameter.
 */
package com.galsatec.hub.ui.orderdetail.contract;

import android.view.View;

import com.galsatec.comm.bean.OrderLineDiscrepancyDetail;
import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.hub.model.response.SubOrder;

import java.util.List;

/**
 * Description: 订单详情页相关Contract
 * <br>
 */
public interface DetailContract {

    interface DetailView extends BaseView {
        void showRecall();

        /**
         * The presenter reads this text from the view; nothing in the contract pushes it in.
         */
        String getComment();

        void showMessageRes(int messageRes);

        void showTitleRes(int messageRes);

        void setTitle(String title);

        void showSubOrders(List<SubOrder> mSubOrders);

        void showStatusDialog2(boolean isError, String message);

        void setButtonEnabled(boolean enabled);

        /**
         * isEditable, isLoading and isCompleted are read from the view, so the presenter can
         * branch on screen state without holding its own copy.
         */
        boolean isEditable();

        boolean isLoading();

        void setRefreshing(boolean refreshing);

        void showToast(String message2);

        void showConfirmDialog(boolean b, String s);

        void dismissDialog();

        void setStatus(boolean error, String message);

        void showDialogRes(int progressText);

        void refreshView();

        void onRefreshDone();

        void hideLoading2();

        boolean isCompleted();

        void finishPage();

        void setVisible(boolean visible);

        void onResumeView();

        void showPhotos(List<String> picUrls);

        void setActionEnabled(boolean isEditable, String orderNumber);

        void showDiscrepancy(OrderLineDiscrepancyDetail discrepancy);

        void showContent();

        void showEmpty();

        void hideContent();

        View getRootView();
    }

    interface DetailModel extends BaseModel {
    }

    abstract class DetailPresenter extends BasePresenter<DetailView> {

    }
}
