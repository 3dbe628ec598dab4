/*
 * Upload model for the handshake-delivery ePOD screen. Resources reach the parent through the
 * constructor, while the FileUploader repository is set afterwards by field injection, so it is
 * still null inside the constructor.
 */
package com.galsatec.hub.ui.uploadpic.model;

import android.content.res.Resources;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.ui.uploadpic.model.IPicCommentModel;
import com.galsatec.hub.data.repository.FileUploader;
import com.galsatec.hub.ui.uploadpic.contract.UploadPicContract;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HsDeliveryEpodModel extends IPicCommentModel implements UploadPicContract.UploadPicModel{
    @Inject
    FileUploader repository;

    @Inject
    public HsDeliveryEpodModel(Resources resources) {
        super(resources);
    }

    /**
     * Called by HsDeliveryEpodPresenter.upload with the current picture paths; the presenter
     * subscribes and receives the uploaded FileInfo list in onNext.
     */
    public Observable<List<FileInfo>> uploadPictures(List<String> pictures) {
        return repository.uploadFiles(pictures)
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
