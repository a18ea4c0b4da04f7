/*
 * A placeholder row with a fixed progress layout. It binds no data and uses the plain
 * BaseFcHolder.
 */
package com.raltalix.qsapp.adapter.item;

import android.view.View;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.BaseFcHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * The row shown at the end of a list while its next page loads.
 */
public class ProgressItem implements IFlexible<BaseFcHolder> {

    @Override
    public boolean isEnabled() {
        // Reported as disabled, since the row has nothing to act on.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_progress;
    }

    @Override
    public BaseFcHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseFcHolder(view, adapter);
    }

    /**
     * The layout is static, so there is nothing to fill.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseFcHolder holder, int position) {
    }
}
