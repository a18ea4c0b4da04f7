/*
 * The app's host on this machine: Robolectric stands in for the device. This is the start command's
 * entry point (README, "Start"). It starts the stand-in servers (API and IM) in this process, then
 * runs the app in a child JVM (AppSession) and hands it the steps read from a file or standard
 * input, one a line. "restart" ends the child, keeping the app's data, and starts the app again in a
 * new child, as a phone would start the app anew. Three steps are the servers', done here: "kick UID"
 * (the IM server kicks that user), "restart-im" (the IM server stops and starts again on its port)
 * and "task UID NAME" (the backend gives that user a task and sends its card through IM).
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
            imServer = serve ? ImServer.fromSettings(apiServer::isToken)
                    : new ImServer(0, 0, settings.getProperty("im.private.key").trim(), apiServer::isToken);
            imServer.start();
            apiServer.im = imServer.messaging();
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
            Process child = startChild(data, "-Dqsapp.api.server=" + api, "-Dqsapp.im.server=" + im, "-Dqsapp.im.http=" + imHttp,
                    "-Dqsapp.qiniu.up=" + java.net.URI.create(api).getAuthority());
            Screens screens = new Screens(child);
            Writer toChild = new OutputStreamWriter(child.getOutputStream(), StandardCharsets.UTF_8);
            int sent = 0;
            String line;
            while ((line = in.readLine()) != null) {
                String step = line.trim();
                boolean serverStep = step.startsWith("kick ") || step.equals("restart-im") || step.startsWith("task ");
                if (imServer != null && serverStep) screens.await(sent + 1);
                if (imServer != null && serverStep && screens.ended) break;
                if (imServer != null && step.startsWith("kick ")) {
                    System.out.println("> " + step + (imServer.kick(Long.parseLong(step.substring(5).trim()), 0) ? "" : " (not logged in)"));
                    line = "wait 3";
                } else if (imServer != null && step.startsWith("task ")) {
                    String[] task = step.split("\\s+", 3);
                    String id = apiServer.giveTask(task[1], task[2]);
                    System.out.println("> " + step + (id == null ? " (no such user)" : " (task " + id + ")"));
                    line = "wait 3";
                } else if (imServer != null && step.equals("restart-im")) {
                    System.out.println("> " + step);
                    int port = imServer.getPort(), httpPort = java.net.URI.create(imHttp).getPort();
                    imServer.stop();
                    imServer = new ImServer(port, httpPort, settings.getProperty("im.private.key").trim(), apiServer::isToken);
                    imServer.start();
                    apiServer.im = imServer.messaging();
                    Thread.sleep(5000); // the app's IM link retries after 2 s
                    line = "wait 3";
                }
                toChild.write(line + "\n");
                toChild.flush();
                if (!step.isEmpty() && !step.startsWith("#")) sent++;
                if (step.equals("restart")) break;
            }
            toChild.close();
            code = child.waitFor();
        } while (code == EXIT_RESTART);
        if (imServer != null) imServer.stop();
        if (apiServer != null) apiServer.stop();
        System.exit(code);
    }

    /** Passes the app's output on and counts the screens it printed: one at the start and one a step. */
    private static class Screens {
        private int count;
        private boolean ended;

        Screens(Process child) {
            Thread pump = new Thread(() -> {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), StandardCharsets.UTF_8))) {
                    String l;
                    while ((l = out.readLine()) != null) {
                        System.out.println(l);
                        if (l.startsWith("== screen:")) {
                            synchronized (this) {
                                count++;
                                notifyAll();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                synchronized (this) {
                    ended = true;
                    notifyAll();
                }
            });
            pump.setDaemon(true);
            pump.start();
        }

        /** Waits until n screens were printed or the app's output ended, so a server step follows the app's earlier steps. */
        synchronized void await(int n) throws InterruptedException {
            while (count < n && !ended) wait(60000);
        }
    }

    private static Process startChild(File data, String... properties) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Drobolectric.usePreinstrumentedJars=false");
        // Robolectric's file descriptors (a picked file opened through the content resolver) reach into java.io.
        cmd.add("--add-opens=java.base/java.io=ALL-UNNAMED");
        cmd.add("-Dqsapp.host.data=" + data.getPath());
        if (System.getProperty("qsapp.standin") != null) cmd.add("-Dqsapp.standin=" + System.getProperty("qsapp.standin"));
        for (String p : properties) cmd.add(p);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(AppSession.class.getName());
        return new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }
}
