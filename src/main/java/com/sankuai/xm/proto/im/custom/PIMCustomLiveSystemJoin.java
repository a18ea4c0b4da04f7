/*
 * Carries a live-system join message. marshall tags it with URI 26280012 and pushes eleven strings
 * and two ints, and unmarshall pops them back in the same sequence. The wire order is set by those
 * two method bodies, not by the field declarations: groupheadurl is declared seventh but travels
 * eleventh. toString builds a one-line text form for logging.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomLiveSystemJoin extends ProtoPacket {
    public String executor;
    public String beexecutor;
    public String other;
    public String content;
    public String extra;
    public String isResetName;
    public String groupheadurl;
    public String version;
    public String liveParam;
    public String groupAllName;
    public String groupName;
    public int groupMax;
    public int groupSize;

    @Override
    public byte[] marshall() {
        // The URI is set before any push, and super.marshall() at the end returns the assembled
        // bytes.
        setUri(26280012);
        pushString16(executor);
        pushString16(beexecutor);
        pushString16(other);
        pushString16(content);
        pushString16(extra);
        pushString16(isResetName);
        // From here strings and ints alternate (groupAllName, groupMax, groupName, groupSize).
        // unmarshall expects an int at exactly these two slots, so moving a push without moving
        // its matching pop shifts every later field.
        pushString16(groupAllName);
        pushInt(groupMax);
        pushString16(groupName);
        pushInt(groupSize);
        pushString16(groupheadurl);
        pushString16(version);
        pushString16(liveParam);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomLiveSystemJoin{");
        sb.append("executor=").append(executor);
        sb.append(", beexecutor=").append(beexecutor);
        sb.append(", other=").append(other);
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", isResetName=").append(isResetName);
        sb.append(", groupAllName=").append(groupAllName);
        sb.append(", groupMax=").append(groupMax);
        sb.append(", groupName=").append(groupName);
        sb.append(", groupSize=").append(groupSize);
        sb.append(", version=").append(version);
        sb.append(", liveParam=").append(liveParam);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class takes the body before the first pop, and each pop then reads the next
        // value in marshall's order.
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
        liveParam = popString16();
    }
}
