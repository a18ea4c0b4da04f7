/*
 * Stand-in for the app's log endpoint on the backend API (log/report, sent by com.raltalix.qsapp.log.LogSender),
 * for this machine only. Each reported event is kept in memory (events()) and appended as one JSON line to the
 * file named by the setting log.file (default target/standin-log-report.jsonl), where a person can read it.
 * An event is the app's record (category, time, value, params, common) plus "stable": its batch's stable params.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LogEndpoint {

    private final ApiServer s;
    private final File file;
    private final List<JsonObject> events = new ArrayList<>();

    /** Registers log/report on the server. */
    public LogEndpoint(ApiServer server) {
        s = server;
        file = new File(s.settings.getProperty("log.file", "target/standin-log-report.jsonl").trim());
        s.route("log/report", this::report);
    }

    /** The events received so far, oldest first. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    private synchronized Object report(ApiServer.Call c) throws ApiServer.Refused {
        JsonArray batch;
        JsonObject stable;
        try {
            batch = new JsonParser().parse(c.str("events")).getAsJsonArray();
            stable = new JsonParser().parse(c.str("common")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiServer.Refused(ApiServer.ERR_PARAM, "参数错误: events/common");
        }
        StringBuilder lines = new StringBuilder();
        for (JsonElement e : batch) {
            JsonObject event = e.getAsJsonObject();
            event.add("stable", stable);
            events.add(event);
            lines.append(event).append('\n');
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            w.write(lines.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.log("log/report: " + batch.size() + " event(s) appended to " + file);
        return null;
    }
}
