/*
 * Shows handshake progress: the view starts hidden, and startLoading shows a handshake icon over a
 * background with an endlessly pulsing expand image. stopLoading removes only that pulsing image.
 * showEndAnimation slides the icon out, swaps it for a smiling or sad face depending on the
 * outcome, slides that in and then hides the whole view. The expected order is startLoading,
 * stopLoading, then showEndAnimation, and the finish listener fires only after the final slide-in
 * ends. Each visibility change on this view, the background and the expand image is mirrored to
 * the GrowingIO VdsAgent.
 */
package com.galsatec.hub.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.util.LogUtil;

/**
 * 类的用途:进度View
 */
public class HandshakeProgressView extends FrameLayout {

    private String TAG = "HandshakeProgressView";

    private Context context;
    private ViewGroup root;

    private ImageView handshakeImage;
    private View handshakeBackground;
    private View expandAnimationImage;

    /**
     * True from startLoading until the end sequence finishes and hides the view.
     */
    private boolean isLoading;

    /**
     * Notified once the end sequence has hidden the view; may be null, which the callback checks.
     */
    private OnFinishListener onFinishListener;




    public HandshakeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }



    /**
     * Inflating with attachToRoot true puts the layout inside this FrameLayout, so root is this
     * view itself; the view then stays hidden until startLoading.
     */
    private void initView() {
        root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_handshake_progress, this, true);
        handshakeImage = (ImageView) root.findViewById(R.id.handshake_image);
        handshakeBackground = root.findViewById(R.id.handshake_background);
        expandAnimationImage = root.findViewById(R.id.expand_animation_image);
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility((View) this, GONE);
    }

    public void startLoading(){
        isLoading = true;
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility((View) this, VISIBLE);
        handshakeBackground.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(handshakeBackground, VISIBLE);
        handshakeImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_handshake));
        handshakeImage.setVisibility(VISIBLE);
        expandAnimationImage.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(expandAnimationImage, VISIBLE);
        // Scales from 1x to 1.2x about the image centre over 2 seconds, repeating forever (repeat
        // count -1 means infinite).
        Animation expandAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(2000);
        expandAnimation.setInterpolator(new DecelerateInterpolator());
        expandAnimation.setRepeatCount(-1);
        expandAnimation.setRepeatMode(1); // 从头重复
        expandAnimation.setFillAfter(true);
        // Fades from full opacity to 0.2 alongside the scale.
        Animation disPearAnimation = new AlphaAnimation(1f, 0.2f);
        disPearAnimation.setDuration(2000);
        disPearAnimation.setInterpolator(new DecelerateInterpolator());
        disPearAnimation.setRepeatCount(-1);
        disPearAnimation.setRepeatMode(1); // 从头重复
        disPearAnimation.setFillAfter(true);
        // Passing false lets each child keep its own decelerate interpolator instead of sharing
        // one from the set.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(expandAnimation);
        animationSet.addAnimation(disPearAnimation);
        // Both animations run together on the expand image and loop until stopLoading clears them.
        expandAnimationImage.startAnimation(animationSet);

    }

    public void stopLoading(){
        // Clearing the animation before hiding ends the infinite loop; the icon and background
        // stay visible for showEndAnimation.
        expandAnimationImage.clearAnimation();
        expandAnimationImage.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(expandAnimationImage, GONE);
    }


    public void showEndAnimation(final boolean isSuccessful){

        // This method never makes the view itself visible, so it must already be visible from
        // startLoading for anything to appear.
        handshakeBackground.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(handshakeBackground, VISIBLE);
        handshakeImage.setImageDrawable(getResources().getDrawable(R.drawable.selector_handshake));
        handshakeImage.setVisibility(VISIBLE);
        Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_down);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.verbose(TAG, "end slideOut");

                Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
                slideIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LogUtil.verbose(TAG, "end slideIn");
                        // Teardown hides the icon, background and whole view and clears isLoading
                        // before notifying the listener, so the listener sees the view already
                        // gone.
                        handshakeImage.setVisibility(GONE);
                        handshakeImage.clearAnimation();
                        handshakeBackground.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(handshakeBackground, GONE);
                        setVisibility(GONE);
                        VdsAgent.onSetViewVisibility((View) HandshakeProgressView.this, GONE);
                        isLoading = false;
                        if (onFinishListener != null) {
                            onFinishListener.onClick(HandshakeProgressView.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                LogUtil.verbose(TAG, "startCheckIn slideIn");
                // The outcome picks the face: true gives the smiling face, false the sad one.
                int res = isSuccessful ? R.drawable.face_simle : R.drawable.face_sad;
                handshakeImage.setImageDrawable(getResources().getDrawable(res));
                // setAnimation attaches the slide-in rather than starting it, so it plays when the
                // icon is next drawn, which the drawable change above triggers.
                handshakeImage.setAnimation(slideIn);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        LogUtil.verbose(TAG, "startCheckIn slideOut");

        // Starting the slide-out begins the chain; every later step happens inside the listeners
        // above.
        handshakeImage.startAnimation(slideOut);

    }





    public void setOnFinishListener(OnFinishListener onFinishListener){
        this.onFinishListener = onFinishListener;
    }


    /**
     * Despite its name, onClick is called when the end animation completes, not on a touch.
     */
    public interface OnFinishListener{
        void onClick(HandshakeProgressView v);
    }



}
