/*
 * Wraps a BottomSheetDialog, built from an inflated layout, around a RatingView, a tag strip, a
 * comment box and a submit button, all bound to one OrderRatingInfo. The name and plate are shown
 * at construction. setTagView fills the tag strip and resets the chosen tag ids. submit copies the
 * rate, the trimmed comment and the tag ids into that same info object, calls the listener, then
 * dismisses.
 */
package com.galsatec.comm.view.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsatec.comm.R;
import com.galsatec.comm.bean.OrderRatingInfo;
import com.galsatec.comm.bean.RatingTag;
import com.galsatec.comm.view.RatingView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet rating the driver of an OrderRatingInfo: stars, optional tags and a comment.
 * Submit is enabled once a star is picked; it writes the choice into the info, hands it to the
 * OnSubmitClickListener and closes the sheet.
 */
public class RatingBottomSheetDialog {

    public interface OnSubmitClickListener {
        void onSubmit(BottomSheetDialog closeDialog, OrderRatingInfo orderRatingInfo);
    }

    private final Context context;
    private final OrderRatingInfo orderRatingInfo;
    private final BottomSheetDialog bottomSheetDialog;
    private final RatingView ratingView;
    private final FlexboxLayout tagsLayout;
    private final EditText commentEdit;
    private final Button submitButton;
    /**
     * Ids in the order they were tapped; cleared whenever the tags are set again.
     */
    private final List<Integer> selectedTagIds = new ArrayList<>();
    private OnSubmitClickListener onSubmitListener;

    public RatingBottomSheetDialog(Context context, OrderRatingInfo orderRatingInfo) {
        this.context = context;
        this.orderRatingInfo = orderRatingInfo;
        bottomSheetDialog = new BottomSheetDialog(context);
        // Inflated with no parent because the dialog supplies the container through setContentView
        // below.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_rating_bottom_sheet, null, false);
        ((TextView) root.findViewById(R.id.tv_name)).setText(orderRatingInfo.name);
        ((TextView) root.findViewById(R.id.tv_plate)).setText(orderRatingInfo.truckPlate);
        ratingView = (RatingView) root.findViewById(R.id.rating_view);
        tagsLayout = (FlexboxLayout) root.findViewById(R.id.flex_rating_tags);
        commentEdit = (EditText) root.findViewById(R.id.et_rating_comment);
        submitButton = (Button) root.findViewById(R.id.btn_rating_submit);

        // Disabled until the RatingView reports a pick. A tap always gives 1 to 5, so once enabled
        // the button stays enabled.
        submitButton.setEnabled(false);
        ratingView.setOnClickListener(new RatingView.OnClickListener() {
            @Override
            public void onRatePicked(int rate) {
                submitButton.setEnabled(rate > 0);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        bottomSheetDialog.setContentView(root);
    }

    /**
     * Shows one toggle per tag; tapping a tag selects or unselects it.
     */
    public void setTagView(List<RatingTag> tags) {
        tagsLayout.removeAllViews();
        selectedTagIds.clear();
        // A null or empty list hides the strip; for an empty list the loop below adds nothing.
        tagsLayout.setVisibility(tags == null || tags.isEmpty() ? View.GONE : View.VISIBLE);
        if (tags == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final RatingTag tag : tags) {
            TextView tagView = (TextView) inflater.inflate(R.layout.item_rating_tag, tagsLayout, false);
            tagView.setText(tag.name);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection lives on the tag view itself, and the id list follows it on
                    // each tap.
                    boolean selected = !v.isSelected();
                    v.setSelected(selected);
                    if (selected) {
                        selectedTagIds.add(tag.id);
                    } else {
                        selectedTagIds.remove(tag.id);
                    }
                }
            });
            tagsLayout.addView(tagView);
        }
    }

    public void setOnSubmitListener(OnSubmitClickListener listener) {
        this.onSubmitListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Cancel fires for the back key or an outside tap, not for the dismiss that follows
        // submit.
        bottomSheetDialog.setOnCancelListener(listener);
    }

    public BottomSheetDialog getBottomSheetDialog() {
        return bottomSheetDialog;
    }

    public void show() {
        bottomSheetDialog.show();
    }

    private void submit() {
        // Writes straight into the info passed to the constructor, so the caller's object holds
        // the result even before the listener runs.
        orderRatingInfo.stars = ratingView.getRate();
        orderRatingInfo.comment = commentEdit.getText().toString().trim();
        // A copy, so a later setTagView that clears the selection does not empty the submitted
        // list.
        orderRatingInfo.ratingTagIds = new ArrayList<>(selectedTagIds);
        if (onSubmitListener != null) {
            onSubmitListener.onSubmit(bottomSheetDialog, orderRatingInfo);
        }
        // The sheet is dismissed after the listener, and also when no listener is set.
        bottomSheetDialog.dismiss();
    }
}
