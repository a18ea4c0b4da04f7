package com.sankuai.xm.proto.constant;

/**
 * Message types (MsgInfo.msgtype) that people send to each other, as against system notices.
 */
public class IMMsgType {
    public static final int TEXT = 1;
    public static final int IMAGE = 4;
    public static final int VIDEO = 14;
    public static final int RED_PACKET = 15;
    public static final int RED_PACKET_OPEN = 32;
    public static final int VIDEO_MINI = 41;
    public static final int VIDEO_NY = 49;

    /** Whether a message of this type, received in the background, raises a notice. */
    public static boolean isNeedPushType(int type) {
        switch (type) {
            case TEXT:
            case IMAGE:
            case VIDEO:
            case RED_PACKET:
            case RED_PACKET_OPEN:
            case VIDEO_MINI:
            case VIDEO_NY:
                return true;
            default:
                return false;
        }
    }
}
