/*
 * Shows a bottom sheet whose rows are built from a list of strings. The constructor inflates the
 * sheet and wires the cancel row, and setItems rebuilds the row container. Each row's click
 * handler reads the listener field only when the row is tapped, so setOnItemClickListener may be
 * called before or after setItems and still applies to every row.
 */
package com.galsatec.comm.view.bottomsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatec.comm.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Bottom sheet listing text items above a cancel row. A tap on an item reports its position to
 * the OnItemClickListener, which decides whether to dismiss; cancel just closes the sheet.
 */
public class XBottomSheetDialog extends BottomSheetDialog {

    public interface OnItemClickListener {
        void onClick(BottomSheetDialog dialog, int position);
    }

    private LinearLayout itemsLayout;
    private OnItemClickListener onItemClickListener;

    public XBottomSheetDialog(Context context) {
        super(context);
        // Inflated without a parent because setContentView attaches it; the item rows are added
        // later into itemsLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.view_x_bottom_sheet, null, false);
        itemsLayout = (LinearLayout) root.findViewById(R.id.ll_sheet_items);
        root.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so any cancel listener set on the dialog runs
                // before it closes.
                cancel();
            }
        });
        setContentView(root);
    }

    /**
     * Replaces the rows with one per text, in list order.
     */
    public XBottomSheetDialog setItems(List<String> items) {
        // Cleared first so a second call replaces the rows instead of appending; a null list
        // leaves the sheet with only the cancel row.
        itemsLayout.removeAllViews();
        if (items == null) {
            return this;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            TextView itemView = (TextView) inflater.inflate(R.layout.item_x_bottom_sheet, itemsLayout, false);
            itemView.setText(items.get(i));
            // Captured per row so each click reports its own index, e.g. the third row reports 2.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a tap does nothing and the sheet stays open, because only
                    // the listener can dismiss it.
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(XBottomSheetDialog.this, position);
                    }
                }
            });
            itemsLayout.addView(itemView);
        }
        return this;
    }

    public XBottomSheetDialog setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }
}
