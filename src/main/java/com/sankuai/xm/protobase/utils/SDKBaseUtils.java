/*
 * Derives an upload timeout in milliseconds from a total size.
 */
package com.sankuai.xm.protobase.utils;

public class SDKBaseUtils {
    public static final int HALF_MIN = 30 * 1000;
    public static final int THREE_MIN = 180 * 1000;
    public static final int FIVE_MIN = 5 * 60 * 1000;
    public static final int TEN_MIN = 10 * 60 * 1000;

    /**
     * Allows one minute per started million of total, clamped to between 30 s and 10 min:
     * 2,500,000 gives (2+1)×60,000 = 180,000 ms.
     */
    public static int getUploadTimeOut(long total) {
        int timeOut = ((int)(total/1000000)+1)*60*1000;
        if (timeOut > TEN_MIN) {
        	timeOut = TEN_MIN;
        }
        if (timeOut < HALF_MIN) {
        	timeOut = HALF_MIN;
        }
        return timeOut;
    }
}
