/*
 * Moves the one scrolling child up or down by a pixel offset, with the header laid out just above
 * it and the footer just below, so a positive offset uncovers the header and a negative one the
 * footer. A drag starts only while the status is DEFAULT: onInterceptTouchEvent, or onTouchEvent
 * when no child takes the touch, watches for a pull at an edge. onTouchEvent then moves the offset
 * and, on release, either opens through setRefreshing / setLoadingMore or springs back. Every
 * offset change goes through setOffset, which asks for a new layout, and onLayout places all three
 * children from that offset; animateOffsetTo drives opening, closing and springing back and sets
 * the status when it ends.
 */
package com.galsatec.comm.view.swipetoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galsatec.comm.R;

/**
 * Pull-down-to-refresh and push-up-to-load-more around one scrolling child (id swipe_target).
 * A header (id swipe_refresh_header) sits above the child and a footer (id
 * swipe_load_more_footer) below it; where the layout gives none, a spinner is used. Pulling the
 * child past the header's height starts a refresh, pushing it past the footer's height starts a
 * load; either stays open until setRefreshing(false) / setLoadingMore(false).
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final String TAG = "SwipeToLoadLayout";
    /**
     * The offset moves half as far as the finger: a 40 px move shifts the child by 20 px.
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * Length in milliseconds of every offset animation.
     */
    private static final long ANIMATION_DURATION = 200;

    /**
     * Only DEFAULT lets a new drag start. The SWIPING states last through a drag and the spring
     * back after it, and REFRESHING / LOADING_MORE last until their close animation ends.
     */
    private enum Status {
        DEFAULT, SWIPING_TO_REFRESH, REFRESHING, SWIPING_TO_LOAD_MORE, LOADING_MORE
    }

    private View headerView;
    private View targetView;
    private View footerView;

    private Status status = Status.DEFAULT;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean debug;
    /**
     * Milliseconds; the default is 300.
     */
    private int refreshCompleteDelayDuration = 300;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    /** Vertical shift of the child: positive shows the header, negative the footer. */
    private int offset;
    /**
     * The running offset animation, kept so that a new animation or a detach can cancel it.
     */
    private ValueAnimator animator;
    /** Set once setRefreshing(false) / setLoadingMore(false) asks to close, until back to DEFAULT. */
    private boolean closePending;

    /**
     * Distance in pixels the finger must move before a drag starts, taken from the platform's view
     * configuration.
     */
    private final int touchSlop;
    /**
     * Y where the gesture went down; the slop test measures the whole move from here.
     */
    private float downY;
    /**
     * Y of the last handled event; each move adds only the distance since this point.
     */
    private float lastY;
    /**
     * True from the start of a drag until the finger lifts. onInterceptTouchEvent returns it, so
     * the layout takes the rest of the touch away from the child.
     */
    private boolean dragging;

    /**
     * Posted by setRefreshing(false) after the delay. The status becomes DEFAULT only once the
     * header has slid shut.
     */
    private final Runnable finishRefresh = new Runnable() {
        @Override
        public void run() {
            animateOffsetTo(0, Status.DEFAULT);
        }
    };

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Finds the children that came from the layout file; onMeasure calls this again for
        // children added later.
        ensureChildren();
    }

    /**
     * Finds the children by id, once they are there, and adds a spinner for a missing header or
     * footer.
     */
    private void ensureChildren() {
        if (targetView == null) {
            targetView = findViewById(R.id.swipe_target);
        }
        // Without a target nothing is looked up or added, so a later call still tries again for
        // the header and footer.
        if (targetView == null) {
            return;
        }
        if (headerView == null) {
            headerView = findViewById(R.id.swipe_refresh_header);
            if (headerView == null) {
                headerView = createSpinner();
                addView(headerView);
            }
        }
        if (footerView == null) {
            footerView = findViewById(R.id.swipe_load_more_footer);
            if (footerView == null) {
                footerView = createSpinner();
                addView(footerView);
            }
        }
    }

    private View createSpinner() {
        FrameLayout frame = new FrameLayout(getContext());
        // The frame gets top and bottom padding, so its measured height, and with it the pull
        // needed to open it, is the spinner size plus twice that padding.
        int padding = getResources().getDimensionPixelSize(R.dimen.swipe_spinner_padding);
        frame.setPadding(0, padding, 0, padding);
        ProgressBar spinner = new ProgressBar(getContext());
        int size = getResources().getDimensionPixelSize(R.dimen.swipe_spinner_size);
        frame.addView(spinner, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers as it is. The child fills the space inside the padding
        // exactly, while the header and footer get the full width and at most that height, so
        // their own heights decide how far a pull must go.
        ensureChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        int wrapWidth = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int wrapHeight = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
        if (headerView != null) {
            headerView.measure(wrapWidth, wrapHeight);
        }
        if (footerView != null) {
            footerView.measure(wrapWidth, wrapHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        // Example with top padding 0, a 100 px header and offset 120: the child starts at 120 and
        // the header spans 20 to 120. At offset 0 the header ends where the child begins, so it
        // lies wholly above the child's top.
        if (targetView != null) {
            targetView.layout(left, top + offset, left + targetView.getMeasuredWidth(),
                    top + offset + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            int headerBottom = top + offset;
            headerView.layout(left, headerBottom - headerView.getMeasuredHeight(),
                    left + headerView.getMeasuredWidth(), headerBottom);
        }
        if (footerView != null) {
            // The footer starts where the child's space ends and rises with a negative offset: at
            // -80 its top is 80 px above the bottom padding line.
            int footerTop = bottom + offset;
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(),
                    footerTop + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag can start while a refresh or load runs, or while an earlier drag is still
        // springing back, because these keep the status away from DEFAULT.
        if (!isEnabled() || targetView == null || status != Status.DEFAULT) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            default:
                break;
        }
        // Returning true once dragging starts takes the rest of the gesture away from the child
        // and sends it to onTouchEvent.
        return dragging;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop toward an edge the child cannot
     * scroll past any more.
     */
    private void startDragIfPulled(MotionEvent ev) {
        // The total distance from the down point is tested, so slow moves still add up past the
        // slop. lastY is reset when the drag starts, so the slop itself is not added to the
        // offset.
        float dy = ev.getY() - downY;
        // A downward pull counts only when the child cannot scroll up any more, and an upward push
        // only when it cannot scroll down. The pull is tested first.
        if (dy > touchSlop && refreshEnabled && onRefreshListener != null
                && !targetView.canScrollVertically(-1)) {
            dragging = true;
            lastY = ev.getY();
            setStatus(Status.SWIPING_TO_REFRESH);
        } else if (dy < -touchSlop && loadMoreEnabled && onLoadMoreListener != null
                && !targetView.canScrollVertically(1)) {
            dragging = true;
            lastY = ev.getY();
            setStatus(Status.SWIPING_TO_LOAD_MORE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // Reached when no child took the touch, e.g. over an empty area: the drag is then
            // watched for here.
            if (!isEnabled() || targetView == null || status != Status.DEFAULT) {
                return false;
            }
            // Returning true on the down event is what makes the following move events come here.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = lastY = event.getY();
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                startDragIfPulled(event);
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: the finger moves from y 300 to 340, so dy is 20 and the offset grows by
                // 20.
                float dy = (event.getY() - lastY) * DRAG_RATIO;
                lastY = event.getY();
                int newOffset = offset + Math.round(dy);
                // The clamp stops a drag from crossing zero: a refresh drag moved back up stops at
                // 0 instead of showing the footer, and a load drag stops at 0 the other way.
                if (status == Status.SWIPING_TO_REFRESH) {
                    newOffset = Math.max(0, newOffset);
                } else {
                    newOffset = Math.min(0, newOffset);
                }
                setOffset(newOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is treated like a lift, so a cancelled gesture that went past the
                // threshold still opens.
                dragging = false;
                if (status == Status.SWIPING_TO_REFRESH) {
                    // Opens only when pulled at least the header's full height: with a 100 px
                    // header, a 99 px offset springs back.
                    if (offset >= headerView.getMeasuredHeight()) {
                        setRefreshing(true);
                    } else {
                        animateOffsetTo(0, Status.DEFAULT);
                    }
                } else if (status == Status.SWIPING_TO_LOAD_MORE) {
                    // The offset is negative here, so its negation is the distance pushed up.
                    if (-offset >= footerView.getMeasuredHeight()) {
                        setLoadingMore(true);
                    } else {
                        animateOffsetTo(0, Status.DEFAULT);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * How long the header stays after setRefreshing(false), in milliseconds.
     */
    public void setRefreshCompleteDelayDuration(int duration) {
        this.refreshCompleteDelayDuration = duration;
    }

    /**
     * Logs each change of status when on.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isRefreshing() {
        return status == Status.REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == Status.LOADING_MORE;
    }

    /**
     * true opens the header and calls the OnRefreshListener; false closes it after the refresh
     * complete delay.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // A second open, or an open while the other edge is busy, is ignored and the listener
            // is not called again.
            if (status == Status.REFRESHING || status == Status.LOADING_MORE) {
                return;
            }
            // Drops any close still waiting from before, so it cannot shut the header that is
            // being opened now.
            removeCallbacks(finishRefresh);
            // Set before the animation, so isRefreshing is true at once and touch drags are
            // blocked at once.
            setStatus(Status.REFRESHING);
            animateOffsetTo(headerView == null ? 0 : headerView.getMeasuredHeight(), Status.REFRESHING);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (status == Status.REFRESHING) {
            // Marks the close, so a close cut short by a detach is run again on attach.
            closePending = true;
            removeCallbacks(finishRefresh);
            postDelayed(finishRefresh, refreshCompleteDelayDuration);
        }
    }

    /**
     * true opens the footer and calls the OnLoadMoreListener; false closes it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (status == Status.REFRESHING || status == Status.LOADING_MORE) {
                return;
            }
            setStatus(Status.LOADING_MORE);
            animateOffsetTo(footerView == null ? 0 : -footerView.getMeasuredHeight(), Status.LOADING_MORE);
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else if (status == Status.LOADING_MORE) {
            closePending = true;
            // Unlike a refresh, a load closes at once, with no delay.
            animateOffsetTo(0, Status.DEFAULT);
        }
    }

    /**
     * Called when the host comes back: a header or footer left half open while the host was away
     * is put back, unless a refresh or load is still running.
     */
    public void onReseme() {
        if (status == Status.REFRESHING || status == Status.LOADING_MORE) {
            return;
        }
        // Cancelling leaves the status alone, so the status is set to DEFAULT here directly and
        // the child jumps back to offset 0 without animation.
        if (animator != null) {
            animator.cancel();
        }
        dragging = false;
        setOffset(0);
        setStatus(Status.DEFAULT);
    }

    private void animateOffsetTo(int target, final Status endStatus) {
        // Only one animation runs at a time; cancelling the last one first keeps two from fighting
        // over the offset.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an animation cut in mid-way carries on from where it
        // was.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancelled ValueAnimator also gets onAnimationEnd. This flag keeps a cancelled run
            // from setting its end status, so the status set by whoever cancelled it stands.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setStatus(endStatus);
                }
            }
        });
        animator.start();
    }

    private void setOffset(int newOffset) {
        // An equal offset skips the layout request; any change asks for a layout, and onLayout
        // moves the children.
        if (newOffset == offset) {
            return;
        }
        offset = newOffset;
        requestLayout();
    }

    private void setStatus(Status newStatus) {
        if (debug && newStatus != status) {
            Log.d(TAG, "status " + status + " -> " + newStatus);
        }
        status = newStatus;
        // Reaching DEFAULT is what ends a pending close.
        if (newStatus == Status.DEFAULT) {
            closePending = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach drops the posted close and cancels the animation but leaves the status open, so
        // a close asked for before the detach is run again here.
        if (closePending) {
            animateOffsetTo(0, Status.DEFAULT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the delayed close and the animation so that neither runs on a detached view;
        // closePending stays set for onAttachedToWindow.
        removeCallbacks(finishRefresh);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
