/*
 * One run of the app in its host, Robolectric (started by AppHost, which feeds it steps on standard
 * input). It does the host's part only: it starts the launcher activity, starts the activities that
 * the app asks for (resolving hulu:// intents through the manifest), hands results back, delivers
 * taps, typing and back presses, lets the app's main looper and clock run in real time, and after
 * each step prints what the screen shows. Steps, one a line:
 *   tap @id | tap TEXT      click the view with that id name, or the view showing that text
 *                           (in the popup or dialog on top, else in the activity)
 *   type @id TEXT           put TEXT into that field
 *   back                    press back
 *   open URI [KEY=VALUE...]  start the screen for URI with those extras, as another app would (true/false: booleans, digits: ints);
 *                           e.g. open hulu://sendVideo key_video_un_enc=/path/clip.mp4 (a clip "recorded" outside the app)
 *   swipe right|left        drag a finger across the screen from its left (right) edge, e.g. to open the drawer
 *   wait [SECONDS]          let the network and the app work for SECONDS, or without it until they are quiet (15 s at most)
 *   restart                 end this run keeping the app's data (AppHost starts the app again)
 *   show                    print the screen again
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = HostFrameRetriever.class)
public class AppSession {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println("!! the host stopped: " + f.getTrace());
        }
        // The test ran in Robolectric's class loader, with its own copy of this class: it leaves the
        // request to restart in a system property.
        System.exit(Boolean.getBoolean("qsapp.host.restart") ? AppHost.EXIT_RESTART : result.wasSuccessful() ? 0 : 1);
    }

    /** An activity on the back stack, and who waits for its result. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        /** The intent as the caller sent it (the started activity's own copy gets a component). */
        final Intent request;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode, Intent request) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
            this.request = request;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    private int toastsSeen;
    private final StringBuilder notes = new StringBuilder();

    @Test
    public void run() throws Exception {
        start();
        System.out.print(screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("restart")) {
                System.setProperty("qsapp.host.restart", "true");
                break;
            }
            System.out.print(step(line));
            System.out.flush();
        }
        HostApplication.saveData(app);
    }

    /** Starts the app from its launcher, as a phone does. */
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The host has no video decoder: every clip the app plays lasts 3 s (covers: HostFrameRetriever).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launch(launcher, null, -1);
        settle(1500);
    }

    /** Carries out one step (see the top of this file) and returns what the screen then shows. */
    public String step(String line) throws Exception {
        try {
            act(line);
        } catch (RuntimeException e) {
            return "!! " + e + "\n" + screen();
        }
        return screen();
    }

    private void act(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap":
                View v = find(arg);
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                settle(800);
                break;
            case "open":
                String[] o = arg.split("\\s+");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(o[0])).setPackage(app.getPackageName());
                for (int i = 1; i < o.length; i++) {
                    String[] kv = o[i].split("=", 2);
                    if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    else if (kv[1].matches("-?\\d{1,9}")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    else intent.putExtra(kv[0], kv[1]);
                }
                launch(intent, null, -1);
                settle(1500);
                break;
            case "swipe":
                swipe(arg.equals("left"));
                settle(1500);
                break;
            case "type":
                String[] a = arg.split("\\s+", 2);
                ((EditText) find(a[0])).setText(a.length > 1 ? a[1] : "");
                settle(300);
                break;
            case "back":
                Dialog d = topDialog();
                if (topPopup() != null) topPopup().dismiss();
                else if (d != null) d.onBackPressed();
                else if (!stack.isEmpty()) top().onBackPressed();
                settle(800);
                break;
            case "wait":
                if (arg.isEmpty()) settle(15000);
                else settle(Integer.parseInt(arg) * 1000L, Integer.parseInt(arg) * 1000L);
                break;
            case "show":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + w[0]);
        }
    }

    /** Drags a finger across the middle of the screen from one edge to the other (right: from the left edge). */
    private void swipe(boolean left) throws Exception {
        View root = top().getWindow().getDecorView();
        float w = root.getWidth(), y = root.getHeight() / 2f, from = left ? w - 2 : 2, to = left ? 2 : w - 2;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                notes.append("!! no screen in the build handles ").append(intent).append('\n');
                return;
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            notes.append("!! ").append(name).append(" (for ").append(intent.getData()).append(") is not in the build yet\n");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).controller.pause().stop().destroy();
            stack.clear();
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        stack.add(new Entry(Robolectric.buildActivity(cls, new Intent(intent)), caller, requestCode, intent));
        stack.get(stack.size() - 1).controller.setup();
    }

    /** Runs the app's main looper in real time until it has been quiet for a second (at most maxMs). */
    private void settle(long maxMs) throws Exception {
        settle(maxMs, Math.min(maxMs, 1000));
    }

    /** Runs the main looper in real time until it has been quiet for quietMs, for at most maxMs. */
    private void settle(long maxMs, long quietMs) throws Exception {
        long start = System.currentTimeMillis(), last = start, quietSince = start;
        while (true) {
            long now = System.currentTimeMillis();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            busy |= followActivities();
            if (busy) quietSince = now;
            if (now - quietSince >= quietMs || now - start >= maxMs) return;
            Thread.sleep(20);
        }
    }

    /** Starts what the app asked for and closes what finished; true if anything changed. */
    private boolean followActivities() throws Exception {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            Activity caller = null;
            int requestCode = -1;
            for (Entry e : stack) {
                ShadowActivity.IntentForResult r = shadowOf(e.controller.get()).peekNextStartedActivityForResult();
                if (r != null && r.intent.filterEquals(next)) {
                    shadowOf(e.controller.get()).getNextStartedActivityForResult();
                    caller = e.controller.get();
                    requestCode = r.requestCode;
                }
            }
            launch(next, caller, requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (!a.isDestroyed()) e.controller.pause().stop().destroy();
            if (e.caller != null && e.requestCode >= 0 && !e.caller.isDestroyed()) {
                shadowOf(e.caller).receiveResult(e.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
            changed = true;
        }
        return changed;
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    private PopupWindow topPopup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (topPopup() != null) roots.add(topPopup().getContentView());
        Dialog d = topDialog();
        if (d != null && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        if (!stack.isEmpty()) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private View find(String target) {
        for (View root : roots()) {
            View v = find(root, target);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("nothing on the screen matches " + target);
    }

    private View find(View v, String target) {
        if (!v.isShown()) return null;
        if (target.startsWith("@") ? target.substring(1).equals(idName(v))
                : v instanceof TextView && target.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What the screen shows: the activity and fragments, dialog, texts, fields, clickable views, a new toast. */
    public String screen() {
        StringBuilder out = new StringBuilder(notes).append("== screen: ");
        notes.setLength(0);
        if (stack.isEmpty()) {
            out.append("(no activity: the app has closed)\n");
        } else {
            Activity a = top();
            out.append(a.getClass().getSimpleName());
            if (a instanceof FragmentActivity) {
                List<String> names = new ArrayList<>();
                fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), names);
                if (!names.isEmpty()) out.append("  fragments: ").append(names);
            }
            out.append('\n');
            Dialog d = topDialog();
            if (d != null) out.append("   dialog: ").append(d.getClass().getSimpleName()).append('\n');
            if (topPopup() != null) out.append("   popup:\n");
            for (View root : roots()) describe(root, out);
        }
        int shown = ShadowToast.shownToastCount();
        if (shown > toastsSeen && ShadowToast.getLatestToast() != null) {
            out.append("   toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        toastsSeen = shown;
        return out.toString();
    }

    private void fragments(List<Fragment> list, List<String> names) {
        for (Fragment f : list) {
            if (f == null || !f.isAdded() || f.isHidden()) continue;
            names.add(f.getClass().getSimpleName());
            fragments(f.getChildFragmentManager().getFragments(), names);
        }
    }

    private void describe(View v, StringBuilder out) {
        if (!v.isShown()) return;
        String id = idName(v);
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()).trim() : "";
        if (v instanceof EditText) {
            CharSequence hint = ((EditText) v).getHint();
            out.append("   field @").append(id).append(": \"").append(text).append('"')
                    .append(hint != null ? " (hint: " + hint + ")" : "").append('\n');
        } else if (v.isClickable() && (id != null || !text.isEmpty())) {
            out.append("   [").append(id != null ? "@" + id : "").append(text.isEmpty() ? "" : (id != null ? " " : "") + "\"" + text + "\"").append("]\n");
        } else if (!text.isEmpty()) {
            out.append("   \"").append(text).append("\"\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
