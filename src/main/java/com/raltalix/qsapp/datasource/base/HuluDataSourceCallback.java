package com.raltalix.qsapp.datasource.base;

import retrofit2.SafeCaller;

/**
 * Result of a data-source call. Results for a cancelled caller (a closed screen, a finished
 * presenter) are dropped.
 */
public abstract class HuluDataSourceCallback<T> {
    private final SafeCaller caller;

    public HuluDataSourceCallback() {
        this(null);
    }

    public HuluDataSourceCallback(SafeCaller caller) {
        this.caller = caller;
    }

    public SafeCaller getCaller() {
        return caller;
    }

    public boolean isCancel() {
        return caller != null && caller.isCancel();
    }

    public void onSuccess(T data) {
        if (!isCancel()) {
            onSafeSuccess(data);
        }
    }

    public void onFaile(DataSourceError error) {
        if (!isCancel()) {
            onSafeFaile(error);
        }
    }

    protected abstract void onSafeSuccess(T data);

    protected void onSafeFaile(DataSourceError error) {
    }
}
