package com.raltalix.qsapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.StandIns;
import com.raltalix.qsapp.adapter.FilterAdapter;
import com.raltalix.qsapp.adapter.TXAdapter;
import com.raltalix.qsapp.camera.RecordManager;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.chat.ImStandIns;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.EffectRes;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.AppSession;
import host.HostCamera;

/**
 * Filters and effects on the record screen, from the program's start: the user opens the record
 * screen from the friend circle and picks a filter; the effect panel lists the effect index the
 * screen synced from the server; choosing an effect downloads its package, unpacks it and applies
 * it in place of the filter. The next sync, when the screen opens again, keeps the unpacked effect.
 * A recording on the host's camera is reported once its file is finished.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEffectsJobTest {

    @Test
    public void anEffectOfTheSyncedIndexIsDownloadedUnpackedAndChosenInPlaceOfTheFilter() throws Exception {
        ImStandIns s = ImStandIns.start();
        final Activity[] shown = new Activity[1];
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) { shown[0] = a; }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        try {
            StandIns.signUp(s.api, "13800000001");
            AppSession app = StandIns.logInInApp(s.api, "13800000001");
            app.step("swipe right");
            app.step("tap @drawer_fc");
            app.step("tap @fc_icon");
            app.step("tap 小妖精");
            Activity record = shown[0];
            FilterAdapter filters = (FilterAdapter) ((RecyclerView) record.findViewById(R.id.record_filter_rv)).getAdapter();
            assertEquals(1, filters.currSelPosition);
            String panel = app.step("tap @record_btn_effect");
            assertTrue(panel, panel.contains("[@txcg_name \"热门\"]") && panel.contains("[@txcg_name \"节日\"]"));
            app.step("tap @tx_img");
            app.step("wait 3");

            List<EffectRes> effects = DbManager2.getInstance().getAllEffectRess(false);
            assertTrue(new File(effects.get(0).getEpath(), "config.json").isFile());
            TXAdapter tx = (TXAdapter) ((RecyclerView) record.findViewById(R.id.tx_rv)).getAdapter();
            assertEquals(0, tx.currSelPosition);
            assertEquals(-1, filters.currSelPosition);

            app.step("back");
            app.step("tap @fc_icon");
            assertEquals(effects.get(0).getEpath(), DbManager2.getInstance().getAllEffectRess(false).get(0).getEpath());
        } finally {
            s.stop();
        }
    }

    @Test
    @Config(shadows = {HostCamera.GlSurface.class, HostCamera.Lens.class, HostCamera.Encoder.class, HostCamera.Egl.class})
    public void aStoppedRecordingIsReportedWithItsFileFinished() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        CameraSurfaceView view = new CameraSurfaceView(screen);
        screen.setContentView(view);
        idleFor(500);
        final File[] reported = new File[1];
        final long[] reportedLength = new long[1];
        RecordManager manager = new RecordManager();
        manager.setListener(new RecordManager.RecordListener() {
            @Override public void onRecordBefore() { }
            @Override public void onRecording() { }
            @Override public void onRecordAfter(boolean isCancel, String path) {
                reported[0] = new File(path);
                reportedLength[0] = reported[0].length();
            }
        });
        manager.startRecord(view);
        idleFor(1000);
        manager.stopReord(view);
        idleFor(1000);
        assertTrue(reportedLength[0] > 0);
        assertEquals(reported[0].length(), reportedLength[0]);
    }

    /** Lets the main thread run what the view's render thread posts to it, for ms of real time. */
    private static void idleFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
