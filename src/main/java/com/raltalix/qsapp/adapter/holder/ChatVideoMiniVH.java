/*
 * Shows a group of mini video messages as a two-column grid inside one chat row. bindDatas binds
 * the first message through the base holder and hands the whole list to the inner
 * MiniVideoAdapter, which creates one VideoMiniHolder per message. A cell starts muted playback
 * through the chat adapter when it is attached to the window, but only if its video file already
 * exists locally. Tapping a cell plays it with sound, or asks the file service for a download URL
 * and queues the download. onPlayAvailable lets a caller start playback of one visible cell by
 * video key.
 */
package com.raltalix.qsapp.adapter.holder;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.listener.PlayerView;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.im.download2.DownloadManager;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChatVideoMiniVH extends BaseChatVH implements PlayerView {
    /**
     * Created once in the constructor and reused for every bindDatas call on this row.
     */
    private MiniVideoAdapter mAdapter;
    private GridLayoutManager mLayoutManger;
    @BindView(R.id.content_view)
    RecyclerView mRecyclerView;
    private String currentPlayingVideoKey;

    public ChatVideoMiniVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
        // Two vertical spans; the decoration below is given the same span count of 2, and its
        // column math is only correct while both match.
        mLayoutManger = new GridLayoutManager(itemView.getContext(), 2, GridLayoutManager.VERTICAL, false);
        int spacingHorizontal = itemView.getResources().getDimensionPixelSize(R.dimen.margin_chat_mini_horizontal);
        int spacingVertical = itemView.getResources().getDimensionPixelSize(R.dimen.margin_chat_mini_vertical);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(2, spacingHorizontal, spacingVertical));
        mRecyclerView.setLayoutManager(mLayoutManger);
        mAdapter = new MiniVideoAdapter(itemView.getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Starts a download for videoKey unless the key is empty or the file is already on disk. The
     * URL is fetched asynchronously, and a download is queued only when the reply is OK and
     * DownloadManager is not already fetching that URL, so repeated taps during a download start
     * no second one. A failed request is ignored.
     */
    private void checkToDownload(String videoKey) {
        if (TextUtils.isEmpty(videoKey)) {
            L.e(TAG, "checkToDownload,Key is empty");
            return;
        }
        File file = IMSDKManager.getInstance().getDownloadFile(videoKey);
        if (file != null && file.exists()) {
            return;
        }
        ServiceManager.fileService.getDownloadUrl(videoKey).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                if (response.body().isOk()) {
                    Data data = response.body().data;
                    String downloadUrl = data.download_url;
                    if (!DownloadManager.getInstance().isDownloading(downloadUrl)) {
                        UIDownloadDescription description = new UIDownloadDescription(null, -1, null);
                        IMSDKManager.getInstance().download(downloadUrl, true, description);
                    }

                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

            }

        });
    }

    /**
     * Only the base binding is applied here; the individual cells are bound by MiniVideoAdapter.
     */
    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);

    }

    /**
     * A null or empty list hides both the row and the grid and returns before anything is bound.
     */
    public void bindDatas(List<UIMessage> datas) {
        if (datas == null || datas.isEmpty()) {
            L.e(TAG, "bindDatas,infos is empty");
            itemView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set again on every non-empty bind because an earlier empty bind on this
        // row may have hidden it.
        itemView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        bindData(datas.get(0));
        mAdapter.setData(datas);
    }

    @Override
    public String getVideoTag() {
        return null;
    }

    /**
     * Picks the cell to play: position 0 for a null or empty key, otherwise the first message
     * whose IMVideoMiniInfo videoId equals the key, or -1 if none does. For example, a key
     * matching the third message gives tagPos 2. The do/while(false) exists only so break can skip
     * the search. findViewHolderForAdapterPosition returns null for a cell that is not laid out,
     * so nothing plays for off-screen cells or an empty list.
     */
    @Override
    public void onPlayAvailable(@Nullable String videoKey) {
        List<UIMessage> datas = mAdapter.getDataList();
        // an empty key falls back to the first item
        int tagPos = 0;
        do {
            if (TextUtils.isEmpty(videoKey)) {
                break;
            }
            // Start from no match, so an unknown key plays nothing.
            tagPos = -1;
            for (int i = 0; i < datas.size(); i++) {
                UIMessage message = datas.get(i);
                if (TextUtils.equals(((IMVideoMiniInfo) message.body).videoId, videoKey)) {
                    tagPos = i;
                    break;
                }
            }
        } while (false);
        L.i(TAG, "onVideoEnabled,position=" + tagPos);
        if (tagPos >= 0) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(tagPos);
            if (viewHolder instanceof VideoMiniHolder) {
                VideoMiniHolder holder = (VideoMiniHolder) viewHolder;
                holder.onVideoEnabled();
            }
        }
    }


    @Override
    public void onPlayShouldStop() {
    }

    @Override
    public void updateFileStatus(int status) {
        L.i(TAG, "updateMsgStatus,progress=" + status);
    }

    /**
     * Splits spacingHorizontal across columns so each cell loses the same width, and puts
     * spacingVertical above every row except the first.
     */
    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacingHorizontal;
        private int spacingVertical;
        public GridSpacingDecoration(int spanCount, int spacingHorizontal, int spacingVertical) {
            this.spanCount = spanCount;
            this.spacingHorizontal = spacingHorizontal;
            this.spacingVertical = spacingVertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int column = pos % spanCount;
            // With spanCount 2 and spacingHorizontal 20: column 0 gets left 0 and right 10, column
            // 1 gets left 10 and right 0, giving a 20px gap between columns and none at the outer
            // edges.
            outRect.left = column * spacingHorizontal / spanCount;
            outRect.right = spacingHorizontal - (column + 1) *spacingHorizontal /spanCount;
            outRect.top = 0;
            outRect.bottom = 0;
            // Positions 0 to spanCount-1 form the first row; with 2 spans, position 2 is the first
            // to get a top gap.
            if (pos >= spanCount) {
                outRect.top = spacingVertical;
            }
        }
    }


    /**
     * Grid adapter over the row's messages. Each RecyclerView callback casts to VideoMiniHolder
     * and forwards to a named method, which also calls BaseAdapter2's version of that callback.
     */
    class MiniVideoAdapter extends BaseAdapter2 {
        private LayoutInflater mInflater;
        public MiniVideoAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public VideoMiniHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.item_msg_video_mini_single, parent, false);
            VideoMiniHolder videoSingleHolder = new VideoMiniHolder(itemView);
            return videoSingleHolder;
        }

        public void detachHolder(VideoMiniHolder holder) {
            super.onViewDetachedFromWindow(holder);
            L.i(ChatVideoMiniVH.this.TAG, "onViewDetachedFromWindow,stop play holder.info thumb url=" + holder.videoInfo.thumbUrl);
        }

        public void bindHolder(VideoMiniHolder holder, int pos) {
            UIMessage info = (UIMessage) getData(pos);
            holder.bindData(info);
        }

        /**
         * Attaching starts muted playback, but only when the video is already downloaded;
         * otherwise checkToPlayVideo returns false and nothing plays.
         */
        public void attachHolder(VideoMiniHolder holder) {
            super.onViewAttachedToWindow(holder);
            L.i(ChatVideoMiniVH.this.TAG, "onViewAttachedToWindow,start play holder.info thumb url=" + holder.videoInfo.thumbUrl);
            holder.checkToPlayVideo(true);
        }

        /**
         * Recycling tells the chat adapter mini playback stopped and shows the cover again, so the
         * next bind starts from the thumbnail.
         */
        public void recycleHolder(VideoMiniHolder holder) {
            super.onViewRecycled(holder);
            L.w(ChatVideoMiniVH.this.TAG, "onViewRecycled,");
            holder.releaseVideo();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindHolder((VideoMiniHolder) holder, pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachHolder((VideoMiniHolder) holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            detachHolder((VideoMiniHolder) holder);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            recycleHolder((VideoMiniHolder) holder);
        }
    }

    /**
     * One grid cell. It is an inner class so it can reach the enclosing row's mChatAdapter, msg
     * and checkToDownload; the chat adapter does the actual playback, receiving this holder, the
     * local path and the mute flag.
     */
    public class VideoMiniHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.smallVideoContainer)
        View videoContainer;
        @BindView(R.id.video_view)
        public VideoPlayerView videoView;
        @BindView(R.id.cover_view)
        ImageView coverView;
        @BindView(R.id.video_cover_un_prepared)
        View coverLoading;
        @BindView(R.id.mini_solid)
        CommentRingView mini_solid;
        @BindView(R.id.iv_mini_voice)
        ImageView iv_mini_voice;

        private IMVideoMiniInfo videoInfo;
        /**
         * Mute setting of the most recent start, applied when the player reports it is prepared;
         * cells start muted.
         */
        private boolean mute = true;
        private boolean isSending = false;

        /**
         * Decides whether the loading cover shows. For the current user's own message it shows
         * while thumbUrl is empty; for others it shows until the video file exists locally.
         * videoInfo set here is needed by checkToPlayVideo and onClick, so bind must come before
         * attach or tap.
         */
        public void bindData(UIMessage info) {
            videoInfo = (IMVideoMiniInfo) info.body;
            L.w(TAG, "bindData,info.body=" + videoInfo.toString());
            String thumbUrl = videoInfo.thumbUrl;
            String videoKey = videoInfo.videoId;
            boolean isLocalVideo = false;
            videoView.setTag(R.id.view_tag_video_key, videoKey);
            do {
                if (info.sender == IMSDKManager.getInstance().getUid()) {//当前用户自己
                    updateMsgStatus();
                    if (TextUtils.isEmpty(videoInfo.thumbUrl)) {
                        isLocalVideo = true;
                    }
                    break;
                }
                File targetFile = IMSDKManager.getInstance().getDownloadFile(videoKey);
                if (targetFile == null || !targetFile.exists()) {
                    isLocalVideo = true;
                }
            } while (false);

            switchLoading(isLocalVideo);
            // An empty thumbUrl loads nothing, leaving the image from any earlier bind in
            // coverView.
            if (!TextUtils.isEmpty(thumbUrl)) {
                ImageLoader.loadImage(coverView.getContext(), thumbUrl, coverView);
            }
        }


        /**
         * INVISIBLE rather than GONE keeps the view's space in the layout, so the cell does not
         * resize.
         */
        private void switchLoading(boolean isLoading) {
            L.i(TAG, "switchLoading,isLoading=" + isLoading);
            coverLoading.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        }

        private void setCoverHidden(boolean hidden) {
            coverView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Registered once per holder from the constructor. Prepared applies the saved mute flag,
         * the first rendered frame hides the cover, and completion or an error restores the cover
         * and tells the chat adapter mini playback stopped; completion also re-mutes the player.
         */
        private void addPlayerListeners() {
            videoView.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
                @Override
                public void onVideoSizeChangedMainThread(int width, int height) {
                    L.i(TAG, "onVideoSizeChangedMainThread,width=" + width + ",height=" + height);
                }

                @Override
                public void onVideoPreparedMainThread() {
                    videoView.muteVideo(mute);
                }

                @Override
                public void onVideoCompletionMainThread() {
                    videoView.muteVideo(true);
                    setCoverHidden(false);
                    stopVideoMini();
                }

                @Override
                public void onErrorMainThread(int what, int extra) {
                    setCoverHidden(false);
                    stopVideoMini();
                }

                @Override
                public void onBufferingUpdateMainThread(int percent) {
                }

                @Override
                public void onVideoStoppedMainThread() {
                }

                @Override
                public void onVideoRenderingStart() {
                    setCoverHidden(true);
                }
            });
        }

        /**
         * Returns true and starts playback only when the downloaded file for videoInfo.videoId
         * exists. Automatic starts pass mute true and a tap passes false.
         */
        public boolean checkToPlayVideo(boolean mute) {
            L.i(TAG, "checkToPlayVideo,key=" + videoInfo.videoId);
            File targetFile = IMSDKManager.getInstance().getDownloadFile(videoInfo.videoId);
            if (targetFile != null && targetFile.exists()) {
                startPlayback(targetFile.getAbsolutePath(), mute);
                return true;
            }
            return false;
        }

        /**
         * mute is saved before the hand-off so the prepared callback applies the same setting.
         */
        private void startPlayback(String path, boolean mute) {
            this.mute = mute;
            mChatAdapter.playVideoMini(this, path, mute);
        }

        private void stopVideoMini() {
            mChatAdapter.onVideoMiniStop();
        }

        private void releaseVideo() {
            L.i(TAG, "release");
            mChatAdapter.onVideoMiniStop();
            coverView.setVisibility(View.VISIBLE);
        }

        /**
         * Restarts muted playback when the file is local; called from onPlayAvailable.
         */
        public void onVideoEnabled() {
            checkToPlayVideo(true);
        }

        /**
         * A tap on the video marks the cover selected and tells the chat adapter which player,
         * voice icon and ring are now active, then plays with sound if the file is local or
         * otherwise starts the download. A tap on fail_view resends this row's message by msgUuid.
         */
        @Optional
        @OnClick({R.id.fail_view, R.id.video_view})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.video_view: {
                    coverView.setSelected(true);
                    mChatAdapter.onVideoMiniActivatedChanged(videoView, iv_mini_voice, mini_solid);
                    do {
                        // The null and empty checks come first so checkToPlayVideo never sees a
                        // missing key; a true result means playback started and the download is
                        // skipped.
                        if (videoInfo == null || TextUtils.isEmpty(videoInfo.videoId) || checkToPlayVideo(false)) {
                            break;
                        }
                        checkToDownload(videoInfo.videoId);

                    } while (false);
                    break;

                }
                case R.id.fail_view: {//发送失败
                    MsgManager.getInstance().resendMessage(msg.msgUuid);
                }
                break;
            }
        }


        public VideoMiniHolder(View itemView) {
            super(itemView);
            // Views must be bound before addPlayerListeners, which uses videoView.
            ButterKnife.bind(this, itemView);
            addPlayerListeners();
        }
    }

}
