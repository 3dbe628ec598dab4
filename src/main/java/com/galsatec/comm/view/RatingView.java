/*
 * Builds five same-size star ImageViews in code, each with its own click handler that knows its
 * 1-based rate. A tap stores the rate and marks the stars up to it as selected, so the drawable
 * selector can light them. Only then is the listener told. The rate changes only through a tap,
 * because setRate is private.
 */
package com.galsatec.comm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsatec.comm.R;

/**
 * A row of five stars. Tapping the n-th star sets the rate to n, lights stars 1..n and reports n
 * to the OnClickListener.
 */
public class RatingView extends LinearLayout {

    private static final int MAX_RATE = 5;

    /**
     * Told the picked rate, 1 to 5.
     */
    public interface OnClickListener {
        void onRatePicked(int rate);
    }

    private final ImageView[] stars = new ImageView[MAX_RATE];
    private int rate;
    private OnClickListener onRateClickListener;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Star size and the gap on each side come from dimension resources, so neighbouring stars
        // sit two gaps apart.
        int size = getResources().getDimensionPixelSize(R.dimen.rating_star_size);
        int gap = getResources().getDimensionPixelSize(R.dimen.rating_star_gap);
        for (int i = 0; i < MAX_RATE; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.selector_rating_star);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = gap;
            params.rightMargin = gap;
            // Captured on each loop pass, so the third star (i = 2) always reports 3.
            final int starRate = i + 1;
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stars are updated before the listener runs, so getRate inside the
                    // callback already returns the new value.
                    setRate(starRate);
                    if (onRateClickListener != null) {
                        onRateClickListener.onRatePicked(starRate);
                    }
                }
            });
            stars[i] = star;
            addView(star, params);
        }
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it, because the argument type
     * differs; a View.OnClickListener passed in goes to the row itself, not to the stars.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.onRateClickListener = listener;
    }

    /**
     * 0 until a star is picked.
     */
    public int getRate() {
        return rate;
    }

    private void setRate(int rate) {
        this.rate = rate;
        for (int i = 0; i < MAX_RATE; i++) {
            // Stars at indices below rate are selected: rate 3 selects stars 0, 1 and 2 and clears
            // 3 and 4.
            stars[i].setSelected(i < rate);
        }
    }
}
