/*
 * An ImageView used as a pull-to-refresh header that drives frame animations from the
 * IRefreshStatus callbacks. pullToRefresh starts the current animation drawable, refreshing swaps
 * in the release drawable and starts it, and reset puts the pull drawable back. Each callback
 * except pullProgress first clears any view Animation so a running rotation does not carry over.
 * The one- and two-argument constructors load the initial image and build the rotation animations.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dinuscxj.refresh.IRefreshStatus;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.L;

public class FCListRefreshHeader extends ImageView implements IRefreshStatus {
    private static final String TAG = "FCListRefreshHeader";

    private static final Interpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * In milliseconds, as Animation.setDuration takes them.
     */
    private static final int ANIMATION_DURATION = 150;

    private Animation mRotateAnimation;
    private Animation mResetRotateAnimation;

    public FCListRefreshHeader(Context context) {
        // Delegates so that headers created in code get the same image and animations as inflated
        // ones.
        this(context, null);
    }

    public FCListRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImage();
        initAnimations();
    }

    public FCListRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FCListRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initImage() {
        // CENTER draws the frames at their own size without scaling.
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.fc_pull_to_refresh);
    }

    private void initAnimations() {
        // Rotates from 0 to -180 degrees about the view's centre, half its width and half its
        // height. fillAfter keeps the rotated end pose after the animation ends.
        mRotateAnimation = new RotateAnimation(0f, -180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);
        mResetRotateAnimation = new RotateAnimation(0f, -180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {
    }

    @Override
    public void pullToRefresh() {
        L.i(TAG, "pullToRefresh");
        // The current drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException. The image set at start-up or by reset is expected to meet that.
        clearAnimation();
        ((AnimationDrawable) getDrawable()).start();
    }

    @Override
    public void refreshing() {
        clearAnimation();
        Resources res = getResources();
        // A new drawable is loaded and set on each call, replacing the pull animation, then
        // started so its frames play while refreshing lasts.
        AnimationDrawable ad = (AnimationDrawable) res.getDrawable(R.drawable.fc_release_to_refresh);
        setImageDrawable(ad);
        ad.start();
    }

    @Override
    public void releaseToRefresh() {
        L.i(TAG, "releaseToRefresh");
        clearAnimation();
    }

    @Override
    public void reset() {
        clearAnimation();
        Resources res = getResources();
        Drawable image = res.getDrawable(R.drawable.fc_pull_to_refresh);
        // The pull drawable is set here but not started; pullToRefresh starts it on the next pull.
        setImageDrawable(image);
    }
}
