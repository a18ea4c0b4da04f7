// Stand-in for the pull-to-refresh library's default refresh view (the library is not served):
// an arc that grows with the pull and spins while refreshing.
package com.dinuscxj.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class RefreshView extends View implements IRefreshStatus {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mSweep;
    private float mStart;
    private boolean mSpinning;

    public RefreshView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF888888);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public void reset() {
        mSpinning = false;
        mSweep = 0;
        invalidate();
    }

    @Override
    public void refreshing() {
        mSpinning = true;
        mSweep = 270;
        invalidate();
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void releaseToRefresh() {
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {
        mSweep = 270 * Math.min(1f, pullProgress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        canvas.drawArc(mOval, mStart, mSweep, false, mPaint);
        if (mSpinning) {
            mStart = (mStart + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
