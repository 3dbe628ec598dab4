/*
 * Draws a divider after every visible child of a RecyclerView and reserves matching space for it,
 * below each item for a vertical list or to the right of each item for a horizontal one. The
 * orientation set in the constructor, or later through setOrientation, decides both which drawing
 * routine onDraw runs and which side getItemOffsets pads. Because both use the same setting, the
 * drawn strip and the reserved gap are always on the same side. The divider drawable's intrinsic
 * height or width sets the thickness for both the drawing and the spacing.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatec.hub.R;

/**
 * RecyclerView详情: 我们的列表项之间需要分割线，于是需要继承
 */
public class DividerItemDecoration  extends RecyclerView.ItemDecoration {

    /**
     * Orientation codes accepted by the constructor and setOrientation; any other int is rejected
     * with IllegalArgumentException.
     */
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    /**
     * Single-entry attribute list naming the platform list-divider attribute, passed to
     * obtainStyledAttributes in the constructor.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * The drawable painted for every divider; its intrinsic size is the thickness used by both
     * onDraw and getItemOffsets, so the two stay in step.
     */
    private Drawable mDivider;

    /**
     * Holds HORIZONTAL_LIST or VERTICAL_LIST, which setOrientation checks before storing.
     */
    private int mOrientation;


    // 在构造函数中载入图片
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        // This app drawable is the one actually drawn and measured in every later call.
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider);
        typedArray.recycle();
        // Going through setOrientation means an invalid orientation makes construction fail
        // instead of being stored.
        setOrientation(orientation);
    }


    // 设置列表方向
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }


    // 调用绘制时的逻辑，分别有横向和纵向的分割线逻辑
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {

        // Any value other than VERTICAL_LIST takes the horizontal path, although setOrientation
        // only lets the two constants through.
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    // 绘制纵向分割线
    public void drawVertical(Canvas c, RecyclerView parent) {

        // Vertical-list dividers span the list's width inside its horizontal padding; for example,
        // width 1080 with padding 16 on each side draws from x=16 to x=1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView v = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Each strip starts just past the child's bottom margin; for example, child bottom
            // 200, bottomMargin 8 and a 2-pixel divider give y=208 to y=210. The cast needs
            // children to carry RecyclerView.LayoutParams.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    // 绘制横向分割线
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal-list dividers run the full height inside the top and bottom padding.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each strip starts past the child's right margin and is as wide as the drawable's
            // intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    // 重写分割线的间距
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Only the bottom edge (vertical) or right edge (horizontal) gets an offset equal to the
        // divider thickness. Every item, including the last, therefore leaves room for the strip
        // that onDraw paints.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

}
