package com.sankuai.xm.protobase;

/**
 * Callbacks of a ProtoEncryptLink. onConnecting runs inside connect(), and onDisconnected inside
 * close(); onConnected, a disconnect seen by the link and the timers run on ProtoHPWorker; onData and
 * onParseError on the link's reading thread. onData gets each whole packet, header included.
 */
public interface IProtoLinkHandler {
    void onConnecting(int linkId);

    void onConnected(int linkId);

    void onDisconnected(int linkId);

    void onData(int linkId, byte[] data);

    void onParseError(byte[] data);

    void onTimer(int linkId, int id);
}
