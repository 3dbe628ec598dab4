/*
 * Base for screens that collect pictures, up to the presenter's limit, and an optional comment; a
 * subclass supplies the layout, the toolbar and the injected presenter. Taps on the camera, add
 * and album views ask the presenter whether another picture fits, then either start the pick or
 * show the limit as a toast. Picked pictures come back through onActivityResult to the presenter's
 * onPicturesPicked. From then on the presenter drives the screen: it swaps between the thumbnail
 * strip and the camera prompt, marks pictures whose check failed, and reads the comment.
 */
package com.galsatec.comm.ui.uploadpic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.galsatec.comm.R;
import com.galsatec.comm.bean.PicVerify;
import com.galsatec.comm.tools.ImageItem;
import com.galsatec.comm.ui.uploadpic.contract.IPicCommentContract;
import com.galsatec.comm.ui.uploadpic.presenter.IPicCommentPresenter;
import com.galsatec.comm.utils.ToastUtils;
import com.galsatec.comm.view.StatusDialog;
import com.galsatec.photoselector.model.PictureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that collect pictures and a comment. Its views come from
 * view_pic_comment, which the screen's layout includes. onCreate sets the layout, lets the screen
 * inject and hand over its presenter, then runs initView, init, setupView and startLogic, each of
 * which also runs the presenter's step of the same name.
 */
public abstract class IPicCommentActivity<P extends IPicCommentPresenter> extends AppCompatActivity
        implements IPicCommentContract.View {

    /**
     * Must be set through initPresenter, since init, setupView and the click handlers use it
     * without a null check.
     */
    protected P mPresenter;

    protected View cameraView;
    protected TextView cameraLabelView;
    protected View galleryBox;
    protected LinearLayout galleryLayout;
    protected View addPictureView;
    protected View albumView;
    protected EditText commentEdit;

    private MaterialDialog progressDialog;
    private StatusDialog statusDialog;

    /**
     * Paths whose last check failed; their thumbnails are marked.
     */
    private final List<String> warnedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, so its findViewById calls can find the
        // view_pic_comment views.
        setContentView(getLayoutResId());
        initInjector();
        // initInjector runs before initPresenter because the presenter handed over is the injected
        // one.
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
     * Whether pictures may also be taken from the album.
     */
    public boolean showAlbum() {
        // Defaults to false, which keeps the album action hidden.
        return false;
    }

    /**
     * Looks up the picture and comment views; screens that override it call super.
     */
    public void initView() {
        cameraView = findViewById(R.id.ll_pic_camera);
        cameraLabelView = (TextView) findViewById(R.id.tv_pic_camera_label);
        galleryBox = findViewById(R.id.hsv_pic_gallery);
        galleryLayout = (LinearLayout) findViewById(R.id.ll_pic_gallery);
        addPictureView = findViewById(R.id.tv_pic_add);
        albumView = findViewById(R.id.tv_pic_album);
        commentEdit = (EditText) findViewById(R.id.edt_pic_comment);
    }

    public void init() {
        mPresenter.init();
    }

    /**
     * Sets the toolbar and the picture actions, then lets the presenter set the screen's state.
     */
    public void setupView() {
        if (getToolbar() != null) {
            setSupportActionBar(getToolbar());
        }
        // One listener serves both the camera prompt and the add button. When no picture fits, a
        // toast shows the limit MAX_PICTURES instead.
        View.OnClickListener pickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.canAddPicture()) {
                    mPresenter.pickPictures();
                } else {
                    showToastMessage(getString(R.string.pic_limit, IPicCommentPresenter.MAX_PICTURES));
                }
            }
        };
        cameraView.setOnClickListener(pickListener);
        addPictureView.setOnClickListener(pickListener);
        albumView.setVisibility(showAlbum() ? View.VISIBLE : View.GONE);
        // The album action applies the same limit check but opens the album.
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.canAddPicture()) {
                    mPresenter.openAlbum();
                } else {
                    showToastMessage(getString(R.string.pic_limit, IPicCommentPresenter.MAX_PICTURES));
                }
            }
        });
        // The comment box starts hidden and shows only when the presenter calls
        // setEditCommentVisibility, which it can do from its setupView just below.
        commentEdit.setVisibility(View.GONE);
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

    /**
     * The handshake these pictures belong to went through: the screen closes with RESULT_OK.
     */
    public void onSuccessExists() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored, leaving the pictures as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == IPicCommentPresenter.REQUEST_CAMERA
                || requestCode == IPicCommentPresenter.REQUEST_ALBUM) {
            // getParcelableArrayListExtra gives null when the extra is absent, and that null is
            // passed on unchanged.
            ArrayList<PictureItem> pictures = data.getParcelableArrayListExtra("EXTRA_SELECT_PICS");
            mPresenter.onPicturesPicked(pictures);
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
        // The presenter is released first; then dialogs are dismissed so none outlives the
        // activity.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        hideStatusDialog();
        super.onDestroy();
    }

    /**
     * Redraws one thumbnail per picture; a tap opens the gallery, where pictures can be deleted.
     */
    @Override
    public void showGallery() {
        // Swaps the camera prompt for the strip, then rebuilds every thumbnail from scratch.
        cameraView.setVisibility(View.GONE);
        galleryBox.setVisibility(View.VISIBLE);
        galleryLayout.removeAllViews();
        List<String> paths = mPresenter.getPicPaths();
        int warnColor = ContextCompat.getColor(this, R.color.scarlet);
        for (int i = 0; i < paths.size(); i++) {
            ImageView thumbnail = ImageItem.getImageItem(this, paths.get(i), galleryLayout);
            // A warned picture gets a scarlet background behind 4 pixels of padding, which shows
            // as a frame. With paths a, b and c and only b failing, only b is framed.
            if (warnedPaths.contains(paths.get(i))) {
                thumbnail.setBackgroundColor(warnColor);
                thumbnail.setPadding(4, 4, 4, 4);
            }
            // The loop index is copied to a final local so each listener reports its own picture.
            final int index = i;
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onPictureClick(index);
                }
            });
            galleryLayout.addView(thumbnail);
        }
        // The add button disappears once the presenter reports the limit is reached.
        addPictureView.setVisibility(mPresenter.canAddPicture() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCameraView() {
        // Thumbnails are removed too, so a later showGallery starts from an empty strip.
        galleryLayout.removeAllViews();
        galleryBox.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setWarnGallery(List<PicVerify> results) {
        // Each call replaces the whole warning set; a null list clears every mark.
        warnedPaths.clear();
        if (results != null) {
            for (PicVerify result : results) {
                if (!result.isOk()) {
                    warnedPaths.add(result.getPath());
                }
            }
        }
        // The gallery is redrawn only when there are pictures, so the camera prompt stays when
        // there are none.
        if (!mPresenter.getPicPaths().isEmpty()) {
            showGallery();
        }
    }

    @Override
    public void setCameraLabelText(String text) {
        cameraLabelView.setText(text);
    }

    @Override
    public void setEditCommentVisibility(int visibility) {
        commentEdit.setVisibility(visibility);
    }

    @Override
    public String getComment() {
        // Trimmed, so a comment of only spaces comes back as an empty string.
        return commentEdit.getText().toString().trim();
    }

    @Override
    public void showLoading(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Not cancelable, so the back key cannot dismiss the dialog while work runs; any earlier
        // dialog was dismissed just above.
        progressDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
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
        // True only when the GPS provider is enabled; a missing location service counts as off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
