/*
 * Holds the picture list, draws each cell with Glide, and keeps the selection as the selected flag
 * on each PictureItem rather than in the adapter. Cell taps and long presses go to the
 * ItemClickListener with the cell's current position. The screen then calls toggleSelection, which
 * enforces maxCount, redraws that cell and reports the new count to the SelectionListener. The
 * count is recomputed by scanning the items each time, so it stays right when items arrive already
 * selected.
 */
package com.galsatec.photoselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsatec.hub.R;
import com.galsatec.photoselector.model.PictureItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of pictures to pick from. A tap on a cell reports an item click (the screen toggles the
 * selection), a long press a preview click. At most maxCount pictures can be selected; a negative
 * maxCount sets no limit.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {

    /**
     * Called with the number selected and the limit after setItems and after each accepted toggle,
     * never after a refused one.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selectCount, int maxCount);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onPreviewClick(View view, int position);
    }

    private final Context context;
    private final int maxCount;
    /**
     * Starts empty so getItemCount and the selection scan work before setItems.
     */
    private ArrayList<PictureItem> items = new ArrayList<>();
    private SelectionListener selectionListener;
    private ItemClickListener itemClickListener;

    public PictureAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shows the list itself (not a copy); pictures already marked selected stay selected.
     */
    public void setItems(ArrayList<PictureItem> items) {
        this.items = items == null ? new ArrayList<PictureItem>() : items;
        notifyDataSetChanged();
        // Reports the count of items already marked selected in the new list.
        notifySelection();
    }

    public ArrayList<PictureItem> getItems() {
        return items;
    }

    public PictureItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Scans every item on each call, so each toggle and each notification costs one pass over the
     * list.
     */
    public ArrayList<PictureItem> getSelectedItems() {
        ArrayList<PictureItem> selected = new ArrayList<>();
        for (PictureItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Selects or unselects the picture; selecting beyond maxCount is refused.
     */
    public void toggleSelection(int position) {
        PictureItem item = items.get(position);
        if (item.isSelected()) {
            item.setSelected(false);
        } else if (maxCount < 0 || getSelectedItems().size() < maxCount) {
            item.setSelected(true);
        } else {
            // A refused select leaves both the cell and the listener untouched.
            return;
        }
        notifyItemChanged(position);
        notifySelection();
    }

    private void notifySelection() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(getSelectedItems().size(), maxCount);
        }
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_picture_select, parent, false);
        return new PictureHolder(view);
    }

    @Override
    public void onBindViewHolder(final PictureHolder holder, int position) {
        PictureItem item = items.get(position);
        // A Uri wins over a path; an item with neither gets no load call.
        if (item.getUri() != null) {
            Glide.with(context).load(item.getUri()).centerCrop().into(holder.pictureView);
        } else if (item.getPath() != null) {
            Glide.with(context).load(new File(item.getPath())).centerCrop().into(holder.pictureView);
        }
        holder.checkView.setSelected(item.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition is read at click time, so the reported position stays
                    // right after items move, even though the listener was bound for an earlier
                    // position.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPreviewClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PictureHolder extends RecyclerView.ViewHolder {
        final ImageView pictureView;
        final ImageView checkView;

        PictureHolder(View itemView) {
            super(itemView);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_picture);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
