/*
 * Stores the IMMgr, user id, app id, device type, cookie and stamp given at construction in a
 * Runnable that can be posted to an executor, like the other HTTP tasks in this package.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;

public class PullOfflineSyncReadTask implements Runnable {
    private IMMgr mImMgr = null;

    private long mUid = 0;
    private short mAppid = 0;
    private int mDeviceType = 0;

    private String mCookie = null;
    private long mStamp = 0;
    private int mRetries = 0;
    private int[] retry_times = {1 * 1000, 3 * 1000, 5 * 1000};

    public PullOfflineSyncReadTask(IMMgr immgr, long uid, short appid, int deviceType, String ck, long stamp) {
        mImMgr = immgr;

        mUid = uid;
        mAppid = appid;
        mDeviceType = deviceType;
        mCookie = ck;
        mStamp = stamp;
    }

    @Override
    public void run() {

    }
}
