/*
 * Hosts the handshake-delivery ePOD picture screen: the activity component injects the presenter,
 * initPresenter binds it as the view, and a QR-code screen that returns RESULT_OK ends the flow
 * through onSuccessExists.
 */
package com.galsatec.hub.ui.uploadpic;

import android.content.Intent;

import com.galsatec.hub.ui.uploadpic.presenter.HsDeliveryEpodPresenter;

import javax.inject.Inject;

public class HsDeliveryEpodActivity extends UploadPicActivity<HsDeliveryEpodPresenter> {

    @Inject
    HsDeliveryEpodPresenter presenter;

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 4 is the one HsDeliveryEpodPresenter.openQRCode passes to
                // startActivityForResult; other codes and non-OK results fall through to super.
                case 4:
                    onSuccessExists();
                    return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
