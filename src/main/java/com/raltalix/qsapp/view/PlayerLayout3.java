/*
 * Shows one comment's short video with its posting time. initView writes the name, elapsed time,
 * cover image and optional @ name, and stores the video URL and IDs as view tags. Taps on the
 * cover or the video go to a VideoMiniPlayListener. A later onPlayAvailable reads the stored URL
 * and either plays the file IMSDKManager maps it to, or first runs a VideoDownloadTask on the
 * application pool. The cover, play button, spinner and CommentRingView change visibility through
 * playback, and onPlayShouldStop returns the row to its cover view. ButterKnife fills the fields
 * in onFinishInflate.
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
 *
 * 带时间的小视频播放view
 *
 */
@Deprecated
public class PlayerLayout3 extends RelativeLayout implements View.OnClickListener,PlayerView {



    /**
     * Tag for the L log call in downloadVideo.
     */
    private static final String TAG = PlayerLayout3.class.getSimpleName();

    /**
     * Tap receiver. While it is null, onClick does nothing.
     */
    private VideoMiniPlayListener listener;

    /**
     * Optional binding. It is null when the layout lacks layout_user_info, and getHideView then
     * returns null.
     */
    @BindView(R.id.layout_user_info)
    @Nullable
    View user_info;

    /**
     * Ring that appears once the first video frame renders. It is set to 100 there and hidden
     * again on completion or stop.
     */
    @BindView(R.id.mini_solid)
    CommentRingView mini_solid;

    @BindView(R.id.mini_video)
    ScalableVideoView2 mini_video;

    /**
     * Spinner shown during a download, or from initView when the comment has no video URL.
     */
    @BindView(R.id.mini_progress)
    ProgressBar mini_progress;

    @BindView(R.id.cover_view)
    ImageView coverView;

    @BindView(R.id.btn_play)
    ImageView btn_play_video;

    @BindView(R.id.name_view)
    TextView tv_name;//用户名

    @BindView(R.id.time_view)
    TextView tv_time;//发布时间


    /**
     * Optional. initView writes the @ name only when this is not null.
     */
    @Nullable
    @BindView(R.id.tv_at_name)
    TextView tv_at_name;//At 用户名

    //录制小视频的按钮
    @BindView(R.id.btn_small_video_3)
    View btnSmallVideo;

    /**
     * Optional, so getHintView can return null.
     */
    @Nullable
    @BindView(R.id.tv_record_hint)
    TextView hintView;

    public PlayerLayout3(Context context) {
        super(context);
    }

    public PlayerLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLayout3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerLayout3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //播放/下载 视频
    private void playOrDownload(String videoUrl){

        // Tries the cached file first, and falls back to downloading only when playIfCached
        // returns false.
        if (!playIfCached(videoUrl)) {
            //download video
            downloadVideo(videoUrl);
        }
    }
    /**
     * When IMSDKManager maps the URL to a file that exists on disk, playback starts and true is
     * returned. A null or missing file gives false and leaves the views untouched.
     */
    private boolean playIfCached(String videoUrl) {

        boolean result = false;
            File f = IMSDKManager.getInstance().getDownloadFile(videoUrl);
            if (f != null && f.exists()) {
                result = true;
                String path = f.getAbsolutePath();
                startPlayback(path);
            }

        return  result;
    }

    /**
     * Hides the spinner and play button, shows the video surface, attaches the listeners and then
     * prepares. The cover is removed only when the first frame has rendered.
     */
    private void startPlayback(String path) {
        mini_progress.setVisibility(View.INVISIBLE);
        btn_play_video.setVisibility(View.INVISIBLE);
        mini_video.setVisibility(View.VISIBLE);

        try {
            // An IOException here ends the method before prepare, with the surface shown and the
            // button still hidden.
            mini_video.setDataSource(path);

            mini_video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                    // Handles only the first-frame event and returns false for any other info
                    // code.
                    if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                        coverView.setVisibility(View.INVISIBLE);
                        mini_solid.setVisibility(View.VISIBLE);
                        mini_solid.setProgress(100);
                        return true;
                    }
                    return false;
                }
            });

            mini_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The error is reset and reported as handled, so MediaPlayer skips the
                    // completion callback and the idle views are not restored by it.
                    mp.reset();
                    return true;
                }
            });

            mini_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After one full play the cover and play button return and the ring is hidden.
                    coverView.setVisibility(View.VISIBLE);
                    btn_play_video.setVisibility(View.VISIBLE);
                    mini_solid.setVisibility(View.INVISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Playback begins in onPrepared, without looping, so completion fires once at the end.
            mini_video.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(false);
                    mp.start();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    //从网络上下载小视频
    private void downloadVideo(String videoUrl) {

        // A null or empty URL is logged and ignored.
        if (TextUtils.isEmpty(videoUrl)) {
            L.e(TAG, "checkToDownload,Key is empty");
            return;
        }
        // If FileUtils.isDecVideoExists reports the video as present, nothing further happens in
        // this method.
        if (!FileUtils.isDecVideoExists(videoUrl)) {

            mini_progress.setVisibility(View.VISIBLE);
            btn_play_video.setVisibility(View.INVISIBLE);

            // Queued on the application pool. Success hides the spinner, shows the button and
            // calls playIfCached with the returned path; error only restores the button.
            HuLuApplication.poolExecute(new VideoDownloadTask(videoUrl, new VideoDownloadTask.DownCallback() {
                @Override
                public void success(String key, String filePath) {
                    mini_progress.setVisibility(View.INVISIBLE);
                    btn_play_video.setVisibility(View.VISIBLE);
                    playIfCached(filePath);
                }

                @Override
                public void progress(long total, long progress, String key) {
                }

                @Override
                public void error(String key, String errMsg) {
                    mini_progress.setVisibility(View.INVISIBLE);
                    btn_play_video.setVisibility(View.VISIBLE);
                }
            }));
        }
    }
    /**
     * Reached through onPlayAvailable. The empty string from getVideoTag, when no URL is stored,
     * leads to no action.
     */
    private void setVideoClick(String tag) {

        if(!TextUtils.isEmpty(tag)) {
            //视频已经下载好直接播放，没有下载好，则下载完再自动播放
            playOrDownload(tag);

        }
    }

    public ImageView getBtn_play_video() {
        return btn_play_video;
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public View getHideView() {
        return user_info;
    }

    public View getHintView() {
        return hintView;
    }

    public CommentRingView getMini_solid() {
        return mini_solid;
    }

    public ScalableVideoView2 getMini_video() {
        return mini_video;
    }

    public View getRecordView() {
        return btnSmallVideo;
    }

    /**
     * Returns the stored URL tag, or an empty string when it is missing or not a String, for
     * example after initView with a null videourl.
     */
    @Override
    public String getVideoTag() {

        Object obj = getTag(R.id.view_tag_video_url);
        if(obj instanceof String){
            return (String)(obj);
        }
        return "";
    }


    /**
     * Binds a comment to this row once the view is inflated. Without a videourl the play button is
     * hidden and the spinner is left showing.
     */
    public void initView(Comment comment,long msgId) {

        if(!TextUtils.isEmpty(comment.videourl)){
            btn_play_video.setVisibility(VISIBLE);//初始显示播放按钮
            mini_progress.setVisibility(INVISIBLE);
        }else {
            btn_play_video.setVisibility(INVISIBLE);
            mini_progress.setVisibility(VISIBLE);

        }

       ImageLoader.loadImage(coverView.getContext(),comment.thumburl,coverView);
        tv_name.setText(comment.getUsername());

        // The @ name is shown only when the optional view is present and getAtuid is non-empty.
        // Otherwise it is made INVISIBLE and still takes up space.
        if(tv_at_name != null && !StringUtils.isEmpty(comment.getAtuid())){
            tv_at_name.setText("@"+comment.getAtusername());
            tv_at_name.setVisibility(View.VISIBLE);
        }else if (tv_at_name != null) {

            tv_at_name.setVisibility(View.INVISIBLE);
        }
        // Elapsed time is the current seconds minus comment.cts. For example, a clock of 5000 with
        // a cts of 4940 passes 60 to TimeUtils.showTime.
        long currentTime = System.currentTimeMillis()/1000;//当前时间
        long passTime = currentTime - comment.cts ;
        //设置时间
        String timeStr =TimeUtils.showTime(passTime);
        tv_time.setText(timeStr);
        // Cover and video taps both route to onClick below.
        coverView.setOnClickListener(this);
        mini_video.setOnClickListener(this);
        // The URL tag is what getVideoTag reads when onPlayAvailable arrives. The other tags carry
        // the theme id, msgId, and the author's uid and name for code reading this view.
        setTag(R.id.view_tag_video_url, comment.videourl);
        setTag(R.id.view_tag_theme_id, comment.themeid);
        setTag(R.id.view_tag_msg_id, msgId);
        //at 用户的id
        setTag(R.id.view_tag_at_uid,comment.uid);
        //at 用户名称
        setTag(R.id.view_tag_at_username,comment.getUsername());
    }



    /**
     * Passes this row to the listener when the cover or the video is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_view:
            case R.id.mini_video:
                if(listener!=null){
                    listener.playSmallVideo(PlayerLayout3.this);
                }
                break;

        }
    }

    /**
     * Binds the annotated fields after the children are inflated. Before this, all of them are
     * null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

    }

    /**
     * Posts to the view's UI queue and then plays whatever URL initView stored in the tag.
     */
    @Override
    public void onPlayAvailable(String videoUrl) {
        post(new Runnable() {
            @Override
            public void run() {
                setVideoClick(getVideoTag());
            }
        });
    }
    @Override
    public void onPlayShouldStop() {
        // Only acts while playing. The cover is shown again.
        if(mini_video.isPlaying()) {
            btn_play_video.setVisibility(VISIBLE);//显示播放按钮
            mini_solid.setVisibility(INVISIBLE);//隐藏进度
            coverView.setVisibility(VISIBLE);
            mini_video.stop();//停止小视频播放
        }
    }

    /**
     * Overwrites any earlier listener. Null turns tap forwarding off.
     */
    public void setPlaySmallVideoListener(VideoMiniPlayListener listener) {
        this.listener = listener;

    }
}
