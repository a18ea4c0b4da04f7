/*
 * Plays one recommended video inside a host that supplies a RecommendVideoCallback and a
 * VideoPlayerManager. newInstance stores the video and its position as arguments; onInflated reads
 * them, and onPrepareLoading shows the cover and attaches the player listeners. On resume, when
 * canPlay() allows, startPlayVideo plays the decoded local file if the download exists. Otherwise
 * it starts or joins the download and waits for the download callbacks, which update the loading
 * ring and start playback once the file is ready. The player listener hides the loader and cover
 * as playback begins and reports completion to the callback; onDestroyView removes the listeners.
 */
package com.raltalix.qsapp.fragment;

import com.raltalix.qsapp.statis.Statistics;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.chat.ui.service.VideoDownloadListener;
import com.raltalix.qsapp.main.view.FCRingView;
import com.raltalix.qsapp.model.RecommendVideo;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.sankuai.xm.im.download2.DownloadManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.meta.VideoMetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;

public class RecommendVideoPlayerFrag extends BaseFragment  implements VideoDownloadListener {
  @BindView(R.id.VideoPlayerView) VideoPlayerView mVideoPlayerView;
  @BindView(R.id.pro_play) ProgressBar mProPlaying;
  @BindView(R.id.progress_bar) FCRingView mProLoading;
  @BindView(R.id.iv_cover) ImageView mIvCover;

  /**
   * Host hooks: asked whether this position may play and told when it finishes; with no callback,
   * canPlay() is always false.
   */
  private RecommendVideoCallback mCallback;

  /**
   * Index of this page, passed back to the callback in each call.
   */
  private int mPosition;

  /**
   * Set through initPlayerManager; playDecodedVideo refuses to play while it is null.
   */
  private VideoPlayerManager<MetaData> mVideoPlayerManager; // 影片管理

  /**
   * Player events for mVideoPlayerView; attached in onPrepareLoading and removed in onDestroyView.
   */
  private MediaPlayerWrapper.MainThreadMediaPlayerListener mPlayerListener =
    new MediaPlayerWrapper.MainThreadMediaPlayerListener() {

      @Override public void onVideoSizeChangedMainThread(int width, int height) {
      }

      @Override public void onVideoPreparedMainThread() {
        onPlayerPrepared();
      }

      @Override public void onVideoCompletionMainThread() {
        // Logs the full duration as play time, then lets the host move on from this position.
        Statistics.onVideoValue(Statistics.CATEGORY_VIDEO, Statistics.VARIABLE_PLAY_DURATION, null, mVideoPlayerView.getDuration(), null);
        if (mCallback != null) {
          mCallback.onPlayFinish(mPosition);
        }
      }

      @Override public void onErrorMainThread(int what, int extra) {
      }

      @Override public void onBufferingUpdateMainThread(int percent) {
      }

      @Override public void onVideoStoppedMainThread() {

      }

      @Override public void onVideoRenderingStart() {  // 视频第一帧开始播放
        // Keeps the thumbnail until real frames replace it; INVISIBLE keeps its layout space.
        mIvCover.setVisibility(View.INVISIBLE);
      }
    };

  private RecommendVideo mVideo;

  /**
   * A download counts as finished when the SDK reports a local file for the URL and that file
   * exists on disk.
   */
  private boolean isVideoDownloaded(String videoUrl) {
    File file = IMSDKManager.getInstance().getDownloadFile(videoUrl);
    if (file != null && file.exists()) {
      return true;
    }
    return false;
  }

  private boolean isVideoDownloading(String videoUrl) {
    return DownloadManager.getInstance().isDownloading(videoUrl);
  }

  /**
   * Registers for progress and completion first, shows the loading ring, then asks the SDK to
   * fetch the URL; the listener is keyed by mVideo.video_url, which is the same value
   * startPlayVideo passes in.
   */
  private void downloadVideo(final String videoUrl) {
    MsgManager.getInstance().registerVideoDownloadListener(mVideo.video_url, this);
    mProLoading.setVisibility(View.VISIBLE);
    UIDownloadDescription desc = new UIDownloadDescription(null, -1, null);
    IMSDKManager.getInstance().download(videoUrl, true, desc);
    Statistics.onVideoAction("video_play", Statistics.ACTION_START_DOWNLOAD, null);
  }

  /**
   * Shows a toast and returns when no manager has been supplied, and returns silently when
   * canPlay() fails, for example when the page is no longer resumed.
   */
  private void playDecodedVideo(String filePath) {
    if (mVideoPlayerManager == null) {
      showToast("请初始化VideoPlayerManager");
      return;
    }

    if (!canPlay()) {
      // 不可以播放
      return;
    }
    VideoMetaData data = new VideoMetaData();
    mVideoPlayerManager.playNewVideo(data, mVideoPlayerView, filePath);

  }

  /**
   * All six conditions must hold: a callback that allows this position, and a fragment that is
   * added, attached, resumed and visible.
   */
  private boolean canPlay() {
    return mCallback != null && mCallback.isAllowPlay(mPosition) && isAdded() && !isDetached()
      && isResumed() && isVisible();
  }

  /**
   * Sets the bar's range to the duration so the values from onVideoPlayTimeChanged fill it in
   * proportion.
   */
  private void onPlayerPrepared() {
    mProLoading.setVisibility(View.INVISIBLE);
    mProPlaying.setMax(mVideoPlayerView.getDuration());
  }

  /**
   * The keys "video" and "mPosition" must match the ones read in onInflated.
   */
  public static RecommendVideoPlayerFrag newInstance(RecommendVideo video, int position) {
    Bundle args = new Bundle();
    args.putParcelable("video", video);
    args.putInt("mPosition", position);
    RecommendVideoPlayerFrag fragment = new RecommendVideoPlayerFrag();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutResId() {
    return R.layout.frag_recommend_vido_detail;
  }

  @Override public String getPage() {
    return null;
  }

  @OnClick(R.id.iv_back) public void onClick(View view) {
    this.getActivity().onBackPressed();
  }

  @Override public void onDestroyView() {
    // Drops the download listener and both player listeners so later download or player events do
    // not reach this fragment's released views; this runs before super.onDestroyView().
    MsgManager.getInstance().removeVideoDownloadListener(mVideo.video_url);

    if (mVideoPlayerView != null) {
      mVideoPlayerView.setOnVideoStateChangedListener(null);
      mVideoPlayerView.removeMediaPlayerListener(mPlayerListener);
    }

    super.onDestroyView();
  }

  @Override public void onDownloadProgress(String fileUrl, final int progress) {
    // Progress is ignored once the fragment is detached, and for any other URL.
    if (isDetached()) {
      return;
    }
    if (TextUtils.equals(fileUrl, mVideo.video_url)) {
      // Posted to the UI thread because a view is touched; mProLoading is checked again inside
      // because unbinding can set it to null before the runnable runs.
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          if (mProLoading != null) {
            // The value is multiplied by 100 before it reaches the ring, so a report of 42 sets
            // 4200.
            mProLoading.setProgress(progress * 100);
          }
        }
      });
    }
  }

  @Override protected void onInflated(View view, Bundle savedInstanceState) {
    mVideo = getArguments().getParcelable("video");
    mPosition = getArguments().getInt("mPosition");
    // Calling onPrepareLoading here sets up the cover and listeners for every new view.
    onPrepareLoading();
  }

  @Override protected void onPrepareLoading() {
    ImageLoader.loadImage(this, mVideo.thumb_url, mIvCover, false);

    mVideoPlayerView.setOnVideoStateChangedListener(
      new MediaPlayerWrapper.VideoStateListener() { // 视频播放进度改变监听

        @Override public void onVideoPlayTimeChanged(int progress) {
          mProPlaying.setProgress(progress);
        }
      });
    mVideoPlayerView.addMediaPlayerListener(mPlayerListener);
  }

  @Override public void onResume() {
    super.onResume();
    // Playback only starts here: a download that finishes while paused is ignored by
    // onVideoEnabled, and the next resume finds the file on disk.
    if (canPlay()) {
      startPlayVideo();
    }
  }

  @Override protected void onStartLoading() {
  }

  @Override public void onVideoEnabled(final String videoUrl) {
    // Called when a download completes; besides canPlay(), the page must be the one the user sees
    // and the URL must be this video's.
    if (!canPlay() || !this.getUserVisibleHint()) {
      return;
    }

    if (!TextUtils.equals(videoUrl, mVideo.video_url)) {
      return;
    }

    // Playback starts on the UI thread, from the decoded path that FileUtils derives from the URL.
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        playDecodedVideo(FileUtils.getDecVideoPath(videoUrl));
      }
    });
  }

  public void setCallback(RecommendVideoCallback callback) {
    mCallback = callback;
  }

  public void startPlayVideo() {
    // Missing video data is reported with a toast instead of being played.
    if (mVideo == null || TextUtils.isEmpty(mVideo.video_url)) {
      showToast("数据异常，请重试");
      return;
    }
    final String video_url = mVideo.video_url;
    // Three cases: a file already on disk plays at once; a video that is neither downloaded nor in
    // progress starts a download; one already downloading only registers this fragment for its
    // completion.
    if (isVideoDownloaded(video_url)) {
      playDecodedVideo(FileUtils.getDecVideoPath(video_url));
    } else if (!isVideoDownloading(video_url)) {
      downloadVideo(video_url);
    } else {
      MsgManager.getInstance().registerVideoDownloadListener(video_url, this);
    }
  }

  /**
   * The host implements this; isAllowPlay gates every play attempt through canPlay().
   */
  public interface RecommendVideoCallback {
    void onPlayFinish(int position);

    boolean isAllowPlay(int position);
  }

  /**
   * Must be called before any play attempt, otherwise playDecodedVideo shows a toast and returns.
   */
  public void initPlayerManager(VideoPlayerManager<MetaData> manager) {
    this.mVideoPlayerManager = manager;
  }
}
