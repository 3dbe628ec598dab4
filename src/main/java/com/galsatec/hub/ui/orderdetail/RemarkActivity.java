package com.galsatec.hub.ui.orderdetail;

import com.galsatec.hub.ui.orderdetail.presenter.RemarkPresenter;
import com.galsatec.hub.ui.uploadpic.UploadPicActivity;

import javax.inject.Inject;

/**
 * Takes a remark and optional pictures before a pickup; its submit button reads
 * "EXTRA_SUBMIT_NAME". Closes with RESULT_OK, the uploaded pictures in "EXTRA_SUBMIT_FILE_INFO"
 * and the remark in "EXTRA_SUBMIT_REMARK".
 */
public class RemarkActivity extends UploadPicActivity<RemarkPresenter> {

    /**
     * Not private, because RemarkActivityInjector assigns this field directly.
     */
    @Inject
    RemarkPresenter presenter;

    @Override
    public void initInjector() {
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        setPresenter(presenter);
        // The view is attached here, not through setView as on the other screens, because this
        // presenter serves UploadPicActivity.
        presenter.attachView(this);
    }
}
