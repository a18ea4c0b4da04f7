/*
 * Draws one header view over the top of an expandable list and keeps it showing the group
 * currently at the top. The list registers itself as its own scroll listener. Every scroll and
 * every layout calls refreshHeader, which finds the top group, computes a non-positive push
 * offset, lets the listener refill the view, and invalidates. dispatchDraw paints the header after
 * the rows, shifted by that offset. dispatchTouchEvent claims gestures that start on the header
 * and toggles its group when the finger lifts. No header appears until setOnHeaderUpdateListener
 * supplies a view.
 */
package com.raltalix.qsapp.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group title stays pinned at the top while its children scroll
 * under it; the next group's title pushes it out. The pinned view comes from the
 * OnHeaderUpdateListener, which also fills it for the group on top. Tapping the pinned title
 * collapses or expands that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos, boolean show);
    }

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private OnScrollListener mScrollListener;
    private View mHeaderView;
    /**
     * Zero or negative: the number of pixels the header is shifted up while the next group's title
     * pushes it out.
     */
    private int mHeaderOffset;
    /**
     * Group shown in the header, or -1 when none; headerShown uses it for both drawing and touch
     * handling.
     */
    private int mHeaderGroup = -1;
    /**
     * Set when a gesture starts on the header, so that gesture's later move and up events stay
     * with the header.
     */
    private boolean mHeaderTouched;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses super's setter because the override below only stores the caller's listener;
        // without this call, scrolling would never reach refreshHeader.
        super.setOnScrollListener(this);
    }

    /**
     * The list listens to its own scrolling; the caller's listener is told of every scroll too.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        // The header view is requested once, here; supplying a different view needs another call
        // to this method.
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        if (mHeaderView != null && mHeaderView.getLayoutParams() == null) {
            // measureChild reads the child's layout params, so a view created without a parent is
            // given default ones before it is measured.
            mHeaderView.setLayoutParams(generateDefaultLayoutParams());
        }
        mHeaderGroup = -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child of the list, so it is measured by hand, with the list's
            // width spec and whatever height it needs.
            measureChild(mHeaderView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Always placed at the list's top-left; the push effect comes from the translate in
            // dispatchDraw, not from this layout.
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            refreshHeader();
        }
    }

    /**
     * Finds the group on top and how far the next group's title pushes the pinned one up.
     */
    private void refreshHeader() {
        if (mHeaderView == null || getChildCount() == 0) return;
        int first = getFirstVisiblePosition();
        // A position that belongs to no group gives -1 here.
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        int nextGroup = getPackedPositionGroup(getExpandableListPosition(first + 1));
        int height = mHeaderView.getHeight();
        mHeaderOffset = 0;
        // The push applies only when the second visible row starts the next group, meaning that
        // row is the next group's title.
        if (group >= 0 && nextGroup == group + 1 && getChildCount() > 1) {
            int top = getChildAt(1).getTop();
            // With a 60 px header and the next title's top at 45 px, the offset is 45 - 60 = -15,
            // and the header is drawn 15 px higher. When that top is at 60 px or more, the offset
            // stays 0.
            if (top < height) mHeaderOffset = top - height;
        }
        mHeaderGroup = group;
        if (mHeaderUpdateListener != null) {
            // Math.max keeps isGroupExpanded at index 0 or above when no group is on top, while
            // the listener is still given -1 as the group.
            boolean expanded = isGroupExpanded(Math.max(group, 0));
            mHeaderUpdateListener.updatePinnedHeader(mHeaderView, group, expanded);
            // The listener may have changed the view's content; lay it out again at its size.
            measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        }
        invalidate();
    }

    private boolean headerShown() {
        return mHeaderView != null && mHeaderGroup >= 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerShown()) {
            int save = canvas.save();
            // A negative offset moves the header up, so its upper part slides past the list's top
            // edge.
            canvas.translate(0, mHeaderOffset);
            drawChild(canvas, mHeaderView, getDrawingTime());
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerShown()) {
            // The visible bottom of the header is its height plus the offset; with 60 px and -15,
            // only touches with y below 45 go to the header.
            boolean inside = ev.getY() < mHeaderView.getHeight() + mHeaderOffset;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHeaderTouched = inside;
                    // Consuming the down event keeps the row underneath from being pressed.
                    if (inside) return true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mHeaderTouched) return true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mHeaderTouched) {
                        mHeaderTouched = false;
                        // The group toggles only if the finger lifts while still over the header;
                        // lifting elsewhere ends the gesture with no change.
                        if (inside) toggleGroup(mHeaderGroup);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture resets the flag and passes on to the list like any other
                    // event.
                    mHeaderTouched = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void toggleGroup(int group) {
        if (isGroupExpanded(group)) {
            collapseGroup(group);
        } else {
            expandGroup(group);
        }
        // Selecting the group scrolls the list so that group starts at the top, which keeps its
        // title under the header.
        setSelectedGroup(group);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is refreshed first, so the caller's listener sees it already updated for this
        // scroll.
        refreshHeader();
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
