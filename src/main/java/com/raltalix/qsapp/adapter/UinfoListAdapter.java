/*
 * Thin FlexibleAdapter subclass whose constructors pass the item list, and optionally a listeners
 * object, straight to FlexibleAdapter. UinfoItem here is a type parameter.
 */
package com.raltalix.qsapp.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class UinfoListAdapter<UinfoItem> extends FlexibleAdapter {
    public UinfoListAdapter(@NonNull List<UinfoItem> items) {
        super(items);
    }

    public UinfoListAdapter(@NonNull List<UinfoItem> items, @Nullable Object listeners) {
        super(items, listeners);
    }


}
