/*
 * The host's Application (AppSession's @Config): the app's own Application, with the app's data
 * kept across restarts of the host (AppHost's "restart") in the folder named by the system property
 * "qsapp.host.data", as a phone keeps an app's data between starts. Robolectric gives every run a new,
 * empty data folder, so this copies the kept data in before the app starts, and out when a run ends.
 * On a first start it also sets the app's IM environment preference ("env") to the develop
 * environment, whose address (the system property qsapp.im.server) is the stand-in IM server.
 */
package host;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.raltalix.qsapp.HuLuApplication;
import com.sankuai.xm.login.env.EnvType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HostApplication extends HuLuApplication {

    @Override
    public void onCreate() {
        String kept = System.getProperty("qsapp.host.data");
        if (kept != null) copy(new File(kept), getDataDir());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.contains("env")) prefs.edit().putString("env", EnvType.ENV_DEVELOP.toString()).commit();
        super.onCreate();
    }

    static void saveData(Context context) throws Exception {
        String kept = System.getProperty("qsapp.host.data");
        if (kept == null) return;
        // SharedPreferences.apply() writes on a worker thread: wait for those writes first.
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        copy(context.getDataDir(), new File(kept));
        prune(context.getDataDir(), new File(kept));
    }

    private static void prune(File from, File to) {
        File[] files = to.listFiles();
        if (files == null) return;
        for (File f : files) {
            File source = new File(from, f.getName());
            if (!source.exists()) {
                delete(f);
            } else if (f.isDirectory()) {
                prune(source, f);
            }
        }
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) delete(c);
        f.delete();
    }

    private static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, target);
            } else {
                try {
                    Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
