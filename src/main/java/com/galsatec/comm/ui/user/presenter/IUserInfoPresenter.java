package com.galsatec.comm.ui.user.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageButton;

import com.galsatec.comm.R;
import com.galsatec.comm.bean.e_signature.E_SignatureStatus;
import com.galsatec.comm.bean.e_signature.IdentityFile;
import com.galsatec.comm.bean.e_signature.IdentityFileType;
import com.galsatec.comm.bean.e_signature.UserIdentityInfo;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.user.contract.IUserInfoContract;
import com.galsatec.comm.utils.StringUtils;

import net.sourceforge.opencamera.TakePhotoActivity;

import java.io.Serializable;

import javax.inject.Inject;

import rx.Observable;

/**
 * Presenter of the identity screen. It shows an earlier submission passed in the
 * "USER_IDENTITY_INFO" extra (read-only while it is under review or verified), takes the two card
 * pictures with the camera and checks the form before the subclass submits it.
 */
public abstract class IUserInfoPresenter<V extends IUserInfoContract.View> extends BasePresenter<V> {

    /**
     * Request codes of the camera for the front and back side; the screen passes their results to
     * onPhotoTaken.
     */
    public static final int REQUEST_FRONT_PHOTO = 11;
    public static final int REQUEST_BACK_PHOTO = 12;

    /**
     * 15 digits, or 17 digits and a check digit or X.
     */
    private static final String ID_NUMBER_PATTERN = "^(\\d{15}|\\d{17}[\\dXx])$";

    @Inject
    @ContextLife("Activity")
    protected Context mContext;

    @Inject
    protected Activity mActivity;

    @Inject
    protected IntentUtils intentUtils;

    /**
     * The earlier submission, or null when there is none.
     */
    protected UserIdentityInfo identityInfo;

    private String frontPhotoPath;

    private String backPhotoPath;

    @Override
    public void init() {
        Serializable extra = mActivity.getIntent().getSerializableExtra("USER_IDENTITY_INFO");
        // A missing extra, or one of another type, leaves it null, and the form is then editable.
        identityInfo = extra instanceof UserIdentityInfo ? (UserIdentityInfo) extra : null;
    }

    /**
     * The form can be filled in while nothing was submitted or the submission was rejected.
     */
    public void setupView() {
        boolean editable = isEditable();
        mView.setFormEnabled(editable);
        mView.setBtnOkVisibility(editable);
        // Starts disabled even when editable; onInputChanged enables it.
        mView.setBtnOkEnable(false);
    }

    /**
     * Shows the earlier submission: its name, id number and card pictures from the server.
     */
    @Override
    public void startLogic() {
        // With no earlier submission the form starts empty.
        if (identityInfo == null) {
            return;
        }
        mView.showRealName(identityInfo.getRealName());
        mView.showIdNumber(identityInfo.getIdNumber());
        // Pictures from the server only fill the views. They do not set frontPhotoPath or
        // backPhotoPath, so a rejected form needs both pictures taken again.
        if (identityInfo.getImages() == null) {
            return;
        }
        for (IdentityFile file : identityInfo.getImages()) {
            // Entries without a file name, and types other than the two card sides, are skipped.
            if (StringUtils.isEmpty(file.getFileName())) {
                continue;
            }
            if (file.getType() == IdentityFileType.ID_CARD_FRONT) {
                loadServerImage(file.getFileName(), mView.getFrontPhotoView());
            } else if (file.getType() == IdentityFileType.ID_CARD_BACK) {
                loadServerImage(file.getFileName(), mView.getBackPhotoView());
            }
        }
    }

    public boolean isEditable() {
        // A submission without a status counts as editable.
        if (identityInfo == null || identityInfo.getStatus() == null) {
            return true;
        }
        E_SignatureStatus status = identityInfo.getStatus();
        return status == E_SignatureStatus.TO_SUBMIT || status == E_SignatureStatus.REJECTED;
    }

    /**
     * Sends the form; called when the done button is tapped.
     */
    public abstract void onClickDone();

    /**
     * Loads a card picture stored on the server (its path there) into the view.
     */
    protected abstract void loadServerImage(String path, ImageButton view);

    public void takeFrontPhoto() {
        takePhoto(REQUEST_FRONT_PHOTO);
    }

    public void takeBackPhoto() {
        takePhoto(REQUEST_BACK_PHOTO);
    }

    private void takePhoto(int requestCode) {
        Intent intent = new Intent(mActivity, TakePhotoActivity.class);
        // One picture per side.
        intent.putExtra("max_count", 1);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the picture taken for the side the request code stands for and shows it.
     */
    public void onPhotoTaken(int requestCode, String path) {
        // An empty path keeps the earlier picture.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        if (requestCode == REQUEST_FRONT_PHOTO) {
            frontPhotoPath = path;
            mView.showFrontPhoto(path);
        } else if (requestCode == REQUEST_BACK_PHOTO) {
            backPhotoPath = path;
            mView.showBackPhoto(path);
        }
        // Runs after every picture, as after every keystroke, so the button follows the form.
        onInputChanged();
    }

    /**
     * The done button is enabled once every part of the form is given.
     */
    public void onInputChanged() {
        // Only checks that something is given; the id number's format is checked in checkUserInfo.
        mView.setBtnOkEnable(StringUtils.isNotBlank(getRealName())
                && StringUtils.isNotBlank(getIdNumber())
                && frontPhotoPath != null && backPhotoPath != null);
    }

    public String getRealName() {
        return StringUtils.trimToEmpty(mView.getInputRealName());
    }

    public String getIdNumber() {
        return StringUtils.trimToEmpty(mView.getInputIdNumber());
    }

    public String getFrontPhotoPath() {
        return frontPhotoPath;
    }

    public String getBackPhotoPath() {
        return backPhotoPath;
    }

    /**
     * Checks the form and tells the user the first thing missing; true when it can be sent.
     */
    protected boolean checkUserInfo() {
        // Checked in order: name, id number, pictures. Only the first failure is shown.
        if (StringUtils.isBlank(getRealName())) {
            mView.showToastMessage(mContext.getString(R.string.identity_name_empty));
            return false;
        }
        if (!getIdNumber().matches(ID_NUMBER_PATTERN)) {
            mView.showToastMessage(mContext.getString(R.string.identity_number_invalid));
            return false;
        }
        if (frontPhotoPath == null || backPhotoPath == null) {
            mView.showToastMessage(mContext.getString(R.string.identity_photo_missing));
            return false;
        }
        return true;
    }

    /**
     * One null item, standing for a picture that is not uploaded, so that zipping it with an
     * upload still goes ahead.
     */
    protected <T> Observable<T> empty() {
        // just(null) emits one item and then completes. zip needs an item from every source, so a
        // source that emits nothing would end the zip with no result.
        return Observable.just(null);
    }
}
