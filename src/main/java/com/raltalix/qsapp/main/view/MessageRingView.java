package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording progress ring around the small-video preview. Progress is the recorded time in
 * milliseconds; the ring is full at 21000 ms, the longest clip the record layouts allow.
 */
public class MessageRingView extends View {

    private static final long MAX_DURATION = 21000;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private volatile long mProgress;

    public MessageRingView(Context context) {
        this(context, null);
    }

    public MessageRingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 5 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x66FFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFFF4040);
    }

    /**
     * Safe from any thread: the value is stored and the redraw is posted.
     */
    public void setProgressNotInUiThread(long progress) {
        mProgress = Math.max(0, Math.min(MAX_DURATION, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX_DURATION, false, mPaint);
    }
}
