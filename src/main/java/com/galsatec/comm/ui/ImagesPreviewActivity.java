/*
 * Shows the pictures passed in the intent as swipeable full-screen pages. onCreate reads the
 * extras into fields that the pager adapter, the position label and the delete handler share.
 * pictures is the one list behind all three, so a removal in deleteCurrent changes what the
 * adapter counts and draws. The page-change listener and each delete refresh the label through
 * showPosition.
 */
package com.galsatec.comm.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galsatec.comm.R;
import com.galsatec.comm.bean.event.GalleryEvent;
import com.galsatec.comm.tools.ImageItem;
import com.galsatec.photoselector.model.PictureItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen gallery of pictures, opened through ImageItem.openGallery with the pictures, the
 * position shown first, the mode, a tag and whether the position is shown. In MODE_DELETE the
 * shown picture can be deleted; each delete posts a GalleryEvent with the tag and the picture's
 * position, and the gallery closes when no picture is left.
 */
public class ImagesPreviewActivity extends AppCompatActivity {

    private ArrayList<PictureItem> pictures;
    private String tag;
    private boolean showIndex;

    private ViewPager viewPager;
    private TextView indexText;
    private PreviewAdapter adapter;

    /**
     * Opens the gallery on the first of the pictures, for looking only, with the position shown.
     */
    public static void start(Context context, ArrayList<PictureItem> pictures, String tag) {
        ImageItem.openGallery(context, pictures, 0, ImageItem.MODE_VIEW, tag, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_preview);
        // A missing extra becomes an empty list, so later size and isEmpty calls need no null
        // check.
        pictures = getIntent().getParcelableArrayListExtra(ImageItem.EXTRA_PICTURES);
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        tag = getIntent().getStringExtra(ImageItem.EXTRA_TAG);
        // Without these extras the gallery hides the position and opens view-only on the first
        // picture.
        showIndex = getIntent().getBooleanExtra(ImageItem.EXTRA_SHOW_INDEX, false);
        int mode = getIntent().getIntExtra(ImageItem.EXTRA_MODE, ImageItem.MODE_VIEW);
        int index = getIntent().getIntExtra(ImageItem.EXTRA_INDEX, 0);

        viewPager = (ViewPager) findViewById(R.id.vp_preview);
        indexText = (TextView) findViewById(R.id.tv_preview_index);
        View deleteView = findViewById(R.id.tv_preview_delete);

        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // A start index out of range is ignored and the pager stays on its first page; e.g. index
        // 5 with 3 pictures opens on picture 1.
        if (index >= 0 && index < pictures.size()) {
            viewPager.setCurrentItem(index, false);
        }
        // A start page of 0 is not a page change, so the label is set here directly.
        showPosition(viewPager.getCurrentItem());

        // The click handler is attached in every mode, but the button is visible only in
        // MODE_DELETE.
        deleteView.setVisibility(mode == ImageItem.MODE_DELETE ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        findViewById(R.id.tv_preview_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPosition(int position) {
        // The label is hidden when the position is not wanted or no picture is left.
        if (!showIndex || pictures.isEmpty()) {
            indexText.setVisibility(View.GONE);
            return;
        }
        indexText.setVisibility(View.VISIBLE);
        // Example: position 0 of 4 pictures reads 1/4.
        indexText.setText((position + 1) + "/" + pictures.size());
    }

    private void deleteCurrent() {
        if (pictures.isEmpty()) {
            return;
        }
        // The pager's current item is the index into pictures, so the same number is removed and
        // reported. Receivers get the position from before the removal shifted the later pictures
        // down.
        int position = viewPager.getCurrentItem();
        pictures.remove(position);
        // The event is posted before finish, so the last delete is reported as well.
        EventBus.getDefault().post(new GalleryEvent(tag, GalleryEvent.Type.DELETE, position));
        if (pictures.isEmpty()) {
            finish();
            return;
        }
        // Because getItemPosition returns POSITION_NONE, every page is rebuilt. The pager keeps
        // its index if it is still valid and otherwise moves to the new last page; e.g. deleting
        // the 3rd of 3 pictures then shows 2/2.
        adapter.notifyDataSetChanged();
        // The current item is read again after the pager has adjusted it, so the label matches the
        // page shown.
        showPosition(viewPager.getCurrentItem());
    }

    /**
     * One page per picture: a local file, or the address of a picture on the server.
     */
    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = pictures.get(position).getPath();
            // Only http and https paths are loaded as URLs; any other non-null path is treated as
            // a local file, and a null path leaves the page blank.
            if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
                Glide.with(ImagesPreviewActivity.this).load(path).into(imageView);
            } else if (path != null) {
                Glide.with(ImagesPreviewActivity.this).load(new File(path)).into(imageView);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The view itself is the page key, which matches the identity check in
            // isViewFromObject and the cast in destroyItem.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt after a delete, so each shows the picture now at its position.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
