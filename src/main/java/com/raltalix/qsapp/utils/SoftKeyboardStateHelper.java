/*
 * Registers itself as a global layout listener on the activity's decor view when constructed. On
 * each layout pass it measures how much of the root view lies below the visible frame. The
 * listener hears only changes of state, so repeated layouts while open give one opened call. The
 * registration stays until removeGlobalLayoutListener is called.
 */
package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from how much of the window the keyboard covers.
 * More than a quarter of the window height counts as open.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View mRootView;
    private SoftKeyboardStateListener mListener;
    private boolean mIsSoftKeyboardOpened;
    private int mLastSoftKeyboardHeightInPx;

    public SoftKeyboardStateHelper(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mRootView.getRootView().getHeight();
        // E.g. a root of 1920 with the visible frame ending at 1200 gives 720 covered, above 1920
        // / 4 = 480, so open.
        int covered = rootHeight - visible.bottom;
        // The height check keeps the first layout, before the view has a size, from counting as
        // open.
        boolean open = rootHeight > 0 && covered > rootHeight / 4;
        if (open && !mIsSoftKeyboardOpened) {
            mIsSoftKeyboardOpened = true;
            // Set only on the opening change; a keyboard resized while open neither updates it nor
            // calls the listener.
            mLastSoftKeyboardHeightInPx = covered;
            if (mListener != null) {
                mListener.onSoftKeyboardOpened(covered);
            }
        } else if (!open && mIsSoftKeyboardOpened) {
            mIsSoftKeyboardOpened = false;
            if (mListener != null) {
                mListener.onSoftKeyboardClosed();
            }
        }
    }

    public void setSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    /**
     * Only drops the callback; layout checks keep running until removeGlobalLayoutListener.
     */
    public void removeSoftKeyboardStateListener() {
        mListener = null;
    }

    public void removeGlobalLayoutListener() {
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public int getLastSoftKeyboardHeightInPx() {
        return mLastSoftKeyboardHeightInPx;
    }
}
