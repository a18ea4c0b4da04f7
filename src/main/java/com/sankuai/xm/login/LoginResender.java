/*
 * Queues packets and, after each successful login result, sends them through LoginMgr in the order
 * they were added. It registers as an SDK listener with an empty uri set, so it gets link and
 * login events but no packets. A logoff empties the queue.
 */
package com.sankuai.xm.login;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Packets that could not be sent because the link was not logged in; they go out after the next
 * successful login. A kick drops them (clear).
 */
public class LoginResender implements LoginSDK.ILoginListener {
    private final LoginMgr mMgr;
    private final List<byte[]> mPending = new ArrayList<>();

    public LoginResender(LoginMgr mgr) {
        mMgr = mgr;
        mgr.register(this, new HashSet<Integer>(), true);
    }

    public synchronized void add(byte[] data) {
        mPending.add(data);
    }

    public synchronized void clear() {
        mPending.clear();
    }

    @Override
    public void onLoginRes(int rescode, long uid, String cookie, String deviceData) {
        // A failed login leaves the queue for the next attempt.
        if (rescode != 0) {
            return;
        }
        List<byte[]> pending;
        synchronized (this) {
            // Copies and clears under the lock, then sends outside it. This way, add calls made
            // during sending neither block nor change the list being iterated.
            pending = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (byte[] data : pending) {
            mMgr.send(data);
        }
    }

    @Override
    public void onLogoff(boolean send) {
        clear();
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onIMError(int error) {
    }

    @Override
    public void onKickoff(long uid, int reason) {
    }

    @Override
    public void onProto(int uri, byte[] data) {
    }
}
