/*
 * Custom View that draws a column of strings and lets the user drag or fling it, with all motion
 * held in one pixel offset, scrollPos. A drag changes scrollPos directly. On release, either an
 * OverScroller fling or a short snap is stepped one frame at a time by scrollStep. A fling that
 * runs to its end is followed by a snap, and a finished snap ends in settle, which tells the
 * listener if the index changed. A cyclic wheel lets scrollPos grow without bound and folds row
 * numbers with a modulo; a plain wheel clamps them to its first and last item.
 */
package com.galsatec.comm.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The middle row, between two lines, is the selected item; it is
 * dragged or flung and always comes to rest on an item. A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int DEFAULT_TEXT_SIZE_SP = 16;

    private final List<String> items = new ArrayList<>();
    private String label;
    private boolean cyclic;
    private int itemsVisible = 5;
    private float textSize;
    private int itemHeight;

    /** Pixel position of the wheel; item i is centred when scrollPos == i * itemHeight. */
    private int scrollPos;
    /**
     * Set by setCurrentItem as well as by settle. The listener is called only when a settled index
     * differs from it, so indices set from code are not reported.
     */
    private int lastReportedIndex = -1;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final OverScroller scroller;
    /**
     * Obtained on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * True while the running scroller animation is a snap rather than a fling; finishScroll uses
     * it to choose between settling and snapping next.
     */
    private boolean snapping;

    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        centerPaint.setColor(0xFF212121);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFAAAAAA);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        setTextSize(DEFAULT_TEXT_SIZE_SP);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setItems(List<String> newItems) {
        // Read before clearing, since the index is computed from the old list. A shorter list
        // clamps it, e.g. index 30 in a new list of 29 items becomes 28.
        int current = getCurrentItem();
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        setCurrentItem(Math.min(current, Math.max(0, items.size() - 1)));
    }

    public int getItemsCount() {
        return items.size();
    }

    public void setCurrentItem(int index) {
        // Any running fling or snap is stopped so that it cannot move the wheel away from the new
        // index afterwards.
        scroller.forceFinished(true);
        snapping = false;
        if (items.isEmpty()) {
            index = 0;
        } else {
            index = Math.max(0, Math.min(index, items.size() - 1));
        }
        // Jumps straight to the item without animation. In a cyclic wheel this also drops any
        // wrapped offset.
        scrollPos = index * itemHeight;
        lastReportedIndex = index;
        invalidate();
    }

    /**
     * The index of the item in the middle row, or 0 for an empty wheel.
     */
    public int getCurrentItem() {
        if (items.isEmpty() || itemHeight == 0) {
            return 0;
        }
        // Picks the row nearest the middle and then folds it into the list; e.g. with 70px rows, a
        // scrollPos of 120 gives round(1.71) = 2.
        int raw = Math.round((float) scrollPos / itemHeight);
        return normalize(raw);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Re-applied so that scrollPos lines up with an item under the new wrapping rule and any
        // running motion stops.
        setCurrentItem(getCurrentItem());
    }

    /**
     * Size in sp.
     */
    public void setTextSize(float sizeSp) {
        // The index is read under the old itemHeight and restored under the new one, since
        // scrollPos is in pixels and would otherwise point at a different row.
        int current = getCurrentItem();
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        outerPaint.setTextSize(textSize * 0.9f);
        // The row height is 2.2 times the text height, e.g. 16sp at a scaled density of 2 gives
        // 32px text and a 70px row (70.4 rounded).
        itemHeight = Math.round(textSize * 2.2f);
        setCurrentItem(current);
        requestLayout();
    }

    /**
     * Rows shown at once; an even count is raised to the next odd one so a row sits in the middle.
     */
    public void setItemsVisible(int count) {
        if (count < 1) {
            count = 1;
        }
        // For example, 4 becomes 5 and 5 stays 5.
        itemsVisible = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    /**
     * A unit drawn after the selected item, e.g. a year suffix; null draws none.
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Cyclic wheels use a modulo made non-negative, e.g. with 12 items -1 becomes 11 and 13
     * becomes 1; plain wheels clamp to 0..count-1. Requires a non-empty list, because a count of 0
     * would throw on the modulo.
     */
    private int normalize(int index) {
        int count = items.size();
        if (cyclic) {
            int m = index % count;
            return m < 0 ? m + count : m;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, centerPaint.measureText(item));
        }
        if (label != null) {
            widest += centerPaint.measureText(label) * 2;
        }
        // One extra itemHeight of width is added beyond the widest text, the label allowance and
        // the padding.
        int desiredWidth = (int) widest + getPaddingLeft() + getPaddingRight() + itemHeight;
        // The height fits exactly itemsVisible rows plus padding, e.g. 5 rows of 70px.
        int desiredHeight = itemHeight * itemsVisible + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float halfItem = itemHeight / 2f;
        // The two lines mark the middle row, one item high, and are drawn even for an empty wheel.
        canvas.drawLine(0, centerY - halfItem, getWidth(), centerY - halfItem, linePaint);
        canvas.drawLine(0, centerY + halfItem, getWidth(), centerY + halfItem, linePaint);
        if (items.isEmpty() || itemHeight == 0) {
            return;
        }
        // centerRaw is the row at or above the middle. The loop covers half rows above it and
        // half+1 below, so rows scrolling in at the edges are drawn too; e.g. 5 visible rows give
        // half = 3 and rows centerRaw-3 to centerRaw+4.
        int centerRaw = (int) Math.floor((float) scrollPos / itemHeight);
        int half = itemsVisible / 2 + 1;
        // Only the nearest row, the same one getCurrentItem picks before folding, gets the dark
        // paint and the label.
        int current = Math.round((float) scrollPos / itemHeight);
        for (int raw = centerRaw - half; raw <= centerRaw + half + 1; raw++) {
            if (!cyclic && (raw < 0 || raw >= items.size())) {
                continue;
            }
            // Places each row by its pixel offset from scrollPos, measured from the view's middle.
            // For example, with 70px rows and a scrollPos of 140, row 3 sits 70px below the
            // middle.
            float y = centerY + (raw * itemHeight - scrollPos);
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = raw == current ? centerPaint : outerPaint;
            // Moves the baseline so the glyphs are centred on y; ascent is negative, so the sum is
            // half the glyph height above the baseline.
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            // raw is below zero or past the end only in a cyclic wheel, and normalize wraps it
            // onto the list.
            String text = items.get(normalize(raw));
            if (raw == current && label != null) {
                text = text + label;
            }
            canvas.drawText(text, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel ignores touches, so the gesture code below can assume at least one item.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                snapping = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // Dragging down (positive dy) lowers scrollPos, which brings earlier items into
                // the middle.
                scrollPos = clamp(scrollPos - Math.round(dy));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the system maximum. It is negated
                // for the fling because scrollPos moves opposite to the finger.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // A cyclic fling gets bounds of half the int range, so it does not stop
                    // against an end. A plain wheel is bounded by the first and last item.
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
                    scroller.fling(0, scrollPos, 0, -velocity, 0, 0, min, max);
                    snapping = false;
                    startScrolling();
                } else {
                    snapToNearest();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int clamp(int pos) {
        if (cyclic) {
            return pos;
        }
        return Math.max(0, Math.min(pos, (items.size() - 1) * itemHeight));
    }

    private void snapToNearest() {
        // For example, with 70px rows a scrollPos of 100 snaps to 70 and 110 snaps to 140. A wheel
        // that is already aligned goes straight to settle.
        int target = Math.round((float) scrollPos / itemHeight) * itemHeight;
        if (target == scrollPos) {
            settle();
            return;
        }
        snapping = true;
        // A 200 ms animation to the aligned position.
        scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
        startScrolling();
    }

    /**
     * Moves the wheel along the running fling or snap, one frame at a time.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // This is false once the scroller has been force-finished by a new touch or by
            // setCurrentItem. A queued step then ends without settling.
            if (!scroller.computeScrollOffset()) {
                return;
            }
            scrollPos = clamp(scroller.getCurrY());
            invalidate();
            if (scroller.isFinished()) {
                finishScroll();
            } else {
                postOnAnimation(this);
            }
        }
    };

    private void startScrolling() {
        // A step already queued is removed first, so only one chain of frames drives the scroller.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    private void finishScroll() {
        // A finished snap settles. A finished fling usually stops between items, so it is snapped
        // next.
        if (snapping) {
            snapping = false;
            settle();
        } else {
            snapToNearest();
        }
    }

    /**
     * Brings a cyclic wheel's position back into range and reports a changed selection.
     */
    private void settle() {
        // Resetting scrollPos from the folded index matters in cyclic mode; e.g. with 12 items of
        // 70px, a scrollPos of -70 gives index 11 and becomes 770.
        int index = getCurrentItem();
        scrollPos = index * itemHeight;
        invalidate();
        if (index != lastReportedIndex) {
            lastReportedIndex = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }
}
