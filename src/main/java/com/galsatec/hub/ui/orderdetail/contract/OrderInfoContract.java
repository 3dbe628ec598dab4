/*
 * Defines the roles for the order information screen. The presenter fills OrderInfoView with
 * contact, address, code, note, custom fields, drivers and the OrderDetail itself. It hands
 * TokenOwnerRole values over through setOwnerRole, updateOwnerRole, showOwnerRole and
 * setTokenRole. onResumeView and onPauseView carry lifecycle signals. OrderInfoModel, which
 * MilestoneModel implements, adds nothing to BaseModel.
 */
package com.galsatec.hub.ui.orderdetail.contract;

import com.galsatec.comm.bean.DriverInfo;
import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.hub.model.CustomFieldDetails;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.TokenOwnerRole;

import java.util.List;

/**
 * Description: 订单信息相关Contract
 * <br>
 */
public interface OrderInfoContract {

    interface OrderInfoView extends BaseView {
        void showEmpty();

        void showContact(String name, String mobile, String note);

        void showAddress(String number, String name, String address);

        void showOrderDetail(OrderDetail orderDetail);

        void setOwnerRole(TokenOwnerRole detail);

        void showMessage2(String message);

        void showTitleRes(int messageRes);

        void hideLoading3();

        void updateOwnerRole(TokenOwnerRole role);

        void setButtonsVisible(boolean editButtonVisible, boolean confirmButtonVisible);

        void showNote(String remark);

        void showCode(String code);

        /**
         * The editable flag travels with the custom field list, so a single call decides both what
         * is shown and whether it can be changed.
         */
        void showCustomFields(List<CustomFieldDetails> orderCustomFieldses, boolean editable);

        void showDrivers(List<DriverInfo> drivers);

        void showOwnerRole(TokenOwnerRole tokenOwnerRole);

        void setTokenRole(TokenOwnerRole tokenOwnerRole);

        void showErrorRes(int messageRes);

        void showWarning(String message);

        void onResumeView();

        void onPauseView();
    }

    interface OrderInfoModel extends BaseModel {
    }

    abstract class OrderInfoPresenter extends BasePresenter<OrderInfoView> {

    }
}
