package com.raltalix.qsapp.datasource.base;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Response;

/**
 * Why a data-source call failed: the server's errno/errmsg, or the failure of the request. The
 * tag is what failed: the server's reply (a HuluResponse or Data) or the Throwable.
 */
public class DataSourceError<T> {
    private final int errno;
    private final String errorMsg;
    private final Object tag;

    public DataSourceError(int errno, String errmsg) {
        this(errno, errmsg, null);
    }

    public DataSourceError(Throwable t) {
        this(-1, t.getMessage(), t);
    }

    /** A reply that was no success: its errno/errmsg when it has a body, else the HTTP status. */
    public DataSourceError(Response<T> response) {
        this(errnoOf(response), errmsgOf(response), response.body());
    }

    DataSourceError(int errno, String errorMsg, Object tag) {
        this.errno = errno;
        this.errorMsg = errorMsg;
        this.tag = tag;
    }

    private static int errnoOf(Response<?> response) {
        Object body = response.body();
        if (body instanceof HuluResponse) {
            return ((HuluResponse) body).errno;
        }
        if (body instanceof Data) {
            return ((Data) body).errno;
        }
        return response.code();
    }

    private static String errmsgOf(Response<?> response) {
        Object body = response.body();
        if (body instanceof HuluResponse) {
            return ((HuluResponse) body).errmsg;
        }
        if (body instanceof Data) {
            return ((Data) body).errmsg;
        }
        return response.message();
    }

    public int getErrno() {
        return errno;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getTag() {
        return tag;
    }
}
