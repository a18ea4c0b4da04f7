/*
 * Shows the comments of one friend-circle post as rows of short videos, plays a comment's video on
 * tap, and records video replies by touch. setData takes the post and a paging cursor, which is
 * the last comment's id. If the view is not inflated yet, the data is held and applied in
 * onInflated, and mState tracks which case applies. Tapping the footer calls requestComments,
 * which appends the next page and moves the cursor. Tapping a row plays its video from a local
 * file or downloads it first, and loadTag and currentVideoUrl are shared across rows. Touches on a
 * row's record button go to commentLayout, which has this fragment as its TabUpListener; onTabUp
 * then hands the recorded video and a new Comment to the callback.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.listener.TabUpListener;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.raltalix.qsapp.main.view.RingView;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.utils.VideoDownloadTask;
import com.raltalix.qsapp.view.CommentLayout;
import com.raltalix.qsapp.view.FooterView;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.meta.VideoMetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class FCCommentFrag extends BaseFragment implements TabUpListener {
    @BindView(R.id.interactionRecyclerView)
    protected RecyclerView interactionRecyclerView;

    @BindView(R.id.root_view)
    protected CommentLayout commentLayout;

    private LinearLayoutManager interactionManager;
    private CommentAdapter mAdapter;
    private HeaderRecyclerViewAdapter headerAdapter;
    private String TAG = FCCommentFrag.class.getSimpleName();
    /**
     * URLs with a download in flight. A URL is removed when its download succeeds or fails.
     */
    private HashSet loadTag = new HashSet();
    /**
     * Url of the row last tapped for playback; download callbacks compare against it so a finished
     * download plays only if it is still the chosen one. It starts as an empty string, not null,
     * so the substring in the download callback never meets null.
     */
    private String currentVideoUrl = "";
    /**
     * Saved in onCreateView and used by CommentAdapter to inflate rows, so rows can only be
     * created after onCreateView.
     */
    private LayoutInflater mInflater;
    /**
     * msgId identifies the post whose comments are shown and tags each request; commentId is the
     * paging cursor, the _id of the last comment held, sent to fetch the page after it.
     */
    private long msgId;
    private long commentId;
    private FriendCircle mData;
    private FooterView footerLoadingView;

    /**
     * Set on the first touch of a row's record button and cleared in onTabUp; currentCommentData
     * is the comment that touch belongs to and becomes the reply target.
     */
    private View currentRecordView;
    private Comment currentCommentData;
    /**
     * Receives the recorded reply for upload; while it is null, a finished recording is not passed
     * on.
     */
    private FcVideoPlayerFrag.FcVideoInteractCallback mCallback;

    /**
     * STATE_INIT_NEW_DATA_LOADED means setData ran before the view existed and data waits for
     * onInflated; STATE_INFLATED means setData may update the list at once.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_INIT_NEW_DATA_LOADED = -1;
    private static final int STATE_INFLATED = 1;
    private int mState = STATE_INIT;

    /**
     * One manager is shared by every row, so each row's playback goes through the same manager; it
     * is stopped in onNotVisible and reset in onDestroyView.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager =
            new SingleVideoPlayerManager(new PlayerItemChangeListener() {
                @Override
                public void onPlayerItemChanged(MetaData metaData) {

                }
            });

    /**
     * Starts url in the given row's player with empty metadata; the url passed here is a local
     * file path from playIfDownloaded.
     */
    private void playVideo(VideoPlayerView videoPlayer, String url) {
        VideoMetaData videoMetaData = new VideoMetaData();
        mVideoPlayerManager.playNewVideo(videoMetaData, videoPlayer, url);
    }

    private void initViews() {
        interactionManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new CommentAdapter();
        // The comment rows are wrapped by headerAdapter so the load-more footer can be added and
        // removed without touching mAdapter's data.
        headerAdapter = new HeaderRecyclerViewAdapter(mAdapter);

        interactionRecyclerView.setLayoutManager(interactionManager);
        interactionRecyclerView.setAdapter(headerAdapter);
        footerLoadingView = FooterView.newInstance(interactionRecyclerView);
        // The footer is removed before loading so it cannot be tapped again during the request.
        // handleItems adds it back only when the server reports more; a failed request adds it back.
        footerLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerAdapter.removeFooter(footerLoadingView);
                loadMore();
            }
        });
    }

    /**
     * Replaces the adapter's list with the post's comments and shows the footer only when the
     * server said more exist; before setData supplies a post this does nothing.
     */
    private void updateCommentList() {
        if (mData != null) {
            mAdapter.setData(mData.commentlist);
            mAdapter.notifyDataSetChanged();

            if (mData.iscommentmore) {
                headerAdapter.addFooter(footerLoadingView);
            } else {
                headerAdapter.removeFooter(footerLoadingView);
            }
        }
    }

    public static FCCommentFrag newInstance() {
        return new FCCommentFrag();
    }

    //加载更多
    private void loadMore() {
        requestComments();
    }

    /**
     * Fetches the page after commentId for the current post. requestMsgId captures the post at
     * call time; if setData switches posts before the answer arrives, both success and failure see
     * a different msgId and do nothing, so one post's comments never land in another's list.
     */
    private void requestComments() {
        final long requestMsgId = msgId;

        FcDataSource.getInstance().getCommentList(msgId, commentId, new HuluDataSourceCallback<ItemData<List<Comment>>>(
                this) {
            @Override
            protected void onSafeFaile(DataSourceError error) {
                // The footer was removed on tap; put it back so the user can try again.
                if (requestMsgId == msgId) {
                    headerAdapter.addFooter(footerLoadingView);
                }
            }

            @Override
            protected void onSafeSuccess(ItemData<List<Comment>> response) {
                handleItems(response);
            }

            protected void handleItems(ItemData<List<Comment>> response) {
                if (requestMsgId == msgId) {
                    List<Comment> items = response.items;
                    // The server's flag replaces the local one even when items is empty, so an
                    // empty last page keeps the footer hidden.
                    mData.iscommentmore = response.ismore;
                    if (items != null && !items.isEmpty()) {
                        if (mData.commentlist == null) {
                            // Created on demand because a post can arrive with commentlist null.
                            mData.commentlist = new ArrayList<>(items.size());
                        }
                        mData.commentlist.addAll(items);
                        // The cursor moves to the last new item: with new items of _id 41, 42 and
                        // 43, the next request sends commentId 43.
                        Comment lastItem = items.get(items.size() - 1);
                        commentId = lastItem._id;
                        mAdapter.notifyDataSetChanged();
                    }

                    // Only adds the footer, since it was already removed on tap; with no more
                    // pages it stays gone.
                    if (mData.iscommentmore) {
                        headerAdapter.addFooter(footerLoadingView);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_info;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for CommentAdapter, which inflates rows later with this inflater.
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down so no event reaches the destroyed views;
        // onInflated registers again for a new view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Releases the shared media player once the view is gone.
        mVideoPlayerManager.resetMediaPlayer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            if (headerAdapter != null) {
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        initViews();

        // This fragment becomes commentLayout's TabUpListener, which is how onTabUp is reached.
        commentLayout.setListener(this);
        L.i(TAG, "onInflated:");

        // Applies data that setData stored before the views existed.
        if (mState == STATE_INIT_NEW_DATA_LOADED) {
            updateCommentList();
        }

        // Guarded because EventBus rejects registering the same subscriber twice; since
        // onDestroyView unregisters, each new view registers exactly once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // From here on setData updates the list directly.
        mState = STATE_INFLATED;
    }

    @Override
    public void onNotVisible(@Nullable Bundle bundle) {
        super.onNotVisible(bundle);
        // Stops whatever row is playing when the fragment is hidden.
        mVideoPlayerManager.stopAnyPlayback();
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onTabUp(int height, boolean isByUser) {
        // A recording is handed on only when the user released it and a record button was touched
        // first; clearing currentRecordView makes the next touch start a new selection.
        if (isByUser) {
            if (currentRecordView != null) {
                currentRecordView = null;
                // The recorded file's path is read from a tag on commentLayout rather than passed
                // in.
                String videoPath = (String) commentLayout.getTag(R.id.view_tag_small_video_path);

                // The upload parameters address the reply to the touched comment: its theme, this
                // post, and its author as the @-target, with the video marked small.
                Bundle params = new Bundle();
                params.putLong("key_fc_theme_id", currentCommentData.themeid);
                params.putLong("key_fc_msg_id", msgId);
                params.putString("key_fc_at_uid", currentCommentData.uid);
                params.putString("key_fc_at_username", currentCommentData.getUsername());
                params.putBoolean("key_fc_is_big_video", false);
                params.putString("key_video_un_enc", videoPath);

                // Local record of the new reply, with the current user as author and the touched
                // comment's author as atuid; cts is in seconds, so 123,456 ms becomes 123.
                Comment comment = new Comment();
                comment.setThemeid(currentCommentData.themeid);
                comment.setMsg_id(currentCommentData.msg_id);
                comment.setUid(Account.getUser().uid);
                comment.setAtuid(currentCommentData.uid);
                comment.setCts(System.currentTimeMillis() / 1000);

                // Without a callback the recording is not uploaded.
                if (mCallback != null) {
                    mCallback.uploadCommentVideoFile(params, comment, msgId);
                }
            }
        }
    }

    public void setCallback(FcVideoPlayerFrag.FcVideoInteractCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Takes a post and derives msgId and the paging cursor from it; a null post is stored but
     * changes nothing else. commentId moves only when the post has comments.
     */
    public void setData(FriendCircle data) {
        this.mData = (data);

        if (this.mData != null) {
            msgId = data._id;

            List<Comment> comments = data.commentlist;
            if (comments != null && !comments.isEmpty()) {
                Comment lastComment = comments.get(comments.size() - 1);
                commentId = lastComment._id;
            }

            // Before inflation the data is only marked as pending, because the RecyclerView and
            // adapters do not exist yet.
            if (mState != STATE_INFLATED) {
                mState = STATE_INIT_NEW_DATA_LOADED;
            } else {
                updateCommentList();
            }
        }
    }

    /**
     * Adapter for the comment rows with its items held by BaseAdapter2; it creates only
     * CommentViewHolder rows.
     */
    class CommentAdapter extends BaseAdapter2 {
        public CommentViewHolder createCommentHolder(ViewGroup parent, int viewType) {
            final View root = mInflater.inflate(R.layout.item_fc_video_mini, parent, false);
            return new CommentViewHolder(root);
        }

        public void bindCommentHolder(CommentViewHolder holder, int position) {
            // getData returns an untyped item, which is cast to Comment here.
            holder.bindComment((Comment) getData(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only CommentViewHolder instances.
            bindCommentHolder((CommentViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCommentHolder(parent, viewType);
        }
    }

    /**
     * One comment row: shows a comment's cover, names and age, plays its video on tap, and routes
     * touches on its record button to commentLayout. videoUrl and data change on each rebind
     * because RecyclerView reuses holders.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_small_video)
        View btnSmallVideo;
        @BindView(R.id.cover_view)
        ImageView coverView;
        @BindView(R.id.btn_play)
        ImageView btn_play_video;
        @BindView(R.id.mini_progress)
        ProgressBar progressBar;
        @BindView(R.id.video_view)
        VideoPlayerView videoView;
        @BindView(R.id.name_view)
        TextView tv_name;
        @BindView(R.id.time_view)
        TextView tv_time;
        @BindView(R.id.record_video)
        RingView recordVideo;
        @Nullable
        @BindView(R.id.tv_at_name)
        TextView tv_at_name;
        @BindView(R.id.tv_record_hint)
        View tv_record_hint;
        @BindView(R.id.layout_user_info)
        View layout_user_info;
        @BindView(R.id.mini_solid)
        CommentRingView mini_solid;

        private String videoUrl;
        private Comment data;
        /**
         * Holders are reused, so bindComment runs many times on one holder; this flag keeps it to
         * a single media listener.
         */
        private boolean listenerAdded;

        public CommentViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and the click and touch bindings through the ViewBinding
            // class.
            ButterKnife.bind(this, itemView);
        }

        public void bindComment(final Comment item) {
            data = item;
            videoUrl = item.videourl;
            // A row without a video hides the play button; a row with one shows it and hides any
            // progress bar left from an earlier binding of this holder.
            if (!TextUtils.isEmpty(item.videourl)) {
                btn_play_video.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                btn_play_video.setVisibility(View.INVISIBLE);
            }
            ImageLoader.loadImage(coverView.getContext(), item.thumburl, coverView);
            tv_name.setText(item.getUsername());
            if (!StringUtils.isEmpty(item.getAtuid())) {
                tv_at_name.setText("@" + item.getAtusername());
                tv_at_name.setVisibility(View.VISIBLE);
            } else {
                tv_at_name.setVisibility(View.INVISIBLE);
            }
            // Age of the comment in seconds, because cts is in seconds: now at 5,000 s and cts at
            // 4,880 s gives 120, which TimeUtils.showTime formats.
            long time = (System.currentTimeMillis() / 1000) - item.cts;
            String hhMMWithoutUnit = TimeUtils.showTime(time);
            tv_time.setText(hhMMWithoutUnit);

            // Stores this comment's theme, id and author on the record button, replacing the
            // values of any comment this holder showed before.
            btnSmallVideo.setTag(R.id.view_tag_theme_id, item.themeid);
            btnSmallVideo.setTag(R.id.view_tag_msg_id, item._id);
            btnSmallVideo.setTag(R.id.view_tag_at_uid, item.uid);
            btnSmallVideo.setTag(R.id.view_tag_at_username, item.getUsername());

            // Listener on this holder's player view, added once per holder. The cover image comes
            // back whenever playback ends, fails or stops.
            if (!listenerAdded) {
            listenerAdded = true;
            // The listener uses only this holder's own views, not data, so it stays correct after
            // rebinds to other comments.
            videoView.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
                @Override
                public void onVideoCompletionMainThread() {
                    coverView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onErrorMainThread(int what, int extra) {
                    // The player reset is handed to the pool executor, while the cover is shown
                    // again right away on the main thread.
                    HuLuApplication.poolExecute(new Runnable() {
                        @Override
                        public void run() {
                            videoView.reset();
                        }
                    });
                    coverView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onVideoStoppedMainThread() {
                    L.w(TAG, "onVideoStoppedMainThread--" + itemView.getTag(R.id.view_tag_video_url));
                    coverView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onVideoRenderingStart() {
                    progressBar.setVisibility(View.INVISIBLE);
                    recordVideo.setVisibility(View.INVISIBLE);
                    coverView.setVisibility(View.INVISIBLE);
                }
            });
            }
        }

        @OnTouch(R.id.btn_small_video)
        public boolean onTouch(View view, MotionEvent event) {
            boolean result = false;

            if (currentRecordView != null && currentRecordView == view) {
                result = commentLayout.onTouch(view, event);
            } else {
                if (view.getId() == R.id.btn_small_video) {
                    currentRecordView = view;
                    currentCommentData = data;
                    commentLayout.setCurrentRecordHintView(tv_record_hint);
                    commentLayout.setCurrentHideView(layout_user_info);
                    result = commentLayout.onTouch(view, event);
                }
            }

            return result;
        }

        @OnClick({R.id.cover_view, R.id.video_view})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cover_view:
                case R.id.video_view:
                    // Rows without a video ignore taps.
                    if (TextUtils.isEmpty(videoUrl)) {
                        break;
                    }
                    // Marks this row's video as the chosen one before any download starts, so the
                    // download callback can check it.
                    currentVideoUrl = videoUrl;
                    progressBar.setVisibility(View.VISIBLE);
                    btn_play_video.setVisibility(View.INVISIBLE);
                    recordVideo.setVisibility(View.VISIBLE);

                    // A local copy plays at once; otherwise a download is started and playback
                    // waits for its success callback.
                    if (!playIfDownloaded(videoView, videoUrl)) {
                        downloadVideo(videoView, videoUrl);
                    }

                    break;
            }
        }

        /**
         * Plays the file that IMSDKManager maps url to, returning true only if that file exists
         * and playback was started; a null view or an empty url returns false.
         */
        private boolean playIfDownloaded(VideoPlayerView videoView, String url) {
            boolean result = false;

            if (videoView != null) {
                if (TextUtils.isEmpty(url)) {
                    // no need to play
                } else {
                    final File file = IMSDKManager.getInstance().getDownloadFile(url);
                    if (file != null && file.exists()) {
                        result = true;
                        playVideo(videoView, file.getAbsolutePath());
                    }
                }
            }

            return result;
        }

        private void downloadVideo(final VideoPlayerView videoView, String url) {
            if (!TextUtils.isEmpty(url)) {
                // No download is started when FileUtils reports the video already present.
                if (FileUtils.isDecVideoExists(url)) {
                    // no need to download
                } else {
                    // loadTag allows one download per url at a time; a second tap while it runs
                    // only updates the views set in onClick.
                    if (!loadTag.contains(url)) {
                        loadTag.add(url);
                        progressBar.setVisibility(View.VISIBLE);
                        btn_play_video.setVisibility(View.INVISIBLE);

                        L.i(TAG, "checkToDownload,url=" + url);
                        HuLuApplication.poolExecute(new VideoDownloadTask(url, new VideoDownloadTask.DownCallback() {
                            @Override
                            public void progress(long e, long total, String url) {
                            }

                            @Override
                            public void success(String path, String url) {
                                loadTag.remove(url);

                                // Only the last path segment of each url is compared: a/b/x.mp4
                                // and c/x.mp4 both give x.mp4 and count as the same video. If
                                // another row was tapped meanwhile, currentVideoUrl has changed
                                // and nothing plays.
                                String urlKey = url.substring(url.lastIndexOf(File.separator) + 1);
                                String videoUrlKey = currentVideoUrl.substring(currentVideoUrl.lastIndexOf(File.separator) + 1);
                                L.i(TAG, "onVideoEnabled,url=" + url + ",urlKey=" + urlKey);

                                // only play if the finished download is still the selected video
                                if (TextUtils.equals(urlKey, videoUrlKey)) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // Plays through playIfDownloaded's file lookup, in the view
                                    // captured when the download began.
                                    playIfDownloaded(videoView, url);
                                }
                            }

                            @Override
                            public void error(String url, String error) {
                                // Removing the url lets a later tap try the download again, and
                                // the play button is shown once more.
                                loadTag.remove(url);
                                progressBar.setVisibility(View.INVISIBLE);
                                btn_play_video.setVisibility(View.VISIBLE);
                            }
                        }));
                    } else {
                        // already in downloading, no need to download again
                    }
                }
            }
        }
    }
}
