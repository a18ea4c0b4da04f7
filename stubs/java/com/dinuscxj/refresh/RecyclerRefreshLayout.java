// Stand-in for the pull-to-refresh layout of the pull-to-refresh library (not served): pulling the
// wrapped list down while it is at its top drags a refresh view into sight; letting go past the
// refresh offset starts a refresh and calls the listener, otherwise it slides back.
package com.dinuscxj.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class RecyclerRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** The list follows the finger at half its speed. */
    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    private View mTarget;
    private View mRefreshView;
    private IRefreshStatus mRefreshStatus;
    private OnRefreshListener mListener;
    private float mRefreshTargetOffset;
    private int mAnimateToRefreshDuration = 300;
    private int mAnimateToStartDuration = 300;
    private Interpolator mAnimateToRefreshInterpolator = new DecelerateInterpolator();
    private Interpolator mAnimateToStartInterpolator = new DecelerateInterpolator();
    private ValueAnimator mAnimator;
    private float mOffset;
    private float mInitialY;
    private boolean mDragging;
    private boolean mPastOffset;
    private boolean mRefreshing;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshTargetOffset = 50 * getResources().getDisplayMetrics().density;
        ensureRefreshView();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** The pull distance, in pixels, past which letting go refreshes; also where the list rests while refreshing. */
    public void setRefreshTargetOffset(float offset) {
        mRefreshTargetOffset = offset;
    }

    public void setAnimateToRefreshDuration(int duration) {
        mAnimateToRefreshDuration = duration;
    }

    public void setAnimateToStartDuration(int duration) {
        mAnimateToStartDuration = duration;
    }

    public void setAnimateToRefreshInterpolator(Interpolator interpolator) {
        mAnimateToRefreshInterpolator = interpolator;
    }

    public void setAnimateToStartInterpolator(Interpolator interpolator) {
        mAnimateToStartInterpolator = interpolator;
    }

    /** The view must implement IRefreshStatus; it replaces the current refresh view. */
    public void setRefreshView(View view, ViewGroup.LayoutParams params) {
        if (!(view instanceof IRefreshStatus)) {
            throw new IllegalArgumentException("the refresh view must implement IRefreshStatus");
        }
        if (mRefreshView != null) removeView(mRefreshView);
        mRefreshView = view;
        mRefreshStatus = (IRefreshStatus) view;
        addView(view, params);
    }

    /**
     * Shows or ends a refresh from code. Unlike a pull, this does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) return;
        mRefreshing = refreshing;
        if (refreshing) {
            mRefreshStatus.refreshing();
            animateTo(mRefreshTargetOffset, mAnimateToRefreshDuration, mAnimateToRefreshInterpolator);
        } else {
            animateTo(0, mAnimateToStartDuration, mAnimateToStartInterpolator);
        }
    }

    private void ensureRefreshView() {
        if (mRefreshView == null) {
            setRefreshView(new RefreshView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View target() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mRefreshView) {
                    mTarget = getChildAt(i);
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        measureChild(mRefreshView, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The list fills the layout; the refresh view waits just above it. Both are moved down by the
     * pull through their translation.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        View target = target();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        int refreshLeft = (getWidth() - mRefreshView.getMeasuredWidth()) / 2;
        mRefreshView.layout(refreshLeft, top - mRefreshView.getMeasuredHeight(),
                refreshLeft + mRefreshView.getMeasuredWidth(), top);
        moveTo(mOffset);
    }

    private boolean canStartPull() {
        View target = target();
        return isEnabled() && target != null && !mRefreshing && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    private void startDragIfPulled(float y) {
        if (!mDragging && y - mInitialY > mTouchSlop) {
            mDragging = true;
            mInitialY += mTouchSlop;
            mPastOffset = false;
            if (mAnimator != null) mAnimator.cancel();
            mRefreshStatus.pullToRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging && !canStartPull()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (mDragging) pull(ev.getY() - mInitialY);
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) release();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) animateTo(0, mAnimateToStartDuration, mAnimateToStartInterpolator);
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void pull(float distance) {
        float offset = Math.max(0, Math.min(distance * DRAG_RATE, 2 * mRefreshTargetOffset));
        moveTo(offset);
        boolean past = offset >= mRefreshTargetOffset;
        if (past != mPastOffset) {
            mPastOffset = past;
            if (past) {
                mRefreshStatus.releaseToRefresh();
            } else {
                mRefreshStatus.pullToRefresh();
            }
        }
        mRefreshStatus.pullProgress(offset, mRefreshTargetOffset > 0 ? offset / mRefreshTargetOffset : 1f);
    }

    private void release() {
        if (mOffset >= mRefreshTargetOffset) {
            mRefreshing = true;
            mRefreshStatus.refreshing();
            animateTo(mRefreshTargetOffset, mAnimateToRefreshDuration, mAnimateToRefreshInterpolator);
            // The listener is called as the slide to the refresh offset starts, in the same touch
            // event as the release. The library's layout calls it only once that slide has ended.
            if (mListener != null) mListener.onRefresh();
        } else {
            animateTo(0, mAnimateToStartDuration, mAnimateToStartInterpolator);
        }
    }

    private void moveTo(float offset) {
        mOffset = offset;
        View target = target();
        if (target != null) target.setTranslationY(offset);
        mRefreshView.setTranslationY(offset);
    }

    /** Slides to the offset; arriving at 0 resets the refresh view. */
    private void animateTo(final float offset, int duration, Interpolator interpolator) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, offset);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && offset == 0) mRefreshStatus.reset();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
