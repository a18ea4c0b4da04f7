/*
 * The app's host on this machine: Robolectric stands in for the device. This is the start command's
 * entry point (README, "Start"). It starts the stand-in servers (API and IM) in this process, then
 * runs the app in a child JVM (AppSession) and hands it the steps read from a file or standard
 * input, one a line. "restart" ends the child, keeping the app's data, and starts the app again in a
 * new child, as a phone would start the app anew.
 *
 *   AppHost [--steps FILE]   stand-in servers on free ports, and the app
 *   AppHost --serve          only the stand-in servers, on the ports of stubs/standin.properties
 *   AppHost --connect [--steps FILE]   the app, with the servers of a running "--serve"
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
import java.util.Properties;

import standin.api.ApiServer;
import standin.im.ImServer;

public class AppHost {

    static final int EXIT_RESTART = 3;

    public static void main(String[] args) throws Exception {
        String steps = null;
        boolean serve = false, connect = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--steps")) steps = args[++i];
            else if (args[i].equals("--serve")) serve = true;
            else if (args[i].equals("--connect")) connect = true;
        }
        Properties settings = ApiServer.loadSettings();
        String api, im, imHttp;
        ApiServer apiServer = null;
        ImServer imServer = null;
        if (connect) {
            api = "http://127.0.0.1:" + settings.getProperty("api.port").trim();
            im = "127.0.0.1:" + settings.getProperty("im.port").trim();
            imHttp = "http://127.0.0.1:" + settings.getProperty("im.http.port").trim();
        } else {
            apiServer = new ApiServer(settings);
            if (serve) apiServer.start();
            else apiServer.start(0);
            ApiServer tokens = apiServer;
            imServer = serve ? ImServer.fromSettings(tokens::isToken)
                    : new ImServer(0, 0, settings.getProperty("im.private.key").trim(), tokens::isToken);
            imServer.start();
            api = "http://127.0.0.1:" + apiServer.port();
            im = "127.0.0.1:" + imServer.getPort();
            imHttp = imServer.messaging().httpUrl();
            System.out.println("[host] stand-in servers: API " + api + ", IM " + im + ", IM HTTP " + imHttp);
            if (serve) {
                Thread.currentThread().join();
            }
        }
        File data = Files.createTempDirectory("qsapp-data").toFile();
        BufferedReader in = new BufferedReader(steps == null
                ? new InputStreamReader(System.in, StandardCharsets.UTF_8) : new FileReader(steps));
        int code;
        do {
            Process child = startChild(data, "-Dqsapp.api.server=" + api, "-Dqsapp.im.server=" + im, "-Dqsapp.im.http=" + imHttp);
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
        if (imServer != null) imServer.stop();
        if (apiServer != null) apiServer.stop();
        System.exit(code);
    }

    private static Process startChild(File data, String... properties) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Drobolectric.usePreinstrumentedJars=false");
        cmd.add("-Dqsapp.host.data=" + data.getPath());
        if (System.getProperty("qsapp.standin") != null) cmd.add("-Dqsapp.standin=" + System.getProperty("qsapp.standin"));
        for (String p : properties) cmd.add(p);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(AppSession.class.getName());
        return new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }
}
