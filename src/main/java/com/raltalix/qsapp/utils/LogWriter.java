package com.raltalix.qsapp.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file a day (yyyy-MM-dd.log) in the directory set by setLogPath. Each
 * line starts with the time it was written. Writes are serialised, and a failed write is dropped.
 */
public class LogWriter {

    private String mLogPath;

    public synchronized void setLogPath(String dir) {
        mLogPath = dir;
        new File(dir).mkdirs();
    }

    public synchronized void writeLogToFile(String msg) {
        if (mLogPath == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        Writer writer = null;
        try {
            writer = new FileWriter(new File(mLogPath, day + ".log"), true);
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
