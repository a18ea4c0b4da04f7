package com.sankuai.xm.protobase;

/**
 * High-priority worker: the link's callbacks, timers and the login steps run here.
 */
public class ProtoHPWorker extends ProtoWorker {
    private static final ProtoHPWorker sInstance = new ProtoHPWorker();

    private ProtoHPWorker() {
        super("ProtoHPWorker", Thread.MAX_PRIORITY);
    }

    public static ProtoHPWorker getInstance() {
        return sInstance;
    }
}
