package com.sankuai.xm.login.task;

import com.sankuai.xm.protobase.ProtoLog;

/**
 * A named task for the SDK's workers.
 */
public class BaseTask implements Runnable {
    private final String mName;

    public BaseTask(String name) {
        mName = name;
    }

    @Override
    public void run() {
        ProtoLog.log(mName + ".run");
    }
}
