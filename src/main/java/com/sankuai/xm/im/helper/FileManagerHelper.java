/*
 * Schedules a single delayed cleanup of a cache folder. initFolder must run first to set the
 * folder and capacity. removeOldFile then builds a RemoveOldFilesTask and runs it on a new Timer
 * thread after CLEAN_DELAY_TIME.
 */
package com.sankuai.xm.im.helper;

import android.text.TextUtils;

import com.sankuai.xm.im.task.RemoveOldFilesTask;

import java.util.Timer;
import java.util.TimerTask;

public class FileManagerHelper {

    /**
     * 实例默认延迟清理文件的时间（15分钟）
     */
    public static final long CLEAN_DELAY_TIME = 60 * 15 * 1000;

    /**
     * 实例默认缓存目录的默认最大长度
     */
    public static final long MAX_CACHE_SIZE_DEFAULT = Integer.MIN_VALUE;

    private static FileManagerHelper mInstance = new FileManagerHelper();
    private String mFolderPath;

    private RemoveOldFilesTask mTask;
    private long mCapacity;

    public static FileManagerHelper getInstance() {
        return mInstance;
    }

    public void initFolder(String folderPath, long capacity) {
        mFolderPath = folderPath;
        // A capacity of 0 is replaced by MAX_CACHE_SIZE_DEFAULT.
        mCapacity = capacity != 0? capacity: MAX_CACHE_SIZE_DEFAULT;
    }

    public void removeOldFile() {
        // mTask is never cleared, so once a task is created every later call returns here.
        if(TextUtils.isEmpty(mFolderPath) || mTask != null){
            return;
        }
        mTask =  new RemoveOldFilesTask(mCapacity , mFolderPath);
        final RemoveOldFilesTask task = mTask;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Cancelling in finally ends the timer thread even if the task throws.
                    timer.cancel();
                }
            }
        }, CLEAN_DELAY_TIME);
    }
}
