package com.galsatec.comm.ui.user.contract;

import android.widget.ImageButton;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BaseView;

/**
 * Contract of the real-name identity screen: name, id number and the two sides of the id card.
 */
public interface IUserInfoContract {

    interface Model extends BaseModel {
    }

    interface View extends BaseView {
        /**
         * Shown only while the form is editable.
         */
        void setBtnOkVisibility(boolean visibility);

        /**
         * Enabled once the name, the id number and both pictures are given.
         */
        void setBtnOkEnable(boolean enable);

        /**
         * Lets the form be edited, or shows it read-only.
         */
        void setFormEnabled(boolean enabled);

        String getInputRealName();

        String getInputIdNumber();

        void showRealName(String realName);

        void showIdNumber(String idNumber);

        /**
         * Shows the picture file taken for the front side.
         */
        void showFrontPhoto(String path);

        void showBackPhoto(String path);

        /**
         * The views the server's card pictures are loaded into.
         */
        ImageButton getFrontPhotoView();

        ImageButton getBackPhotoView();
    }
}
