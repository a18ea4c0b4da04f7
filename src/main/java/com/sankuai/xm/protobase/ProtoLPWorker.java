package com.sankuai.xm.protobase;

/**
 * Low-priority worker for background work (periodic queries, reports).
 */
public class ProtoLPWorker extends ProtoWorker {
    private static final ProtoLPWorker sInstance = new ProtoLPWorker();

    private ProtoLPWorker() {
        super("ProtoLPWorker", Thread.MIN_PRIORITY);
    }

    public static ProtoLPWorker getInstance() {
        return sInstance;
    }
}
