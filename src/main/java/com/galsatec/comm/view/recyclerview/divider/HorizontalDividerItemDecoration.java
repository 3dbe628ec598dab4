/*
 * RecyclerView decoration that reserves size pixels under a row in getItemOffsets and then paints
 * a filled rectangle into that gap in onDraw. Both steps ask hasDivider, so space is reserved
 * exactly where a line is drawn. The Builder starts from the divider colour resource, a 1-pixel
 * size and no margins. Its setters read any other colour or dimensions from resources.
 */
package com.galsatec.comm.view.recyclerview.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.comm.R;

/**
 * Draws a line of one colour below each row of a vertical list, inset by a left and a right
 * margin. The row after the last one gets no line unless showLastDivider() was asked for.
 * Built with the Builder.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int leftMargin;
    private final int rightMargin;
    private final boolean showLastDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
        showLastDivider = builder.showLastDivider;
    }

    /**
     * Rows with no adapter position, e.g. one being removed, get no divider. The position is
     * compared with the state's item count, so with 10 items rows 0 to 8 get a line and row 9 gets
     * one only when showLastDivider is set.
     */
    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return showLastDivider || position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, adding the line's thickness below the row.
        outRect.set(0, 0, 0, hasDivider(view, parent, state) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal extent is the same for every row: the list's inner width minus the two
        // margins.
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the row's bottom margin and follows translationY, so the line
            // moves with the row while it is animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        /**
         * One pixel until sizeResId is used.
         */
        private int size = 1;
        private int leftMargin;
        private int rightMargin;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
            // Resolved at once from the context, so a later colorResId call overrides it.
            color = ContextCompat.getColor(context, R.color.divider);
        }

        public Builder colorResId(int colorResId) {
            color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        /**
         * Line thickness from a dimension resource.
         */
        public Builder sizeResId(int sizeResId) {
            size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public Builder marginResId(int leftMarginResId, int rightMarginResId) {
            leftMargin = context.getResources().getDimensionPixelSize(leftMarginResId);
            rightMargin = context.getResources().getDimensionPixelSize(rightMarginResId);
            return this;
        }

        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
