/*
 * Base activity for the identity form, tying the form views to the presenter in both directions:
 * clicks and text edits are forwarded to the presenter, and the presenter writes back through the
 * view methods. Camera results come back through onActivityResult and are routed to onPhotoTaken
 * by request code. It owns one progress dialog and one status dialog at a time and dismisses both
 * when destroyed.
 */
package com.galsatec.comm.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.galsatec.comm.R;
import com.galsatec.comm.ui.user.contract.IUserInfoContract;
import com.galsatec.comm.ui.user.presenter.IUserInfoPresenter;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.photoselector.model.PictureItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the real-name identity screen. Its form views come from view_user_info_form, which the
 * screen's layout includes. onCreate sets the layout, lets the screen inject and hand over its
 * presenter, then runs initView, init, setupView and startLogic, each of which also runs the
 * presenter's step of the same name.
 */
public abstract class IUserInfoActivity<P extends IUserInfoPresenter> extends AppCompatActivity
        implements IUserInfoContract.View {

    /**
     * Null until the subclass's initPresenter calls setPresenter; init, setupView and startLogic
     * dereference it right after, so that call must happen there.
     */
    protected P mPresenter;

    /**
     * These views stay null until initView runs; setupView, setFormEnabled and the getters all
     * rely on it having run first.
     */
    protected EditText realNameEdit;
    protected EditText idNumberEdit;
    protected ImageButton frontPhotoButton;
    protected ImageButton backPhotoButton;

    /**
     * Kept so a later showLoading can replace the open dialog and onDestroy can dismiss it.
     */
    private MaterialDialog progressDialog;
    private StatusDialog statusDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only searches the content
        // view.
        setContentView(getLayoutResId());
        initInjector();
        initPresenter();
        initView();
        init();
        setupView();
        startLogic();
    }

    public abstract int getLayoutResId();

    /**
     * The layout's toolbar, used as the action bar; null when there is none.
     */
    public abstract Toolbar getToolbar();

    /**
     * Fills the screen's @Inject fields.
     */
    public abstract void initInjector();

    /**
     * Hands the injected presenter to setPresenter and gives it this screen as its view.
     */
    public abstract void initPresenter();

    /**
     * Looks up the form views; screens that override it call super.
     */
    public void initView() {
        // Each cast assumes the included form layout uses these view types for these ids; a
        // different type throws ClassCastException here.
        realNameEdit = (EditText) findViewById(R.id.et_real_name);
        idNumberEdit = (EditText) findViewById(R.id.et_id_number);
        frontPhotoButton = (ImageButton) findViewById(R.id.ib_id_front);
        backPhotoButton = (ImageButton) findViewById(R.id.ib_id_back);
    }

    public void init() {
        mPresenter.init();
    }

    /**
     * Sets the toolbar and the form's actions, then lets the presenter set the form's state.
     */
    public void setupView() {
        // Without a toolbar, setSupportActionBar is not called and the action bar stays as the
        // theme sets it.
        if (getToolbar() != null) {
            setSupportActionBar(getToolbar());
        }
        frontPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.takeFrontPhoto();
            }
        });
        backPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.takeBackPhoto();
            }
        });
        // One watcher is shared by both fields, so editing either one re-checks the whole form
        // through onInputChanged. It also fires when showRealName or showIdNumber fill the fields
        // in startLogic, because setText notifies text watchers.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.onInputChanged();
            }
        };
        realNameEdit.addTextChangedListener(watcher);
        idNumberEdit.addTextChangedListener(watcher);
        // Runs after the listeners are attached, so the presenter's initial enabled and read-only
        // state is applied last.
        mPresenter.setupView();
    }

    public void startLogic() {
        mPresenter.startLogic();
    }

    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an empty result is ignored, and the path taken earlier for that
        // side is kept.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == IUserInfoPresenter.REQUEST_FRONT_PHOTO
                || requestCode == IUserInfoPresenter.REQUEST_BACK_PHOTO) {
            // The camera is opened with max_count 1, so only the first returned picture is used.
            ArrayList<PictureItem> pictures = data.getParcelableArrayListExtra("EXTRA_SELECT_PICS");
            if (pictures != null && !pictures.isEmpty()) {
                // The request code selects the side: 11 fills the front, 12 the back.
                mPresenter.onPhotoTaken(requestCode, pictures.get(0).getPath());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Guarded because the presenter may not have been set.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Closes any status dialog still open so that it is not left attached to the finished
        // activity.
        hideStatusDialog();
        super.onDestroy();
    }

    @Override
    public void setFormEnabled(boolean enabled) {
        // Only the four form views change; the done button is handled through setBtnOkVisibility
        // and setBtnOkEnable.
        realNameEdit.setEnabled(enabled);
        idNumberEdit.setEnabled(enabled);
        frontPhotoButton.setEnabled(enabled);
        backPhotoButton.setEnabled(enabled);
    }

    @Override
    public String getInputRealName() {
        // Returns the raw, untrimmed text; the presenter trims it.
        return realNameEdit.getText().toString();
    }

    @Override
    public String getInputIdNumber() {
        return idNumberEdit.getText().toString();
    }

    @Override
    public void showRealName(String realName) {
        realNameEdit.setText(realName);
    }

    @Override
    public void showIdNumber(String idNumber) {
        idNumberEdit.setText(idNumber);
    }

    @Override
    public void showFrontPhoto(String path) {
        // The path is a local file; Glide loads it asynchronously and centre-crops it into the
        // button.
        Glide.with(this).load(new File(path)).centerCrop().into(frontPhotoButton);
    }

    @Override
    public void showBackPhoto(String path) {
        Glide.with(this).load(new File(path)).centerCrop().into(backPhotoButton);
    }

    @Override
    public ImageButton getFrontPhotoView() {
        return frontPhotoButton;
    }

    @Override
    public ImageButton getBackPhotoView() {
        return backPhotoButton;
    }

    @Override
    public void showLoading(String message) {
        // Any open progress dialog is dismissed first, so at most one is shown at a time.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // progress(true, 0) makes the dialog indeterminate, a spinner with no progress value.
        progressDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(message)
                .progress(true, 0)
                .build();
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        // showMessage, showError and showToastMessage all show the text as the same kind of toast.
        ToastUtils.show(this, message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showStatusDialog(StatusDialog.StatusType statusType, String message,
            DialogInterface.OnDismissListener listener) {
        // Replaces any open status dialog instead of stacking a second one on top of it.
        hideStatusDialog();
        statusDialog = new StatusDialog(this);
        statusDialog.setStuteType(statusType).setMsgInfo(message).setDismissListener(listener).show();
    }

    @Override
    public void hideStatusDialog() {
        if (statusDialog != null) {
            statusDialog.dismiss();
        }
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public boolean openedGps() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Returns false both when the location service is unavailable and when the GPS provider is
        // switched off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
