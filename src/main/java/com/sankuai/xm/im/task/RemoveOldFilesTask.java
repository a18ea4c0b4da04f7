/*
 * Walks the folder tree into a flat list of files and sums their sizes. It then deletes files,
 * oldest last-modified time first, until the sum is at most the capacity. Each run works from the
 * disk as it is then and keeps no state between runs.
 */
package com.sankuai.xm.im.task;

import com.sankuai.xm.im.util.IMLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

/**
 * Deletes the oldest files of a cache folder (and its subfolders) until the files take at most
 * capacity bytes. A capacity not above 0 sets no limit.
 */
public class RemoveOldFilesTask extends TimerTask {
    private final long mCapacity;
    private final String mFolder;

    public RemoveOldFilesTask(long capacity, String folder) {
        mCapacity = capacity;
        mFolder = folder;
    }

    private static void collect(File dir, List<File> out) {
        // listFiles gives null for a missing or unreadable folder, so such a folder just adds no
        // files.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f);
            }
        }
    }

    @Override
    public void run() {
        if (mCapacity <= 0) {
            return;
        }
        List<File> files = new ArrayList<>();
        collect(new File(mFolder), files);
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        File[] byAge = files.toArray(new File[0]);
        Arrays.sort(byAge, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Stops once total is at or below capacity. For example, with capacity 100 and files of 60
        // (oldest), 50 and 40 (total 150), deleting the 60 leaves 90 and the loop ends.
        for (int i = 0; i < byAge.length && total > mCapacity; i++) {
            long len = byAge[i].length();
            // A file that cannot be deleted keeps its size in the total, and the loop moves on to
            // newer files.
            if (byAge[i].delete()) {
                total -= len;
            }
        }
        IMLog.log("RemoveOldFilesTask.run, folder=" + mFolder + ", size now=" + total);
    }
}
