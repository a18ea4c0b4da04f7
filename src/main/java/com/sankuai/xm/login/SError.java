package com.sankuai.xm.login;

/**
 * The last login error: 200 retry, 201 retry at another address, 202 exchange keys again;
 * 300 login refused, 301 no uid, 302 key exchange failed, 303 kicked, 304 logged off. 0 is none.
 */
public class SError {
    private static int sError = 0;

    public static synchronized void setError(int error) {
        sError = error;
    }

    public static synchronized int getError() {
        return sError;
    }

    public static synchronized int getAndRemoveError() {
        int error = sError;
        sError = 0;
        return error;
    }
}
