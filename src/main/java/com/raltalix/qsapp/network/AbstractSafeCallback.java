package com.raltalix.qsapp.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.SafeCaller;

/**
 * A Retrofit callback that drops the reply when its caller is cancelled (e.g. a finished screen).
 * A reply with an HTTP error status reaches onSafeFailure as an HttpException.
 */
public abstract class AbstractSafeCallback<T> implements Callback<T> {
    private final SafeCaller caller;

    public AbstractSafeCallback() {
        this(null);
    }

    public AbstractSafeCallback(SafeCaller caller) {
        this.caller = caller;
    }

    private boolean isCancel() {
        return caller != null && caller.isCancel();
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (isCancel()) {
            return;
        }
        if (response.isSuccessful()) {
            onSafeResponse(call, response);
        } else {
            onSafeFailure(call, new HttpException(response));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        if (!isCancel()) {
            onSafeFailure(call, t);
        }
    }

    public abstract void onSafeResponse(Call<T> call, Response<T> response);

    public abstract void onSafeFailure(Call<T> call, Throwable t);
}
