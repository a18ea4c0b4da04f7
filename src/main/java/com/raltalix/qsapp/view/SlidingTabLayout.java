/*
 * Builds a horizontally scrolling row of tabs from a ViewPager's adapter and keeps it in step with
 * paging. setCustomTabView and setDistributeEvenly must come before setViewPager, because only
 * populateTabStrip reads them. setViewPager clears the old tabs, moves the one PageListener from
 * the old pager to the new one, and makes one tab per page. As the pager scrolls, PageListener
 * passes the position and offset to the TabStrip, which redraws its indicator, and scrolls the row
 * to follow.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.adapter.TabsAdapter;
import com.raltalix.qsapp.model.TabTitle;

/**
 * Row of tabs over a ViewPager with a sliding indicator under the current tab. Tab i is inflated
 * from the i-th custom layout; its text view shows the page title (a TabsAdapter's TabTitle, whose
 * selected flag marks the tab view activated). Tapping a tab turns the pager to it.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Null or empty means each tab is a plain TextView.
     */
    private int[] mTabViewLayoutIds;
    /**
     * If bindTitle finds no view with this id, the title is not shown, but the activated state is
     * still set.
     */
    private int mTabViewTextViewId;
    /**
     * Read only while the tabs are built, so a change takes effect at the next setViewPager.
     */
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    /**
     * The only child of this scroll view; the tab at child index i is page i, which getChildAt
     * relies on in refreshmTabStrip, scrollToTab and onDraw.
     */
    private final TabStrip mTabStrip;
    /**
     * A single instance, so that it can be removed from the previous pager.
     */
    private final PageListener mPageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, so weighted tabs can fill the row.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * layoutIds[i] is the layout of tab i (the last one serves any further tabs); textViewId is
     * the title's text view inside it.
     */
    public void setCustomTabView(int[] layoutIds, int textViewId) {
        mTabViewLayoutIds = layoutIds;
        mTabViewTextViewId = textViewId;
    }

    /**
     * The indicator under tab i uses colors[i % length]; calling with no colors gives an empty
     * array, and then no indicator is drawn.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mColors = colors;
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Runs even for a null pager, which leaves an empty strip.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    /**
     * Shows a new title on the tab at position.
     */
    public void refreshmTabStrip(int position, TabTitle tabTitle) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) bindTitle(tab, tabTitle);
    }

    private void bindTitle(View tab, TabTitle tabTitle) {
        if (tabTitle == null) return;
        TextView text = (TextView) tab.findViewById(mTabViewTextViewId);
        if (text != null) text.setText(tabTitle.title);
        // Activated comes from the title, while selected follows the current page, so a tab can
        // show both states at once.
        tab.setActivated(tabTitle.selected);
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (mTabViewLayoutIds != null && mTabViewLayoutIds.length > 0) {
                // Example: with three layouts and five pages, pages 3 and 4 both use layoutIds[2].
                tab = inflater.inflate(mTabViewLayoutIds[Math.min(i, mTabViewLayoutIds.length - 1)], mTabStrip, false);
            } else {
                tab = new TextView(getContext());
            }
            if (adapter instanceof TabsAdapter) {
                bindTitle(tab, ((TabsAdapter) adapter).getPageTitleStatus(i));
            } else if (tab instanceof TextView) {
                ((TextView) tab).setText(adapter.getPageTitle(i));
            }
            // Turns the inflated params, or null for a plain TextView, into LinearLayout params
            // for the strip.
            LinearLayout.LayoutParams lp = mTabStrip.generateLayoutParams(tab.getLayoutParams());
            if (mDistributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip.
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tab.setSelected(i == mViewPager.getCurrentItem());
            mTabStrip.addView(tab, lp);
        }
        // Puts the indicator under the current page before any scroll callback arrives.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Example: with a tab left of 300, a width of 120 and an offset of 0.5, the row
            // scrolls to x = 360.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // Exactly one tab is selected, the one matching the new page.
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tabs' row; draws the indicator under the current tab, sliding towards the next one as
     * the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private final int mThickness;
        private int[] mColors = {0xFF33B5E5};
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is set, and the indicator would never appear.
            setWillNotDraw(false);
            // The thickness is 2dp cut to whole pixels; at density 1.5 it is 3px.
            mThickness = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return lp == null ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(lp);
        }

        void onPageScrolled(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A position with no tab, for example after the tabs were removed, draws nothing.
            View tab = getChildAt(mPosition);
            if (tab == null || mColors.length == 0) return;
            float left = tab.getLeft(), right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            if (next != null && mOffset > 0f) {
                // Example: the tab spans 0 to 100, the next one spans 100 to 260, and the offset
                // is 0.25; the bar then spans 25 to 140.
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            // The color goes by the left page, so it switches only when the position changes.
            mPaint.setColor(mColors[mPosition % mColors.length]);
            canvas.drawRect(left, getHeight() - mThickness, right, getHeight(), mPaint);
        }
    }
}
