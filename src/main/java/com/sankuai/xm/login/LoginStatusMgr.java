package com.sankuai.xm.login;

import com.sankuai.xm.protobase.ProtoLog;

/**
 * The login status of the IM link: 0 disconnected, 1 connecting, 2 connected, 3 logging in,
 * 4 logged in, 5 to be closed and connected again, 6 stopped on an error (SError holds it).
 * Each change is handed to ConnectHelper, which reconnects, pings or retries.
 */
public class LoginStatusMgr {
    private static int sStatus = 0;

    public static void logicUpdateStatus(int status) {
        int old;
        synchronized (LoginStatusMgr.class) {
            old = sStatus;
            sStatus = status;
        }
        if (old != status || status == 6) {
            ProtoLog.log("LoginStatusMgr.logicUpdateStatus, " + old + " -> " + status);
            ConnectHelper.getInstance().onStatusChanged(status);
        }
    }

    public static synchronized int logicCurrentStatus() {
        return sStatus;
    }

    public static synchronized boolean logicEqualsCurSts(int status) {
        return sStatus == status;
    }

    public static synchronized boolean isConnected() {
        return sStatus >= 2 && sStatus <= 4;
    }

    public static synchronized boolean isConnectedOrConnecting() {
        return sStatus >= 1 && sStatus <= 4;
    }
}
