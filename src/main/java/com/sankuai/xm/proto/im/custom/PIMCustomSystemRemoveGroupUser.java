/*
 * Notice to a removed user under uri 26279996, with the group fields of the live creation notice
 * followed by groupId as the last string. marshall pushes thirteen fields and unmarshall pops them
 * in the same order, so a change in one method must be made in the other.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * One-to-one notice to a user removed from a group; groupId names the group. Fields travel in the order declared.
 */
public class PIMCustomSystemRemoveGroupUser extends ProtoPacket {
    public String executor;
    public String beexecutor;
    public String other;
    public String content;
    public String extra;
    public String isResetName;
    public String groupAllName;
    public int groupMax;
    public String groupName;
    public int groupSize;
    public String groupheadurl;
    public String version;
    /**
     * On the wire, groupId is a length-prefixed string, not a number.
     */
    public String groupId;

    @Override
    public byte[] marshall() {
        setUri(26279996);
        pushString16(executor);
        pushString16(beexecutor);
        pushString16(other);
        pushString16(content);
        pushString16(extra);
        pushString16(isResetName);
        pushString16(groupAllName);
        // groupMax and groupSize are the only fixed-width fields: each takes 4 big-endian bytes,
        // while each string takes a 2-byte length plus its UTF-8 bytes.
        pushInt(groupMax);
        pushString16(groupName);
        pushInt(groupSize);
        pushString16(groupheadurl);
        pushString16(version);
        pushString16(groupId);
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
        // popInt reads 4 bytes exactly where pushInt wrote them; popping this as a string would
        // misalign every later field.
        groupMax = popInt();
        groupName = popString16();
        groupSize = popInt();
        groupheadurl = popString16();
        version = popString16();
        groupId = popString16();
    }

    @Override
    public String toString() {
        return "PIMCustomSystemRemoveGroupUser{"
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
                + ", groupId=" + groupId
                + "}";
    }
}
