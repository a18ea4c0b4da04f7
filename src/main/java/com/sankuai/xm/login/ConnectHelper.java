package com.sankuai.xm.login;

import com.sankuai.xm.protobase.ProtoHPWorker;
import com.sankuai.xm.protobase.ProtoLog;

/**
 * Keeps the login link up while a user is logged in, driven by LoginStatusMgr:
 * disconnected (0): connect again after a growing pause (every third failure also asks for another
 * login address); logged in (4): ping every PING_INTERVAL; to be closed (5): close the link;
 * stopped (6): the error decides: 200-202 retry (reTryLogin), 300-302 are reported (onIMError) and
 * 300-304 end the reconnecting until the next login.
 * Everything runs on ProtoHPWorker.
 */
public class ConnectHelper {
    private static final int PING_INTERVAL = 60 * 1000;
    private static final int[] RECONNECT_DELAYS = {2000, 5000, 10000, 15000, 30000, 60000, 2 * 60 * 1000, 5 * 60 * 1000};
    private static final ConnectHelper sInstance = new ConnectHelper();
    private volatile ConnectCallBack mCallBack;
    private volatile boolean mEnabled = false;
    private int mRetry = 0;

    public interface ConnectCallBack {
        void onCloseConnect();

        void onIMError();

        void onPing();

        void onReconnect();

        void refetchLoginIp();

        void reTryLogin();
    }

    private final Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            ConnectCallBack cb = mCallBack;
            if (mEnabled && cb != null && !LoginStatusMgr.isConnectedOrConnecting()) {
                cb.onReconnect();
            }
        }
    };

    private final Runnable mPingTask = new Runnable() {
        @Override
        public void run() {
            ConnectCallBack cb = mCallBack;
            if (cb != null && LoginStatusMgr.logicEqualsCurSts(4)) {
                cb.onPing();
                ProtoHPWorker.getInstance().post(this, PING_INTERVAL);
            }
        }
    };

    public static ConnectHelper getInstance() {
        return sInstance;
    }

    public void setConnectCallBack(ConnectCallBack callBack) {
        mCallBack = callBack;
    }

    /** A login turns reconnecting on; errors 300-304 turn it off. */
    void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Connects now (the pause is reset when resetRetry is set), if a user is logged in. */
    public void fireReconnect(final boolean resetRetry) {
        if (!mEnabled) {
            return;
        }
        ProtoHPWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (resetRetry) {
                    mRetry = 0;
                }
                ProtoHPWorker.getInstance().cannel(mReconnectTask);
                mReconnectTask.run();
            }
        });
    }

    void onStatusChanged(final int status) {
        ProtoHPWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                handleStatus(status);
            }
        });
    }

    private void handleStatus(int status) {
        final ConnectCallBack cb = mCallBack;
        if (cb == null) {
            return;
        }
        if (status != 4) {
            ProtoHPWorker.getInstance().cannel(mPingTask);
        }
        switch (status) {
            case 0:
                if (mEnabled) {
                    int delay = RECONNECT_DELAYS[Math.min(mRetry, RECONNECT_DELAYS.length - 1)];
                    mRetry++;
                    if (mRetry % 3 == 0) {
                        cb.refetchLoginIp();
                    }
                    ProtoLog.log("ConnectHelper, reconnect in " + delay + " ms, retry=" + mRetry);
                    ProtoHPWorker.getInstance().cannel(mReconnectTask);
                    ProtoHPWorker.getInstance().post(mReconnectTask, delay);
                }
                break;
            case 4:
                mRetry = 0;
                ProtoHPWorker.getInstance().cannel(mPingTask);
                ProtoHPWorker.getInstance().post(mPingTask, PING_INTERVAL);
                break;
            case 5:
                cb.onCloseConnect();
                break;
            case 6:
                int error = SError.getError();
                if (error >= 200 && error <= 202) {
                    cb.reTryLogin();
                } else if (error >= 300 && error <= 304) {
                    mEnabled = false;
                    ProtoHPWorker.getInstance().cannel(mReconnectTask);
                    if (error <= 302) {
                        cb.onIMError();
                    }
                }
                break;
            default:
                break;
        }
    }
}
