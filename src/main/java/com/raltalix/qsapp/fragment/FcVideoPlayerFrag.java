/*
 * Shows one video post from a friend-circle feed as a full-screen page. It reads the post, its
 * page position and the page total from the arguments, then fills in the author, the counters and
 * the cover. It plays the clip only after the host has supplied a VideoPlayerManager and an
 * FcVideoPlayerCallback that allows this position. onResume calls startPlayVideo, which plays a
 * local file if one exists; otherwise it registers for download events, and onVideoEnabled plays
 * the clip when the matching URL is ready. Taps add likes locally, pressing the comment area
 * records through FcVideoLayout, and onTabUp passes the recorded comment to the host.
 */
package com.raltalix.qsapp.fragment;

import com.raltalix.qsapp.statis.Statistics;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.camera.camerautil.ViewTransformUtil;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.chat.ui.service.VideoDownloadListener;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.listener.TabUpListener;
import com.raltalix.qsapp.main.view.FCRingView;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.Praise;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.utils.AnimatiorUtils;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.LocalFileMger;
import com.raltalix.qsapp.utils.NetUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.utils.VideoUtils;
import com.raltalix.qsapp.view.FcVideoLayout;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.download2.DownloadManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.VideoMetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class FcVideoPlayerFrag extends BaseFragment implements VideoDownloadListener, TabUpListener {

    @Override
    protected int getLayoutResId()
    {
        return R.layout.item_fc_video;
    }

    /**
     * Reads the three argument keys written by newInstance. A missing post only shows a toast, so
     * nothing is bound, registered or fetched for it. The gesture hints follow a HuluConfig flag
     * that onDestroyView clears, so they stay visible only until the first page view is destroyed.
     */
    @Override
    protected void onInflated(View view, Bundle savedInstanceState)
    {
        mData = (FriendCircle) getArguments().getSerializable("data");
        mPosition = getArguments().getInt("position");
        mTotal = getArguments().getInt("total");

        if (mData == null) {
            showToast("数据异常");
            return;
        }

        bindData();
        setupVideoPlayer();
        // EventBus throws if the same subscriber registers twice, so the check lets a repeated
        // inflate pass without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (HuluConfig.getVidedoPlayHint()) {
            upHint.setVisibility(View.VISIBLE);
            pullHint.setVisibility(View.VISIBLE);
            scrollHint.setVisibility(View.VISIBLE);
        } else {
            upHint.setVisibility(View.INVISIBLE);
            pullHint.setVisibility(View.INVISIBLE);
            scrollHint.setVisibility(View.INVISIBLE);
        }
        // The video's id in its download URL is sent as the share key.
        getShare(FileUtils.getVideoId(mData.videourl));
        // The revoke action is always hidden on this page.
        revoke.setVisibility(View.GONE);
    }


    /**
     * Set by the host through setPlayerManager; while it is null, playVideo refuses to play and
     * shows a toast.
     */
    private VideoPlayerManager mPlayerManager;
    /**
     * Set only by playVideo. It is read for the cover preview, for the save-to-gallery action and
     * for the permission-success callback.
     */
    private String mVideoFilePath;

    /**
     * Main-thread player callbacks. Prepared sizes the progress ring, the first rendered frame
     * shows the ring and reads the cover preview, and completion reports the played duration and
     * hides the ring and the preview image.
     */
    private MediaPlayerWrapper.MainThreadMediaPlayerListener mPlayerListener = new MediaPlayerWrapper.MainThreadMediaPlayerListener()
    {
        @Override
        public void onVideoPreparedMainThread()
        {
            initProgress();
        }

        @Override
        public void onVideoRenderingStart()
        {
            progressBarContainer.setVisibility(View.VISIBLE);
            showVideoCover(mVideoFilePath);
        }

        @Override
        public void onVideoCompletionMainThread()
        {
            Statistics.onVideoValue(Statistics.CATEGORY_VIDEO, Statistics.VARIABLE_PLAY_DURATION, null, videoView.getDuration(), null);
            progressBarContainer.setVisibility(View.INVISIBLE);
            ivTx.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onVideoSizeChangedMainThread(int width, int height)
        {

        }

        // Hides the ring so a failed clip does not leave it on screen; the null check covers a
        // callback that arrives without a bound view.
        @Override
        public void onErrorMainThread(int what, int extra)
        {
            if (progressBarContainer != null) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBufferingUpdateMainThread(int percent)
        {

        }

        @Override
        public void onVideoStoppedMainThread()
        {

        }
    };

    /**
     * Reads preview info from the local file through VideoUtils. A non-empty bitmap string is
     * decoded by ViewTransformUtil.stringtoBit and shown. An empty string hides the view, and a
     * read failure only logs, leaving the visibility unchanged.
     */
    private void showVideoCover(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            L.e(TAG, "视频文件地址为Null");
            return;
        }
        VideoUtils.showVideoText(ivTx, videoPath, new VideoUtils.onReadVideoInfoListener() {
            @Override
            public void onReadSuccess(ImageView view, String bitmapString) {
                if (!TextUtils.isEmpty(bitmapString)) {
                    L.i(TAG, "have bitmap");
                    view.setVisibility(View.VISIBLE);
                    view.setImageBitmap(ViewTransformUtil.stringtoBit(bitmapString));
                } else {
                    L.i(TAG, "no have bitmap");
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReadFail() {
                L.i(TAG, "no result");
            }
        });
    }

    /**
     * The file is ready, so the download spinner goes. The ring's maximum becomes the clip
     * duration, and each play time pushed from setupVideoPlayer is measured against that maximum.
     */
    private void initProgress() {
        downloadProgressBar.setVisibility(View.INVISIBLE);
        progressBar.setMaxProgress(videoView.getDuration());
    }

    /**
     * The play-time callback is posted to the UI thread before touching the ring. The isAdded and
     * null checks skip updates that arrive after the fragment has left its activity.
     */
    private void setupVideoPlayer() {
        videoView.setOnVideoStateChangedListener(new MediaPlayerWrapper.VideoStateListener()
        {
            @Override
            public void onVideoPlayTimeChanged(final int time)
            {

                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (isAdded() && progressBar != null) {
                            progressBar.setProgress(time);
                        }
                    }
                });
            }
        });
        videoView.addMediaPlayerListener(mPlayerListener);
    }

    private void bindData() {
        touchLayout.setListener(this);
        screenWidth = HuluConfig.getScreenWidth();
        // The cover shows the thumbnail until the player renders over it.
        Glide.with(this).load(mData.thumburl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().into(coverView);
        // The comment icon starts selected only when the post already has at least one comment.
        icComment.setSelected(mData.commentlist != null && !mData.commentlist.isEmpty());
        updateCounters();
        ImageLoader.loadAvatar(this, mData.getHeadurl(), avatarView);
        // cts is in seconds, so the elapsed time is also in seconds: with now at 1000100 s and cts
        // at 1000000 s, showTime receives 100.
        String showTime = TimeUtils.showTime(System.currentTimeMillis() / 1000 - mData.cts);
        tvTime.setText(showTime);
        tvName.setText(mData.getUsername());
    }

    /**
     * Pages must be created here, because onInflated reads exactly these three keys and assumes
     * the arguments exist.
     */
    public static FcVideoPlayerFrag newInstance(FriendCircle circle, int position, int total) {
        FcVideoPlayerFrag frag = new FcVideoPlayerFrag();
        Bundle args = new Bundle();
        args.putSerializable("data", circle);
        args.putInt("position", position);
        args.putInt("total", total);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Views injected by ButterKnife from item_fc_video; they are usable only between inflation and
     * onDestroyView.
     */
    @BindView(R.id.root_view)
    protected FcVideoLayout touchLayout;
    @BindView(R.id.btn_more_action)
    protected View btnMore;
    @BindView(R.id.layout_praise)
    protected View layoutLike;

    @BindView(R.id.cover_view)
    protected ImageView coverView;
    // 点赞
    @BindView(R.id.ic_like)
    protected View icLike;
    @BindView(R.id.btn_like_video)
    protected TextView btnLike;
    @BindView(R.id.ic_comment)
    protected View icComment;
    @BindView(R.id.btn_video_comment)
    protected TextView btnComment;
    @BindView(R.id.iv_tx)
    protected ImageView ivTx;

    // 头像
    @BindView(R.id.avatar_view)
    protected ImageView avatarView;
    @BindView(R.id.name_view)
    protected TextView tvName;
    @BindView(R.id.time_view)
    protected TextView tvTime;

    @BindView(R.id.VideoPlayerView)
    protected VideoPlayerView videoView;

    @BindView(R.id.progress_bar)
    protected ProgressBar downloadProgressBar;
    @BindView(R.id.roundProgressBar)
    protected FCRingView progressBar;
    @BindView(R.id.progress_container)
    protected View progressBarContainer;

    /**
     * Handed to touchLayout as the hint view while a comment is being recorded.
     */
    @BindView(R.id.hint_record_small_video)
    protected View tv_record_hint;
    /**
     * The more-actions panel. It is toggled by the more button, and a root tap closes it before
     * any like is counted.
     */
    @BindView(R.id.layout_dismiss)
    protected RelativeLayout action_more;
    @BindView(R.id.action_report)
    protected LinearLayout report;
    @BindView(R.id.up_hint)
    ImageView upHint;

    @BindView(R.id.layout_delete)
    View mIvDeleteVideo;
    @BindView(R.id.scroll_hint)
    ImageView scrollHint;
    @BindView(R.id.pull_hint)
    ImageView pullHint;
    @BindView(R.id.layout_revoke)
    LinearLayout revoke;
    @BindView(R.id.fc_video_current_page_hint)
    protected TextView hint;
    @BindView(R.id.fc_auth_range)
    protected ImageView ivAuthRange;

    /**
     * Upper bound for the random horizontal position of the like animation.
     */
    private int screenWidth;
    /**
     * Last raw touch coordinates, written on every onTouch. A like tap replaces x with a random
     * value but keeps y from the touch.
     */
    private float x;
    private float y;

    /**
     * The comment view currently being pressed for recording. onTouch sets it and onTabUp clears
     * it, so a release acts only once per press.
     */
    private View currentRecordView;
    private FriendCircle mData;
    /**
     * Zero-based page index; the page hint shows it plus one.
     */
    private int mPosition;
    private int mTotal;

    public FcVideoInteractCallback getInteractCallback() {
        return mInteractCallback;
    }

    public void setInteractCallback(FcVideoInteractCallback mInteractCallback) {
        this.mInteractCallback = mInteractCallback;
    }

    public void setPlayerCallback(FcVideoPlayerCallback mPlayerCallback) {
        this.mPlayerCallback = mPlayerCallback;
    }

    private FcVideoInteractCallback mInteractCallback;

    private FcVideoPlayerCallback mPlayerCallback;

    public VideoPlayerManager getPlayerManager() {
        return mPlayerManager;
    }

    public void setPlayerManager(VideoPlayerManager playerManager) {
        this.mPlayerManager = playerManager;
    }

    /**
     * One handler for every tappable view; each share button maps to a SHARE_MEDIA platform
     * constant.
     */
    @OnClick({R.id.root_view, R.id.iv_back,R.id.ll_webchat_friend,R.id.ll_circle_friend,R.id.ll_qq_space,R.id.ll_qq_friend,R.id.btn_more_action,R.id.layout_forward, R.id.iv_download, R.id.layout_delete,
            R.id.action_report, R.id.avatar_view})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_view:
                if(mData != null) {
                    Intent intentProfile = new Intent(getActivity() , UserProfileActivity.class);
                    intentProfile.putExtra("uid",mData.getUid());
                    startActivity(intentProfile);
                }
                break;
            // While the panel is open, a root tap only closes it. Otherwise it counts a like: with
            // total_praise at 5, addLocalPraise raises it to 6, "6" is shown, and the host is
            // notified.
            case R.id.root_view:
                if(action_more.getVisibility() == View.VISIBLE) {
                    action_more.setVisibility(View.INVISIBLE);
                } else {
                    // 点赞
                    x = new Random().nextInt(screenWidth);
                    AnimatiorUtils.setLikeAnimation((ViewGroup) v, x, y);
                    addLocalPraise();
                    icLike.setSelected(true);
                    btnLike.setText(String.valueOf(mData.total_praise));
                    if (mInteractCallback != null) {
                        mInteractCallback.like(mData);
                    }
                }
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.ll_webchat_friend:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_circle_friend:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_qq_space:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.ll_qq_friend:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_more_action:
                action_more.setVisibility(action_more.getVisibility() == View.VISIBLE ?
                        View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.layout_forward:
                forwardVideo();
                break;
            case R.id.iv_download:
                // Saving needs a path, which exists only after playVideo has run; the panel closes
                // either way.
                if (!TextUtils.isEmpty(mVideoFilePath)) {
                    LocalFileMger.getInstance().saveVideo(this, mVideoFilePath);
                }
                action_more.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_delete:
                showDeletePopup();
                break;
            case R.id.action_report:
                // Reporting only shows a toast, which differs depending on whether a network is
                // available.
                if (NetUtils.isAvailable(getActivity())) {
                    showToast(R.string.fc_video_report_hint);
                } else {
                    showToast(R.string.scan_no_net_hint);
                }
                break;
        }
    }

    /**
     * Kept as a field so the popup's button listeners can dismiss the window they belong to.
     */
    private PopupWindow window;

    /**
     * Builds a full-screen, focusable popup anchored at the bottom of the root layout. Cancel only
     * dismisses it; delete calls confirmDelete and then dismisses.
     */
    private void showDeletePopup() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_del, null);
        TextView del = (TextView) contentView.findViewById(R.id.delfriend);
        TextView calcel = (TextView) contentView.findViewById(R.id.cancel);
        window = new PopupWindow(contentView);
        window.setFocusable(true);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB with alpha 0x80, a roughly half-opaque black backdrop behind the popup content.
        ColorDrawable cd = new ColorDrawable(0x80000000);
        window.setBackgroundDrawable(cd);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.showAtLocation(touchLayout, Gravity.BOTTOM, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        calcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
                window.dismiss();
            }
        });
    }

    /**
     * Only closes the panel and passes the post and its position to the host. This fragment
     * removes nothing itself.
     */
    private void confirmDelete() {
        action_more.setVisibility(View.INVISIBLE);
        if (mInteractCallback != null) {
            mInteractCallback.deleteVideo(mData, mPosition);
        }
    }

    /**
     * Toasts the platform name together with the outcome of each share attempt.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast(share_media + " 分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(share_media + " 没有安装该应用哦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast(share_media + " 分享取消了");

        }
    };
    /**
     * Null until getShare's response arrives; until then, share() does nothing.
     */
    private ShareMod shareMod;


    /**
     * Shares the thumbnail as the image, with text, title and target link taken from shareMod.
     */
    public void share(SHARE_MEDIA plateform) {
        if (shareMod != null) {
            String url = mData.thumburl;
            UMImage image = new UMImage(getActivity(), url);
            new ShareAction(getActivity()).setPlatform(plateform).withText(shareMod.desc).withTitle(shareMod.title)
                    .withTargetUrl(shareMod.url).withMedia(image).setCallback(umShareListener).share();
        }
    }


    /**
     * A successful response stores its data through initShare. A non-OK response or a failure
     * leaves shareMod unchanged, so the share buttons stay inert.
     */
    public void getShare(String key) {
        ServiceManager.fileService.getShareUrl(key).enqueue(new HuluCallback<HuluResponse<ShareMod>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<ShareMod>> call, @NonNull Response<HuluResponse<ShareMod>> response) {
                initShare(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ShareMod>> call, Response<HuluResponse<ShareMod>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ShareMod>> call, Throwable t) {
            }
        });
    }

    public void initShare(ShareMod mod) {
        shareMod = mod;
    }

    /**
     * Builds the arguments for the receiver picker: the local path from getDecVideoPath, plus an
     * IMVideoInfo that carries the thumbnail URL and the id taken from the video URL. The empty
     * videoId is overwritten a few lines later.
     */
    private void forwardVideo() {
        Bundle data = new Bundle();
        String videoPath = FileUtils.getDecVideoPath(mData.getVideourl());
        data.putString("videoPath", videoPath);
        data.putBoolean("isSnap", false);
        IMVideoInfo videoInfo = new IMVideoInfo();
        videoInfo.type = "n";
        videoInfo.subDict = "";
        videoInfo.subType = "100";
        videoInfo.version = "test";
        videoInfo.videoId = "";
        videoInfo.thumbUrl = mData.getThumburl();
        videoInfo.videoId = FileUtils.getVideoId(mData.getVideourl());
        videoInfo.thumbCache = mData.getThumburl();

        data.putSerializable("body", videoInfo);
        data.putBoolean("key_is_foward_msg", true);
        data.putInt("key_msg_type", 14);
        HuluNavigator.navToSetVideoReceiver(getContext(), data, -1);
    }

    /**
     * The listener is keyed by URL, and onDestroyView removes it with the same key,
     * mData.videourl. The spinner stays until initProgress hides it.
     */
    private void observeDownload(String url) {
        MsgManager.getInstance().registerVideoDownloadListener(url, this);
        downloadProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Checks whether this URL is already being fetched, so startPlayVideo attaches to that
     * download instead of starting a second one.
     */
    private boolean isDownloading3(String url) {
        return DownloadManager.getInstance().isDownloading(url);
    }

    private void downloadVideo(String url) {
        // Registers before starting, so a download that finishes quickly still finds this
        // listener.
        observeDownload(url);
        UIDownloadDescription downDescription = new UIDownloadDescription(null, -1, null);
        IMSDKManager.getInstance().download(url, true, downDescription);
        Statistics.onVideoAction("video_play", Statistics.ACTION_START_DOWNLOAD, null);
    }

    /**
     * The path is recorded only when playback is actually allowed. The manager gets empty metadata
     * and this page's view.
     */
    private void playVideo(String videoFilePath) {

        if (mPlayerManager == null) {
            showToast("请初始化VideoPlayerManager");
            return;
        }

        if (!isAllowPlay()) {
            return;
        }
        mVideoFilePath = videoFilePath;
        VideoMetaData metaData = new VideoMetaData();
        mPlayerManager.playNewVideo(metaData, videoView, videoFilePath);
    }

    /**
     * Three cases: an existing local file plays at once, a download already in progress is
     * observed, and otherwise a new download starts. Playback then resumes in onVideoEnabled.
     */
    public void startPlayVideo() {
        if (mData == null
                || TextUtils.isEmpty(mData.videourl)) {
            showToast("数据异常，请重试");
            return;
        }
        String videoUrl = mData.videourl;
        File localFile = IMSDKManager.getInstance().getDownloadFile(videoUrl);
        if (localFile != null
                && localFile.exists()) {
            playVideo(localFile.getAbsolutePath());
        } else {
            // 没有下载, 判断是否正在下载
            if (isDownloading3(videoUrl)) {
                observeDownload(videoUrl);
            } else {

                // 下载
                downloadVideo(videoUrl);
            }
        }
    }

    /**
     * Every lifecycle check must pass, and then the host decides by position, for example allowing
     * only the page currently on screen. Without a player callback, nothing ever plays.
     */
    public boolean isAllowPlay() {
        if (mPlayerCallback == null) {
            return false;
        }
        if (!isAdded())
            return false;
        if (!isVisible())
            return false;
        if (isDetached())
            return false;
        if (!isResumed())
            return false;
        return mPlayerCallback.isAllowPlay(mPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground restarts playback when this page may play.
        if (isAllowPlay()) {
            startPlayVideo();
        }
    }

    /**
     * A finished download for a different URL is ignored. A matching one plays on the UI thread,
     * since the player and views must be touched there.
     */
    @Override
    public void onVideoEnabled(final String videoFileId) {

        if (!isAllowPlay())
            return;

        if (!TextUtils.equals(videoFileId, mData.videourl)) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                String videoPath = FileUtils.getDecVideoPath(videoFileId);
                playVideo(videoPath);
            }
        });
    }

    @Override
    public void onDownloadProgress(String url, int progress) {
        // Progress for another URL or for a detached page is dropped; nothing else is updated
        // here.
        if (isDetached())
            return;

        if (!TextUtils.equals(url, mData.videourl)) {
            return;
        }
    }

    /**
     * Unregisters from EventBus, the download listener and the player listeners so later callbacks
     * do not reach views that are gone. Clearing the hint flag hides the gesture hints on later
     * pages.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (mData != null) {
            MsgManager.getInstance().removeVideoDownloadListener(mData.videourl);
        }
        if (videoView != null) {
            videoView.removeMediaPlayerListener(mPlayerListener);
            videoView.setOnVideoStateChangedListener(null);
        }
        HuluConfig.setVidedoPlayHint(false);
        super.onDestroyView();
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * Acts only on a release that follows a press started on the comment area, and not when
     * isCancel() is true. The recorded path is read from the root layout's tag, and the host
     * receives the upload arguments and a comment tied to this post's theme and id.
     */
    @Override
    public void onTabUp(int position, boolean up) {
        if (!up || currentRecordView == null) {
            return;
        }
        if (isCancel()) {
            return;
        }
        // Cleared so the next press must start a new recording before another release counts.
        currentRecordView = null;
        // 写评论
        icComment.setSelected(true);
        String videoPath = (String) touchLayout
                .getTag(R.id.view_tag_small_video_path);

        Bundle args = new Bundle();
        args.putLong("key_fc_theme_id", mData.themeid);
        args.putLong("key_fc_msg_id", mData._id);
        args.putString("key_fc_at_uid", "");
        args.putString("key_fc_at_username", "");
        args.putBoolean("key_fc_is_big_video", false);
        args.putString("key_video_un_enc", videoPath);


        Comment comment = new Comment();
        comment.setThemeid(mData.themeid);
        comment.setMsg_id(mData._id);
        comment.setUid(Account.getUser().uid);
        // The comment time is in seconds, like mData.cts.
        comment.setCts(System.currentTimeMillis() / 1000);


        if (mInteractCallback != null) {
            mInteractCallback.uploadCommentVideoFile(args, comment, mData._id);
        }

    }


    /**
     * Stores the raw coordinates on every event. The first press on the comment area sets up
     * touchLayout with the record button, the hint view and the views to hide. Later events on
     * that view go to touchLayout, and other root touches return false so the click still fires.
     */
    @OnTouch({R.id.layout_video_comment, R.id.root_view})
    public boolean onTouch(View v, MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        if ((currentRecordView != null) && (currentRecordView == v)) {
            return touchLayout.onTouch(v, event);
        } else if (v.getId() == R.id.layout_video_comment) {
            currentRecordView = v;
            touchLayout.setCurrentRecordBuntton(v);
            touchLayout.setCurrentRecordHintView(tv_record_hint);
            touchLayout.setCurrentHideView(btnMore, layoutLike);
            // 录像
            return touchLayout.onTouch(v, event);
        }
        return false;
    }

    /**
     * Permission result for the same request code; on success the current file is saved, and on
     * failure a toast is shown.
     */
    @PermissionSuccess(288)
    public void onRequestSuccess() {
        LocalFileMger.getInstance().saveVideo(this, mVideoFilePath);
    }

    @PermissionFail(288)
    public void onRequestFail() {
        showToast(getString(R.string.save_fail_hint));
    }

    /**
     * Delivered on the main thread, so the name and avatar views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {

        if (event.equals("event_update_users")) {// 更新用户信息
            if (tvName != null && mData != null) {
                tvName.setText(mData.getUsername());
            }
            ImageLoader.loadAvatar(FcVideoPlayerFrag.this, mData.getHeadurl(), avatarView);
        }
    }

    /**
     * The host pushes fresh data. mData is replaced before the lifecycle checks, so a detached
     * page still keeps it. If the new list holds the user's entry, it takes the local count: a
     * local 3 against a server 2 becomes 3, and that entry becomes mUPraise.
     */
    public void updateData(FriendCircle data, int totalSize) {
        mData = data;
        mTotal = totalSize;
        if (isDetached())
            return;

        if (!isAdded())
            return;
        updateCounters();
        if (mUPraise != null) {
            Praise dist = null;
            for (Praise praise : mData.praiselist != null ? mData.praiselist : new ArrayList<Praise>()) {
                if (TextUtils.equals(praise.uid, mUPraise.uid)) {
                    dist = praise;
                    break;
                }
            }
            if (dist != null) {
                dist.praises = mUPraise.praises;
                mUPraise = dist;
            }
        }
    }

    /**
     * The page hint is position plus one over the total, so position 0 of 5 shows "1/5". Delete is
     * offered only when the current user owns the post.
     */
    private void updateCounters() {
        btnLike.setText(String.valueOf(mData.total_praise));
        icLike.setSelected(mData.ispraise);
        btnComment.setText(String.valueOf(mData.total_comment));
        hint.setText(mPosition + 1 + "/" + mTotal);
        if (TextUtils.equals(Account.getUser().uid, mData.uid)) {
            mIvDeleteVideo.setVisibility(View.VISIBLE);
        } else {
            mIvDeleteVideo.setVisibility(View.GONE);
        }
    }

    /**
     * The current user's praise entry for this post, found or created by the first local like and
     * merged into fresh data by updateData.
     */
    private Praise mUPraise;

    /**
     * The first call finds the user's entry or creates one and inserts it at the front of the
     * list. Every call then raises the post total and the entry count by one, so three taps on a
     * post at 5 give 8.
     */
    private void addLocalPraise() {
        if (mUPraise == null) {
            User currentUser = Account.getUser();
            for (Praise praise : mData.praiselist != null ? mData.praiselist : new ArrayList<Praise>()) {
                if (TextUtils.equals(praise.uid, currentUser.uid)) {
                    mUPraise = praise;
                    break;
                }
            }
            if (mUPraise == null) {
                mUPraise = new Praise();
                mUPraise.uid = currentUser.uid;
                mUPraise.praises = 0;
                mUPraise.msgid = mData._id;
                mUPraise.theme = mData.themeid;

                if (mData.praiselist == null) {
                    mData.praiselist = new ArrayList<>();
                }
                mData.praiselist.add(0, mUPraise);
            }
        }
        mData.total_praise++;
        mData.ispraise = true;
        mUPraise.praises++;
    }

    /**
     * Actions the host carries out for this page: like, delete and uploading a recorded comment.
     */
    public interface FcVideoInteractCallback {

        void like(FriendCircle data);

        void deleteVideo(FriendCircle data, int position);

        void uploadCommentVideoFile(@NonNull Bundle args, Comment comment,
                                    long msgId);
    }

    /**
     * Lets the host decide which page positions may play.
     */
    public interface FcVideoPlayerCallback {

        boolean isAllowPlay(int position);
    }
}
