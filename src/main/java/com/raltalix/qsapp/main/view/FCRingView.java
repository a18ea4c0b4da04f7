package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to the maximum, over a dim full
 * track. The maximum defaults to 10000, so a download percentage times 100 fills it; players set
 * it to the video duration and pass play times in the same unit.
 */
public class FCRingView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 10000;
    private int mProgress;

    public FCRingView(Context context) {
        this(context, null);
    }

    public FCRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FCRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x66FFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFFFD200);
    }

    /**
     * A maximum of 0 or less (a player not prepared yet) draws no progress.
     */
    public void setMaxProgress(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        if (mMax > 0) {
            float sweep = 360f * Math.max(0, Math.min(mProgress, mMax)) / mMax;
            canvas.drawArc(mOval, -90, sweep, false, mPaint);
        }
    }
}
