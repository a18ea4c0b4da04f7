package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.SafeCaller;

/**
 * Splits a reply by its errno: 0 goes to onOk, any other value to onNotOk (with the reply, whose
 * errno/errmsg say why). A reply without a body goes to onSafeFailure.
 */
public abstract class HuluCallback<T> extends AbstractSafeCallback<T> {

    public HuluCallback() {
    }

    public HuluCallback(SafeCaller caller) {
        super(caller);
    }

    @Override
    public void onSafeResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (body == null) {
            onSafeFailure(call, new HttpException(response));
        } else if (errno(body) == 0) {
            onOk(call, response);
        } else {
            onNotOk(call, response);
        }
    }

    private static int errno(Object body) {
        if (body instanceof HuluResponse) {
            return ((HuluResponse) body).errno;
        }
        if (body instanceof Data) {
            return ((Data) body).errno;
        }
        return 0;
    }

    protected abstract void onOk(Call<T> call, Response<T> response);

    protected abstract void onNotOk(Call<T> call, Response<T> response);
}
