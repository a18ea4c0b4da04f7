/*
 * Draws a single yellow arc whose sweep is the stored percentage of a full circle, and redraws it
 * each time setProgress stores a new value.
 */
package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring over a playing mini video. setProgress takes a percentage: 100 draws the whole ring, 25 a
 * quarter of it, starting at the top and running clockwise.
 */
public class CommentRingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private double mProgress;

    public CommentRingView(Context context) {
        this(context, null);
    }

    public CommentRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFFD200);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(double progress) {
        // For example, 150 is stored as 100 and -5 as 0, so the sweep never exceeds one turn.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the thick line is not clipped at the view's
        // edges.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        // In Canvas angles 0 points right, so -90 starts at the top; a progress of 25 gives a
        // sweep of 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(mOval, -90, (float) (360 * mProgress / 100), false, mPaint);
    }
}
