/*
 * Collects a remark and optional pictures, then returns them to the calling activity as its
 * result. init reads the submit button label from the launching intent, and setupView shows the
 * title, the comment field and that label on an always-enabled submit button. When the base
 * presenter calls onValidated, the picture paths and the comment are read. With no pictures the
 * screen finishes at once; otherwise the pictures are uploaded behind a loading dialog and the
 * screen finishes with the returned file infos. The overridden submit does nothing, so every
 * result leaves through finishWithResult.
 */
package com.galsatec.hub.ui.orderdetail.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.galsatec.comm.bean.FileInfo;
import com.galsatec.comm.ui.base.BaseView;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.hub.R;
import com.galsatec.hub.ui.orderdetail.model.PicCommentModel;
import com.galsatec.hub.ui.uploadpic.contract.UploadPicContract;
import com.galsatec.hub.ui.uploadpic.presenter.BaseUploadPicPresenter;
import com.galsatec.hub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;

public class RemarkPresenter extends BaseUploadPicPresenter {

    /**
     * Supplies localized strings and the picture upload. It is package-private so
     * RemarkPresenter_MembersInjector.injectOrderModel can assign it directly.
     */
    @Inject
    PicCommentModel orderModel;

    /**
     * Stays empty until init copies "EXTRA_SUBMIT_NAME" into it, so setupView must run after init
     * to show the real label.
     */
    private String submitName = "";

    /**
     * Casts any BaseView to UploadPicView, which throws ClassCastException for other views. It
     * goes through attachView to super.setView so that this override does not call itself.
     */
    @Override
    public void setView(@NonNull BaseView baseView) {
        this.attachView((UploadPicContract.UploadPicView) baseView);
    }

    @Inject
    public RemarkPresenter() {
        super();
    }

    @Override
    public void init() {
        super.init();
        submitName = intentUtils.getStringExtra("EXTRA_SUBMIT_NAME");
        mPicType = 0;
    }

    public void attachView(@NonNull UploadPicContract.UploadPicView uploadPicView) {
        super.setView(uploadPicView);
    }

    @Override
    public void setupView() {
        // The base setup runs first; the calls below then override the title, camera label and
        // submit button it may have set.
        super.setupView();
        ((UploadPicContract.UploadPicView) mView).showTitle(orderModel.getString(R.string.title_remarks));
        ((UploadPicContract.UploadPicView) mView).setCameraLabelText("");
        ((UploadPicContract.UploadPicView) mView).setEditCommentVisibility(View.VISIBLE);
        ((UploadPicContract.UploadPicView) mView).setSubmitText(submitName);
        ((UploadPicContract.UploadPicView) mView).setSubmitVisible(true);
        ((UploadPicContract.UploadPicView) mView).setSubmitEnabled(true);
    }

    @Override
    protected void onStateChange(int state) {
        super.onStateChange(state);
    }

    /**
     * onValidated only calls this with a non-empty list, so the early return shows no dialog and
     * finishes nothing.
     */
    private void uploadPictures(List<String> picPaths, @NonNull final String comment) {
        if (picPaths == null || picPaths.size() == 0) {
            return;
        }
        // The subscription is added to mRxManage so it is tracked with the presenter's other
        // subscriptions.
        mRxManage.add(orderModel.uploadFiles(picPaths).subscribe(new Subscriber<List<FileInfo>>() {
            @Override
            public void onCompleted() {
                ((UploadPicContract.UploadPicView) mView).hideStatusDialog();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                LogUtil.error2("RemarkPresenter", "Upload image error.info: " + e.getMessage());
                //error. upload failed
                ((UploadPicContract.UploadPicView) mView).hideStatusDialog();
                ((UploadPicContract.UploadPicView) mView).showToastMessage(orderModel.getString(R.string.image_upload_failed));
            }

            @Override
            public void onNext(List<FileInfo> fileInfos) {
                // The upload emits all file infos in one list, and the screen finishes here,
                // before onCompleted hides the dialog.
                onUploadSuccess(fileInfos);
            }


            @Override
            public void onStart() {
                ((UploadPicContract.UploadPicView) mView).showStatusDialog(StatusDialog.StatusType.LOADING,
                    orderModel.getString(R.string.image_uploading), null);
            }

            private void onUploadSuccess(@NonNull List<FileInfo> fileInfos) {
                LogUtil.info2("RemarkPresenter", "Upload image success.");
                finishWithResult(fileInfos, comment);
            }
        }));
    }


    @Override
    public void onValidated() {
        List<String> picPaths = getPicPaths();
        // The comment is read before branching, so both paths return the same text.
        String comment = ((UploadPicContract.UploadPicView) mView).getComment();
        if (picPaths == null || picPaths.size() == 0) {
            // no images to upload, finish with the comment only
            finishWithResult(null, comment);
        } else {
            uploadPictures(picPaths, comment);
        }
    }

    /**
     * Always puts a non-null list under "EXTRA_SUBMIT_FILE_INFO", even for null or empty input;
     * for example, a remark with no pictures returns an empty list plus the comment. The comment
     * is passed on unchanged, even if it is null.
     */
    public void finishWithResult(List<FileInfo> fileInfos, String comment) {
        ArrayList<FileInfo> attachment = new ArrayList<>();
        if (fileInfos != null && fileInfos.size() > 0) {
            attachment.addAll(fileInfos);
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("EXTRA_SUBMIT_FILE_INFO", attachment);
        intent.putExtra("EXTRA_SUBMIT_REMARK", comment);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }


    @Override
    public void submit() {
        // nothing to do here
    }
}
