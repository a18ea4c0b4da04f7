package com.raltalix.qsapp.network.response;

/**
 * A server reply {errno, errmsg, data}; errno 0 is success.
 */
public class HuluResponse<T> {
    public int errno;
    public String errmsg;
    public T data;

    public boolean isOk() {
        return errno == 0;
    }
}
