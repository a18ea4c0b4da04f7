/*
 * A comment row that shows the author's name, an optional @-mention, the elapsed time and a video
 * thumbnail, and plays the comment's short video through a shared VideoPlayerManager. initView
 * fills the views and stores the video URL as a view tag. A click on the cover or player asks the
 * VideoMiniPlayListener to play this row. onPlayAvailable then plays a local file for the tagged
 * URL, or downloads it first. Player callbacks switch the row between the cover state and the
 * playing state. Touches on the small record button are forwarded to an outside record listener.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.raltalix.qsapp.main.view.RingView;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.utils.VideoDownloadTask;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.VideoMetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;

public class FcCommentItemView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, PlayerView {

    private static final String TAG = PlayerLayout1.class.getSimpleName();

    @Nullable
    @BindView(R.id.layout_user_info)
    View user_info;

    @BindView(R.id.mini_solid)
    CommentRingView mini_solid;

    @BindView(R.id.video_view)
    VideoPlayerView videplayer;

    @BindView(R.id.record_video)
    RingView record_video;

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
     * mIndex and mPosition are set by initView and are passed to isAllowPlaySmallVideo just before
     * playback starts.
     */
    private int mIndex;
    private int mPosition;
    private Comment mComment;
    private VideoPlayerManager mPlayerManager;
    private VideoMiniPlayListener listener;
    private View.OnTouchListener mRecordListener;

    public static FcCommentItemView newInstance(Context context) {
        // Inflating with a null parent means the root's layout params are not applied until the
        // row is added to a parent. The cast requires the layout's root to be this class.
        return (FcCommentItemView) LayoutInflater.from(context).inflate(R.layout.view_fc_comment_item, null);
    }

    public FcCommentItemView(Context context) {
        super(context);
    }

    public FcCommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public String getVideoTag() {
        // The tag is written by initView. A missing or non-string tag, including a null videourl,
        // yields "", which onPlayAvailable treats as nothing to play.
        Object object = getTag(R.id.view_tag_video_url);
        return object instanceof String ? (String) object : "";
    }

    @Override
    public void onPlayShouldStop() {
        // setVideoPlayerManager must have been called first, since mPlayerManager is used here
        // without a null check.
        mPlayerManager.stopAnyPlayback();
        coverView.setVisibility(View.VISIBLE);
        btn_play_video.setVisibility(View.VISIBLE);
        mini_solid.setVisibility(View.INVISIBLE);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mRecordListener != null) {
            // The touch is passed on with this row as the view rather than the button. Without a
            // record listener it returns false, so the touch is not consumed.
            return mRecordListener.onTouch(this, event);
        } else {
            return false;
        }
    }

    public void setPlaySmallVideoListener(VideoMiniPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the cover and the player view trigger playback; other ids are ignored.
        switch (v.getId()) {
            case R.id.video_view:
            case R.id.cover_view:
                notifyPlaySmallVideo();
                break;
        }
    }

    private void notifyPlaySmallVideo() {
        if (listener != null) {
            listener.playSmallVideo(this);
        }
    }

    public void setVideoPlayerManager(VideoPlayerManager playerManager) {
        mPlayerManager = playerManager;
    }


    /**
     * The cover state shows the thumbnail and play button and hides both ring views. It is used
     * after a stop, a completion or an error.
     */
    private void showCoverState() {
        coverView.setVisibility(View.VISIBLE);
        btn_play_video.setVisibility(View.VISIBLE);
        record_video.setVisibility(View.INVISIBLE);
        mini_solid.setVisibility(View.INVISIBLE);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public ImageView getBtn_play_video() {
        return btn_play_video;
    }

    public void initView(Comment comment, int i, int position) {
        mComment = comment;
        mIndex = i;
        mPosition = position;

        // A comment with a URL shows the play button. One without a URL shows the progress spinner
        // instead.
        if (!TextUtils.isEmpty(comment.videourl)) {
            btn_play_video.setVisibility(View.VISIBLE);
            mini_progress.setVisibility(View.INVISIBLE);
        } else {
            btn_play_video.setVisibility(View.INVISIBLE);
            mini_progress.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadImage(coverView.getContext(), comment.thumburl, coverView);
        tv_name.setText(comment.getUsername());

        if (!StringUtils.isEmpty(comment.getAtuid())) {
            tv_at_name.setText("@" + comment.getAtusername());
            tv_at_name.setVisibility(View.VISIBLE);
        }else {
            tv_at_name.setVisibility(View.INVISIBLE);
        }
        // cts is taken as seconds since the epoch. For example, now at 1000 s and cts 940 passes
        // 60 to showTime.
        String showTime = TimeUtils.showTime(System.currentTimeMillis() / 1000 - comment.cts);
        tv_time.setText(showTime);
        // Storing the URL on the row lets onPlayAvailable read it later, so a reused row plays the
        // comment it currently shows.
        setTag(R.id.view_tag_video_url, comment.videourl);

        coverView.setOnClickListener(this);
        videplayer.setOnClickListener(this);
        btnSmallVideo.setOnTouchListener(this);

        videplayer.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onErrorMainThread(int what, int extra) {
                // The player reset is posted to the application's pool rather than run on the main
                // thread, while the cover state is shown at once.
                HuLuApplication.poolExecute(new Runnable() {
                    @Override
                    public void run() {
                        FcCommentItemView.this.videplayer.reset();
                    }
                });
                showCoverState();
            }

            @Override
            public void onVideoRenderingStart() {
                super.onVideoRenderingStart();
                // Once frames appear the thumbnail is hidden and the mini ring is filled to 100.
                FcCommentItemView.this.coverView.setVisibility(View.INVISIBLE);
                FcCommentItemView.this.mini_solid.setVisibility(View.VISIBLE);
                FcCommentItemView.this.mini_solid.setProgress(100.0);
            }

            @Override
            public void onVideoStoppedMainThread() {
                showCoverState();
            }

            @Override
            public void onVideoCompletionMainThread() {
                showCoverState();
            }
        });
    }

    private boolean playCachedVideo(String url) {
        boolean isDownloaded = false;
        // The URL is mapped to a local file. Playback starts and true is returned only if that
        // file exists; otherwise the caller must download it.
        File file = IMSDKManager.getInstance().getDownloadFile(url);
        if (file != null && file.exists()) {
            isDownloaded = true;
            startPlayback(file.getAbsolutePath());
        }
        return isDownloaded;
    }

    private void startPlayback(String url) {
        // Without a manager nothing happens. With one, the listener is told the index and position
        // before the player views are shown and the video is started.
        if (mPlayerManager != null) {
            if (listener != null) {
                listener.isAllowPlaySmallVideo(mIndex, mPosition);
            }
            mini_progress.setVisibility(View.INVISIBLE);
            btn_play_video.setVisibility(View.INVISIBLE);
            record_video.setVisibility(View.VISIBLE);
            videplayer.setVisibility(View.VISIBLE);
            mPlayerManager.playNewVideo(new VideoMetaData(), videplayer, url);
        }
    }

    public View getHintView() {
        return hintView;
    }

    public View getRecordView() {
        return btnSmallVideo;
    }

    public View getHideView() {
        return user_info;
    }

    public void setOnRecordListener(OnTouchListener onTouchListener) {
        mRecordListener = onTouchListener;
    }

    public CommentRingView getMini_solid() {
        return mini_solid;
    }

    @Override
    public void onPlayAvailable(final String url) {

        // Posted to this view's queue, so it runs on the UI thread. The URL comes from the tag at
        // run time rather than from the argument.
        post(new Runnable() {
            @Override
            public void run() {
                String url = getVideoTag();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (!playCachedVideo(url)) {
                    downloadAndPlay(url);
                }

            }
        });
    }

    private void downloadAndPlay(final String videoUrl) {

        // Nothing is downloaded for an empty URL, or when FileUtils.isDecVideoExists returns true
        // for it.
        if (TextUtils.isEmpty(videoUrl) || FileUtils.isDecVideoExists(videoUrl)) {
            return;
        }
        mini_progress.setVisibility(View.VISIBLE);
        btn_play_video.setVisibility(View.INVISIBLE);

        VideoDownloadTask.DownCallback downCallback = new VideoDownloadTask.DownCallback() {
            @Override
            public void success(String url, String downloadUrl) {
                FcCommentItemView.this.mini_progress.setVisibility(View.INVISIBLE);
                FcCommentItemView.this.btn_play_video.setVisibility(View.VISIBLE);
                // Playback goes through playCachedVideo again, so it starts only if a local file
                // is found for downloadUrl.
                playCachedVideo(downloadUrl);
            }

            // On error the spinner is hidden and the play button comes back.
            @Override
            public void error(String url, String msg) {
                FcCommentItemView.this.mini_progress.setVisibility(View.INVISIBLE);
                FcCommentItemView.this.btn_play_video.setVisibility(View.VISIBLE);
            }

            @Override
            public void progress(long currentBytes, long totalBytes, String url) {

            }
        };
        VideoDownloadTask task = new VideoDownloadTask(videoUrl, downCallback);
        // The download runs on the application's thread pool; only the success and error callbacks
        // change the views.
        HuLuApplication.poolExecute(task);
    }

    public void setComment(Comment bean) {
        // Only the stored comment changes; the views keep showing what initView last set.
        mComment = bean;
    }

    public Comment getComment() {
        return mComment;
    }
}
