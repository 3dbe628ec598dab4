/*
 * Groups the prompt screen's MVP types: a view that adds an image-click callback, an empty
 * presenter base bound to that view, and a model.
 */
package com.galsatec.hub.ui.prompt.contract;

import com.galsatec.comm.ui.base.BaseModel;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.base.BaseView;

public interface PromptContract {

    interface PromptView extends BaseView {
        void onImageClick();
    }

    abstract class PromptPresenterBase extends BasePresenter<PromptView> {

    }

    interface PromptModel extends BaseModel {
    }
}
