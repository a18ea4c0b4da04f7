/*
 * A RelativeLayout that lets the user drag photoContainer up and down with a GestureDetector. On
 * release it either animates the container to the top of the layout or slides it back to a saved
 * resting Y. The state field links the pieces: drags set SCROLLING, and the end of each animation
 * sets FULLSCREEN or INITAL. While the state is FULLSCREEN or HIDDEN the layout stops intercepting
 * touches, so its children get them. setInitalPhotoViewPosition must run before a drag ends,
 * because finishDrag and restoreInitialPosition measure against intialY.
 */
package com.raltalix.qsapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class DragLayoutS extends RelativeLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = DragLayoutS.class.getSimpleName();

    /**
     * changeScrollState(true) is sent once the container reaches fullscreen and false once it is
     * back at rest. onClose is sent for a tap outside the photo while the state is INITAL.
     */
    public interface onScrollChangeListener {
        void changeScrollState(boolean enable);

        void onClose();
    }

    public onScrollChangeListener listener;

    /**
     * A fragment that does not implement the interface leaves the current listener as it was
     * rather than clearing it.
     */
    public void setListener(Fragment fragment) {
        if (fragment instanceof onScrollChangeListener)
            listener = (onScrollChangeListener) fragment;
    }

    @BindView(R.id.photoContainer)
    View photoContainer;

    /**
     * This value decides interception in onInterceptTouchEvent and whether onSingleTapUp consumes
     * a tap.
     */
    private State state = State.INITAL;
    /**
     * The resting Y that restoreInitialPosition animates back to, and the baseline that finishDrag
     * measures the drag distance from.
     */
    private float intialY;
    private float initalPhotoViewPosition;
    private GestureDetector mDetector;
    private boolean confirmed = false;
    float dragOffset = 0;

    /**
     * Reused on every touch so hit tests and top checks allocate nothing.
     */
    Rect hitRect = new Rect();
    int[] screenLocation = new int[2];
    Rect drawingRect = new Rect();

    public enum State {
        INITAL, FULLSCREEN, SCROLLING, HIDDEN,
    }

    public DragLayoutS(Context context) {
        super(context);
    }

    public DragLayoutS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayoutS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // photoContainer is null until this bind runs, so no drag logic may run before inflation
        // finishes.
        ButterKnife.bind(this);
        mDetector = new GestureDetector(getContext(), this);
        // With long-press off, holding the finger still before dragging still yields onScroll
        // calls instead of a long-press.
        mDetector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The first argument is stored as initalPhotoViewPosition and the second becomes intialY.
     */
    public void setInitalPhotoViewPosition(float finalY, float detailBottom) {
        initalPhotoViewPosition = finalY;
        intialY = detailBottom;
    }

    /**
     * getDrawingRect's top equals this layout's scroll Y, so drags apply only while the view's Y
     * is at or below it. For example, with scroll Y 0 and a container at Y -5 this returns false
     * and further drags stop moving it.
     */
    private boolean isViewAtTop(View v) {
        getDrawingRect(drawingRect);
        float top = v.getY();
        return drawingRect.top <= top;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In INITAL and SCROLLING every event is taken from the children and sent to onTouchEvent.
        // Only FULLSCREEN and HIDDEN let children handle touches.
        return !(state == State.FULLSCREEN | state == State.HIDDEN);
    }

    /**
     * The view's local drawing rect is shifted to screen coordinates so it can be compared with
     * the raw screen position of the touch. A null view counts as a miss.
     */
    private boolean isTouchInView(View v, MotionEvent ev) {
        boolean isInView = false;
        if (null != v) {
            v.getDrawingRect(hitRect);
            v.getLocationOnScreen(screenLocation);
            hitRect.offset(screenLocation[0], screenLocation[1]);
            isInView = hitRect.contains((int) ev.getRawX(), (int) ev.getRawY());
        }
        return isInView;
    }

    private void finishDrag() {
        // The container must have moved more than 100 units above intialY to go fullscreen. For
        // example, intialY 800 and Y 650 gives 150, so it expands; Y 750 gives 50, so it goes
        // back.
        if (intialY - photoContainer.getY() > 100) {
            expandFullscreen();
        } else {
            restoreInitialPosition();
        }
    }

    /**
     * The translation target is intialY minus top, so the final Y (top plus translation) equals
     * intialY. The state changes only when the animation ends.
     */
    private void restoreInitialPosition() {
        photoContainer.animate()
                .translationY(intialY - photoContainer.getTop())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        state = State.INITAL;
                        if (listener != null) {
                            listener.changeScrollState(false);
                        }
                    }
                }).start();
    }

    /**
     * A translation of minus top puts the container's Y at 0, the top edge of this layout.
     */
    private void expandFullscreen() {
        int top = photoContainer.getTop();
        photoContainer.animate()
                .translationY(-top)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        state = State.FULLSCREEN;
                        if (listener != null) {
                            listener.changeScrollState(true);
                        }
                    }
                }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The detector sees every event first. When it reports the up or cancel unhandled, as
        // after a drag with no consumed tap, the release runs finishDrag.
        boolean handled = mDetector.onTouchEvent(ev);

        if (!handled) {

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    finishDrag();
                    dragOffset = 0;
                    handled = true;
                    break;
            }
        }

        return handled;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true for the down event makes the detector report it handled, so this layout
        // keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap is consumed only in INITAL, whether or not it closes the layout. In other states
        // it returns false, so the up event falls through to finishDrag.
        boolean handled = false;
        if (state == State.INITAL) {
            if (!isTouchInView(photoContainer, e)) {
                if (listener != null) {
                    listener.onClose();
                }
            }
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous Y minus the current Y, so subtracting it moves the container
        // with the finger. A finger moving 20 down gives -20, and the translation grows by 20.
        state = State.SCROLLING;
        if (isViewAtTop(photoContainer)) {
            photoContainer.setTranslationY(photoContainer.getTranslationY() - distanceY);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not consumed, so a fast release still ends in finishDrag's threshold check.
        return false;
    }

    /**
     * Callers can set FULLSCREEN or HIDDEN here to hand touches to the children without an
     * animation.
     */
    public void setState(State state) {
        this.state = state;
    }
}
