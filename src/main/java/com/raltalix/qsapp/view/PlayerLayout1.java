/*
 * Shows one comment carrying a short video: name, @-target, age, cover image and an inline player.
 * initView fills the views and stores the comment's identifiers, including the video URL, as view
 * tags. onPlayAvailable later reads that URL tag and plays a locally cached file if IMSDKManager
 * has one; otherwise it downloads through VideoDownloadTask on the application pool and plays on
 * success. onPlayShouldStop returns the views to their idle look. Taps on the cover or video go to
 * the VideoMiniPlayListener.
 */
package com.raltalix.qsapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.listener.PlayerView;
import com.raltalix.qsapp.listener.VideoMiniPlayListener;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.utils.VideoDownloadTask;

import java.io.File;
import java.io.IOException;

/**
 * 专门用作展示小视频内容的界面
 */
@Deprecated
public class PlayerLayout1 extends RelativeLayout implements View.OnClickListener, PlayerView {

    private final static String TAG = PlayerLayout1.class.getSimpleName();

    @BindView(R.id.layout_user_info)
    @Nullable
    View user_info;

    @BindView(R.id.mini_solid)
    CommentRingView mini_solid;
    @BindView(R.id.mini_video)
    ScalableVideoView2 mini_video;
    @BindView(R.id.mini_progress)
    ProgressBar mini_progress;
    @BindView(R.id.cover_view)
    ImageView coverView;
    @BindView(R.id.btn_play)
    ImageView btn_play_video;
    @BindView(R.id.name_view)
    TextView tv_name;
    @BindView(R.id.time_view)
    TextView tv_time;
    @Nullable
    @BindView(R.id.tv_at_name)
    TextView tv_at_name;

    @BindView(R.id.btn_small_video_1)
    View btnSmallVideo;

    @Nullable
    @BindView(R.id.tv_record_hint)
    TextView hintView;

    /**
     * Set through setPlaySmallVideoListener; while it is null, taps on the cover or video are
     * ignored.
     */
    private VideoMiniPlayListener listener;

    public PlayerLayout1(Context context) {
        super(context);
    }

    public PlayerLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerLayout1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both click targets are registered in initView, so clicks only arrive after it has run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_view:
                notifySmallVideoClicked();
                break;
            case R.id.mini_video:
                notifySmallVideoClicked();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * Must run before onPlayAvailable, which finds the video through the view_tag_video_url tag
     * set here.
     */
    public void initView(Comment comment, long mid) {
        // With a URL the play button shows; without one, a progress bar takes its place.
        if (!TextUtils.isEmpty(comment.videourl)) {
            btn_play_video.setVisibility(View.VISIBLE);
            mini_progress.setVisibility(View.INVISIBLE);
        } else {
            btn_play_video.setVisibility(View.INVISIBLE);
            mini_progress.setVisibility(View.VISIBLE);
        }
        ImageLoader.loadImage(coverView.getContext(), comment.thumburl, coverView);
        tv_name.setText(comment.getUsername());
        if (tv_at_name != null && !StringUtils.isEmpty(comment.getAtuid())) {
            tv_at_name.setText("@" + comment.getAtusername());
            tv_at_name.setVisibility(View.VISIBLE);
        } else if (tv_at_name != null) {
            tv_at_name.setVisibility(View.INVISIBLE);
        }
        // cts is subtracted from the current time in seconds. For example, now 1000 s and cts 940
        // passes 60 to TimeUtils.showTime.
        String time1 = TimeUtils.showTime(System.currentTimeMillis() / 1000 - comment.cts);
        tv_time.setText(time1);
        // The URL, theme, message id, uid and username ride on this view as tags, so getVideoTag
        // and anything holding the view can read them back.
        setTag(R.id.view_tag_video_url, comment.videourl);
        coverView.setOnClickListener(this);
        mini_video.setOnClickListener(this);
        setTag(R.id.view_tag_theme_id, comment.themeid);
        setTag(R.id.view_tag_msg_id, mid);

        setTag(R.id.view_tag_at_uid, comment.uid);
        setTag(R.id.view_tag_at_username, comment.getUsername());
    }


    public ScalableVideoView2 getMini_video() {
        return mini_video;
    }

    public ImageView getBtn_play_video() {
        return btn_play_video;
    }

    public CommentRingView getMini_solid() {
        return mini_solid;
    }

    public ImageView getCoverView() {
        return coverView;
    }


    private void notifySmallVideoClicked() {
        if (listener != null) {
            listener.playSmallVideo(this);
        }
    }

    /**
     * Asks IMSDKManager for the local file kept for the URL and plays it only if it exists. The
     * false result lets onPlayAvailable fall back to downloading.
     */
    private boolean playCachedVideo(String videoUrl) {
        boolean isPlay = false;
        File downloadFile = IMSDKManager.getInstance().getDownloadFile(videoUrl);
        if (downloadFile != null && downloadFile.exists()) {
            isPlay = true;
            playLocalVideo(downloadFile.getAbsolutePath());
        }
        return isPlay;
    }

    /**
     * Hides the loading and play controls and shows the video surface. The listeners are attached
     * before prepare, so they are in place when playback events start.
     */
    private void playLocalVideo(String path) {
        mini_progress.setVisibility(View.INVISIBLE);
        btn_play_video.setVisibility(View.INVISIBLE);
        mini_video.setVisibility(View.VISIBLE);
        try {
            mini_video.setDataSource(path);
            mini_video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean result = false;
                    // Info code 3 hides the cover and shows the ring filled to 100; any other code
                    // is reported as not handled.
                    if (what == 3) {
                        coverView.setVisibility(View.INVISIBLE);
                        mini_solid.setVisibility(View.VISIBLE);
                        mini_solid.setProgress(100.0);
                        result = true;
                    }
                    return result;
                }

            });
            mini_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error handled, so MediaPlayer does not go on to
                    // call the completion listener, and the cover is not restored on this path.
                    mp.reset();
                    return true;
                }
            });
            mini_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restores the idle look after playback ends: cover and play button back, ring
                    // hidden.
                    coverView.setVisibility(View.VISIBLE);
                    btn_play_video.setVisibility(View.VISIBLE);
                    mini_solid.setVisibility(View.INVISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A failed setDataSource returns before prepare, so no playback starts.
            return;
        }
        try {
            mini_video.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    // With looping off, playback ends after one pass, which lets the completion
                    // listener restore the cover.
                    arg0.setLooping(false);
                    arg0.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a background download unless the URL is empty or FileUtils already reports the video
     * present. In both of those cases it returns without changing any view.
     */
    private void downloadVideo(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            L.e(TAG, "checkToDownload,Key is empty");
            return;
        }
        if (FileUtils.isDecVideoExists(videoUrl)) {
            return;
        }
        mini_progress.setVisibility(View.VISIBLE);
        btn_play_video.setVisibility(View.INVISIBLE);
        HuLuApplication.poolExecute(new VideoDownloadTask(videoUrl, new VideoDownloadTask.DownCallback() {
            @Override
            public void progress(long complete, long total, String path) {
            }

            @Override
            public void success(String url, String path) {
                // On success, the play button returns and playCachedVideo is tried with the path
                // from the task.
                mini_progress.setVisibility(View.INVISIBLE);
                btn_play_video.setVisibility(View.VISIBLE);
                playCachedVideo(path);
            }

            @Override
            public void error(String path, String error) {
                // A failed download only swaps the progress bar back for the play button.
                mini_progress.setVisibility(View.INVISIBLE);
                btn_play_video.setVisibility(View.VISIBLE);
            }
        }));
    }


    public void setPlaySmallVideoListener(VideoMiniPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlayAvailable(String mPubsubID) {
        // Posted to the view's queue, so the tag read and view changes run on the UI thread.
        // Cached playback is tried first, and only a miss starts a download.
        post(new Runnable() {
            @Override
            public void run() {
                String videoUrl = getVideoTag();
                if (!TextUtils.isEmpty(videoUrl)){
                    if (!playCachedVideo(videoUrl)) {
                        downloadVideo(videoUrl);
                    }
                }
            }
        });

    }

    @Override
    public void onPlayShouldStop() {
        // Does nothing unless the video is playing; otherwise it restores the play button and
        // cover before stopping the player.
        if (mini_video.isPlaying()) {
            btn_play_video.setVisibility(View.VISIBLE);
            mini_solid.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.VISIBLE);
            mini_video.stop();
        }
    }

    public View getHideView() {
        return user_info;
    }

    public View getHintView() {
        return hintView;
    }

    public View getRecordView() {
        return btnSmallVideo;
    }

    @Override
    public String getVideoTag() {
        // Returns "" instead of null when the tag is missing or not a String, so callers can test
        // it with TextUtils.isEmpty.
        Object tag = getTag(R.id.view_tag_video_url);
        return tag instanceof String ? (String) tag : "";
    }
}
