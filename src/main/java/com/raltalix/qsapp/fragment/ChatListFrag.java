/*
 * Keeps a ChatListAdapter filled from MsgManager.getChatListInfos: starting to load, becoming
 * visible and each chat-change callback all go through onRefresh, which copies the list into the
 * adapter and toggles the blank hint. Link-state, delete, item-refresh and header callbacks may
 * come from other threads, so they post to the main thread with LibApp.runOnUiThread and check
 * there that the bound views or adapter still exist. The contact header is read on a pool thread
 * and attached only if the fragment is still added. Row taps come in through ChatListListener,
 * toolbar and menu taps through the single @OnClick handler.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatListAdapter;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.friend.AddFriendActivity;
import com.raltalix.qsapp.friend.CreateGroupActivityV2;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.ucenter.QrcodeActivity;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.ChatListHeadView;
import com.raltalix.qsapp.view.ChatlistLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list page of home: MsgManager's chats, newest state on every change, with the IM link
 * state above them and, for a new user, the phone-contact recommendation as a header. A tap opens
 * the chat (hulu://chat), a long press the chat's menu (DialogForChatFrag). The toolbar opens the
 * drawer, the new-friend requests and the action menu (invite, group, add friend, scan).
 */
public class ChatListFrag extends BaseFragment implements ChatListAdapter.ChatListListener {
    private static final String TAG = "ChatListFrag";
    /**
     * Read by loadContactHeader, where a missing argument or key counts as a new user.
     */
    private static final String KEY_NEW_USER = "new_user";

    @BindView(R.id.root_view)
    ChatlistLayout rootView;
    @BindView(R.id.blank_hint_layout)
    View hintLayout;
    @BindView(R.id.refresh_container)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_action)
    LinearLayout layoutAction;
    @BindView(R.id.avatar_view)
    ImageView uhead;
    @BindView(R.id.red_point_hint)
    View hintNewFriend;
    @BindView(R.id.layout_net_status)
    View layoutNetStatus;
    @BindView(R.id.tv_net_status)
    TextView tvNetStatus;
    @BindView(R.id.layout_avatar_status)
    LinearLayout avatarStatus;
    @BindView(R.id.tv_new_friend_num)
    TextView newNum;
    @BindView(R.id.iv_unread)
    ImageView mIvUnread;

    /**
     * Built only once, in onInflated when still null, so the same adapter and its rows are reused
     * when the view is created again.
     */
    private ChatListAdapter mAdapter;

    public static ChatListFrag newInstance(boolean newUser) {
        ChatListFrag fragment = new ChatListFrag();
        Bundle args = new Bundle();
        args.putBoolean(KEY_NEW_USER, newUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_chat_list;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        if (mAdapter == null) {
            mAdapter = new ChatListAdapter(getContext(), this);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualifier is needed: unqualified, onRefresh would resolve to the listener's
                // own no-argument method and not compile. The read is synchronous, so onRefresh
                // ends the pull spinner at once.
                ChatListFrag.this.onRefresh(false);
            }
        });
        refreshAvatar();
        refreshNewFriendHint();
        // If the link is already up, the status bar is hidden now; otherwise it keeps the layout's
        // visibility until onConnecting, onDisconnected or onConnected arrives.
        if (MsgManager.getInstance().isConnected()) {
            onConnected();
        }
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
        // Chats are shown synchronously; the contact header follows later from a pool thread.
        onRefresh(false);
        loadContactHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Friend requests may have been handled on another screen, so the count is read again on
        // every resume.
        refreshNewFriendHint();
    }

    @Override
    public void onVisible(@Nullable Bundle args) {
        onRefresh(false);
    }

    /** The own avatar in the toolbar. */
    public void refreshAvatar() {
        // The toolbar view and the account user are both checked, as either can be missing here.
        if (uhead != null && Account.getUser() != null) {
            ImageLoader.loadAvatar(this, Account.getUser().headurl, uhead);
        }
    }

    /** Unhandled friend requests: the red point on the avatar and "N位新朋友". */
    private void refreshNewFriendHint() {
        // A null newNum means the views are not bound, and nothing is touched.
        if (newNum == null) {
            return;
        }
        int count = HuluConfig.getUnHandledFriendCount();
        // Example: with 3 unhandled requests the red point and unread icon show and the text is
        // home_new_friends formatted with 3; with 0 the red point keeps its space (INVISIBLE)
        // while the icon is removed from layout (GONE).
        if (count > 0) {
            hintNewFriend.setVisibility(View.VISIBLE);
            mIvUnread.setVisibility(View.VISIBLE);
            newNum.setText(getString(R.string.home_new_friends, count));
        } else {
            hintNewFriend.setVisibility(View.INVISIBLE);
            mIvUnread.setVisibility(View.GONE);
            newNum.setText("");
        }
    }

    /**
     * Reloads the chats from MsgManager. showRefreshing keeps the pull-to-refresh spinner going
     * until the list is in.
     */
    public void onRefresh(boolean showRefreshing) {
        if (refreshLayout == null) {
            return;
        }
        if (showRefreshing) {
            refreshLayout.setRefreshing(true);
        }
        showChats(MsgManager.getInstance().getChatListInfos());
        // Cleared on every call, which also ends a spinner started by pulling down or by passing
        // true above.
        refreshLayout.setRefreshing(false);
    }

    private void showChats(@Nullable List<UIChatlistInfo> chats) {
        if (mAdapter == null || hintLayout == null) {
            return;
        }
        // The adapter gets its own copy, so later changes to the list MsgManager returned reach it
        // only on the next refresh; null becomes an empty list.
        mAdapter.setData(chats == null ? new ArrayList<UIChatlistInfo>() : new ArrayList<>(chats));
        // The blank hint shows for both null and empty input.
        hintLayout.setVisibility(chats == null || chats.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Some chats changed: the list is read again, on the main thread. */
    public void onChatListChange(ArrayList<UIChatlistInfo> list) {
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback can arrive after the fragment was removed; isAdded skips the
                // refresh then.
                if (isAdded()) {
                    onRefresh(false);
                }
            }
        });
    }

    /** The action menu (fake_action), or null before the view exists. */
    public View getLayoutAction() {
        return layoutAction;
    }

    public void onConnected() {
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the posted task runs, hence the check inside
                // it.
                if (layoutNetStatus != null) {
                    layoutNetStatus.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onConnecting() {
        showNetStatus(R.string.home_connecting);
    }

    public void onDisconnected() {
        showNetStatus(R.string.home_disconnected);
    }

    private void showNetStatus(final int textId) {
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only layoutNetStatus is checked; tvNetStatus is bound together with it.
                if (layoutNetStatus != null) {
                    tvNetStatus.setText(textId);
                    layoutNetStatus.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void onDeleteChatList(final long who) {
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    // Removing the last row shows the blank hint here; the next refresh with chats
                    // hides it again.
                    mAdapter.removeItem(who);
                    if (hintLayout != null && mAdapter.getDataList().isEmpty()) {
                        hintLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void onNeedRefreshItem(final long who) {
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.refreshItem(who);
                }
            }
        });
    }

    /** The name and avatar of a chat's party arrived: its row is drawn again. */
    public void onQueryUIInfoRes(long who, UIInfo info) {
        onNeedRefreshItem(who);
    }

    /** A short toast near the top, yOffset pixels down. */
    public void showToast(int resId, int yOffset) {
        // A detached fragment has no context, and no toast is made.
        if (getContext() == null) {
            return;
        }
        Toast toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
        // Example: yOffset 200 puts the toast 200 pixels below the top edge, centred horizontally.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    /** The contact recommendation is done with (no one left, or nothing to upload). */
    public void removeHeader() {
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.removeHeader();
                }
            }
        });
    }

    /**
     * A new user who has not uploaded the phone contacts is asked to; once uploaded, the contacts
     * not yet recommended are offered one at a time. Read off the main thread.
     */
    private void loadContactHeader() {
        // Cases: contacts not uploaded and not a new user gives no header; not uploaded and new
        // reads the phone contacts for the upload prompt; already uploaded reads the rosters that
        // need recommending, whatever newUser is.
        final boolean newUser = getArguments() == null || getArguments().getBoolean(KEY_NEW_USER, true);
        final boolean askUpload = !HuluConfig.hasUploadContact();
        if (askUpload && !newUser) {
            return;
        }
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                // Both the phone-contact read and the database query run here on the pool thread;
                // only the view work is posted back.
                final List<Person> persons = askUpload
                        ? InitTelTask.readPhoneContacts(LibApp.getAppContext())
                        : DbManager2.getInstance().getRostersNeedRecommend();
                LibApp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment or its list may be gone by the time the read finishes.
                        if (!isAdded() || mRecyclerView == null) {
                            return;
                        }
                        // An empty recommendation list adds no header, but the upload prompt is
                        // added even when no phone contacts were read.
                        if (!askUpload && persons.isEmpty()) {
                            return;
                        }
                        ChatListHeadView headView = ChatListHeadView.newInstance(mRecyclerView, false);
                        headView.setStatus(ChatListFrag.this, new ArrayList<>(persons), askUpload);
                        mAdapter.setHeaderView(headView);
                    }
                });
            }
        });
    }

    @Override
    public void onChatClick(Bundle args) {
        if (getContext() == null) {
            return;
        }
        // The type is added to the row's own args before MsgManager opens the chat with them.
        args.putString("key_frag_type", "chatFrag");
        MsgManager.getInstance().startChatActivity(getContext(), args);
    }

    @Override
    public void onMoreClick(Bundle args) {
        // Shown through the child fragment manager, with this fragment passed to show.
        DialogForChatFrag.newInstance(args).show(this, getChildFragmentManager(), "chatMore");
    }

    private void showActionMenu() {
        layoutAction.setVisibility(View.VISIBLE);
        // The root layout gets the menu as its pop view and the POPUP state; hideActionMenu resets
        // both, so the two must stay paired.
        rootView.setPopView(layoutAction);
        rootView.setState(ChatlistLayout.State.POPUP);
    }

    private void hideActionMenu() {
        layoutAction.setVisibility(View.INVISIBLE);
        rootView.setPopView(null);
        rootView.setState(ChatlistLayout.State.NORMAL);
    }

    @OnClick({R.id.layout_avatar_status, R.id.fake_action, R.id.layout_invate_friend, R.id.layout_create_group,
            R.id.layout_addfriend, R.id.layout_sync_qrcode, R.id.layout_avatar, R.id.layout_find_friend_chat})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_avatar:
                // The drawer belongs to the host (MainActivity).
                View drawer = getActivity() == null ? null : getActivity().findViewById(R.id.drawer_layout);
                if (drawer instanceof DrawerLayout) {
                    ((DrawerLayout) drawer).openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.layout_avatar_status:
                // The new-friend requests are on the contacts screen.
                HuluNavigator.navToContact(getContext(), null, -1);
                break;
            case R.id.fake_action:
                // The menu's own visibility decides whether the button opens or closes it.
                if (layoutAction.getVisibility() == View.VISIBLE) {
                    hideActionMenu();
                } else {
                    showActionMenu();
                }
                break;
            case R.id.layout_invate_friend:
                // Each menu entry closes the menu before leaving the screen.
                hideActionMenu();
                HuluNavigator.navToInviteFriend(getContext(), null, -1);
                break;
            case R.id.layout_create_group:
                hideActionMenu();
                startActivity(new Intent(getContext(), CreateGroupActivityV2.class));
                break;
            case R.id.layout_addfriend:
                hideActionMenu();
                startActivity(new Intent(getContext(), AddFriendActivity.class));
                break;
            case R.id.layout_sync_qrcode:
                hideActionMenu();
                // Page 1 of the QR screen is the scanner.
                Intent intent = new Intent(getContext(), QrcodeActivity.class);
                intent.putExtra("page", 1);
                startActivity(intent);
                break;
            case R.id.layout_find_friend_chat:
                // Opens the same screen as layout_addfriend but does not call hideActionMenu.
                startActivity(new Intent(getContext(), AddFriendActivity.class));
                break;
        }
    }
}
