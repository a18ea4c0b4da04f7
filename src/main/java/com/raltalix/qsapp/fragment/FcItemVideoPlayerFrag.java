/*
 * Shows one friend-circle video page: the thumbnail, a position counter, and playback through a
 * VideoPlayerManager that the host passes to startPlayVideo along with a
 * FcItemVideoPlayerCallback. startPlayVideo plays the downloaded file if it exists; otherwise it
 * starts or joins a download with this fragment as the listener, and onVideoEnabled plays the
 * decoded file when that download finishes. Every play goes through isAllowPlay, which needs the
 * callback set, the fragment added, visible and resumed, and the host's approval for this index
 * and position. onResume can only replay after the host has supplied the manager and callback
 * once.
 */
package com.raltalix.qsapp.fragment;

import com.raltalix.qsapp.statis.Statistics;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.chat.ui.service.VideoDownloadListener;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.sankuai.xm.im.download2.DownloadManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.VideoMetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;

/**
 * 播放朋友圈视频
 */

public class FcItemVideoPlayerFrag extends BaseFragment implements View.OnClickListener ,VideoDownloadListener {
    @BindView(R.id.VideoPlayerView)
    VideoPlayerView mVideoPlayerView;
    @BindView(R.id.cover_view)
    ImageView mCoverView;
    @BindView(R.id.tv_video_count)
    TextView mTvVideoCount;

    private int mTotal;     // 视频总数
    /**
     * Passed with mPosition to the host callback, and shown in the toast for missing data.
     */
    private int mIndex;
    private int mPosition; // 视频位置
    /**
     * The manager and callback stay null until the host calls startPlayVideo. isAllowPlay is false
     * while the callback is null, so onResume cannot start playback before then.
     */
    private VideoPlayerManager mPlayerManager;
    private FriendCircle mData;
    /**
     * Receives clicks on the root view, which onClick forwards here.
     */
    private View.OnClickListener mOnClickListener;
    private FcItemVideoPlayerCallback mPlayerCallback;

    /**
     * The four values are read back in onInflated under the same keys.
     */
    public static FcItemVideoPlayerFrag newInstance(FriendCircle data, int position,int index, int total) {
        FcItemVideoPlayerFrag frag=new FcItemVideoPlayerFrag();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putInt("position", position);
        args.putInt("index",index);
        args.putInt("total",total);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_item_videoplayer;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected void onInflated(View root, @Nullable Bundle savedInstanceState) {
        mData = (FriendCircle) getArguments().getSerializable("data");
        mPosition = getArguments().getInt("position");
        mIndex=getArguments().getInt("index");
        mTotal=getArguments().getInt("total");
        updateView();
        // The fragment listens for clicks on its root; onClick forwards them to whatever
        // setOnClickListener stored.
        getView().setOnClickListener(this);
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }


    private boolean isDownloading2(String url) {
        return DownloadManager.getInstance().isDownloading(url);
    }

    private void startDownload(String url) {
        // The listener is registered before the download starts, so the completion reaches
        // onVideoEnabled.
        MsgManager.getInstance().registerVideoDownloadListener(url, this);
        UIDownloadDescription description = new UIDownloadDescription(null, -1, null);
        IMSDKManager.getInstance().download(url, true, description);
        Statistics.onVideoAction("video_play", Statistics.ACTION_START_DOWNLOAD, null);
    }

    @Override
    public void onDownloadProgress(String url, int progress) {

    }

    @Override
    //内部下载接口完毕 回调
    public void onVideoEnabled(final String url) {
        // A completion for another URL is ignored, for example after updateData has switched
        // mData; a matching one is played on the UI thread.
        if(isAllowPlay() && TextUtils.equals(url, mData.videourl))
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Plays the path from FileUtils.getDecVideoPath, not the file returned by
                    // getDownloadFile.
                    playVideo(FileUtils.getDecVideoPath(url));
                }
            });
    }

    private void playVideo(String pathname) {
        if (mPlayerManager == null) {
            showToast("请初始化VideoPlayerManager");
        } else {
            // Checked again, because the page may no longer be allowed to play.
            if(isAllowPlay())
                mPlayerManager.playNewVideo(new VideoMetaData(), mVideoPlayerView, pathname);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isAllowPlay())
            startPlayVideo(mPlayerManager,mPlayerCallback);
    }

    public boolean isAllowPlay(){
        boolean isAllowPlay=false;
        // All of these conditions must hold, and the host callback is asked only after the
        // fragment's own state passes.
        if(mPlayerCallback!=null && isAdded()&&isVisible()&&!isDetached()&& isResumed()) {
            if(mPlayerCallback.isAllowPlay(mIndex,mPosition))
                isAllowPlay=true;
        }
        return isAllowPlay;
    }
    public void startPlayVideo(VideoPlayerManager playerManager,FcItemVideoPlayerCallback playerCallback) {
        this.mPlayerManager = playerManager;
        this.mPlayerCallback=playerCallback;
        // With no data nothing is downloaded, and the toast shows mIndex.
        if (mData == null) {
            showToast("朋友圈视频信息异常(" + mIndex + ")");
            return;
        }

        String url = mData.videourl;
        File file = IMSDKManager.getInstance().getDownloadFile(url);
        // A finished download plays at once. Otherwise a download already in progress is joined by
        // registering for its completion, rather than starting a second one.
        if (file != null && file.exists()) {
            playVideo(file.getAbsolutePath());
        } else {
            //判断是否正在下载
            if (!isDownloading2(url)) {
                startDownload(url);
            } else {
                MsgManager.getInstance().registerVideoDownloadListener(url, this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        //移除下载回调
        if (mData != null)
            MsgManager.getInstance().removeVideoDownloadListener(mData.videourl);
        super.onDestroyView();
    }

    private void updateView() {
        // This can be reached from updateData while the fragment is not attached; in that case the
        // views are left unchanged.
        if(!isAdded()||isDetached())
            return;
        if (mData == null) {
            return;
        }
        ImageLoader.loadImage(getActivity(), mData.thumburl, mCoverView);
        // The counter shows only when there is more than one video: position 0 of a total of 3
        // reads 1/3. INVISIBLE keeps its layout space.
        if (mTotal > 1) {
            mTvVideoCount.setText((mPosition + 1) + "/" + mTotal);
            mTvVideoCount.setVisibility(View.VISIBLE);
        } else {
            mTvVideoCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When a player is set up and the URL changes, current playback stops and the new video
     * starts. Otherwise only the data and views change. In that first case data must not be null,
     * because its videourl is read.
     */
    public void updateData(FriendCircle data, int position,int index,int total) {
        this.mPosition = position;
        this.mIndex=index;
        this.mTotal=total;
        if((this.mData != null) &&(mPlayerManager != null)
                &&(mPlayerCallback !=null)&&!TextUtils.equals(data.videourl, this.mData.videourl)){
            mPlayerManager.stopAnyPlayback();
            // the new video must be set before playback starts
            this.mData = data;
            startPlayVideo(mPlayerManager,mPlayerCallback);
        }
        this.mData = data;
        updateView();
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Lets the host decide, from index and position, whether this page may play.
     */
    public interface FcItemVideoPlayerCallback{
        boolean isAllowPlay(int index,int position);
    }
}
