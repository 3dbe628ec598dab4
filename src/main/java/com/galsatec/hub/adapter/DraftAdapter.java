/*
 * Lists failed uploads as swipeable rows, each built from a Draft and its UploadRecord. Each row
 * shows a type-specific title, order number, time, failure reason and up to three picture slots. A
 * caller fills the adapter through setDrafts, which copies the given records into the adapter's
 * own list, and rows are bound from that list. The upload button and the opening of a row leave
 * the adapter as posts on the default EventBus, while the trash icon edits the list directly and
 * deletes the stored failed record by id.
 */
package com.galsatec.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.galsatec.comm.tools.ImageItem;
import com.galsatec.comm.ui.ImagesPreviewActivity;
import com.galsatec.comm.view.ImageWithTextButton;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.model.Draft;
import com.galsatec.hub.model.StatusCodeType;
import com.galsatec.hub.model.UploadRecord;
import com.galsatec.hub.model.event.CloseSwipeItemEvent;
import com.galsatec.hub.model.event.UploadDraftEvent;
import com.galsatec.hub.model.event.WrapUploadEvent;
import com.galsatec.hub.model.request.UploadPicRequest;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.util.DateFormats;
import com.galsatec.hub.util.OrderUtils;
import com.galsatec.photoselector.model.PictureItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Used to display upload-failure draft, such as exception/epod draft
 */
public class DraftAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the adapter: setDrafts replaces its contents rather than the reference, and
     * getDrafts and the trash handler work on this same list.
     */
    private List<Draft> drafts = new ArrayList<>();
    private AppPreferences repository = ServiceLocator.getInstance().getSettings();
    /**
     * Set on each picture item drawn in a row; it stays null until setPictureTag is called.
     */
    private String pictureTag;

    /**
     * <p>Provides a reference to the type of the row, used to populate the children view.</p>
     */
    public static class DraftViewHolder extends BaseDraftViewHolder {
        public TextView titleView;
        public TextView numView;
        public TextView dateView;
        public TextView errorView;
        public ImageWithTextButton uploadButton;
        public SwipeRevealLayout swipeLayout;
        public ViewGroup galleryView;
        public ViewGroup progressView;
        public ImageView trashIcon;

        /**
         * Looks up every child view once, so binding only assigns values; each ID must exist in
         * item_swipe_draft or binding will hit a null view.
         */
        public DraftViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            numView = itemView.findViewById(R.id.tv_num);
            dateView = itemView.findViewById(R.id.tv_date);
            errorView = itemView.findViewById(R.id.tv_error);
            uploadButton = itemView.findViewById(R.id.btn_upload);
            galleryView = itemView.findViewById(R.id.gallery);
            progressView = itemView.findViewById(R.id.progress_view);
            trashIcon = itemView.findViewById(R.id.icon_trash);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
        }
    }

    public static abstract class BaseDraftViewHolder extends RecyclerView.ViewHolder {
        public BaseDraftViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Captured from the parent in onCreateViewHolder and used while binding for strings and
     * picture views, so it is set before any bind runs.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_swipe_draft, parent, false);
        context =  parent.getContext();
        return new DraftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        DraftViewHolder vh = (DraftViewHolder) holder;
        // The row is looked up by the bind index; the adapter position can be unknown (-1) while
        // updates are pending.
        final int adapterPosition = i;
        final Draft draft = drafts.get(adapterPosition);

        final UploadRecord record = draft.getRecord();

        // EPOD records get the EPOD failure title and every other type gets the exception title;
        // the same type check picks the picture tag passed to bindPictures below.
        vh.titleView.setText(context.getString(record.getType() == UploadRecord.Type.EPOD ?
                R.string.epod_upload_failed : R.string.ex_upload_failed));
        vh.dateView.setText(DateFormats.dateFormat.format(new Date(record.getTimestamp())));
        vh.numView.setText(OrderUtils.getErpOrOrderNumber(record.getErpNum(), record.getOrderNum()));

        // The spinner follows the record's uploading flag, so a rebind after an upload starts or
        // ends shows the stored state.
        vh.progressView.setVisibility(record.isUploading() ? View.VISIBLE : View.GONE);

        // The reason line is hidden for a missing or UNKNOWN status; any other status shows it.
        vh.errorView.setVisibility(record.getStatusCodeType() == null ||
                record.getStatusCodeType() == StatusCodeType.UNKNOWN ? View.GONE : View.VISIBLE);

        // Text is filled for every non-null status, UNKNOWN included, even though that row keeps
        // the line hidden; the status supplies the string resource, giving the reason label, a
        // colon, then that string.
        if (record.getStatusCodeType() != null) {
            vh.errorView.setText(context.getString(R.string.reason) + ":" + context.getString(record.getStatusCodeType().getrId()));
        }

        // The draft is stored on the button's tag so the click handler reads the row's data from
        // the view itself.
        vh.uploadButton.setTag(draft);

        vh.uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Draft data = (Draft) v.getTag();
                // Progress shows at once on tap; otherwise it is only driven by the record's
                // uploading flag at the next bind.
                vh.progressView.setVisibility(View.VISIBLE);
                // The upload runs elsewhere: the draft is wrapped in an UploadDraftEvent, then in
                // a WrapUploadEvent, and posted on the default EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().post(new WrapUploadEvent(new UploadDraftEvent(data)));
            }
        });
        // E_200058 hides the upload button; every other status shows it again, so a recycled
        // holder does not keep the button hidden for later drafts.
        if (record.getStatusCodeType() == StatusCodeType.E_200058) {
            vh.uploadButton.setVisibility(View.GONE);
        } else {
            vh.uploadButton.setVisibility(View.VISIBLE);
        }

        vh.trashIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up from the draft object at click time rather than fixed
                // at bind time, so earlier removals do not make it point at another row.
                int position = drafts.indexOf(draft);
                // A draft that is no longer in the list is not removed a second time.
                if (position >= 0) {
                    drafts.remove(position);
                    notifyItemRemoved(position);
                }
                // The stored failed record is deleted by id even when the draft was not found in
                // the list.
                ServiceLocator.getInstance().getDataAccessor().deleteFailedRecord(record.getId());
            }
        });

        // The tag passed on is the localized EPOD or exceptions label, chosen by record type like
        // the title.
        bindPictures(draft.getRequestList(), vh.galleryView,
                context.getString(record.getType() == UploadRecord.Type.EPOD ?
                        R.string.epod : R.string.exceptions));

        vh.swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {

            }

            @Override
            public void onSlide(SwipeRevealLayout view, float xOffset) {

            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                // Opening a row posts its layout in a CloseSwipeItemEvent on the default EventBus;
                // closing and sliding do nothing.
                org.greenrobot.eventbus.EventBus.getDefault().post(new CloseSwipeItemEvent(view));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (drafts == null) return 0;
        return drafts.size();
    }

    /**
     * Display the attached pictures: up to two thumbnails, the third slot shows a
     * "more" item with the total count that opens the preview of all pictures
     */
    private void bindPictures(List<UploadPicRequest> requests, ViewGroup galleryView, final String tag) {
        // With no pictures the gallery is cleared, so a recycled holder does not show thumbnails
        // from a previous draft.
        galleryView.removeAllViews();
        // A null list and an empty list both leave the gallery empty.
        if (requests == null || requests.isEmpty()) return;

        // Each upload request becomes a local PictureItem with its file path and name; the full
        // list is kept for the preview screens, while at most three slots are drawn.
        final ArrayList<PictureItem> pictures = new ArrayList<>();
        for (UploadPicRequest request : requests) {
            PictureItem picture = new PictureItem();
            picture.setPath(request.getFilePath());
            picture.setName(request.getFileName());
            picture.setLocal(true);
            pictures.add(picture);
        }

        // Caps the drawn slots at three: 5 pictures give 3 slots and 2 pictures give 2.
        int size = pictures.size() > 3 ? 3 : pictures.size();
        for (int i = 0; i < size; i++) {
            PictureItem item = pictures.get(i);
            item.setTag(getPictureTag());

            // When the third slot is reached it is always the "more" item. With 5 pictures it
            // shows the total 5, and with exactly 3 it shows 3 instead of a third thumbnail. The
            // method then returns, which ends the loop.
            if (i == 2) {
                String text = String.format(context.getString(R.string.total_picture), pictures.size());
                View view = ImageItem.getMoreItem(context, item, text, galleryView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //open the gallery viewer to browse all the pictures
                        ImagesPreviewActivity.start(context, pictures, tag);
                    }
                });
                galleryView.addView(view);
                return;
            }

            View view = ImageItem.getImageItem(context, pictures.get(i), galleryView);
            // Copied into a final local so the click handler opens the gallery at this thumbnail's
            // index; for example, the second thumbnail opens at 1.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageItem.openGallery(context, pictures, position, 0, tag, true);
                }
            });
            galleryView.addView(view);
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen, then rebinds every row.
     */
    public void setDrafts(List<Draft> records) {
        drafts.clear();
        drafts.addAll(records);
        notifyDataSetChanged();
    }
    /**
     * Returns the live internal list, so changes made through it do not notify the adapter.
     */
    public List<Draft> getDrafts() {
        return drafts;
    }

    public String getPictureTag() {
        return pictureTag;
    }

    public void setPictureTag(String pictureTag) {
        this.pictureTag = pictureTag;
    }
}
