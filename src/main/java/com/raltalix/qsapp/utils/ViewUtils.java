package com.raltalix.qsapp.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * View lookups.
 */
public class ViewUtils {

    /**
     * The page the pager shows now: the non-decor child that spans the pager's scroll position,
     * or null when none does (for example before layout).
     */
    public static View findCurrentChildView(ViewPager pager) {
        int x = pager.getScrollX() + pager.getPaddingLeft();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() <= x && x < child.getRight()) {
                return child;
            }
        }
        return null;
    }
}
