/*
 * onSizeChanged rebuilds a circular clip path from the view size, and onDraw draws the image
 * inside that path, then a white stroke around its edge.
 */
package com.raltalix.qsapp.settings.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image clipped to a circle with a thin white border, as the avatar on the QR code page.
 */
public class CircleImageView extends ImageView {

    private final Path mClip = new Path();
    private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setColor(0xFFFFFFFF);
        // Two density-independent pixels turned into screen pixels, for example 4 px at density 2.
        mBorder.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClip.reset();
        // The circle fits the shorter side and is centred: a 200×100 view gets radius 50 at (100,
        // 50).
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // Restored first, so the clip does not apply to the border.
        canvas.restoreToCount(save);
        // Half the stroke width is taken off so the whole stroke stays inside the view: 100 px
        // wide with a 4 px stroke gives radius 48.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mBorder.getStrokeWidth() / 2;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mBorder);
    }
}
