// Stand-in for the paging RecyclerView library (not served): a RecyclerView that settles on one
// page at a time, built on the support library's PagerSnapHelper.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSnapHelper.attachToRecyclerView(this);
    }

    /**
     * The adapter position of the page in view (the one the pager snaps to), or NO_POSITION when
     * there is none.
     */
    public int getCurrentPosition() {
        LayoutManager lm = getLayoutManager();
        if (lm == null) return NO_POSITION;
        View snap = mSnapHelper.findSnapView(lm);
        if (snap != null) return getChildAdapterPosition(snap);
        return lm instanceof LinearLayoutManager
                ? ((LinearLayoutManager) lm).findFirstVisibleItemPosition() : NO_POSITION;
    }
}
