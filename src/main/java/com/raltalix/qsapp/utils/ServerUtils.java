package com.raltalix.qsapp.utils;

import com.raltalix.qsapp.model.Data;

/**
 * Result callback of the server tasks (GroupTask, InitTelTask).
 */
public class ServerUtils {

    public interface ServerCallback {
        /** The reply was OK; data is the whole reply. */
        void onOk(Data data);

        /** The server answered with an error number and message. */
        void onNotOk(int code, String msg);

        /** The request failed without a reply. */
        void onError(String msg);
    }
}
