/*
 * Shows one chat conversation, single or group according to the "key_chat_type" argument, as a
 * RecyclerView over the message list of the hosting ChatActivity. It also routes the composer,
 * toolbar and bottom-bar buttons to sending, navigation and picker actions. Pull-to-refresh pages
 * in older messages from local storage, or asks MsgManager for server history when none are left
 * locally. Callbacks for received, sent, queried, downloading and uploading messages post to the
 * UI thread, then refresh the adapter or patch visible view holders. Video messages under the
 * screen center are downloaded on Wi-Fi or resumed when scrolling stops, and one shared player
 * manager plays mini videos. onCreate must read the arguments before onInflated builds the list.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dinuscxj.refresh.RefreshView;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.ChatActivity;
import com.raltalix.qsapp.adapter.ChatAdapter;
import com.raltalix.qsapp.adapter.holder.BaseChatVH;
import com.raltalix.qsapp.adapter.holder.ChatVideoMiniVH;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.TitleEvent;
import com.raltalix.qsapp.friend.GroupInfoActivity;
import com.raltalix.qsapp.listener.TabUpListener;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.raltalix.qsapp.view.ChatLayout;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.meta.VideoMetaData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own pull-to-refresh listener for older history, as the adapter's click listener for
 * holder actions (red packets, images, profiles, mini-video playback), and as the TabUpListener
 * that receives the id of the area where a drag gesture on the ChatLayout ended.
 */
public class ChatFrag extends BaseFragment implements RecyclerRefreshLayout.OnRefreshListener, ChatAdapter.OnClickChatVHListener, TabUpListener {


    @BindView(R.id.bottom_actionbar)
    View bottomView;

    @BindView(R.id.chat_edit_text)
    EditText editText;

    @BindView(R.id.toolbar_right_view)
    ImageView rightView;

    @BindView(R.id.toolbar_title_view)
    TextView titleView;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.root_view)
    ChatLayout dragLayout;
    @BindView(R.id.photoContainerReal)
    View photoContainerReal;
    @BindView(R.id.photoContainer)
    View photoContainer;

    @BindView(R.id.btn_add_friend)
    View btnAddFriend;

    @BindView(R.id.loading_view)
    View progressAddFriend;
    @BindView(R.id.top_hint_layout)
    View hintAddFriendLayout;
    @BindView(R.id.tv_add_friend)
    TextView hintToAddFriendView;

    @BindView(R.id.btn_send_text)
    View btnSendText;

    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout refreshLayout;

    /**
     * Captured once when the fragment is constructed; half of each value is the probe point for
     * the center child and the limit for the above-center test.
     */
    private int screenWidth = HuluConfig.getScreenWidth();
    private int screenHeight = HuluConfig.getScreenHeight();

    private LinearLayoutManager mLayoutManager;
    private ChatAdapter mAdapter;
    /**
     * Starts true and is never set false on the paging path, so every refresh tries local history
     * first.
     */
    private boolean hasMore = true;

    /**
     * Taken from the hosting ChatActivity in onInflated and handed to the adapter; its size drives
     * scroll targets and both unread positions.
     */
    private ArrayList<UIMessage> mMsgList;
    /**
     * Kept as a field because the record-video button writes the send target into this same bundle
     * before passing it on.
     */
    private Bundle args;
    private long mChatId;
    private short mChatFormat;
    private String mChatUsername;
    private String mChatAvatar;
    /**
     * Last scroll state from the scroll listener; onRecvMessageUIRes auto-scrolls only while this
     * is idle.
     */
    private int mRecyclerViewState = 0;

    private boolean isStackFromBottom = false;


    /**
     * 最后几条未读消息的位置
     */
    private int oldMsgUnreadPos, newMsgUnReadPos;
    /**
     * Item count after the last received-message refresh, used to tell whether the user was
     * looking at the last message before new ones arrived.
     */
    private int lastMsgCount;

    /**
     * A single-video manager for the whole fragment, so starting a new mini video stops whichever
     * one was playing; the item-change callback is left empty.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {
        }
    });
    /**
     * Set by playVideoMini and cleared by stopPlayVideoMini on a pool thread.
     */
    private ChatVideoMiniVH.VideoMiniHolder currentPlayingVideoMini;


    private boolean isGroup;
    /**
     * Cleared when a drag ends on the photo container.
     */
    private ArrayList<String> selectedPics = new ArrayList<>();
    private String videoCurrentNeedPlay;
    /**
     * 消息未读数
     */
    private int mCurrentUnReadMsgCount;

    /**
     * Defaults to 4 and stays 4 when no local Friend record exists, which falls in the group that
     * hides the add-friend hint.
     */
    private int friendStatus = 4;

    public ChatFrag() {
    }

    /**
     * Uses the height of the attached child at index pos as the top offset, or 0 when no child
     * sits at that index. After prepending a batch, callers pass count + 1 (for example 21 after
     * 20 older messages) so the list keeps its place instead of jumping to the top.
     */
    private void scrollToPosition(int pos) {
        View view = mRecyclerView.getChildAt(pos);
        int offset = 0;
        if (view != null)
            offset = view.getHeight();
        mLayoutManager.scrollToPositionWithOffset(pos, offset);
    }

    /**
     * Forwards only to ChatVideoMiniVH holders; any other holder type is left unchanged.
     */
    private void notifyVideoPlayAvailable(BaseChatVH holder, String videoId) {
        if (holder instanceof ChatVideoMiniVH) {
            ((ChatVideoMiniVH) holder).onPlayAvailable(videoId);
        }
    }

    private void resumeVideoMini(ChatVideoMiniVH vh) {
        vh.onPlayAvailable(videoCurrentNeedPlay);
    }

    /**
     * Finds the child under the screen center and acts only on message types 14 and 41 whose top
     * lies above half the screen height. Type 14 holds an IMVideoInfo, so its video is queued for
     * download on Wi-Fi, and the finished download comes back through onDownloadFinish. Type 41
     * resumes the mini-video holder. The isFromScroll flag is not read here.
     */
    private void playCenterVideo(boolean isFromScroll) {
        View view = findCenterChildView();
        if (view == null) {
            return;
        }

        // Assumes every child's holder is a BaseChatVH, the type the adapter creates.
        BaseChatVH holder = (BaseChatVH) mRecyclerView.getChildViewHolder(view);
        int msgType = holder.msg.msgType;
        if (msgType != 14 && msgType != 41) {
            return;
        }
        // With screenHeight 1920 the limit is 960, so a view whose top is at 900 passes and one
        // whose top is at 960 is skipped.
        if (!isViewAboveCenter(view)) {
            //不是中间部分的，不处理
            return;
        }

        switch (holder.msg.msgType) {
            case 14:
                if (holder.msg.body instanceof IMVideoInfo) {
                    String videoId = ((IMVideoInfo) holder.msg.body).videoId;
                    downloadVideoOnWifi(videoId);
                }

                break;
            case 41:
                resumeVideoMini((ChatVideoMiniVH) holder);
                break;
        }
    }

    private boolean isViewAboveCenter(View v) {
        if (v == null) {
            return false;
        }

        // Integer division, so an odd height rounds down; for example, 1921 gives 960.
        return v.getTop() < screenHeight / 2;
    }

    /**
     * Only downloads on Wi-Fi. On mobile data nothing is queued, and the video waits until the
     * list settles again while on Wi-Fi.
     */
    private void downloadVideoOnWifi(String videoId) {
        L.i(TAG, "checkToPlayVideo,to download=" + videoId);
        if (NetworkUtils.isWifiConnected(getContext())) {
            UIDownloadDescription desc = new UIDownloadDescription(null, -1, null);
            IMSDKManager.getInstance().download(videoId, true, desc);
        }
    }


    /**
     * On success the result is cast to Friend and the uid is reported, which hides the hint bar.
     * On failure null is reported, so handleAddFriendResult shows the error toast and restores the
     * button.
     */
    private void agreeFriendRequest(final String friendUid) {
        FriendDataSource.getInstance().agreefriendreq(friendUid, 1, new HuluDataSourceCallback() {
            protected void onFriendAgreed(Friend friend) {
                handleAddFriendResult(friendUid);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                handleAddFriendResult(null);
            }

            @Override
            protected void onSafeSuccess(Object results) {
                onFriendAgreed((Friend) results);
            }
        });
    }

    private void updateFriendStatus(String friendUid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("fuid", friendUid);
        params.put("status", 1);
    }

    /**
     * A non-empty uid means success and hides the whole hint bar. A null or empty uid means
     * failure: it shows a toast, brings the button back and hides the spinner (INVISIBLE keeps its
     * space in the layout).
     */
    private void handleAddFriendResult(String firendUid) {
        if (!TextUtils.isEmpty(firendUid)) {
            hintAddFriendLayout.setVisibility(View.GONE);
        } else {
            showToast("添加好友失败！");
            btnAddFriend.setVisibility(View.VISIBLE);
            progressAddFriend.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Runs in onCreate, so getArguments must be non-null, as newInstance guarantees. A chat type
     * of 2 marks a group. The name defaults to an empty string so the add-friend hint can be built
     * from it later.
     */
    private void readArguments() {
        args = getArguments();
        mChatId = args.getLong("key_chat_id");
        mChatFormat = args.getShort("key_chat_type");
        mChatUsername = args.getString("key_chat_name", "");
        mChatAvatar = args.getString("key_chat_avatar");
        isGroup = mChatFormat == 2;
    }

    /**
     * The spinner takes 1000 ms to reach the refresh offset and 400 ms to return. The refresh view
     * spans the full width, and registering this fragment as the listener is what makes a pull
     * reach onRefresh.
     */
    private void initRefreshLayout() {
        this.refreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        this.refreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        this.refreshLayout.setAnimateToRefreshDuration(1000);
        this.refreshLayout.setAnimateToStartDuration(400);
        this.refreshLayout.setRefreshTargetOffset(getResources().getDimensionPixelSize(R.dimen.refresh_offset_chat_frag));
        RefreshView refreshView = new RefreshView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.refreshLayout.setRefreshView(refreshView, params);
        this.refreshLayout.setOnRefreshListener(this);
    }

    /**
     * The bundle must carry the keys readArguments reads, at least the chat id and chat type.
     */
    public static ChatFrag newInstance(@NonNull Bundle args) {
        ChatFrag fragment = new ChatFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title comes straight from the argument, which may be null, unlike mChatUsername. The
     * right toolbar icon opens group info, so it is shown only for groups. The send button follows
     * the text length, so whitespace-only text still shows it, and sendText then rejects that
     * text.
     */
    private void initViews() {
        String chatName = args.getString("key_chat_name");
        titleView.setText(chatName);

        if (isGroup) {
            if (rightView != null) {
                rightView.setVisibility(View.VISIBLE);
            }
        } else {
            if (rightView != null) {
                rightView.setVisibility(View.INVISIBLE);
            }
        }

        dragLayout.setListener(this);
        addScrollListener();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnSendText.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Records every state change for onRecvMessageUIRes. When scrolling comes to rest on a
     * non-empty list, it checks the center item for video playback.
     */
    private void addScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mRecyclerViewState = newState;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mAdapter.getItemCount() > 0) {
                            playCenterVideo(true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //do nothing
            }
        });
    }

    /**
     * Probes at half the screen width and height and returns null when the RecyclerView is not
     * bound.
     */
    private View findCenterChildView() {
        if (mRecyclerView == null) {
            return null;
        }

        View view = mRecyclerView.findChildViewUnder(screenWidth / 2, screenHeight / 2);
        return view;
    }

    /**
     * Waits 100 ms so the layout reflects the preceding notifyDataSetChanged and scroll. temp1 is
     * the row just above the first visible one, floored at 0. When unread messages remain and the
     * user has scrolled up to or past oldMsgUnreadPos, the count drops by the distance moved. For
     * example, unread 5, old position 30 and temp1 27 leave unread 2 and old position 27, while
     * temp1 20 clears the count to 0.
     */
    private void updateUnreadPositions() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int temp1 = mLayoutManager.findFirstVisibleItemPosition();
                int temp2 = mLayoutManager.findFirstVisibleItemPosition();
                int totalMsgCount = mMsgList.size();
                temp1 = temp1 > 0 ? (temp1 - 1) : temp1;
                // Capped at the message count; newMsgUnReadPos only ever moves forward below.
                temp2 = temp2 > totalMsgCount ? totalMsgCount : (temp2 - 1);
                if (mCurrentUnReadMsgCount > 0 && temp1 <= oldMsgUnreadPos) {
                    if (mCurrentUnReadMsgCount > (oldMsgUnreadPos - temp1)) {
                        mCurrentUnReadMsgCount -= (oldMsgUnreadPos - temp1);
                    } else {
                        mCurrentUnReadMsgCount = 0;
                    }
                    oldMsgUnreadPos = temp1;
                }
                if (newMsgUnReadPos < temp2) {
                    newMsgUnReadPos = temp2;
                }
                if (newMsgUnReadPos < totalMsgCount) {

                }
            }
        }, 100);

    }


    private int fetchUnreadCount() {
        return MsgManager.getInstance().getCurrentUnReadMsgCount();
    }

    /**
     * Groups have no friend state. The status comes from the local database by chat id. Values 0–2
     * and 6–7 show the add-friend bar, while 3–5, the default 4 and anything else hide it. The
     * hint text is set either way.
     */
    private void initFriendStatus() {
        if (isGroup) {
            return;
        }

        Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(mChatId));
        if (friend != null) {
            friendStatus = friend.getStatus();
        }
        L.i(TAG, "initFriendStatus=" + ",friend==null?" + (friend == null) + "friendStatus=" + friendStatus);
        switch (friendStatus) {
            case 0:
            case 1:
            case 2:
                hintAddFriendLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
            case 5:
                hintAddFriendLayout.setVisibility(View.GONE);
                break;
            case 6:
            case 7:
                hintAddFriendLayout.setVisibility(View.VISIBLE);
                break;
            default:
                hintAddFriendLayout.setVisibility(View.GONE);
                break;
        }
        hintToAddFriendView.setText("添加" + mChatUsername + "为IF好友？");
    }

    /**
     * Only statuses 2 and 7 act on the tap, and both first swap the button for the spinner. Status
     * 2 agrees to the request through FriendDataSource, whose callback later hides the bar or
     * restores the button. Status 7 goes through updateFriendStatus. Other statuses ignore the
     * tap.
     */
    private void handleAddFriendClick() {
        switch (friendStatus) {
            case 2:
                btnAddFriend.setVisibility(View.GONE);
                progressAddFriend.setVisibility(View.VISIBLE);
                agreeFriendRequest(String.valueOf(mChatId));
                break;
            case 7:
                btnAddFriend.setVisibility(View.GONE);
                progressAddFriend.setVisibility(View.VISIBLE);
                updateFriendStatus(String.valueOf(mChatId));
                break;
            default:
                break;
        }
    }


    /**
     * 获取第一条消息时间戳
     */
    private long getFirstMsgStamp() {
        // Returns 0 for an empty list; onRefresh pages backwards from this stamp.
        return mMsgList.size() < 1 ? 0 : mMsgList.get(0).stamp;
    }


    /**
     * One-way flag: once set it stays true.
     */
    @Deprecated
    public void checkOnCreateFromBottom() {
        if (!this.isStackFromBottom) {
            this.isStackFromBottom = true;
        }
    }


    /**
     * 取消
     */
    public void dissmissPhotoFrag() {
        // Hides both picker containers and returns the ChatLayout to NORMAL. The picker fragment
        // stays in the fragment manager, so the next picture tap finds it by tag and adds no
        // second copy.
        photoContainer.setVisibility(View.GONE);
        photoContainerReal.setVisibility(View.GONE);
        dragLayout.setState(ChatLayout.State.NORMAL);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_chat;
    }

    /**
     * Never returns null; a null result from MsgManager becomes an empty list.
     */
    public ArrayList<UIMessage> getMessageList(long stamp, int direction) {
        ArrayList<UIMessage> list = MsgManager.getInstance().getMessageList(stamp, direction);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public String getPage() {
        return null;
    }


    public long getmChatId() {
        return mChatId;
    }

    /**
     * Request code 5000 matches the group-info screen opened from the right toolbar icon. A "type"
     * extra of "exit" closes the whole chat activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 5000 && data != null) {
            if (TextUtils.equals(data.getStringExtra("type"), "exit")) {
                getActivity().finish();
            }
        }
    }

    /**
     * text must be non-null because toString is called on it.
     */
    public void onChatTitleChange(CharSequence text) {
        this.setTitle(text.toString());
    }

    /**
     * The left toolbar button hides the keyboard before going back so it does not stay open over
     * the previous screen. Record-video writes group or user target keys into the shared args and
     * opens the recorder with request code -1. The picture button adds the horizontal picker only
     * when none is tagged yet. It puts the picker on the back stack so a back press pops it, then
     * lifts the ChatLayout to POPUP.
     */
    @OnClick({R.id.toolbar_left_view, R.id.toolbar_right_view, R.id.btn_record_video, R.id.chat_edit_text, R.id.btn_send_text, R.id.btn_select_pic, R.id.btn_send_redpacket, R.id.btn_live_cam, R.id.btn_add_friend})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_view:
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(editText.
                            getWindowToken(), 0);
                }
                getActivity().onBackPressed();
                break;
            case R.id.toolbar_right_view:
                Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                intent.putExtra("gid", mChatId + "");
                startActivityForResult(intent, 5000);
                break;
            case R.id.btn_record_video:
                SystemUtils.hideKeyboardFromFragment(getContext(), view);
                boolean group = mChatFormat == 2;
                if (group) {
                    args.putString("key_send_gids", String.valueOf(mChatId));
                    args.putString("key_send_gids_name", mChatUsername);
                } else {
                    args.putString("key_send_uids", String.valueOf(mChatId));
                    args.putString("key_send_uids_name", mChatUsername);
                }
                HuluNavigator.navToRecordVideo(getActivity(), args, -1);
                break;
            case R.id.chat_edit_text:
                dissmissPhotoFrag();
                break;
            case R.id.btn_send_text:
                sendText(editText);
                break;
            case R.id.btn_select_pic:
                SystemUtils.hideKeyboardFromFragment(getContext(), view);
                photoContainer.setVisibility(View.VISIBLE);
                photoContainerReal.setVisibility(View.VISIBLE);
                if (!(getFragmentManager().findFragmentByTag("SelectPicFragHorizontal") instanceof SelectPicFragHorizontal)) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_red_receive_type", "0");
                    bundle.putString("key_red_receive_id", String.valueOf(mChatId));
                    transaction.add(R.id.photoContainerReal, SelectPicFragHorizontal.newInstance(bundle), "SelectPicFragHorizontal");
                    transaction.addToBackStack("SelectPicFragHorizontal");
                    transaction.commit();
                    L.i("---photoContainerReal", "-----photoContainerReal");
                }
                dragLayout.setState(ChatLayout.State.POPUP);
                break;
            case R.id.btn_send_redpacket:
                sendRedPacket();
                break;
            case R.id.btn_live_cam:
                showToast(R.string.hint_look_forward);
                break;
            case R.id.btn_add_friend:
                handleAddFriendClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // readArguments runs here so every chat field is set before onInflated. The EventBus
        // registration is paired with unregister in onDestroy.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        readArguments();
    }

    public void onDeleteMessageRes(int res, String msgUuid) {
        if (res == 0 && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Repeats the leave steps of onStop when the view is torn down, leaving the chat, dropping the
     * download listener and stopping mini playback.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onNotVisible(null);
        L.i(TAG, "onDestroyView");

    }

    /**
     * May be called off the UI thread, so the work is posted to it. The file id is the last path
     * segment, for example "abc.mp4" from "/cache/v/abc.mp4". Only type-14 downloads are handled.
     * Every attached child is then scanned for a holder whose video id matches, for both video
     * message types.
     */
    public void onDownloadFinish(final int msgType, final String url) {
        L.i(TAG, "onDownloadFinish,url=" + url);
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String fileId = url.substring(url.lastIndexOf(File.separator) + 1);
                    if (msgType != 14 || TextUtils.isEmpty(fileId)) {
                        return;
                    }

                    // The loop runs once per visible position but reads children by index from 0.
                    int firstItemPos = mLayoutManager.findFirstVisibleItemPosition();
                    int lastPos = mLayoutManager.findLastVisibleItemPosition();
                    int count = lastPos - firstItemPos + 1;
                    for (int i = 0; i < count; i++) {
                        View child = mRecyclerView.getChildAt(i);
                        if (child == null) {
                            continue;
                        }

                        BaseChatVH chatVH = (BaseChatVH) mRecyclerView.getChildViewHolder(child);
                        if (chatVH == null) {
                            continue;
                        }

                        switch (chatVH.type) {
                            case 14:
                                if (TextUtils.equals(((IMVideoInfo) chatVH.msg.body).videoId, fileId)) {
                                    notifyVideoPlayAvailable(chatVH, fileId);
                                }
                                break;
                            case 41:
                                if (TextUtils.equals(((IMVideoMiniInfo) chatVH.msg.body).videoId, fileId)) {
                                    notifyVideoPlayAvailable(chatVH, fileId);
                                }
                            default:
                                break;
                        }
                    }
                }
            });

        }
    }

    /**
     * Posts to the UI thread and updates each visible type-14 holder whose video id equals the
     * last path segment of url. It sets that message's file status to 12 and passes the raw
     * progress to the holder. It stops if the RecyclerView has been released meanwhile.
     */
    public void onDownloadProgress(final String url, final int progress) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String fileId = url.substring(url.lastIndexOf(File.separator) + 1);
                    int firstPos = mLayoutManager.findFirstVisibleItemPosition();
                    int lastPos = mLayoutManager.findLastVisibleItemPosition();
                    int count = lastPos - firstPos + 1;

                    for (int i = 0; i < count; i++) {
                        if (mRecyclerView == null) {
                            return;
                        }
                        View child = mRecyclerView.getChildAt(i);
                        if (child == null) {
                            continue;
                        }

                        BaseChatVH chatVH = (BaseChatVH) mRecyclerView.getChildViewHolder(child);

                        if (chatVH == null || chatVH.msg == null) {
                            continue;
                        }

                        if (chatVH.msg.msgType != 14) {
                            continue;
                        }

                        IMVideoInfo body = (IMVideoInfo) chatVH.msg.body;
                        if (TextUtils.equals(body.videoId, fileId)) {
                            chatVH.msg.fileStatus = 12;
                            chatVH.updateFileStatus(progress);
                        }
                    }
                }
            });

        }
    }

    /**
     * Delivered on the main thread, so titleView is set there; null or empty titles leave the
     * current title alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitleEvent event) {
        if (event.getTilte() == null || Objects.equals(event.getTilte(), "")) {
            return;
        } else {
            titleView.setText(event.getTilte());
            L.i("----Event", event.getTilte());
        }
    }

    public void onGetBuddyList(ArrayList<UIInfo> uiInfoArrayList) {
    }

    /**
     * The host must be a ChatActivity. The order matters: the layout manager and adapter are set
     * before the list is bound, lastMsgCount and the scroll to the last item use the bound list,
     * and both unread positions start at the list end. Views, the friend bar and the refresh
     * layout are set up last, and they need the fields that onCreate read.
     */
    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {

        mMsgList = ((ChatActivity) getActivity()).getMsgLists();
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        L.i(TAG, "oninflatedcheckToStackFromBottom");

        mAdapter = new ChatAdapter(this, ((ChatActivity) getActivity()).getMiniVideoMap());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setData(mMsgList);
        lastMsgCount = mMsgList.size();
        scrollToPosition(mMsgList.size() - 1);
        checkOnCreateFromBottom();
        mCurrentUnReadMsgCount = fetchUnreadCount();
        oldMsgUnreadPos = mMsgList.size();
        newMsgUnReadPos = oldMsgUnreadPos;
        MsgManager.getInstance().notifyJoinChat();
        initViews();
        initFriendStatus();
        initRefreshLayout();
    }

    /**
     * Tells MsgManager the chat is left, removes the download listener registered under TAG,
     * clears the visible hint and stops any mini video.
     */
    @Override
    public void onNotVisible(@Nullable Bundle args) {
        MsgManager.getInstance().notifyLeaveChat();
        MsgManager.getInstance().removeVideoDownloadListener(TAG);
        setUserVisibleHint(false);
        stopPlayVideoMini();
    }

    public void onNotifyPubMenuChanges(boolean isGroupChat) {

    }

    @Override
    protected void onPrepareLoading() {

    }

    /**
     * Handles server history requested by onRefresh. For a successful non-empty batch it redraws,
     * keeps the reading position and shifts unread positions by the batch size. With 50 messages
     * and a batch of 20 it scrolls to 21. oldMsgUnreadPos moves only while unread messages remain,
     * and newMsgUnReadPos always moves.
     */
    public void onQueryMessageUIRes(int res, final ArrayList<UIMessage> list) {
        L.i(TAG, "onQueryMessageUIRes,res=" + res);
        if (isAdded()) {
            if (res != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            } else {
                if (list == null || list.isEmpty()) {
                    L.i(TAG, "历史聊天数据为空");
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            int addDataCount = list.size();
                            scrollToPosition(mMsgList.size() > addDataCount ? addDataCount + 1 : addDataCount);
                            if (mCurrentUnReadMsgCount > 0) {
                                oldMsgUnreadPos += addDataCount;
                            }
                            newMsgUnReadPos += addDataCount;
                        }
                    });
                }
            }
        }
    }

    public void onQueryUInfoRes(long aLong, UIInfo uiInfo) {

    }

    public void onRecvMessageStatusUIRes(String s, int i, int i1) {

    }

    /**
     * Refreshes from the message store and follows new messages only when the list is idle and was
     * showing the last item. For example, with 40 items and last visible 39 it jumps to the new
     * end, while a user reading item 25 stays put. It then records the new item count and marks
     * everything as reached.
     */
    public void onRecvMessageUIRes(ArrayList<UIMessage> arrayList) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.refreshData();
                    if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.findLastVisibleItemPosition() == lastMsgCount - 1) {
                        scrollToPosition(mMsgList.size() - 1);
                    }
                    lastMsgCount = mAdapter.getItemCount();
                    newMsgUnReadPos = mMsgList.size();
                }
            });
        }
    }

    /**
     * Does nothing unless hosted by ChatActivity. With local history left, the batch goes to the
     * activity, and 100 ms later the spinner stops, the list redraws and keeps its place. Both
     * unread positions then shift by the batch size before they are recomputed. When the local
     * page is empty, the spinner stops at once and the server is queried from the first message
     * id, or 0 for an empty list.
     */
    @Override
    public void onRefresh() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ChatActivity)) {
            return;
        }

        if (hasMore) {
            final ArrayList<UIMessage> list = getMessageList(getFirstMsgStamp(), 0);
            if (list == null || list.size() <= 0) {
                refreshLayout.setRefreshing(false);
                // The local store has no more: older messages come from the server, in onQueryMessageUIRes.
                MsgManager.getInstance().queryMessageListByMsgId(mMsgList.isEmpty() ? 0 : mMsgList.get(0).msgId, 0);
            } else {
                ((ChatActivity) activity).addMessage2List(list);
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        mAdapter.notifyDataSetChanged();
                        int count = list.size();
                        scrollToPosition(mMsgList.size() > count ? count + 1 : count);
                        oldMsgUnreadPos += list.size();
                        newMsgUnReadPos += list.size();
                        updateUnreadPositions();
                    }
                }, 100);
            }
        } else {//没有更多
            hasMore = false;
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 500);
        }
    }

    /**
     * After a send, the list jumps to the newest message and newMsgUnReadPos becomes one past the
     * last completely visible row.
     */
    public void onSendMessageUIRes(UIMessage uiMessage) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.refreshData();
                    scrollToPosition(mMsgList.size() - 1);
                    newMsgUnReadPos = mLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Joins the chat and refreshes the adapter each time the fragment starts.
        onVisible(null);
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves the chat and stops playback whenever the fragment stops, so no mini video keeps
        // playing in the background.
        onNotVisible(null);
        L.i(TAG, "onStop");
    }

    /**
     * A drag ending on the photo container presses back, which pops the picker off the back stack,
     * and clears the selected pictures. Ending on the bottom bar hides the keyboard while
     * attached. Ending on the small-video button sends the path stored as a tag on the ChatLayout,
     * but only when validPoint is true.
     */
    @Override
    public void onTabUp(int tabId, boolean validPoint) {
        switch (tabId) {
            case R.id.photoContainer:
                getActivity().onBackPressed();
                selectedPics.clear();
                break;
            case R.id.layout_bottom_action:
                if (isAdded()) {
                    InputMethodManager imm = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(editText.
                                getWindowToken(), 0);
                    }
                }
                break;
            case R.id.btn_small_video:
                if (validPoint) {
                    String smallVideoPath = (String) dragLayout.getTag(R.id.view_tag_small_video_path);
                    sendSmallVideo(smallVideoPath);
                }
                break;

        }
    }


    /**
     * percent is a fraction that updateMessageStatus turns into whole percent, so 0.42 shows as
     * 42. Status values 3 and 2 are passed unchanged.
     */
    public void onUploadProgress(String msgUuid, double percent) {
        L.i(TAG, "onUploadProgress,percent=" + percent);
        updateMessageStatus(msgUuid, 3, 2, percent);
    }

    /**
     * mAdapter is null until onInflated, so the refresh is skipped before the list exists.
     */
    @Override
    public void onVisible(@Nullable Bundle args) {
        MsgManager.getInstance().notifyJoinChat();
        if (mAdapter != null) {
            mAdapter.refreshData();
        }
    }

    @Override
    public void openRed(@NonNull Bundle args) {
        // Shows the red-packet dialog with this fragment as its owner.
        DialogOpenRedFrag dialogOpenRedFrag = DialogOpenRedFrag.newInstance(args);
        dialogOpenRedFrag.show(this, getFragmentManager(), "openRed");
    }


    @Override
    public void playVideoMini(ChatVideoMiniVH.VideoMiniHolder videoMiniHolder, String videoPath, boolean isLocalFile) {
        mVideoPlayerManager.playNewVideo(new VideoMetaData(), videoMiniHolder.videoView, videoPath);
        currentPlayingVideoMini = videoMiniHolder;
    }


    public void refresh() {
        if (isAdded() && mAdapter != null) {
            mAdapter.refreshData();
        }
    }

    /**
     * Declares its own local bundle, so the shared args field is untouched. The receive type is
     * "1" for groups and "0" otherwise. Request code 2361 identifies the send-red screen result.
     */
    public void sendRedPacket() {
        Bundle args = new Bundle();
        args.putInt("key_red_type", 0);
        args.putString("key_red_receive_id", String.valueOf(mChatId));
        args.putString("key_red_receive_type", mChatFormat == 2 ? "1" : "0");
        HuluNavigator.navToSendRed(getContext(), args, 2361);
    }

    /**
     * An empty path is logged and dropped. Otherwise the file is uploaded with the chat id as the
     * target.
     */
    public void sendSmallVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            L.e(TAG, "sendSmallVideo,path is empty");
            return;
        }

        UploadUtils.uploadSmallVideoFile(String.valueOf(mChatId), videoPath, null);
    }


    /**
     * Text that is only whitespace, such as "  \n", is rejected with a toast and the field is
     * cleared. Other text is sent in full, including surrounding spaces. The field is cleared only
     * when sendMessage returns 0, so a failed send keeps the text for another try.
     */
    public void sendText(EditText editText) {
        String t = editText.getText().toString();
        if (TextUtils.isEmpty(t.replaceAll("\\s", ""))) {
            showToast(R.string.tips_empty_message);
            editText.setText(null);
        } else {
            UIMessage uiMessage = UIMessage.createTextUIMessage(editText.getText().toString());
            int sendRes = MsgManager.getInstance().sendMessage(uiMessage);
            if (sendRes == 0) {
                editText.setText(null);
            }
        }
    }


    /**
     * Null or empty text keeps the current title.
     */
    public void setTitle(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    /**
     * Stops playback on a pool thread rather than the UI thread; currentPlayingVideoMini is
     * cleared there too.
     */
    @Override
    public void stopPlayVideoMini() {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                mVideoPlayerManager.stopAnyPlayback();
                currentPlayingVideoMini = null;
            }
        });
    }

    /**
     * Only visible holders are touched; a message scrolled out of view picks up its state when it
     * is next bound. A holder matches when its uuid equals msgUuid, ignoring case. For types 3 and
     * 14 the holder first gets the stored message from MsgManager when one exists. The statuses
     * are then written, and a positive percent draws progress (0.42 → 42) while zero or less
     * redraws only the status.
     */
    public void updateMessageStatus(final String msgUuid, final int msgStatus, final int fileStatus, final double percent) {
        if (isAdded() && mRecyclerView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int firstPos = mLayoutManager.findFirstVisibleItemPosition();
                    int lastPos = mLayoutManager.findLastVisibleItemPosition();
                    int count = lastPos - firstPos + 1;

                    for (int i = 0; i < count; i++) {
                        View child = mRecyclerView.getChildAt(i);
                        if (child == null) {
                            continue;
                        }

                        BaseChatVH chatVH = (BaseChatVH) mRecyclerView.getChildViewHolder(child);

                        if (chatVH == null || chatVH.msg == null) {
                            continue;
                        }
                        if (chatVH.msg.msgUuid.equalsIgnoreCase(msgUuid)) {
                            switch (chatVH.msg.msgType) {
                                case 3:
                                case 14:
                                    UIMessage message = MsgManager.getInstance().getMessageByUuid(msgUuid);
                                    if (message != null) {
                                        chatVH.msg = message;
                                    }
                                    break;
                            }
                            chatVH.msg.msgStatus = msgStatus;
                            chatVH.msg.fileStatus = fileStatus;
                            if (percent > 0) {
                                chatVH.updateFileStatus((int) (percent * 100));
                            } else {
                                chatVH.updateMsgStatus();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void viewImage(Bundle args) {
        L.i(TAG, "imagePreview");
        // Shows the preview through the base class helper under the tag "imagePreview".
        showFragment(ImagePreviewFrag.newInstance(args), "imagePreview");
    }

    @Override
    public void viewUserCenter(String uid) {
        // Opens the profile screen with the tapped user's uid as the "uid" extra.
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }
}
