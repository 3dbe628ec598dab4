/*
 * Builds the square, margined thumbnail views of a picture row, where a row can end in a dimmed
 * tile with text over it. It also starts ImagesPreviewActivity, packing the pictures, start
 * position, mode, event tag and title flag as extras under the keys declared here. Both tile kinds
 * read their size and margin from the gallery_thumbnail_size and gallery_thumbnail_margin
 * dimensions, so the tiles of a row match.
 */
package com.galsatec.comm.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsatec.comm.R;
import com.galsatec.comm.ui.ImagesPreviewActivity;
import com.galsatec.photoselector.model.PictureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of a picture gallery row, and the full-screen gallery they open.
 */
public class ImageItem {
    /** ArrayList of PictureItem to show. */
    public static final String EXTRA_PICTURES = "EXTRA_PICTURES";
    /** Position shown first. */
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    /** MODE_VIEW or MODE_DELETE. */
    public static final String EXTRA_MODE = "EXTRA_MODE";
    /** Tag of the GalleryEvent the gallery posts back. */
    public static final String EXTRA_TAG = "EXTRA_TAG";
    /** Whether the position ("2/5") is shown as the title. */
    public static final String EXTRA_SHOW_INDEX = "EXTRA_SHOW_INDEX";

    /** Pictures can only be looked at. */
    public static final int MODE_VIEW = 0;
    /** Pictures can also be deleted; each delete posts a GalleryEvent with the tag. */
    public static final int MODE_DELETE = 1;

    /**
     * Loads the file at path into a new thumbnail through Glide, which fills the view once
     * decoding finishes; the caller adds the returned view to its row.
     */
    public static ImageView getImageItem(Context context, String path, ViewGroup parent) {
        ImageView imageView = createThumbnail(context);
        Glide.with(context).load(new File(path)).centerCrop().into(imageView);
        return imageView;
    }

    /**
     * Shortcut for a PictureItem, using its path.
     */
    public static ImageView getImageItem(Context context, PictureItem item, ViewGroup parent) {
        return getImageItem(context, item.getPath(), parent);
    }

    /**
     * The picture's thumbnail dimmed, with the text over it.
     */
    public static FrameLayout getMoreItem(Context context, PictureItem item, String text, ViewGroup parent) {
        // Same size and margin as createThumbnail, so the dimmed tile lines up with the plain
        // thumbnails beside it.
        int size = context.getResources().getDimensionPixelSize(R.dimen.gallery_thumbnail_size);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.gallery_thumbnail_margin);
        FrameLayout layout = new FrameLayout(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        layout.setLayoutParams(params);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Half-transparent black (alpha 0x80 of 0xFF) laid over the picture keeps the white text
        // readable.
        imageView.setColorFilter(Color.argb(0x80, 0, 0, 0));
        layout.addView(imageView, new FrameLayout.LayoutParams(size, size));
        Glide.with(context).load(new File(item.getPath())).centerCrop().into(imageView);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Added after the image so the text is drawn on top of it, centred within the same square.
        layout.addView(textView, new FrameLayout.LayoutParams(size, size));
        return layout;
    }

    /**
     * Opens the gallery without the position title.
     */
    public static void openGallery(Context context, List<PictureItem> pictures, int index, int mode, String tag) {
        openGallery(context, pictures, index, mode, tag, false);
    }

    /**
     * Opens the gallery at index.
     */
    public static void openGallery(Context context, List<PictureItem> pictures, int index, int mode, String tag,
                                   boolean showIndex) {
        Intent intent = new Intent(context, ImagesPreviewActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type,
        // whatever kind of List the caller passed.
        intent.putParcelableArrayListExtra(EXTRA_PICTURES, new ArrayList<>(pictures));
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_TAG, tag);
        intent.putExtra(EXTRA_SHOW_INDEX, showIndex);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an activity; starting this from
        // an application context would need that flag.
        context.startActivity(intent);
    }

    /**
     * A bare square ImageView with the shared size, margin and centre-crop scaling; the image is
     * loaded into it afterwards.
     */
    private static ImageView createThumbnail(Context context) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.gallery_thumbnail_size);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.gallery_thumbnail_margin);
        ImageView imageView = new ImageView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
