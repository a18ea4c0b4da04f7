/*
 * The app's host on this machine: Robolectric stands in for the device. This is the start command's
 * entry point (README, "Start"). It starts the stand-in servers in this process (unless pointed at
 * running ones), then runs the app in a child JVM (AppSession) and hands it the steps read from a file
 * or standard input, one a line. "restart" ends the child, keeping the app's data, and starts the app
 * again in a new child, as a phone would start the app anew.
 *
 *   AppHost [--steps FILE] [--api-server http://127.0.0.1:PORT]
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.api.ApiServer;

public class AppHost {

    static final int EXIT_RESTART = 3;

    public static void main(String[] args) throws Exception {
        String steps = null, apiServer = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--steps")) steps = args[i + 1];
            else if (args[i].equals("--api-server")) apiServer = args[i + 1];
        }
        ApiServer api = null;
        if (apiServer == null) {
            api = new ApiServer();
            api.start(0);
            apiServer = "http://127.0.0.1:" + api.port();
        }
        File data = Files.createTempDirectory("qsapp-data").toFile();
        BufferedReader in = new BufferedReader(steps == null
                ? new InputStreamReader(System.in, StandardCharsets.UTF_8) : new FileReader(steps));
        int code;
        do {
            Process child = startChild(apiServer, data);
            Writer toChild = new OutputStreamWriter(child.getOutputStream(), StandardCharsets.UTF_8);
            String line;
            while ((line = in.readLine()) != null) {
                toChild.write(line + "\n");
                toChild.flush();
                if (line.trim().equals("restart")) break;
            }
            toChild.close();
            code = child.waitFor();
        } while (code == EXIT_RESTART);
        if (api != null) api.stop();
        System.exit(code);
    }

    private static Process startChild(String apiServer, File data) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Drobolectric.usePreinstrumentedJars=false");
        cmd.add("-Dqsapp.api.server=" + apiServer);
        cmd.add("-Dqsapp.host.data=" + data.getPath());
        for (String p : new String[] {"qsapp.standin"}) {
            if (System.getProperty(p) != null) cmd.add("-D" + p + "=" + System.getProperty(p));
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(AppSession.class.getName());
        return new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }
}
