package com.galsatec.comm.ui.uploadpic.contract;

import com.galsatec.comm.bean.PicVerify;
import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BaseView;

import java.util.List;

/**
 * Contract of the screens where pictures (and optionally a comment) are collected before they are
 * sent.
 */
public interface IPicCommentContract {

    /**
     * Adds nothing to BaseModel; the screens' models carry their own texts.
     */
    interface Model extends BaseModel {
    }

    /**
     * Implemented by the screen; the presenter drives it through these calls.
     */
    interface View extends BaseView {
        /**
         * Shows the row of picked pictures, redrawn from the presenter's paths.
         */
        void showGallery();

        /**
         * Shows the camera tile that stands in for the pictures while there are none.
         */
        void showCameraView();

        /**
         * Marks the pictures whose check failed.
         */
        void setWarnGallery(List<PicVerify> results);

        /**
         * Text on the camera tile shown by showCameraView.
         */
        void setCameraLabelText(String text);

        void setEditCommentVisibility(int visibility);

        /**
         * The comment as typed in the screen's comment box.
         */
        String getComment();
    }
}
