package com.raltalix.qsapp.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Vertical index of section letters beside a contact list. The letters share the height equally;
 * touching or sliding over one reports it to the listener. The letter of the section on top of
 * the list is highlighted, and letters without a list position are drawn dimmed.
 */
public class MySideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> mLetters = Collections.emptyList();
    private Map<String, Integer> mPositions;
    private int mChoose = -1;
    private OnTouchingLetterChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MySideBar(Context context) {
        this(context, null);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /**
     * letters in display order; positions maps a letter to its first row in the list.
     */
    public void setIndexList(List<String> letters, Map<String, Integer> positions) {
        mLetters = letters == null ? Collections.<String>emptyList() : new ArrayList<>(letters);
        mPositions = positions;
        mChoose = -1;
        invalidate();
    }

    /**
     * Highlights the letter at index section while the list scrolls.
     */
    public void setColorWhenListViewScrolling(int section) {
        if (mChoose != section) {
            mChoose = section;
            invalidate();
        }
    }

    private float letterHeight() {
        return mLetters.isEmpty() ? 0 : (float) getHeight() / mLetters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = letterHeight();
        for (int i = 0; i < mLetters.size(); i++) {
            String letter = mLetters.get(i);
            boolean known = mPositions == null || mPositions.containsKey(letter);
            mPaint.setColor(i == mChoose ? 0xFF2D9CDB : known ? 0xFF555555 : 0xFFBBBBBB);
            mPaint.setFakeBoldText(i == mChoose);
            float baseline = h * i + h / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(letter, getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) return false;
        int index = (int) (event.getY() / letterHeight());
        index = Math.max(0, Math.min(mLetters.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A press always reports its letter; a slide reports each new letter it reaches.
                if (index != mChoose || event.getAction() == MotionEvent.ACTION_DOWN) {
                    mChoose = index;
                    invalidate();
                    if (mListener != null) mListener.onTouchingLetterChanged(mLetters.get(index));
                }
                return true;
            default:
                return true;
        }
    }
}
