/*
 * A RelativeLayout that hides a registered pop-up view when a new touch starts outside it.
 * setPopView registers the view. On ACTION_DOWN, onInterceptTouchEvent compares the raw screen
 * point with the view's on-screen rectangle. If the point is outside, it hides the view, drops the
 * reference and resets state to NORMAL. It always returns the superclass result, so the dismissal
 * adds no interception of its own.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ChatlistLayout extends RelativeLayout {

    private static final String TAG = "ChatLayout";
    protected View layoutAction;
    private State state = State.NORMAL;

    public ChatlistLayout(Context context) {
        super(context);
    }

    public ChatlistLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatlistLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are reused on every touch check, so no objects are allocated per event.
     */
    private Rect outRect = new Rect();
    private int[] location = new int[2];

    /**
     * getDrawingRect is in the view's own coordinates, and offsetting it by getLocationOnScreen
     * moves it into screen space to match getRawX/getRawY. For example, a 200 by 100 view at
     * screen (50, 300) covers x 50 to 250 and y 300 to 400. A null view counts as outside.
     */
    private boolean isInsideView(View v, MotionEvent ev) {
        boolean inside = false;
        if (null != v) {
            v.getDrawingRect(outRect);
            v.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            inside = outRect.contains((int) ev.getRawX(), (int) ev.getRawY());
        }
        return inside;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the popped-up action view hides it.
                if (null != layoutAction && !isInsideView(layoutAction, ev)) {
                    layoutAction.setVisibility(INVISIBLE);
                    // The reference is dropped, so later touches do nothing until setPopView
                    // registers a view again.
                    layoutAction = null;
                    state = State.NORMAL;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setPopView(View popView) {
        this.layoutAction = popView;
    }

    public void setState(State state) {
        this.state = state;
    }

    public enum State {
        NORMAL, POPUP
    }
}
