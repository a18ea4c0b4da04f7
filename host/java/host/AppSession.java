/*
 * One run of the app in its host, Robolectric (started by AppHost, which feeds it steps on standard
 * input). It does the device's part only: it starts the launcher activity, starts the activities that
 * the app asks for (resolving hulu:// intents through the manifest, with their launch modes and
 * CLEAR_TOP), hands results back to the activity that asked, answers permission requests and the
 * phone's pickers, keeps the phone's gallery and contacts (HostPhoneData), delivers taps, typing,
 * drags and keys, lets the app's main looper and clock run in real time, draws with the device's
 * own (native) graphics, gives it a plain camera and video encoder (HostCamera), and after each step
 * prints what the screen shows. Steps, one a line:
 *   tap @id | tap TEXT      click the view with that id name, or the view showing that text or having
 *                           that content description (in the popup or dialog on top, else in the
 *                           activity); a row of a list is clicked as its list does it; a disabled view
 *                           takes the tap and does nothing
 *   tap notification        tap the newest notification, as the phone's notification shade does
 *   type @id TEXT           put TEXT into that field; a view that takes keys but is no text field
 *                           (e.g. the pay-password grid) gets TEXT as key presses
 *   hold @id|TEXT SECONDS   press that view (where no other view that takes touches lies over it), keep
 *                           the finger on it SECONDS (in real time), let go
 *   drag down|up            drag a finger down (up) across the screen's scrolling list: pull to
 *                           refresh (scroll on, load more)
 *   back                    press the back key (a permission request: deny; a picker: cancel)
 *   allow | deny            answer the permission request on the screen
 *   pick FILE               answer the picker on the screen (a file or picture) with FILE
 *   photo FILE              put the picture FILE into the phone's gallery (a .jpg is image/jpeg)
 *   contact NAME PHONE      put a contact into the phone's contacts (PHONE: the last word, without spaces)
 *   home                    press the home key: the app goes to the background
 *   resume                  bring the app back to the front, as its launcher icon does
 *   open URI [KEY=VALUE...]  start the screen for URI with those extras, as another app would (true/false: booleans,
 *                           digits: ints, "...": a string, e.g. key_send_uids="123");
 *                           e.g. open hulu://sendVideo key_video_un_enc=/path/clip.mp4 (a clip "recorded" outside the app)
 *   swipe right|left        drag a finger across the screen from its left (right) edge, e.g. to open the drawer
 *   wait [SECONDS]          let the network and the app work for SECONDS, or without it until they are quiet (15 s at most)
 *   restart                 end this run keeping the app's data (AppHost starts the app again)
 *   show                    print the screen again
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {HostFrameRetriever.class, HostCamera.GlSurface.class, HostCamera.Lens.class,
        HostCamera.Encoder.class, HostCamera.Egl.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    private static final int STOPPED = 0, PAUSED = 1, RESUMED = 2;
    /** Where the phone keeps the permissions it granted: beside the app's kept data (AppHost's folder). */
    private static final File GRANTED = System.getProperty("qsapp.host.data") == null ? null : new File(System.getProperty("qsapp.host.data") + "-granted");
    /** The requests the phone's own pickers answer (the step "pick FILE"). */
    private static final List<String> PICKERS = Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT);

    /** An activity on the back stack (or a picker over it: no controller), and who waits for its result. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        /** The intent as the caller sent it (the started activity's own copy gets a component). */
        final Intent request;
        int state = RESUMED;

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
    /** A picker the app asked for, waiting for "pick FILE" or "back". */
    private Entry picker;
    /** A permission request on the screen (the phone's own dialog), waiting for "allow" or "deny". */
    private Entry permission;
    /** After "home": the app is in the background until something brings it back. */
    private boolean background;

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
        ProviderInfo phone = new ProviderInfo();
        phone.authority = HostPhoneData.AUTHORITIES;
        Robolectric.buildContentProvider(HostPhoneData.class).create(phone);
        // The phone keeps the permissions it granted across starts of the app.
        if (GRANTED != null && GRANTED.isFile()) shadowOf(app).grantPermissions(Files.readAllLines(GRANTED.toPath()).toArray(new String[0]));
        setForeground(true);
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
                if (arg.equals("notification")) tapNotification();
                else tap(find(arg));
                settle(800);
                break;
            case "open":
                String[] o = arg.split("\\s+");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(o[0])).setPackage(app.getPackageName());
                for (int i = 1; i < o.length; i++) {
                    String[] kv = o[i].split("=", 2);
                    if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    else if (kv[1].matches("-?\\d{1,9}")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    else if (kv[1].matches("\".*\"")) intent.putExtra(kv[0], kv[1].substring(1, kv[1].length() - 1));
                    else intent.putExtra(kv[0], kv[1]);
                }
                setForeground(true);
                launch(intent, null, -1);
                sync();
                settle(1500);
                break;
            case "swipe":
                View root = top().getWindow().getDecorView();
                float width = root.getWidth(), y = root.getHeight() / 2f;
                if (arg.equals("left")) drag(root, width - 2, y, 2, y);
                else drag(root, 2, y, width - 2, y);
                settle(1500);
                break;
            case "drag":
                View list = scrollingList(roots().get(0));
                if (list == null) throw new IllegalArgumentException("no scrolling list on the screen");
                int[] at = new int[2];
                list.getLocationInWindow(at);
                float x = at[0] + list.getWidth() / 2f, high = at[1] + list.getHeight() * 0.2f, low = at[1] + list.getHeight() * 0.8f;
                if (arg.equals("up")) drag(list.getRootView(), x, low, x, high);
                else drag(list.getRootView(), x, high, x, low);
                settle(3000);
                break;
            case "hold":
                int cut = arg.lastIndexOf(' ');
                View held = find(arg.substring(0, cut).trim());
                long ms = (long) (Double.parseDouble(arg.substring(cut + 1)) * 1000);
                float[] c = reachable(held);
                long down = SystemClock.uptimeMillis();
                held.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
                settle(ms, ms);
                held.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c[0], c[1], 0));
                settle(1500);
                break;
            case "type":
                String[] a = arg.split("\\s+", 2);
                String text = a.length > 1 ? a[1] : "";
                View field = find(a[0]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(text);
                } else {
                    field.requestFocus();
                    for (KeyEvent k : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
                        field.getRootView().dispatchKeyEvent(k);
                    }
                }
                settle(300);
                break;
            case "back":
                Dialog d = topDialog();
                if (permission != null) answer(false);
                else if (picker != null) answerPicker(Activity.RESULT_CANCELED, null);
                else if (topPopup() != null) topPopup().dismiss();
                else if (d != null) pressBack(d.getWindow().getDecorView());
                else if (!stack.isEmpty()) pressBack(top().getWindow().getDecorView());
                settle(800);
                break;
            case "allow":
            case "deny":
                if (permission == null) throw new IllegalArgumentException("no permission request on the screen");
                answer(w[0].equals("allow"));
                settle(1500);
                break;
            case "pick":
                if (picker == null) throw new IllegalArgumentException("no picker on the screen");
                File picked = new File(arg).getAbsoluteFile();
                if (!picked.isFile()) throw new IllegalArgumentException("no such file: " + arg);
                // As the phone's document picker: a content Uri of the file, which the app reads through its content resolver.
                Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:" + picked.getPath());
                shadowOf(app.getContentResolver()).registerInputStreamSupplier(document, () -> {
                    try {
                        return new FileInputStream(picked);
                    } catch (FileNotFoundException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                answerPicker(Activity.RESULT_OK, new Intent().setData(document).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                settle(1500);
                break;
            case "photo":
                addPhoto(new File(arg).getAbsoluteFile());
                settle(1500);
                break;
            case "contact":
                int space = arg.lastIndexOf(' ');
                ContentValues contact = new ContentValues();
                contact.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, arg.substring(0, space).trim());
                contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, arg.substring(space + 1));
                app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
                settle(1500);
                break;
            case "home":
            case "resume":
                setForeground(w[0].equals("resume"));
                sync();
                settle(1500);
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

    /** Clicks a view as a finger does: the nearest clickable view holding it, or the row of its list; a disabled one takes the tap and does nothing. */
    private void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (parent instanceof RecyclerView) break;
            v = parent;
        }
        if (!v.isEnabled()) throw new IllegalArgumentException((idName(v) != null ? "@" + idName(v) : "the view") + " is disabled: the tap does nothing");
        v.performClick();
    }

    /** Drags a finger across root from one point to another, in 10 moves a frame apart. */
    private void drag(View root, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The largest list or scroll view shown under v. */
    private View scrollingList(View v) {
        if (!v.isShown()) return null;
        View best = v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = scrollingList(((ViewGroup) v).getChildAt(i));
                if (found != null && (best == null || found.getWidth() * found.getHeight() > best.getWidth() * best.getHeight())) best = found;
            }
        }
        return best;
    }

    /**
     * Where a finger presses v: its centre, else the first point of a grid over it where no other
     * view that takes touches lies on top (the touch goes to v, into it, or on to a parent of it).
     */
    private static float[] reachable(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float[] steps = {0.5f, 0.1f, 0.9f, 0.3f, 0.7f};
        for (float fy : steps) {
            for (float fx : steps) {
                float x = at[0] + v.getWidth() * fx, y = at[1] + v.getHeight() * fy;
                View taker = taker(v.getRootView(), x, y);
                if (taker == null || holds(taker, v) || holds(v, taker)) return new float[]{x, y};
            }
        }
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** The view under v that a touch at (x, y) of the window goes to: the topmost there that takes touches. */
    private static View taker(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = taker(((ViewGroup) v).getChildAt(i), x, y);
            if (found != null) return found;
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static boolean holds(View outer, View inner) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) return true;
        }
        return false;
    }

    /** The back key, down and up, into a window (its activity or dialog, and their key listeners). */
    private static void pressBack(View decor) {
        long now = SystemClock.uptimeMillis();
        decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        decor.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** The app in the foreground (its top activity resumed by sync) or, after the home key, in the background. */
    private void setForeground(boolean foreground) {
        background = !foreground;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Brings each activity to the state the phone gives it: the top one resumed (paused under a permission request), the rest stopped. */
    private void sync() {
        for (int i = 0; i < stack.size(); i++) {
            boolean isTop = i == stack.size() - 1 && !background && picker == null;
            if (!isTop) bring(stack.get(i), STOPPED);
        }
        if (!stack.isEmpty() && !background && picker == null) bring(stack.get(stack.size() - 1), permission != null ? PAUSED : RESUMED);
    }

    private static void bring(Entry e, int state) {
        if (e.state == RESUMED && state < RESUMED) e.controller.pause();
        if (e.state >= PAUSED && state == STOPPED) e.controller.stop();
        if (e.state == STOPPED && state > STOPPED) e.controller.restart();
        if (e.state < RESUMED && state == RESUMED) e.controller.resume();
        e.state = state;
    }

    /** The phone's shade: sends the newest notification's content intent, and clears it if it cancels itself. */
    private void tapNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        StatusBarNotification newest = null;
        for (StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            if (newest == null || n.getPostTime() >= newest.getPostTime()) newest = n;
        }
        if (newest == null) throw new IllegalArgumentException("no notification");
        if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(newest.getTag(), newest.getId());
        setForeground(true);
        newest.getNotification().contentIntent.send();
        followActivities();
        sync();
    }

    /**
     * Answers the permission request on the screen as the phone's dialog does: its result goes back
     * to the activity that asked. Undeclared permissions stay denied.
     */
    private void answer(boolean allow) throws Exception {
        String[] names = permission.request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (allow && declared(names[i]) && app.checkSelfPermission(names[i]) != PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(names[i]);
                if (GRANTED != null) Files.write(GRANTED.toPath(), Collections.singletonList(names[i]), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            results[i] = app.checkSelfPermission(names[i]);
        }
        Entry p = permission;
        permission = null;
        if (!p.caller.isFinishing() && !p.caller.isDestroyed()) {
            shadowOf(p.caller).receiveResult(p.request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        }
        sync();
    }

    private boolean declared(String name) throws Exception {
        String[] all = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        return all != null && Arrays.asList(all).contains(name);
    }

    private void answerPicker(int resultCode, Intent data) {
        Entry p = picker;
        picker = null;
        if (!p.caller.isFinishing() && !p.caller.isDestroyed()) shadowOf(p.caller).receiveResult(p.request, resultCode, data);
        sync();
    }

    /** Puts a picture into the phone's gallery, as the camera or a download does, newest first. */
    private void addPhoto(File file) {
        if (!file.isFile()) throw new IllegalArgumentException("no such file: " + file);
        String name = file.getName().toLowerCase(), folder = file.getParentFile().getName();
        long now = System.currentTimeMillis() / 1000;
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DATA, file.getPath());
        photo.put(MediaStore.Images.Media.SIZE, file.length());
        photo.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg");
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        photo.put(MediaStore.Images.Media.DATE_ADDED, now);
        photo.put(MediaStore.Images.Media.DATE_MODIFIED, now);
        photo.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(file.getParent().toLowerCase().hashCode()));
        photo.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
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
            if (info == null && caller != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permission = new Entry(null, caller, requestCode, intent);
                boolean open = false;
                for (String p : intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
                    open |= declared(p) && app.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED;
                }
                // The phone asks only for declared permissions not yet granted; without any, it answers at once.
                if (open) sync();
                else answer(false);
                return;
            }
            if (info == null && caller != null && PICKERS.contains(intent.getAction())) {
                picker = new Entry(null, caller, requestCode, intent);
                sync();
                return;
            }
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
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            notes.append("!! ").append(name).append(" is not in the manifest\n");
        }
        int found = -1;
        for (int i = stack.size() - 1; i >= 0 && found < 0; i--) {
            if (stack.get(i).controller.get().getClass() == cls) found = i;
        }
        boolean clearTop = found >= 0 && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE);
        boolean reuse = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // The activities that end here get no results from one another, as they all finish.
        int keep = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : clearTop ? (reuse ? found + 1 : found) : stack.size();
        for (int i = keep; i < stack.size(); i++) stack.get(i).controller.get().finish();
        while (stack.size() > keep) close(stack.size() - 1);
        if (!stack.isEmpty() && top().getClass() == cls && reuse) {
            // The activity on top gets the intent itself (singleTop, singleTask, or CLEAR_TOP with SINGLE_TOP).
            Entry e = stack.get(stack.size() - 1);
            bring(e, Math.min(e.state, PAUSED));
            e.controller.newIntent(new Intent(intent));
            sync();
            return;
        }
        if (!stack.isEmpty()) bring(stack.get(stack.size() - 1), Math.min(stack.get(stack.size() - 1).state, PAUSED));
        stack.add(new Entry(Robolectric.buildActivity(cls, new Intent(intent)), caller, requestCode, intent));
        stack.get(stack.size() - 1).controller.setup();
        sync();
    }

    /** Takes an activity off the stack: it ends, and whoever started it for a result gets the result. */
    private void close(int i) {
        Entry e = stack.remove(i);
        Activity a = e.controller.get();
        if (!a.isDestroyed()) {
            bring(e, STOPPED);
            e.controller.destroy();
        }
        if (e.caller != null && e.requestCode >= 0 && !e.caller.isFinishing() && !e.caller.isDestroyed()) {
            shadowOf(e.caller).receiveResult(e.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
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

    /** Starts what the app asked for (a permission request or a picker too) and closes what finished; true if anything changed. */
    private boolean followActivities() throws Exception {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Robolectric keeps one list of requests for results for the whole app: the request is
            // the started intent's when they match, and the activity that asked is the top one.
            Activity caller = null;
            int requestCode = -1;
            ShadowActivity.IntentForResult r = stack.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
            if (r != null && r.intent.filterEquals(next)) {
                shadowOf(top()).getNextStartedActivityForResult();
                caller = top();
                requestCode = r.requestCode;
            }
            launch(next, caller, requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            close(i);
            sync();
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
                : v instanceof TextView && target.equals(String.valueOf(((TextView) v).getText()).trim())
                || v.getContentDescription() != null && target.contentEquals(v.getContentDescription())) {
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
        if (background) {
            out.append("(the phone's home screen: the app is in the background)\n");
        } else if (stack.isEmpty()) {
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
            if (permission != null) {
                out.append("   permission request: ").append(String.join(", ", permission.request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)))
                        .append(" (allow / deny)\n");
            }
            if (picker != null) {
                out.append("   picker: ").append(picker.request.getAction()).append(' ').append(picker.request.getType()).append(" (pick FILE)\n");
            }
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            out.append("   notification: ").append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(": ").append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        int shown = ShadowToast.shownToastCount();
        Toast toast = ShadowToast.getLatestToast();
        if (shown > toastsSeen && toast != null) {
            // A toast made from a view of its own shows the texts in it.
            List<String> texts = new ArrayList<>();
            if (toast.getView() != null) texts(toast.getView(), texts);
            else texts.add("\"" + ShadowToast.getTextOfLatestToast() + "\"");
            out.append("   toast: ").append(String.join(" ", texts)).append('\n');
        }
        toastsSeen = shown;
        return out.toString();
    }

    /** The texts of a view that isn't on the screen (a toast's), as "text" each. */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add("\"" + ((TextView) v).getText() + "\"");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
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
        } else {
            // Without a text, a view shows its word as an image's drawn word (its content description) or a hint; a switch shows its state.
            CharSequence hint = v instanceof TextView ? ((TextView) v).getHint() : null;
            String word = (!text.isEmpty() ? " \"" + text + "\"" : v.getContentDescription() != null ? " description \"" + v.getContentDescription() + "\""
                    : hint != null ? " (hint: " + hint + ")" : "") + (v instanceof Checkable ? ((Checkable) v).isChecked() ? " on" : " off" : "");
            if ((v.isClickable() || v.isLongClickable()) && (id != null || !word.isEmpty())) out.append("   [").append(((id != null ? "@" + id : "") + word).trim()).append("]\n");
            else if (!word.isEmpty()) out.append("   ").append(word.trim()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
