/*
 * Flexible-adapter row holder whose constructors pass straight to FlexibleViewHolder and whose
 * click handler replaces the superclass one.
 */
package com.raltalix.qsapp.adapter.holder;

import android.annotation.SuppressLint;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

public class BaseFcHolder extends FlexibleViewHolder {

    private static final String TAG = "BaseViewholder";

    public BaseFcHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    public BaseFcHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }


    /**
     * Does not call the superclass onClick, which is why the lint warning is suppressed. Beyond
     * the isEnabled check nothing runs, so a click has no further effect whether the position is
     * enabled or not.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (!mAdapter.isEnabled(position)){
            return;
        }

    }
}
