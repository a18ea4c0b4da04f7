package com.sankuai.xm.im;

import java.io.File;

/**
 * Events of recording a voice mail: onFinish gives the start and end times and the file.
 */
public interface IRecordListener {
    void onStart(String path);

    void onFinish(long startTs, long endTs, File file);

    void onError(String error);
}
