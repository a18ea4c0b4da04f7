/*
 * Draws the scanner overlay. Each onDraw works out a square of 5/8 of the view's width centred in
 * the view, dims the four areas around it, draws the corner marks, and draws the scan line at
 * mLineTop. It then moves the line down and schedules a redraw of the square only, so the sweep
 * animates by itself until the view is gone. drawViewfinder resets the line to the top.
 */
package com.raltalix.qsapp.ucenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the QR scanner: dims everything outside a centred square, marks the square's corners
 * and sweeps a line down through it while scanning.
 */
public final class ViewfinderView extends View {

    /**
     * 16 ms between redraws gives about 60 frames per second.
     */
    private static final long ANIMATION_DELAY = 16L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    /**
     * -1 lies above any square, so the next draw moves the line back to the square's top.
     */
    private int mLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts a fresh sweep; the scanner calls this whenever it (re)starts decoding.
     */
    public void drawViewfinder() {
        mLineTop = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // For example, an 800 × 1200 view gives side 500, left 150 and top 350, so the square
        // spans 150–650 by 350–850.
        int side = width * 5 / 8;
        int left = (width - side) / 2, top = (height - side) / 2;
        mFrame.set(left, top, left + side, top + side);

        // Translucent black over the four bands around the square, leaving the square itself
        // clear.
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        float density = getResources().getDisplayMetrics().density;
        // Sizes in dp turned into pixels; at density 2, a corner arm is 32 px long and 6 px thick.
        int len = (int) (16 * density), thick = (int) (3 * density);
        mPaint.setColor(0xFF2DC84D);
        // dx and dy point from each corner into the square, so every mark bends inward.
        drawCorner(canvas, mFrame.left, mFrame.top, len, thick, 1, 1);
        drawCorner(canvas, mFrame.right, mFrame.top, len, thick, -1, 1);
        drawCorner(canvas, mFrame.left, mFrame.bottom, len, thick, 1, -1);
        drawCorner(canvas, mFrame.right, mFrame.bottom, len, thick, -1, -1);

        // Restarts the sweep at the top once the line has passed the bottom, or when it was reset
        // to -1.
        if (mLineTop < mFrame.top || mLineTop > mFrame.bottom - thick) mLineTop = mFrame.top;
        // The line is inset by the corner thickness and is thick / 2 + 1 px high; at density 2
        // that is 4 px.
        canvas.drawRect(mFrame.left + thick, mLineTop, mFrame.right - thick, mLineTop + thick / 2f + 1, mPaint);
        // At density 2 the line moves 5 px per frame, so a 500 px square takes 100 frames, about
        // 1.6 s per sweep.
        mLineTop += (int) (2 * density) + 1;
        postInvalidateDelayed(ANIMATION_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
    }

    private void drawCorner(Canvas canvas, int x, int y, int len, int thick, int dx, int dy) {
        // Draws a horizontal and a vertical arm from (x, y). For example, the top-right corner at
        // (650, 350) with dx -1, dy 1 and density 2 gives the bars 618–650 × 350–356 and 644–650 ×
        // 350–382.
        canvas.drawRect(Math.min(x, x + dx * len), Math.min(y, y + dy * thick), Math.max(x, x + dx * len), Math.max(y, y + dy * thick), mPaint);
        canvas.drawRect(Math.min(x, x + dx * thick), Math.min(y, y + dy * len), Math.max(x, x + dx * thick), Math.max(y, y + dy * len), mPaint);
    }
}
