/*
 * Plays a like animation. It adds a randomly chosen praise image to a container at a touch point,
 * floats it upward while fading it out, and removes it when the animation ends.
 */
package com.raltalix.qsapp.utils;

import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.R;

import java.util.Random;

/**
 * 点赞动画
 */
public class AnimatiorUtils {
    public static int[] likeRes = new int[]{R.drawable.praise_3, R.drawable.praise_4, R.drawable.praise_5, R.drawable.praise_6, R.drawable.praise_7, R.drawable.praise_8, R.drawable.praise_9, R.drawable.praise_10, R.drawable.praise_11, R.drawable.praise_12};

    public static void setLikeAnimation(final ViewGroup framelayout, float x, float y) {
        final ImageView iv = new ImageView(framelayout.getContext());
        // nextInt(10) returns 0 to 9, which matches the ten entries in likeRes.
        int pos = new Random().nextInt(10);
        iv.setImageResource(likeRes[pos]);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iv.setX(x);
        // The icon starts 200 px above the touch point. Over 2000 ms it moves linearly to x+50,
        // y-1000 and fades to alpha 0. The end action then removes it, so repeated taps do not
        // leave views behind.
        iv.setY(y - 200);
        framelayout.addView(iv, layoutParams);

        iv.animate()
                .setDuration(2000)
                .alpha(0)
                .x(x + 50)
                .y(y - 1000)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        framelayout.removeView(iv);
                    }
                })
                .start();
    }
}
