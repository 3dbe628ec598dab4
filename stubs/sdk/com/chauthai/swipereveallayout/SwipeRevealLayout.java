// Stand-in for swipe-reveal-layout's SwipeRevealLayout: a FrameLayout whose last child (the main
// view) slides left to reveal the first child (the secondary view) behind it. A horizontal drag
// past half the secondary view's width opens or closes it; the open/closed state is kept, and the
// SwipeListener hears onClosed(...) when it closes, onOpened(...) when it opens and onSlide(...)
// as it moves.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        /** The layout has closed. */
        void onClosed(SwipeRevealLayout view);

        /** The main view moved; slideOffset runs from 0 (closed) to 1 (open). */
        void onSlide(SwipeRevealLayout view, float slideOffset);

        /** The layout has opened. */
        void onOpened(SwipeRevealLayout view);
    }

    /** Lets ViewBinderHelper follow the state. */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout view, boolean opened);
    }

    private final int touchSlop;
    private SwipeListener swipeListener;
    StateListener stateListener;
    private boolean opened;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * Here attrs reach only FrameLayout, and the main view always slides left; the library reads
     * its own attributes, such as dragEdge and mode.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /**
     * Package-private here; the library's isOpened, open and close are public.
     */
    boolean isOpened() {
        return opened;
    }

    void open(boolean animate) {
        setOpened(true, animate);
    }

    void close(boolean animate) {
        setOpened(false, animate);
    }

    private void setOpened(boolean open, boolean animate) {
        View main = mainView();
        if (main != null) {
            float x = open ? -revealWidth() : 0f;
            if (animate) {
                main.animate().translationX(x).setDuration(200).start();
            } else {
                main.animate().cancel();
                main.setTranslationX(x);
            }
        }
        if (open == opened) {
            return;
        }
        opened = open;
        if (swipeListener != null) {
            swipeListener.onSlide(this, open ? 1f : 0f);
            if (open) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
        if (stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = mainView();
        if (main != null && !dragging) {
            // A state set before the first layout (width unknown then) takes effect here.
            main.setTranslationX(opened ? -revealWidth() : 0f);
        }
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private float revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return true;
    }

    private void trackDrag(MotionEvent ev) {
        View main = mainView();
        float width = revealWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && main != null && width > 0) {
                    float start = opened ? -width : 0f;
                    float x = Math.max(-width, Math.min(0f, start + dx));
                    main.setTranslationX(x);
                    if (swipeListener != null) {
                        swipeListener.onSlide(this, -x / width);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && main != null && width > 0) {
                    setOpened(-main.getTranslationX() > width / 2, true);
                }
                dragging = false;
                break;
            default:
                break;
        }
    }
}
