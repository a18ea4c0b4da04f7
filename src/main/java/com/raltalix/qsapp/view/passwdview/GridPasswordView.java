/*
 * Holds up to six digits and draws them as dots in a row of six bordered cells. Digits arrive two
 * ways: as key events through onKeyDown, or from the soft keyboard through the BaseInputConnection
 * built in onCreateInputConnection. Both routes go through append and deleteLast, which allow
 * digits only, enforce the length limit, redraw and notify the listener. The click handler's
 * requestFocus, together with onCheckIsTextEditor returning true, lets the keyboard attach. A null
 * listener means changes are not reported.
 */
package com.raltalix.qsapp.view.passwdview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * Six-cell wallet password field. It takes digits from the number keyboard (or key events), shows
 * a dot per digit, reports every change and, once the sixth digit is in, the whole password.
 * A click focuses it and opens the keyboard.
 */
public class GridPasswordView extends View {

    /**
     * Sets the number of cells, the most digits the field takes, and the height divisor in
     * onMeasure.
     */
    private static final int LENGTH = 6;

    /**
     * onTextChanged follows each accepted change, including clearPassword; onInputFinish follows
     * only the change that reaches six digits.
     */
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    /**
     * Holds only '0' to '9', between zero and six of them.
     */
    private final StringBuilder mPassword = new StringBuilder();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(density);
        mLinePaint.setColor(0xFFBBBBBB);
        mDotPaint.setColor(0xFF333333);
        setBackgroundColor(0xFFFFFFFF);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(GridPasswordView.this, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public String getPassWord() {
        return mPassword.toString();
    }

    public void clearPassword() {
        mPassword.setLength(0);
        invalidate();
        // Unlike deleteLast, this notifies the listener even when the field was already empty.
        if (mListener != null) mListener.onTextChanged("");
    }

    private void append(char c) {
        // A non-digit or a seventh digit is dropped without any callback.
        if (c < '0' || c > '9' || mPassword.length() >= LENGTH) return;
        mPassword.append(c);
        invalidate();
        String psw = mPassword.toString();
        if (mListener != null) {
            mListener.onTextChanged(psw);
            // Further appends are refused once the field is full, so onInputFinish fires again
            // only after a deletion and a new sixth digit.
            if (psw.length() == LENGTH) mListener.onInputFinish(psw);
        }
    }

    private void deleteLast() {
        if (mPassword.length() == 0) return;
        mPassword.deleteCharAt(mPassword.length() - 1);
        invalidate();
        if (mListener != null) mListener.onTextChanged(mPassword.toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 gives '7'.
            append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        // Any other key is passed on to View.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // With no editable buffer, text arrives only through commitText.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Each character is filtered on its own, so committing "12a34" adds 1, 2, 3 and 4.
                for (int i = 0; i < text.length(); i++) append(text.charAt(i));
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // A request with beforeLength 0 still removes one digit, while beforeLength 3
                // removes three; afterLength is not used.
                for (int i = 0; i < Math.max(1, beforeLength); i++) deleteLast();
                return true;
            }
        };
    }

    /**
     * Cells are square: the height follows the width unless the layout fixes it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses 270dp only for an UNSPECIFIED width; otherwise it takes the spec's
        // size. Example: a width of 540 gives a height of 90.
        int width = getDefaultSize((int) (270 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / LENGTH;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is inset by half the stroke width so that the line is not clipped.
        float half = mLinePaint.getStrokeWidth() / 2;
        float cell = (float) getWidth() / LENGTH;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mLinePaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), mLinePaint);
        }
        // Example: cells 90px wide and 90px tall give a radius of 11.25.
        float radius = Math.min(cell, getHeight()) / 8;
        for (int i = 0; i < mPassword.length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, mDotPaint);
        }
    }
}
