/*
 * Declares the upload-picture MVP contract: the view adds a title and controls for two bottom
 * buttons (submit and handshake) to the shared picture-comment view, the presenter adds an
 * abstract submit, and the model adds nothing.
 */
package com.galsatec.hub.ui.uploadpic.contract;

import com.galsatec.comm.ui.uploadpic.contract.IPicCommentContract;
import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter;

public interface UploadPicContract {
    interface UploadPicModel extends IPicCommentContract.Model {
    }

    interface UploadPicView extends IPicCommentContract.View {
        void showTitle(String title);
        void setSubmitEnabled(boolean flag);
        void setSubmitVisible(boolean flag);
        void setSubmitText(String text);

        void setHandshakeEnabled(boolean flag);
        void setHandshakeText(String text);
        void setHandshakeVisible(boolean flag);
    }

    abstract class UploadPicPresenter<V extends UploadPicView> extends IPicCommentPresenter<V> {
        public abstract void submit();
    }
}
