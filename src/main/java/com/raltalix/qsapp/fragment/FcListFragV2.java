/*
 * Shows a friend-circle feed in a RecyclerView whose FcListAdapter is wrapped by a
 * HeaderRecyclerViewAdapter that adds a status header, an optional recommend-video header and an
 * add-friend footer. onInflated builds the views, registers with EventBus and the MsgManager
 * upload listener, and constructs and starts the presenter, which then pushes data back through
 * the FcListView callbacks such as updateFcListView and onLoadFcListFinish. When scrolling
 * settles, the list asks for more data near its end and plays the video in the row at screen
 * centre; mCurrHolder is the only row treated as playing and is paused or resumed with the
 * fragment's visibility. A comment recorded through touchLayout is inserted into the local data
 * before the presenter's asynchronous send finishes, and onDestroyView undoes the registrations
 * and resets both players.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.RecordVideoActivity;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.ui.service.IFcVideoUploadListener;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.friend.InviteFriendActivityV2;
import com.raltalix.qsapp.listener.TabUpListener;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.RecommendVideo;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.presenter.FcListPresenter;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.ChatListFooterView;
import com.raltalix.qsapp.view.FCListRefreshHeader;
import com.raltalix.qsapp.view.FcLayout;
import com.raltalix.qsapp.view.FcListHeadView;
import com.raltalix.qsapp.view.FcListViewHolder;
import com.raltalix.qsapp.view.FcRecommendVideoView;
import com.raltalix.qsapp.view.RecommendFriendViewHolder;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FcListFragV2 extends BaseFragment<FcListPresenter> implements View.OnClickListener,
        RecyclerRefreshLayout.OnRefreshListener, IFcVideoUploadListener, DialogFcAuthFrag.DialogAuthCallback,
        TabUpListener, FcListPresenter.FcListView, RecommendFriendViewHolder.RecommendFriendCallback {
    @BindView(R.id.root_view)
    FcLayout touchLayout;
    @BindView(R.id.layout_nodata)
    RelativeLayout noData;
    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout refreshLayout;
    protected @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Vertical manager; scrolling code reads its item count and last visible position, and these
     * count header and footer rows too.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds only the feed rows; every notify goes through mHeaderAdapter, because that is the
     * adapter attached to the RecyclerView.
     */
    private FcListAdapter mAdapter;
    /**
     * Player manager shared by every FcListViewHolder built in onCreateViewHolder; its item-change
     * callback does nothing.
     */
    private VideoPlayerManager<MetaData> mPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData currentItemMetaData) {

        }
    });
    protected @BindView(R.id.loading_view) View loadingView;

    private FcListHeadView headerView;
    private ChatListFooterView addFriendFooterView;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    /**
     * Row whose video is treated as playing; null means none, and it is cleared in onDestroyView
     * because it belongs to the old view.
     */
    private FcListViewHolder mCurrHolder;

    /**
     * Created lazily by updateFcRecommendVideo and reused after that until onDestroyView drops it.
     */
    private FcRecommendVideoView mRecommendView;

    /**
     * Second player manager, also handed to every feed row for comment videos, so comment playback
     * is separate from the main video.
     */
    private VideoPlayerManager<MetaData> mCommentPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData currentItemMetaData) {

        }
    });


    /**
     * Maps a stored permission value onto the header's activated and selected flags, e.g. 1 gives
     * activated true and selected false. Value 2 only sets selected, leaving activated as it was,
     * and other values change nothing. It does nothing before initViews has created headerView.
     */
    private void setHeaderState(int state) {
        if (headerView != null) {
            switch (state) {
                case 0:
                    headerView.setActivated(false);
                    headerView.setSelected(false);
                    break;
                case 1:
                    headerView.setActivated(true);
                    headerView.setSelected(false);
                    break;
                case 2:

                    headerView.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 先把评论插入本地列表并刷新，评论本身异步发送
     */
    private void sendComment2(final Comment comment, final String videoPath) {
        // index picks the row in the feed data and position picks the entry inside that row's
        // ThemeList.fclist; both come from touchLayout.
        int index = touchLayout.getIndex();
        int position = touchLayout.getPosition();
        //异步发送评论，不阻断评论显示
        mPresenter.sendCommentVideo(comment, videoPath, index, position);
        // The local insert happens only when index is inside the data list and that item is a
        // ThemeList; otherwise the send has already been requested but nothing is shown locally.
        if (index >= 0 && index < mAdapter.getItemCount()) {
            Object object = mAdapter.getItem(index);
            if (!(object instanceof ThemeList)) {
                return;
            }

            FriendCircle fc = ((ThemeList) object).fclist.get(position);
            if (fc != null) {
                List<Comment> list = fc.commentlist;
                // A null comment list is replaced by a new one, so the first comment on an entry
                // can still be stored.
                if (list == null) {
                    list = new ArrayList<>(3);
                }
                // Index 0 puts the newest comment first, and total_comment goes up by one to match
                // the inserted entry.
                list.add(0, comment);
                fc.commentlist = list;
                fc.total_comment++;
                mHeaderAdapter.notifyDataSetChanged();
            }
        }

        L.d(TAG, "onSendComment: index=" + index + " | position = " + touchLayout.getPosition());
    }

    private void initViews() {
        setTitle(R.string.friend_circle);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is wrapped before it is attached, so header and footer positions are handled
        // by mHeaderAdapter.
        mAdapter = new FcListAdapter();
        //使原RecyclerView的adapter增加头部尾部功能
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        //对RecyclerView的目标尺寸固定，这样setAdapter之后，不必每次requestLayout了
        mRecyclerView.setHasFixedSize(true);

        // The status header is added first, so it is the first header; a recommend-video header
        // added later comes after it.
        headerView = FcListHeadView.newInstance(mRecyclerView);
        headerView.setClickListener(this);
        mHeaderAdapter.addHeader(headerView);

        addFriendFooterView = ChatListFooterView.newInstance(mRecyclerView);
        mHeaderAdapter.addFooter(addFriendFooterView);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mAdapter.getItemCount() > 0) {
                            //当不处于加载数据状态，允许继续加载数据
                            if (!mPresenter.isLoading() || !mPresenter.hasMore()) {
                                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                                // The layout manager's count includes headers and footer; with one
                                // header, five items and the footer the count is 7, so more data
                                // is loaded when position 6, the footer, is visible.
                                if (mLayoutManager.getItemCount() - 1 == lastVisibleItem) {
                                    mPresenter.loadMore();
                                }
                            }
                            //滚动停止时，播放视频
                            playVisibleVideo();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        initRefreshLayout();
        // Restores the header state from the permission value kept in HuluConfig.
        setHeaderState(HuluConfig.getViewFcPermission());

        touchLayout.setListener(this);
    }

    /**
     * Takes the child under screen centre and, if it is a feed row at a different adapter position
     * from mCurrHolder, stops the old row and starts the new one. If it is the same row nothing
     * restarts, and a recommend-friend row in the centre leaves the current video as it is.
     */
    private void playVisibleVideo() {
        View child = findCenterChildView();
        if (child != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.findContainingViewHolder(child);
            if (holder instanceof FcListViewHolder) {
                if (mCurrHolder == null || mCurrHolder.getAdapterPosition() != holder.getAdapterPosition()) {
                    FcListViewHolder h = (FcListViewHolder) holder;
                    pauseVideo();
                    h.startPlayVideo();
                    mCurrHolder = h;

                }
            }
        }
    }

    public static FcListFragV2 newInstance() {
        return new FcListFragV2();
    }


    private void resumeVideo() {
        if (mCurrHolder != null) {
            mCurrHolder.startPlayVideo();
        }
    }

    private void pauseVideo() {
        if (mCurrHolder != null) {
            mCurrHolder.stopPlayVideo();
        }
    }


    /**
     * The point is passed as RecyclerView coordinates but is computed from the screen size, e.g. a
     * 1080x1920 screen gives (540, 960); this returns null before the view is bound.
     */
    private View findCenterChildView() {
        return mRecyclerView == null ? null : mRecyclerView.findChildViewUnder(
                HuluConfig.getScreenWidth() / 2, HuluConfig.getScreenHeight() / 2);
    }

    private void initRefreshLayout() {
        refreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        refreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        // The pull moves to the refresh position in 1000 ms and springs back in 400 ms.
        refreshLayout.setAnimateToRefreshDuration(1 * 1000);
        refreshLayout.setAnimateToStartDuration(400);
        refreshLayout.setRefreshTargetOffset(getResources()
                .getDimensionPixelSize(R.dimen.refresh_offset_fc_list));
        FCListRefreshHeader refreshHeader = new FCListRefreshHeader(getContext());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the refresh header.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        refreshLayout.setRefreshView(refreshHeader, layoutParams);
        refreshLayout.setOnRefreshListener(this);
    }

    private void openRecordVideo() {
        Intent intent = new Intent(getActivity(), RecordVideoActivity.class);
        Bundle bundle = new Bundle();
        // These extras are the flags RecordVideoActivity receives for a recording made from this
        // feed.
        bundle.putBoolean("key_is_sending_fc", true);
        bundle.putString("key_from_where_record", "key_from_fc_record");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * Butter Knife binds only the two ids in the annotation; the other cases come from views given
     * this listener, such as headerView in initViews.
     */
    @Override
    @OnClick({R.id.layout_find_friend_chat, R.id.toolbar_left_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                //返回
                getActivity().onBackPressed();
                break;
            case R.id.btn_send_fc:
                //发朋友圈
                openRecordVideo();
                break;
            case R.id.layout_find_friend_chat:
                startActivity(new Intent(v.getContext(), InviteFriendActivityV2.class));
                break;
            case R.id.fc_icon:
                openRecordVideo();
                break;
            case R.id.btnSetFcPermission: {
                //设置朋友圈权限
                DialogFcAuthFrag frag = new DialogFcAuthFrag();
                frag.setCallback(this);
                frag.show(this, getChildFragmentManager(), "setFcAuth");
            }
            break;
            case R.id.btn_hint_new_msg:
                // The hint is hidden and the unread count is set to zero before the toast is
                // shown.
                headerView.hideHintLayout();
                HuluConfig.setUnreadFcMsg(0);
                showToast("敬请期待");
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_list;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes while its view is rebuilt, so fields
        // such as the players outlive the view; that is why onDestroyView clears the view-bound
        // state.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the two registers in onInflated. EventBus throws if a subscriber is registered twice,
        // so every new view needs this first.
        EventBus.getDefault().unregister(this);
        // Removing the upload listener, resetting both players and dropping the holder and header
        // references pairs with onInflated and initViews, so the next view starts with nothing
        // left from the old one.
        MsgManager.getInstance().removeIFcVideoUploadListener();
        mPlayerManager.resetMediaPlayer();
        mCommentPlayerManager.resetMediaPlayer();
        mCurrHolder = null;
        mRecommendView = null;
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onInflated(View rootView, Bundle savedInstanceState) {
        // Views and adapters are built before the registrations and before the presenter starts,
        // because its view callbacks use mAdapter, mHeaderAdapter and headerView.
        initViews();
        EventBus.getDefault().register(this);
        MsgManager.getInstance().registerIFcVideoUploadListener(this);
        new com.raltalix.qsapp.presenter.FcListPresenter(this);
        mPresenter.start();
    }

    @Override
    public void onSetPermission(int permission) {
        // The value is stored first, so the next initViews restores the same header state.
        HuluConfig.setViewFcPermission(permission);
        setHeaderState(permission);
    }


    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        mPresenter.refresh();//刷新数据
    }

    @Override
    public void onNewMsgReceived() {
        if (headerView != null) {
            headerView.checkUnreadCommentOrPraise();
        }
    }

    @Override
    public void onTabUp(int flagId, boolean upSuccess) {
        // Camera refresh notices are ignored; any other flag ends a comment recording.
        if (flagId != R.id.flag_notify_refresh_camera) {
            Comment comment = touchLayout.getComment();
            // The comment is sent only when recording succeeded and touchLayout still holds a
            // pending comment; the video path is read from the view tag.
            if (upSuccess && comment != null) {
                sendComment2(comment, (String) touchLayout.getTag(R.id.view_tag_small_video_path));//发送评论(异步的)
            } else {
                showToast("录制视频失败，请稍后再试");
            }

            // Always cleared afterwards; -1 for index and position also fails the range check in
            // sendComment2.
            touchLayout.setCommentParams(null, -1, -1);
        }
    }

    /**
     * 发送朋友圈(上传结束之后走这个回调)
     */
    @Override
    public void onUploadEnd(boolean ok) {
        if (headerView != null && isAdded() && !isDetached()) {
            headerView.onUploadEnd(ok);
        }
        // A successful post shows the refresh spinner and reloads; onLoadFcListFinish hides the
        // spinner again.
        if (ok) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            onRefresh();
        }

    }

    @Override
    public void onUploadStart(String uuid) {
        if (headerView != null && isAdded() && !isDetached()) {
            headerView.onUploadStart(uuid);
        }
    }

    @Override
    public void onUploadProgress(double progress) {
        if (headerView != null) {
            // The value is scaled by 100 and truncated, e.g. 0.375 becomes 37.
            headerView.onUploadProgress((int) (progress * 100));
        }
    }

    @Override
    public void onVisible(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Runs on the main thread. The selected-position event carries an Integer, the touch-intercept
     * event does nothing, the update-users event redraws the list, and the delete event passes the
     * FriendCircle to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_selected_position")) {
            //notify header view item position
            setSelectedRecommendVideo((Integer) event.data);
        } else if (event.equals("event_touch_intercept")) {

        } else if (event.equals("event_update_users")) {
            if (mAdapter != null) {
                mHeaderAdapter.notifyDataSetChanged();
            }

        } else if (event.equals("event_delete_friendCircle")) {//删除朋友圈
            mPresenter.updateDeleteFc((FriendCircle) event.data);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume restarts the current row's video and rechecks the unread hint; setUserVisibleHint
        // does the same when the fragment becomes visible in a pager.
        resumeVideo();
        checkUnreadHint();
        onVisible(null);
    }

    private void checkUnreadHint() {
        if (headerView != null) {
            headerView.checkUnreadCommentOrPraise();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void popRecommendFriend(ReCommendFriend friend) {
        mPresenter.popRecommendFriend(friend);
    }

    @Override
    public void showNoDataView(boolean isShow) {
        // The empty view and the footer are shown opposite to each other; INVISIBLE keeps their
        // layout space.
        noData.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        addFriendFooterView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void addRecommendFriend(ReCommendFriend friend) {
        mPresenter.addRecommendFriend(friend);
    }

    @Override
    public void updateFcListView(List datas) {
        // The list is stored by reference, not copied. Its items are ThemeList rows or
        // recommend-friend lists, and FcListAdapter tells them apart by type.
        mAdapter.setDatas(datas);
        mHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFcListFinish(boolean isSuccess) {
        // The spinner stops whether the load succeeded or not.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void updateFcRecommendVideo(String theme_name, List<RecommendVideo> datas) {
        if (mRecommendView == null) {
            // Only one recommend view is kept; later calls refresh it with the new theme and
            // videos before adding it as a header.
            mRecommendView = FcRecommendVideoView.newInstance(getActivity());
        }
        mRecommendView.refReshView(theme_name, datas);
        mHeaderAdapter.addHeader(mRecommendView);
    }

    @Override
    public void updateCommentView(int position) {
        if (mCurrHolder != null) {
            // Adapter positions include headers, so the header count is subtracted first; with two
            // headers a row at adapter position 5 matches data position 3.
            if (mCurrHolder.getAdapterPosition() - mHeaderAdapter.getHeaderSize() == position) {
                mHeaderAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setSelectedRecommendVideo(int position) {
        if (mRecommendView != null) {
            mRecommendView.setSelectedPosition(position);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            resumeVideo();
            checkUnreadHint();
            onVisible(null);
        } else {
            pauseVideo();
        }
    }

    /**
     * Feed rows are ThemeList items and get view type 0 from the base adapter; any other item gets
     * type 1 and is bound as a recommend-friend list.
     */
    class FcListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List mDatas;

        public void setDatas(List datas) {
            this.mDatas = datas;
        }

        public Object getItem(int position) {
            // No range or null check here; sendComment2 checks the index against getItemCount
            // first.
            return mDatas.get(position);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            int itemType = 1;
            if (mDatas.get(position) instanceof ThemeList) {
                itemType = super.getItemViewType(position);
            }
            return itemType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecommendFriendViewHolder) {
                ((RecommendFriendViewHolder) holder).bindData((List<ReCommendFriend>) mDatas.get(position), position);
            } else if (holder instanceof FcListViewHolder) {
                ((FcListViewHolder) holder).onBindData((ThemeList) mDatas.get(position), position);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Type 1 builds a recommend-friend row that reports back to this fragment. Every other
            // type builds a feed row that shares both player managers, the child fragment manager
            // and touchLayout.
            if (viewType == 1) {
                holder = new RecommendFriendViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.item_fc_recommend_friend, parent, false));
                ((RecommendFriendViewHolder) holder).setCallback(FcListFragV2.this);
            } else {
                holder = new FcListViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_fc_list, parent, false),
                        mPlayerManager, getChildFragmentManager(), touchLayout, mCommentPlayerManager);

            }
            return holder;
        }

    }


}
