package com.galsatec.comm.ui.uploadpic.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galsatec.comm.bean.event.GalleryEvent;
import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.comm.tools.ImageItem;
import com.galsatec.comm.tools.IntentUtils;
import com.galsatec.comm.ui.base.BasePresenter;
import com.galsatec.comm.ui.uploadpic.contract.IPicCommentContract;
import com.galsatec.photoselector.PictureListActivity;
import com.galsatec.photoselector.model.PictureItem;

import net.sourceforge.opencamera.TakePhotoActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter of a picture screen: it keeps the picked pictures, opens the camera or the album for
 * more, and removes the ones deleted in the gallery. The "EXTRA_GET_TYPE" extra (0 camera,
 * 1 album) says how pictures are added; when it is given, that picker opens as the screen starts.
 */
public abstract class IPicCommentPresenter<V extends IPicCommentContract.View> extends BasePresenter<V> {

    /**
     * These values match the "EXTRA_GET_TYPE" extra read in init.
     */
    public static final int PIC_TYPE_CAMERA = 0;
    public static final int PIC_TYPE_ALBUM = 1;

    /**
     * Request codes of the camera and the album; the screen passes their results to
     * onPicturesPicked.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;

    /**
     * Cap on held pictures. The pickers are told how many remain, e.g. 4 held gives a max_count of
     * 5.
     */
    public static final int MAX_PICTURES = 9;

    @Inject
    @ContextLife("Activity")
    protected Context mContext;

    @Inject
    protected Activity mActivity;

    /**
     * Extras of the screen's intent; set in init.
     */
    protected IntentUtils intentUtils;

    /**
     * PIC_TYPE_CAMERA or PIC_TYPE_ALBUM, -1 when the intent names none (then the camera is used).
     */
    protected int mPicType = -1;

    /**
     * True only when the intent named a picker; startLogic then opens it.
     */
    private boolean pickOnStart;

    /**
     * Order matters: onPictureClick builds the gallery in this order, and onGalleryEvent deletes
     * by the index the gallery reports.
     */
    private final ArrayList<String> picPaths = new ArrayList<>();

    @Override
    public void init() {
        intentUtils = new IntentUtils(mActivity);
        mPicType = intentUtils.getIntExtra("EXTRA_GET_TYPE", -1);
        // When the extra is absent, nothing opens on start, though pickPictures still falls back
        // to the camera.
        pickOnStart = mPicType != -1;
    }

    /**
     * Puts the screen in the state of the current pictures.
     */
    public void setupView() {
        onStateChange(picPaths.size());
    }

    @Override
    public void startLogic() {
        // Only while nothing is held, so the picker does not open again over pictures already
        // picked.
        if (pickOnStart && picPaths.isEmpty()) {
            pickPictures();
        }
    }

    /**
     * Called with the number of pictures whenever it changes.
     */
    protected abstract void onStateChange(int count);

    /**
     * Sends what the screen holds; by default it goes straight on to onValidated.
     */
    public void upload() {
        // Subclasses may override this to check first and call onValidated only when the check
        // passes.
        onValidated();
    }

    /**
     * Called once the pictures may be sent; subclasses send them.
     */
    public void onValidated() {
    }

    public List<String> getPicPaths() {
        return picPaths;
    }

    /**
     * Opens the picker the screen was started for: the album for PIC_TYPE_ALBUM, else the camera.
     */
    public void pickPictures() {
        if (mPicType == PIC_TYPE_ALBUM) {
            openAlbum();
        } else {
            takePhoto();
        }
    }

    public void takePhoto() {
        Intent intent = new Intent(mActivity, TakePhotoActivity.class);
        // At the cap this asks for 0 more; canAddPicture tells callers whether adding is possible.
        intent.putExtra("max_count", MAX_PICTURES - picPaths.size());
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(mActivity, PictureListActivity.class);
        intent.putExtra("max_count", MAX_PICTURES - picPaths.size());
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public boolean canAddPicture() {
        return picPaths.size() < MAX_PICTURES;
    }

    /**
     * Adds the pictures the camera or album returned, up to MAX_PICTURES; a path already held is
     * not added twice.
     */
    public void onPicturesPicked(List<PictureItem> pictures) {
        // A cancelled or empty result leaves the pictures and the view unchanged.
        if (pictures == null) {
            return;
        }
        for (PictureItem picture : pictures) {
            String path = picture.getPath();
            // The cap is checked for each item, so a batch that would pass 9 is cut short. Null
            // paths and paths already held are skipped.
            if (path != null && !picPaths.contains(path) && picPaths.size() < MAX_PICTURES) {
                picPaths.add(path);
            }
        }
        // Runs even when nothing was added, so the view is redrawn after every pick.
        onStateChange(picPaths.size());
    }

    /**
     * Opens the gallery at the picture; pictures deleted there come back as GalleryEvents.
     */
    public void onPictureClick(int index) {
        List<PictureItem> pictures = new ArrayList<>();
        for (String path : picPaths) {
            PictureItem picture = new PictureItem();
            picture.setPath(path);
            pictures.add(picture);
        }
        // The tag routes the gallery's delete events back to presenters of this class.
        ImageItem.openGallery(mContext, pictures, index, ImageItem.MODE_DELETE, getGalleryTag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        // The tag is the class name, so every live presenter of the same class handles the event.
        // Events of other types are ignored.
        if (!getGalleryTag().equals(event.getTag()) || event.getType() != GalleryEvent.Type.DELETE) {
            return;
        }
        // An index outside the list is ignored and leaves the pictures unchanged.
        if (event.getIndex() >= 0 && event.getIndex() < picPaths.size()) {
            picPaths.remove(event.getIndex());
            onStateChange(picPaths.size());
        }
    }

    private String getGalleryTag() {
        return getClass().getName();
    }
}
