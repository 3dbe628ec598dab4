package com.galsatec.hub.ui.uploadpic;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.ui.uploadpic.presenter.UploadEpodPresenter;

import javax.inject.Inject;

/**
 * ePOD pictures of the order in "EXTRA_ORDERS" ("EXTRA_GET_TYPE" opens the camera or the album
 * first). The upload button queues the pictures for background upload and closes the screen
 * with RESULT_OK; without pictures it only warns.
 */
public class UploadEpodActivity extends UploadPicActivity<UploadEpodPresenter> {

    @Inject
    UploadEpodPresenter presenter;

    @Override
    public void initInjector() {
        getActivityComponent().inject(this);
    }

    @Override
    public void initPresenter() {
        setPresenter(presenter);
        presenter.attachView(this);
    }

    @Override
    public void setupView() {
        // Must run first: setOnClickListener replaces any listener that
        // UploadPicActivity.setupView put on submitButton.
        super.setupView();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Read before submit, so the decision to close uses the pictures as they were at
                // the tap.
                boolean hasPictures = !presenter.getPicPaths().isEmpty();
                presenter.submit();
                if (hasPictures) {
                    onSuccessExists();
                }
            }
        });
    }
}
