package com.raltalix.qsapp.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.raltalix.qsapp.activity.FcDetailActivity;
import com.raltalix.qsapp.chat.ImStandIns;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A friend-circle post opened in its detail screen: the video page downloads the post's video from
 * the stand-in file service, plays it, and the statistics log endpoint hears of the download's
 * start and of the play duration.
 */
@RunWith(RobolectricTestRunner.class)
public class FcVideoPlayerStatisticsTest {

    @Test
    public void playingAPostsVideoReportsDownloadStartAndPlayDuration() throws Exception {
        ImStandIns s = ImStandIns.start();
        try {
            User me = s.account("13900000021");
            byte[] video = "a friend-circle mp4".getBytes("UTF-8");
            s.im.messaging().putFile("fc1.mp4", video);
            String url = s.im.messaging().fileUrl("fc1.mp4");
            File played = FileUtils.getDecVideoFile(url);
            played.delete();
            // what the player finds in the file: a 1.5 s video, prepared at once
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(1500, 0));

            FriendCircle post = new FriendCircle();
            post._id = 101;
            post.themeid = 100;
            post.uid = me.uid;
            post.username = "小明";
            post.videourl = url;
            post.thumburl = s.im.messaging().fileUrl("fc1.jpg");
            post.cts = System.currentTimeMillis() / 1000;
            post.praiselist = new ArrayList<>();
            ArrayList<FriendCircle> posts = new ArrayList<>();
            posts.add(post);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FcDetailActivity.class);
            intent.putExtra("key_fc_theme_id", post.themeid);
            intent.putExtra("key_fc_msg_id", post._id);
            intent.putExtra("key_video_url", post.videourl);
            intent.putExtra("key_fc_msg_position", 0);
            intent.putExtra("key_fc_data", posts);

            Robolectric.buildActivity(FcDetailActivity.class, intent).setup();

            Set<String> sent = new HashSet<>();
            for (int i = 0; i < 300 && !sent.contains("video_play_duration"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                sent.clear();
                for (JsonObject event : s.api.logEndpoint.events()) {
                    sent.add(event.get("category").getAsString());
                }
            }
            assertTrue(sent.toString(), sent.contains("video_play_start_download"));
            assertTrue(sent.toString(), sent.contains("video_play_duration"));
            assertArrayEquals(video, Files.readAllBytes(played.toPath()));
        } finally {
            s.stop();
        }
    }
}
