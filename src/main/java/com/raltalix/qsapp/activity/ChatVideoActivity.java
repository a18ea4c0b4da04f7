/*
 * Shows one chat's displayable messages as full-screen pages in a horizontal pager, with a cover
 * strip below that stays in step with the page in view. Both adapters share mMsgList, so every
 * insert or removal is told to both, and each stored position (page in view, page awaiting a
 * download, player slots) is moved with it. Older history is pulled in when page 0 binds, and new
 * or sent messages of this chat are appended. While the screen is up it takes the chat's listener
 * slot in MsgManager, passes most callbacks on to the listener it displaced, and gives the slot
 * back in onDestroy. Playback runs through the nested ChatVideoPlayer, keyed by adapter position;
 * a tap plays the local decrypted file, or requests a download whose finish is matched against the
 * pending video id.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;
import com.raltalix.qsapp.adapter.holder.BaseChatDetailVH;
import com.raltalix.qsapp.adapter.holder.CVFullScreenBaseVH;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.IChatFragmentListener;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.fragment.DialogTaskShareFrag;
import com.raltalix.qsapp.game.ARGameActivity;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMVideoInfo;
import com.shuyu.gsyvideoplayer.listener.VideoUiChangeListerer;
import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The full-screen chat (hulu://chatVideo): one page per message (videos, red packets, opened red
 * packets, game videos, friend charge, official tasks) in a pager, and under it a strip of covers,
 * one per page. Extras as for the chat screen: key_chat_id (long), key_chat_type (short, 2 = group),
 * key_chat_name, key_unread_count (opens on the first unread message, else on the last one).
 * A tap on a video plays it (after downloading it if needed); a view-once video plays once, then
 * is marked destroyed. New and sent messages of the chat are added as they come.
 */
public class ChatVideoActivity extends BaseActivity implements ChatDetailAdapter.ChatDetailListener,
        ChatDetailBottomAdapter.SelectCoverListener, IChatFragmentListener {
    private static final String TAG = "ChatVideoActivity";

    /**
     * Key for the MsgManager listener registry and, for a one-to-one chat, the friend lookup in
     * the database.
     */
    private long mChatId;
    /**
     * True only when key_chat_type is 2; a missing extra reads as 1, so the chat is taken as
     * one-to-one.
     */
    private boolean isGroup;
    /**
     * Holds only messages isShown accepts, without duplicate uuids; older batches go in front and
     * new ones at the end, so index i is page i in the pager and cover i in the strip.
     */
    private final ArrayList<UIMessage> mMsgList = new ArrayList<>();
    /**
     * Cleared once a history query returns nothing or stops reaching further back; after that
     * onBindData no longer loads.
     */
    private boolean hasMore = true;
    /**
     * Stays 4 for groups and for chats with no friend row; addFriend also sets it to 4 after a
     * success.
     */
    private int friendStatus = 4;
    /**
     * NO_POSITION until a page is selected; moved up by front inserts and down by removals before
     * it, so it keeps naming the same message.
     */
    private int mCurrentPosition = RecyclerView.NO_POSITION;
    /** The video waiting for its download, and its page. */
    private String mPendingVideoId;
    /**
     * Moved together with mCurrentPosition on inserts and removals, so a finished download still
     * finds its page.
     */
    private int mPendingPosition = RecyclerView.NO_POSITION;

    private RecyclerViewPager mPager;
    private RecyclerView mBottomView;
    private ChatDetailAdapter mAdapter;
    private ChatDetailBottomAdapter mBottomAdapter;
    private ChatVideoPlayer mPlayer;
    /** The chat screen's listener that this page stands in for while it is up; it hears the changes too. */
    private IChatFragmentListener mChatListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video);
        // An intent without extras gets an empty bundle, so each read below returns its default.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        mChatId = args.getLong("key_chat_id");
        isGroup = args.getShort("key_chat_type", (short) 1) == 2;
        ((TextView) findViewById(R.id.tv_title)).setText(args.getString("key_chat_name", ""));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read before the adapters exist, so getFriendStatus returns the stored status from the
        // first bind.
        initFriendStatus();

        // With the list still empty the query starts from stamp 0, and only the first batch with
        // something to show is kept, so the screen opens on that one batch.
        loadOlderMessages();
        int unread = args.getInt("key_unread_count", 0);
        // Example with 10 pages: unread 3 gives start 7, the first unread page; unread 15 gives
        // max(0, -5) = 0; unread 0 gives 9, the last page. An empty list with unread 0 gives -1,
        // so no page is selected and toMsgUuid stays null.
        int start = unread > 0 ? Math.max(0, mMsgList.size() - unread) : mMsgList.size() - 1;
        String toMsgUuid = start >= 0 ? mMsgList.get(start).msgUuid : null;

        // Built before the adapter, which takes the player so each page can register its video
        // slot.
        mPlayer = new ChatVideoPlayer();
        mPager = (RecyclerViewPager) findViewById(R.id.rv_chat_detail);
        mPager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ChatDetailAdapter(this, this, getLayoutInflater(), mPlayer);
        mAdapter.setData(mMsgList);
        mPager.setAdapter(mAdapter);
        // A page counts as selected only once the pager settles, so passing pages mid-swipe do not
        // stop the video.
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = mPager.getCurrentPosition();
                    if (pos != mCurrentPosition) {
                        selectPage(pos);
                    }
                }
            }
        });

        mBottomView = (RecyclerView) findViewById(R.id.rv_bottom);
        mBottomView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mBottomAdapter = new ChatDetailBottomAdapter(this, this, getLayoutInflater(), toMsgUuid);
        mBottomAdapter.setData(mMsgList);
        mBottomView.setAdapter(mBottomAdapter);
        // A row scrolled into the strip shows whether it is the page in view.
        mBottomView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // selectPage marks only rows attached at that time; rows bound later take their
                // state here.
                view.setSelected(mBottomView.getChildAdapterPosition(view) == mCurrentPosition);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        // The removed listener (possibly null) is kept so callbacks can be forwarded to it and it
        // can be put back later; removing first leaves this activity as the chat's only registered
        // listener.
        mChatListener = MsgManager.getInstance().removeIChatFragmentListener(mChatId);
        MsgManager.getInstance().registerIChatFragmentListener(mChatId, this);
        if (start >= 0) {
            // scrollToPosition jumps without a settle, so the scroll listener would not catch this
            // page; selectPage is called directly.
            mPager.scrollToPosition(start);
            selectPage(start);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with notifyLeaveChat in onPause, so MsgManager knows the chat is in view only
        // while this screen is resumed.
        MsgManager.getInstance().setCurrentActivity(this);
        MsgManager.getInstance().notifyJoinChat();
    }

    @Override
    protected void onPause() {
        // Playback ends whenever the screen leaves the foreground.
        mPlayer.stop();
        MsgManager.getInstance().notifyLeaveChat();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Takes whatever is registered for this chat now, which may be this activity or a listener
        // registered after it.
        IChatFragmentListener removed = MsgManager.getInstance().removeIChatFragmentListener(mChatId);
        // Another screen of the same chat registered after this one keeps its place; else the
        // chat screen's listener is given back.
        if (removed != null && removed != this) {
            MsgManager.getInstance().registerIChatFragmentListener(mChatId, removed);
        } else if (mChatListener != null) {
            MsgManager.getInstance().registerIChatFragmentListener(mChatId, mChatListener);
        }
        // Stopping also detaches the video view from its page container.
        mPlayer.stop();
        super.onDestroy();
    }

    private void initFriendStatus() {
        // A group has no single friend, so it keeps the default status.
        if (isGroup) {
            return;
        }
        Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(mChatId));
        if (friend != null) {
            friendStatus = friend.getStatus();
        }
    }

    /** Whether the pager has a page for this message (see ChatDetailAdapter.onCreateViewHolder). */
    private static boolean isShown(UIMessage m) {
        // A video body with type "1" gets a page whatever its msgType.
        if (m.body instanceof IMVideoInfo && TextUtils.equals(((IMVideoInfo) m.body).type, "1")) {
            return true;
        }
        // Types 14 and 49 get a page only with a video body; 15, 32, 50 and 54 always do.
        switch (m.msgType) {
            case 14:
            case 49:
                return m.body instanceof IMVideoInfo;
            case 15:
            case 32:
            case 50:
            case 54:
                return true;
            default:
                return false;
        }
    }

    private boolean isOfThisChat(UIMessage m) {
        // Both id and chat kind must match; a message with the same id but the other kind is not
        // treated as this chat's.
        return m.chatId == mChatId && m.isGroup == isGroup;
    }

    /**
     * Linear scan by uuid, returning -1 when absent; used both to skip duplicates and to find a
     * message's page.
     */
    private int indexOf(String msgUuid) {
        for (int i = 0; i < mMsgList.size(); i++) {
            if (TextUtils.equals(mMsgList.get(i).msgUuid, msgUuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the page of messages older than the first one shown in front of the list, skipping
     * pages with nothing to show. Returns how many were added.
     */
    private int loadOlderMessages() {
        // History is asked for from the oldest page held, or from 0 when nothing is held yet.
        long stamp = mMsgList.isEmpty() ? 0 : mMsgList.get(0).stamp;
        // Batches with nothing displayable are skipped, and the query moves back to their oldest
        // stamp until a batch yields pages or history runs out.
        while (hasMore) {
            ArrayList<UIMessage> page = MsgManager.getInstance().getMessageList(stamp, 0);
            if (page == null || page.isEmpty()) {
                hasMore = false;
                break;
            }
            List<UIMessage> shown = new ArrayList<>();
            for (UIMessage m : page) {
                // A message already held is not added again, so overlapping batches cause no
                // duplicates.
                if (isShown(m) && indexOf(m.msgUuid) < 0) {
                    shown.add(m);
                }
            }
            if (!shown.isEmpty()) {
                // The caller must notify both adapters and move stored positions by the returned
                // count, as onBindData does.
                mMsgList.addAll(0, shown);
                return shown.size();
            }
            // The oldest stamp is taken as the minimum over the batch, not from its order.
            long oldest = page.get(0).stamp;
            for (UIMessage m : page) {
                oldest = Math.min(oldest, m.stamp);
            }
            // Example: querying from stamp 500 returns a batch whose oldest is also 500; the query
            // would repeat forever, so loading stops. The very first query, from 0, is not
            // checked.
            if (stamp != 0 && oldest >= stamp) {
                hasMore = false;
            }
            stamp = oldest;
        }
        return 0;
    }

    private void selectPage(int pos) {
        // Video stops only on a real page change; reselecting the same page leaves it playing.
        if (pos != mCurrentPosition) {
            mPlayer.stop();
        }
        mCurrentPosition = pos;
        // Only attached cover rows can be marked here; the attach listener marks the rest as they
        // scroll in.
        for (int i = 0; i < mBottomView.getChildCount(); i++) {
            View child = mBottomView.getChildAt(i);
            child.setSelected(mBottomView.getChildAdapterPosition(child) == pos);
        }
        if (pos >= 0) {
            // Keeps the selected cover visible in the strip.
            mBottomView.scrollToPosition(pos);
        }
    }

    private BaseChatDetailVH holderAt(int pos) {
        // Null when the page is not attached, or when its holder is not a BaseChatDetailVH.
        RecyclerView.ViewHolder holder = mPager.findViewHolderForAdapterPosition(pos);
        return holder instanceof BaseChatDetailVH ? (BaseChatDetailVH) holder : null;
    }

    private void addMessages(ArrayList<UIMessage> list) {
        int added = 0;
        for (UIMessage m : list) {
            // Messages from other chats, without a page, or already held are dropped.
            if (isOfThisChat(m) && isShown(m) && indexOf(m.msgUuid) < 0) {
                mMsgList.add(m);
                added++;
            }
        }
        if (added > 0) {
            // New pages are appended, so the inserted range is the tail. Example: 10 held and 2
            // added gives size 12, a range from 10 with count 2; positions before it stay valid.
            mAdapter.notifyItemRangeInserted(mMsgList.size() - added, added);
            mBottomAdapter.notifyItemRangeInserted(mMsgList.size() - added, added);
        }
    }

    /**
     * Callers pass the callback's errorCode as msgStatus and channelResult as fileStatus; an
     * unknown uuid is ignored.
     */
    private void updateStatus(String uuid, int msgStatus, int fileStatus) {
        int index = indexOf(uuid);
        if (index < 0) {
            return;
        }
        UIMessage m = mMsgList.get(index);
        m.msgStatus = msgStatus;
        m.fileStatus = fileStatus;
        mAdapter.notifyItemChanged(index);
        mBottomAdapter.notifyItemChanged(index);
    }

    private void play(int pos, String videoId) {
        String path = FileUtils.getDecVideoPath(videoId);
        // Checked again here because onDownloadFinish also comes here and the file may be missing.
        if (!new File(path).isFile()) {
            showToast(R.string.cd_no_video);
            return;
        }
        mPlayer.play(pos, path);
    }

    // ChatDetailAdapter.ChatDetailListener

    /** The first page being shown pulls in the older messages before it. */
    @Override
    public void onBindData(final int pos) {
        // Only the first page triggers loading, and only while more history may exist.
        if (pos != 0 || !hasMore) {
            return;
        }
        // Posted so the list is not changed during the bind that called this; RecyclerView does
        // not allow adapter changes during layout.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                int added = loadOlderMessages();
                if (added > 0) {
                    // Example: 5 older pages arrive; the page at 0 becomes page 5. Player slots,
                    // the page in view and the pending page all move up by 5 so they still name
                    // the same messages.
                    mPlayer.stop();
                    mPlayer.shift(0, added);
                    mAdapter.notifyItemRangeInserted(0, added);
                    mBottomAdapter.notifyItemRangeInserted(0, added);
                    if (mCurrentPosition >= 0) {
                        mCurrentPosition += added;
                    }
                    if (mPendingPosition >= 0) {
                        mPendingPosition += added;
                    }
                }
            }
        });
    }

    @Override
    public int getFriendStatus() {
        return friendStatus;
    }

    /** Only a one-way friend (status 7) can be added from here: it becomes a two-way friend. */
    @Override
    public void addFriend(final String clientUid, final CVFullScreenBaseVH holder) {
        // Any status other than 7 makes this a no-op.
        if (friendStatus != 7) {
            return;
        }
        ServiceManager.userService.changOneWayToTwoWay(clientUid, 1).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                showToast(R.string.cd_add_friend_failed);
            }

            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                // Both a body and isOk are needed for success; anything else is reported as a
                // failure.
                if (response.body() != null && response.body().isOk()) {
                    // The new status is saved in the database and the field, then every page is
                    // rebound so it reads the new getFriendStatus.
                    DbManager2.getInstance().updateFriendRelation2(clientUid, 4);
                    friendStatus = 4;
                    holder.changeView();
                    mAdapter.notifyDataSetChanged();
                    showToast(R.string.cd_added_friend);
                } else {
                    showToast(R.string.cd_add_friend_failed);
                }
            }
        });
    }

    @Override
    public void viewUserCenter(String clientUid) {
        Bundle bundle = new Bundle();
        // The profile screen takes the user id under "uid"; the request code passed is -1.
        bundle.putString("uid", clientUid);
        HuluNavigator.navToUserProfile(this, bundle, -1);
    }

    /** A view-once video, marked destroyed by its page, is saved so; the cover strip follows. */
    @Override
    public void onVideoCompletion(BaseChatDetailVH holder) {
        UIMessage m = holder.msg;
        // A page without a message changes nothing.
        if (m == null) {
            return;
        }
        // The page marks a view-once video destroyed (status 11) right after this call.
        if (holder instanceof CVFullScreenBaseVH && ((CVFullScreenBaseVH) holder).isSnap) {
            // The saved status is 11 and the file status is kept as it is.
            MsgManager.getInstance().updateVideoStatus(m.msgUuid, m.isGroup, 11, m.fileStatus, "");
        }
        // Redraws the matching cover so the strip shows the new state.
        int index = indexOf(m.msgUuid);
        if (index >= 0) {
            mBottomAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Plays the page's video: at once when its file is here, else after its download. A view-once
     * video plays only for its receiver and only until it is destroyed.
     */
    @Override
    public void onContentClicked(BaseChatDetailVH holder) {
        if (!(holder instanceof CVFullScreenBaseVH)) {
            return;
        }
        CVFullScreenBaseVH vh = (CVFullScreenBaseVH) holder;
        IMVideoInfo info = vh.videoInfo;
        // NO_POSITION when the holder is no longer bound to a page, for instance while it is being
        // removed.
        int pos = holder.getAdapterPosition();
        if (info == null || pos == RecyclerView.NO_POSITION) {
            return;
        }
        if (vh.isSnap) {
            // The sender of a view-once video is refused before the destroyed check.
            if (holder.msg.sender == Account.getUid()) {
                showToast(R.string.warn_once_video_send);
                return;
            }
            if (holder.msg.msgStatus == 11) {
                showToast(R.string.warn_video_destroyed);
                return;
            }
        }
        // Only one download is awaited at a time: a tap on another missing video replaces the
        // pending one, and the finish of the earlier download is then ignored.
        if (FileUtils.isDecVideoExists(info.videoId)) {
            mPendingVideoId = null;
            mPendingPosition = RecyclerView.NO_POSITION;
            play(pos, info.videoId);
        } else {
            mPendingVideoId = info.videoId;
            mPendingPosition = pos;
            download(info.videoId);
        }
    }

    /** Asks the file service where the video is and downloads it to its decrypted-video file. */
    private void download(final String videoId) {
        // The result is awaited in onDownloadFinish and onDownloadProgress, which match the file
        // against mPendingVideoId.
        ServiceManager.fileService.getDownloadUrl(videoId).enqueue(new HuluCallback<Data<Data, Object>>() {
            @Override
            protected void onOk(Call<Data<Data, Object>> call, @NonNull Response<Data<Data, Object>> response) {
                // Reached from onOk; the URL is read from the response body's data.
                String url = response.body().data.download_url;
                IMSDKManager.getInstance().download(url, true,
                        new UIDownloadDescription(null, -1, FileUtils.getDecVideoPath(videoId)));
            }

            @Override
            protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                showToast(R.string.cd_no_video);
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                showToast(R.string.cd_no_video);
            }
        });
    }

    @Override
    public void toTaskFrag(String taskId) {
        ArrayList<UIMessage> videos = new ArrayList<>();
        // Only video bodies go to the dialog; red packets and other pages are left out.
        for (UIMessage m : mMsgList) {
            if (m.body instanceof IMVideoInfo) {
                videos.add(m);
            }
        }
        // The dialog pages through the chat's videos and needs at least one.
        if (videos.isEmpty()) {
            return;
        }
        DialogTaskShareFrag.newInstance(taskId, videos).show(this, getSupportFragmentManager(), "taskShare");
    }

    @Override
    public void toGameForNey(String gameid, String name, int sstamp) {
        ARGameActivity.jumpTo(this, gameid, name, sstamp);
    }

    // ChatDetailBottomAdapter.SelectCoverListener

    /** The selected cover plays its page's video; another cover brings its page into view. */
    @Override
    public void onBottomCoverClicked(int position, boolean isCurrentItem) {
        // Covers with no matching page are ignored.
        if (position < 0 || position >= mMsgList.size()) {
            return;
        }
        // The tap acts as a play tap only when the strip flags this cover as current and it is
        // also the page in view here.
        if (isCurrentItem && position == mCurrentPosition) {
            // An unattached page cannot be played, so the tap is then dropped.
            BaseChatDetailVH holder = holderAt(position);
            if (holder != null) {
                onContentClicked(holder);
            }
            return;
        }
        mPager.scrollToPosition(position);
        selectPage(position);
    }

    @Override
    public void setCurrentSelectedStatus(View v) {
        // The view is marked selected without checking any position.
        v.setSelected(true);
    }

    // IChatFragmentListener

    @Override
    public void onRecvMessageUIRes(final ArrayList<UIMessage> messages) {
        // The displaced listener hears the event first; the pager changes then run on the main
        // thread, at once when already on it.
        if (mChatListener != null) mChatListener.onRecvMessageUIRes(messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // addMessages keeps only this chat's displayable messages.
                addMessages(messages);
            }
        });
    }

    @Override
    public void onRecvMessageStatusUIRes(final String uuid, long cid, final int errorCode, final int channelResult) {
        if (mChatListener != null) mChatListener.onRecvMessageStatusUIRes(uuid, cid, errorCode, channelResult);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStatus(uuid, errorCode, channelResult);
            }
        });
    }

    @Override
    public void onSendMessageUIRes(final UIMessage message) {
        if (mChatListener != null) mChatListener.onSendMessageUIRes(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapped in a list so sent messages take the same filtering as received ones.
                ArrayList<UIMessage> list = new ArrayList<>();
                list.add(message);
                addMessages(list);
            }
        });
    }

    @Override
    public void onSendMessageUIStatusRes(final String uuid, long cid, final int errorCode, final int channelResult) {
        if (mChatListener != null) mChatListener.onSendMessageUIStatusRes(uuid, cid, errorCode, channelResult);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStatus(uuid, errorCode, channelResult);
            }
        });
    }

    @Override
    public void onQueryMessageUIRes(int errCode, ArrayList<UIMessage> messages) {
    }

    @Override
    public void onRevokeMsgRes(final int errCode, final String uuid) {
        if (mChatListener != null) mChatListener.onRevokeMsgRes(errCode, uuid);
        // The page is removed only when the revoke succeeded.
        removePage(errCode, uuid);
    }

    @Override
    public void onDeleteMessageRes(final int errCode, final String uuid) {
        if (mChatListener != null) mChatListener.onDeleteMessageRes(errCode, uuid);
        // As with revoke, a failed delete leaves the page.
        removePage(errCode, uuid);
    }

    private void removePage(final int errCode, final String uuid) {
        if (errCode != 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A message without a page is ignored.
                int index = indexOf(uuid);
                if (index < 0) {
                    return;
                }
                // The video stops only when its own page goes; other pages keep playing.
                if (index == mCurrentPosition) {
                    mPlayer.stop();
                }
                // Example: with page 5 in view, removing page 3 makes it page 4. Removing the page
                // in view leaves the index as is, so it names the page that slides in.
                if (index < mCurrentPosition) {
                    mCurrentPosition--;
                }
                if (index < mPendingPosition) {
                    mPendingPosition--;
                }
                // Slots above index move down one, and the slot at index falls in the dropped
                // range. Example: index 3 moves slots 4 and 5 to 3 and 4. This runs before the
                // list and adapters change.
                mPlayer.shift(index + 1, -1);
                mMsgList.remove(index);
                mAdapter.notifyItemRemoved(index);
                mBottomAdapter.notifyItemRemoved(index);
            }
        });
    }

    /** Plays the video waited for, if its page is still the one in view. */
    @Override
    public void onDownloadFinish(final int channelResult, final String uuid) {
        if (mChatListener != null) mChatListener.onDownloadFinish(channelResult, uuid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only channelResult 14 with a pending download is acted on.
                if (channelResult != 14 || uuid == null || mPendingVideoId == null) {
                    return;
                }
                // The callback gives a uuid, so it is mapped to a file id for the comparison.
                String fileId = FileUtils.getVideoId(uuid);
                if (!TextUtils.equals(fileId, mPendingVideoId)) {
                    return;
                }
                // Pending state is cleared first, so a repeated finish for the same file does
                // nothing.
                int pos = mPendingPosition;
                mPendingVideoId = null;
                mPendingPosition = RecyclerView.NO_POSITION;
                BaseChatDetailVH holder = holderAt(pos);
                if (holder != null) {
                    // 100 marks the download complete on the page, even when it is not played.
                    holder.updateFileStatus(100);
                }
                // Plays only if that page is still in view; otherwise the file stays for a later
                // tap.
                if (pos == mCurrentPosition) {
                    play(pos, fileId);
                }
            }
        });
    }

    @Override
    public void onDownloadProgress(final String uuid, final int progress) {
        if (mChatListener != null) mChatListener.onDownloadProgress(uuid, progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress is shown only for the pending download, on its page, and only while
                // that page is attached.
                if (uuid == null || mPendingVideoId == null) {
                    return;
                }
                String fileId = FileUtils.getVideoId(uuid);
                BaseChatDetailVH holder = holderAt(mPendingPosition);
                if (holder != null && TextUtils.equals(fileId, mPendingVideoId)) {
                    holder.updateFileStatus(progress);
                }
            }
        });
    }

    @Override
    public void onUploadProgress(final String uuid, final double percent) {
        if (mChatListener != null) mChatListener.onUploadProgress(uuid, percent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uploads are found by message uuid, not by video id. Example: percent 0.37 shows
                // 37; 0 is not shown.
                int index = indexOf(uuid);
                BaseChatDetailVH holder = index < 0 ? null : holderAt(index);
                // percent is a 0..1 fraction.
                if (holder != null && percent > 0) {
                    holder.updateFileStatus((int) (percent * 100));
                }
            }
        });
    }

    @Override
    public void onChatTitleChange(final CharSequence title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty title leaves the current one.
                if (!TextUtils.isEmpty(title)) {
                    ((TextView) findViewById(R.id.tv_title)).setText(title);
                }
            }
        });
    }

    @Override
    public void onNotifyPubMenuChanges(boolean hasMenus) {
    }

    @Override
    public void onQueryUInfoRes(long uid, UIInfo info) {
    }

    @Override
    public void onGetBuddyList(ArrayList<UIInfo> infos) {
    }

    @Override
    public ArrayList<UIMessage> getMsgLists() {
        // Returns the live list, not a copy, so changes by a caller reach both adapters.
        return mMsgList;
    }

    /**
     * The pager's player: each bound page registers its player slot; one video plays at a time,
     * in the slot of its page, told to the page as the list player's states: 3 playing, 7 played
     * to the end, 4 stopped, 8 failed (the idle ones show the cover and play button again).
     */
    private class ChatVideoPlayer extends ListVideoUtil {
        /**
         * Page container per adapter position; listeners uses the same keys, and shift moves both
         * together.
         */
        private final SparseArray<FrameLayout> containers = new SparseArray<>();
        private final SparseArray<VideoUiChangeListerer> listeners = new SparseArray<>();
        private VideoPlayerView videoView;
        /**
         * Position of the page whose video is playing, or NO_POSITION; cleared by release.
         */
        private int playingPosition = RecyclerView.NO_POSITION;

        @Override
        public void addVideoPlayer(int position, String tag, FrameLayout container, VideoUiChangeListerer listener) {
            // A recycled page drops the slot it had at its old position.
            for (int i = containers.size() - 1; i >= 0; i--) {
                // A recycled container still registered under another position is dropped; if that
                // slot was playing, its video stops first.
                if (containers.valueAt(i) == container && containers.keyAt(i) != position) {
                    if (containers.keyAt(i) == playingPosition) {
                        stop();
                    }
                    listeners.remove(containers.keyAt(i));
                    containers.removeAt(i);
                }
            }
            // The same position with a new container means the playing view sits in an old one, so
            // it is stopped.
            if (position == playingPosition && containers.get(position) != container) {
                stop();
            }
            containers.put(position, container);
            listeners.put(position, listener);
            // When the page that is playing rebinds with its own container, the video keeps
            // playing and super.addVideoPlayer is not called.
            if (position != playingPosition) {
                super.addVideoPlayer(position, tag, container, listener);
            }
        }

        void play(final int position, String path) {
            // Stopping first keeps a single video playing at a time.
            stop();
            final FrameLayout container = containers.get(position);
            // A page without a registered slot plays nothing, and playingPosition stays cleared by
            // the stop above.
            if (container == null) {
                return;
            }
            L.i(TAG, "play,position=" + position + ",path=" + path);
            playingPosition = position;
            // The app's video view (as the friend circle's and the chat's small videos play).
            final VideoPlayerView view = new VideoPlayerView(container.getContext());
            videoView = view;
            // The view fills the page container.
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
                @Override
                public void onVideoPreparedMainThread() {
                    report(position, 3);
                }

                @Override
                public void onVideoCompletionMainThread() {
                    // release clears the view first; report uses the captured position, so the
                    // page still hears the final state.
                    release();
                    report(position, 7);
                }

                @Override
                public void onErrorMainThread(int what, int extra) {
                    release();
                    report(position, 8);
                    showToast(R.string.cd_play_failed);
                }
            });
            view.play(path);
        }

        /** Moves the slots at position start and after by delta; slots moved over are dropped. */
        void shift(int start, int delta) {
            // Slots in [start + delta, start) are dropped, so a video playing there stops.
            // Example: shift(4, -1) stops a video at 3; shift(0, 5) gives the empty range [5, 0)
            // and stops nothing.
            if (playingPosition >= start + delta && playingPosition < start) {
                stop();
            }
            if (playingPosition >= start) {
                playingPosition += delta;
            }
            shiftKeys(containers, start, delta);
            shiftKeys(listeners, start, delta);
        }

        private <T> void shiftKeys(SparseArray<T> slots, int start, int delta) {
            // The array is rebuilt from a clone so moved keys do not collide with keys not yet
            // read.
            SparseArray<T> old = slots.clone();
            slots.clear();
            for (int i = 0; i < old.size(); i++) {
                int key = old.keyAt(i);
                if (key >= start) {
                    slots.put(key + delta, old.valueAt(i));
                } else if (key < start + delta) {
                    slots.put(key, old.valueAt(i));
                }
            }
        }

        /** Stops the video playing, if any; its page shows its cover again. */
        void stop() {
            // Captured because release clears playingPosition.
            int position = playingPosition;
            if (release()) {
                report(position, 4);
            }
        }

        private boolean release() {
            // Returns false when nothing plays, so stop then reports nothing.
            if (videoView == null) {
                return false;
            }
            videoView.stop();
            videoView.reset();
            // The view is removed from its container so the page shows its cover again.
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
            videoView = null;
            playingPosition = RecyclerView.NO_POSITION;
            return true;
        }

        private void report(int position, int state) {
            // A slot dropped earlier has no listener, and then no state is reported.
            VideoUiChangeListerer listener = listeners.get(position);
            if (listener != null) {
                listener.onVideoUiChange(state);
            }
        }
    }
}
