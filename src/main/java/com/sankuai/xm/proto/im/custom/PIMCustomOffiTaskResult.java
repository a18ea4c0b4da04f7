/*
 * Encodes a task result message as taskId, an int status, content and extra under URI 26280030,
 * and decodes the same four values in that order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomOffiTaskResult extends ProtoPacket {
    public String taskId;
    public int status;
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280030);
        pushString16(taskId);
        // status is the only int in the layout and sits second, after taskId, so popInt must read
        // it at the same slot.
        pushInt(status);
        pushString16(content);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomOffiTaskResult{");
        sb.append("taskId=").append(taskId);
        sb.append(", status=").append(status);
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        taskId = popString16();
        status = popInt();
        content = popString16();
        extra = popString16();
    }
}
