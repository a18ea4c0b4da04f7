/*
 * Turns each event into one line, "millis name json", and echoes it to ProtoLog. After init, it
 * also queues an append of the line on ProtoLPWorker, so callers never wait on the disk. The
 * target file is read when the event is logged, so setNewCurrLogFilePath affects only later
 * events.
 */
package com.sankuai.xm.login.logrep;

import android.content.Context;

import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Event log of the IM SDK: each event is a line "time name {details}" appended on ProtoLPWorker to
 * the current file in <filesDir>/xm_logrep (a new file per link session). Before init, events only
 * go to ProtoLog.
 */
public class LogReport {
    private static final LogReport sInstance = new LogReport();
    private volatile File mDir;
    private volatile File mCurrFile;
    private volatile String mCurrentSessionId;

    public static LogReport getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mDir = new File(context.getFilesDir(), "xm_logrep");
        // Picks the first file as soon as the directory is known.
        setNewCurrLogFilePath();
    }

    public String getmCurrentSessionId() {
        return mCurrentSessionId;
    }

    public void setCurrentSessionId(String sessionId) {
        mCurrentSessionId = sessionId;
    }

    public void setNewCurrLogFilePath() {
        if (mDir != null) {
            // The name is the local time to the millisecond, so two calls in the same millisecond
            // pick the same file and their lines mix.
            mCurrFile = new File(mDir, new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".log");
        }
    }

    public void logEvent(String name) {
        logEvent(name, new HashMap<String, Object>());
    }

    public void logEvent(String name, String key, Object value) {
        HashMap<String, Object> details = new HashMap<>();
        details.put(key, value);
        logEvent(name, details);
    }

    public void logEvent(String name, Map<String, Object> details) {
        // A null details map is logged as {}.
        final String line = System.currentTimeMillis() + " " + name + " " + new JSONObject(details == null ? new HashMap<String, Object>() : details);
        ProtoLog.log("LogReport " + line);
        final File file = mCurrFile;
        if (file == null) {
            return;
        }
        ProtoLPWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Creates xm_logrep on the first write; on later writes the directory already
                // exists and nothing changes.
                file.getParentFile().mkdirs();
                try (Writer out = new FileWriter(file, true)) {
                    out.write(line + "\n");
                } catch (IOException e) {
                    // A failed write is only logged, and that event line is lost.
                    ProtoLog.error("LogReport, " + e);
                }
            }
        });
    }
}
