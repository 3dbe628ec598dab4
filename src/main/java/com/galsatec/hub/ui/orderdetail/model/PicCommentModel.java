/*
 * Adds file uploading to the shared picture comment model. IPicCommentModel receives Resources
 * through the constructor, and PicCommentModelMembersInjector fills the FileUploader field
 * afterwards. uploadFiles hands the path list to that uploader, runs on the IO scheduler and
 * delivers the FileInfo list on the main thread.
 */
package com.galsatec.hub.ui.orderdetail.model;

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

/**
 * Description: <Model>
 * <br>
 */

public class PicCommentModel extends IPicCommentModel implements UploadPicContract.UploadPicModel {

    @Inject
    FileUploader repository;

    @Inject
    public PicCommentModel(Resources resources) {
        super(resources);
    }


    public Observable<List<FileInfo>> uploadFiles(List<String> files) {
        return repository.uploadFiles(files).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
