/*
 * Holds the fields of a group-created notice and serializes them under the uri returned by uri().
 * marshall pushes all twelve fields in declaration order, and unmarshall pops them back the same
 * way. Subclasses override only uri(), so their layout, parsing and toString come from here, with
 * toString naming the runtime class.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Group notice: the group was created. Fields travel in the order declared; the other group notices
 * (exit, join, remove user, update name) carry the same fields under their own uri.
 */
public class PIMCustomGroupSystemCreate extends ProtoPacket {
    public String executor;
    public String beexecutor;
    public String other;
    public String content;
    public String extra;
    /**
     * Kept as a string on the wire, not a boolean; this class never interprets it.
     */
    public String isResetName;
    public String groupAllName;
    public int groupMax;
    public String groupName;
    public int groupSize;
    public String groupheadurl;
    /**
     * Also text rather than a number, and never compared by this class.
     */
    public String version;

    protected int uri() {
        return 26280007;
    }

    @Override
    public byte[] marshall() {
        setUri(uri());
        pushString16(executor);
        pushString16(beexecutor);
        pushString16(other);
        pushString16(content);
        pushString16(extra);
        pushString16(isResetName);
        pushString16(groupAllName);
        // Only groupMax and groupSize are 32-bit ints, and the other ten fields are strings. A
        // change of type here must be matched in unmarshall and on the sending side.
        pushInt(groupMax);
        pushString16(groupName);
        pushInt(groupSize);
        pushString16(groupheadurl);
        pushString16(version);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        executor = popString16();
        beexecutor = popString16();
        other = popString16();
        content = popString16();
        extra = popString16();
        isResetName = popString16();
        groupAllName = popString16();
        groupMax = popInt();
        groupName = popString16();
        groupSize = popInt();
        groupheadurl = popString16();
        version = popString16();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{"
                + "executor=" + executor
                + ", beexecutor=" + beexecutor
                + ", other=" + other
                + ", content=" + content
                + ", extra=" + extra
                + ", isResetName=" + isResetName
                + ", groupAllName=" + groupAllName
                + ", groupMax=" + groupMax
                + ", groupName=" + groupName
                + ", groupSize=" + groupSize
                + ", groupheadurl=" + groupheadurl
                + ", version=" + version
                + "}";
    }
}
