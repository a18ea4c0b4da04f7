/*
 * Encodes a task message as three strings (taskId, content and extra) under URI 26280029, and
 * unmarshall decodes them in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomOffiTask extends ProtoPacket {
    public String taskId;
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280029);
        pushString16(taskId);
        pushString16(content);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomOffiTask{");
        sb.append("taskId=").append(taskId);
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        // The base class gets the body before the first pop, and the pops match marshall's three
        // pushes in order.
        super.unmarshall(body);
        taskId = popString16();
        content = popString16();
        extra = popString16();
    }
}
