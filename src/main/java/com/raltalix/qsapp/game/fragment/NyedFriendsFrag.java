/*
 * Shows the game's friends as a three-column grid. A header card shows the user's own money or
 * wealth and the ranking links, and a footer opens the friend-invite screen. The view is a bare
 * RecyclerView built in code. onInflated builds the presenter from the "type" argument, wires the
 * grid, registers for EventBus events and then starts the presenter. The presenter pushes results
 * back through the view callbacks updateFriendsView, initHeaderView, the withdraw text setters and
 * checkFriendResult. Tapping a friend's tile either opens the user's own pages or asks the
 * presenter whether that friend may be eaten and is a friend, and a popup covers the cases that
 * cannot go on.
 */
package com.raltalix.qsapp.game.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.friend.InviteFriendActivityV2;
import com.raltalix.qsapp.game.ARGameActivity;
import com.raltalix.qsapp.game.NyedOffiWealthActivity;
import com.raltalix.qsapp.game.NyedRecordActivity;
import com.raltalix.qsapp.game.NyedTopActivity;
import com.raltalix.qsapp.game.adapter.NyedFriendsAdapter;
import com.raltalix.qsapp.game.presenter.NyedFriendsPresenter;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.GameFooterView;
import com.raltalix.qsapp.view.RoundImageView;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NyedFriendsFrag extends BaseFragment<NyedFriendsPresenter> implements View.OnClickListener, NyedFriendsAdapter.OnItemClickListener,
        NyedFriendsPresenter.NyedFriendsView {

    private RecyclerView mRecyView;
    /**
     * Holds the popup opened most recently by onItemClick or checkFriendResult; the buttons inside
     * that popup dismiss it through this field when they are clicked.
     */
    private PopupWindow window;
    /**
     * These two hint views live in the header, so they stay null until setupHeaderView has run;
     * updateWithdrawText and updateWithdrawSubText write to them.
     */
    private TextView tv_hint1;
    private TextView tv_hint2;
    private NyedFriendsAdapter mAdapter;
    RoundImageView avatarView;
    TextView amountView;
    TextView titleView;
    private GridLayoutManager mLayoutManager;
    View headerView;
    private View rlLay;
    /**
     * Wraps mAdapter and adds the header and footer rows, so its positions include the header; the
     * span lookup and data refreshes go through this adapter, not mAdapter.
     */
    private HeaderRecyclerViewAdapter mHeaderAdapter;

    /**
     * The "type" stored here is read again in onInflated; values 1 and 2 choose the header layout
     * in setupHeaderView.
     */
    public static NyedFriendsFrag newInstance(int type) {
        Bundle args = new Bundle();
        NyedFriendsFrag fragment = new NyedFriendsFrag();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected int getLayoutResId() {
        // Returns 0 because onCreateView builds the RecyclerView in code instead of inflating a
        // layout.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same RecyclerView is kept across view recreation. It must first be detached from its
        // old parent, because a view that still has a parent cannot be added to another one.
        if (contentView == null) {
            contentView = new RecyclerView(getActivity());
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        mRecyView = (RecyclerView) contentView;
        return contentView;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // The presenter must exist before setupRecyclerView, because the adapter and header read
        // mPresenter.getType(). getArguments() is non-null only when the fragment was made through
        // newInstance.
        mPresenter = new NyedFriendsPresenter(this, getArguments().getInt("type"));
        setupRecyclerView();
        // This registration is paired with the unregister in onDestroyView, so each new view
        // registers exactly once.
        EventBus.getDefault().register(this);
        mPresenter.start();
    }

    @Override
    public void updateFriendsView(List<NyedFriend> list) {
        mAdapter.setData(list);
        // Notifies the wrapping adapter attached to the RecyclerView, so positions that are
        // shifted by the header are rebound correctly.
        mHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(NyedFriend item, int leftTime, int type) {
        // A tap on the user's own tile never starts eating. Type 2 opens the official wealth page,
        // and other types open the record page and reset the unread money message count.
        if (TextUtils.equals(Account.getUser().uid, item.uid)) {
            if (type == 2) {
                NyedOffiWealthActivity.jumpTo(getActivity());
            } else {
                NyedRecordActivity.jumpTo(getActivity());
                HuluConfig.setUnreadMyMoneyMsgCount(0);
            }
            return;
        }
        // The tapped friend is handed to the presenter even when eating is not yet allowed.
        mPresenter.setEatFriend(item);
        if (item.allowEat()) {
            // checkFriendResult, below, handles the friendship answer for this friend.
            mPresenter.checkFriends(item);
        } else {
            // While eating is blocked, a full-screen popup shows leftTime as the minutes left to
            // wait. Its second button opens the record page.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wait_eat, null);
            window = new PopupWindow(view);
            TextView cutTime = (TextView) view.findViewById(R.id.cut_time);
            View goPut = view.findViewById(R.id.go_putmoeny);
            View closeBtn = view.findViewById(R.id.btn_close);
            window.setFocusable(true);
            window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // The ARGB value 0x50000000 is black at alpha 0x50 (80 of 255, about 31%), which dims
            // the screen behind the popup.
            ColorDrawable dw = new ColorDrawable(0x50000000);
            window.setBackgroundDrawable(dw);
            window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            cutTime.setText(leftTime + "分钟后可以再来吃哦");
            goPut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NyedRecordActivity.jumpTo(getActivity());
                    window.dismiss();
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
        }
    }

    /**
     * Colours the characters from p1 up to, but not including, p2 in red (250, 74, 57). The
     * exclusive flags keep text inserted at either edge uncoloured. p2 must not be larger than the
     * length of format, or setSpan throws.
     */
    public SpannableStringBuilder spann(int p1, int p2, String format) {
        SpannableStringBuilder builder = new SpannableStringBuilder(format);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.argb(0xFF, 250, 74, 57));
        builder.setSpan(redSpan, p1, p2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    protected void onStartLoading() {

    }

    private void setupRecyclerView() {
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyView.setLayoutManager(mLayoutManager);
        // The 10dp gap between tiles is converted to pixels for the current screen density before
        // being passed to the decoration.
        int space = DisplayUtils.dip2px(getActivity(), 10);
        mRecyView.addItemDecoration(new GridSpacingItemDecoration(3, space, true));
        mAdapter = new NyedFriendsAdapter(mPresenter.getType());
        mAdapter.setListener(this);
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyView.setAdapter(mHeaderAdapter);

        // Header and footer rows take all three spans, so each fills a full row, while friend
        // tiles take one span each, giving three tiles per row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (HeaderRecyclerViewAdapter.isFooterView(mHeaderAdapter.getItemViewType(position)) || HeaderRecyclerViewAdapter.isHeaderView(mHeaderAdapter.getItemViewType(position))) {
                    return mLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // The header and footer are added only after mHeaderAdapter has been created, since both
        // are added to it.
        setupHeaderView();
        setupFooterView();
    }

    private void setupHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_nyed_friends1, null);
        View offiRank = headerView.findViewById(R.id.tv_offi);
        View wealthyRank = headerView.findViewById(R.id.tv_money);
        View superRank = headerView.findViewById(R.id.tv_super);
        avatarView = (RoundImageView) headerView.findViewById(R.id.avatar);
        titleView = (TextView) headerView.findViewById(R.id.tv_my);
        amountView = (TextView) headerView.findViewById(R.id.tv_my_money);
        rlLay = headerView.findViewById(R.id.rl_lay);
        tv_hint1 = (TextView) headerView.findViewById(R.id.tv_1);
        tv_hint2 = (TextView) headerView.findViewById(R.id.tv_2);
        TextView tv_rich = (TextView) headerView.findViewById(R.id.tv_rich);
        ImageView go_my_offi = (ImageView) headerView.findViewById(R.id.go_my_offi);
        // Type 1 shows only the wealth ranking link and tv_rich. Type 2 hides the wealth link,
        // shows go_my_offi and wires the official and super rankings. Any other type leaves the
        // layout's defaults in place, with no ranking clicks.
        if (mPresenter.getType() == 1) {
            offiRank.setVisibility(View.GONE);
            superRank.setVisibility(View.GONE);
            tv_rich.setVisibility(View.VISIBLE);
            wealthyRank.setOnClickListener(this);
        } else if (mPresenter.getType() == 2) {
            wealthyRank.setVisibility(View.GONE);
            go_my_offi.setVisibility(View.VISIBLE);
            offiRank.setOnClickListener(this);
            superRank.setOnClickListener(this);
        }
        rlLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opened is chosen by the presenter's isOffiType, not by the type check
                // above.
                if (mPresenter.isOffiType()) {
                    NyedOffiWealthActivity.jumpTo(getActivity());
                } else {
                    NyedRecordActivity.jumpTo(getActivity());
                    HuluConfig.setUnreadMyMoneyMsgCount(0);
                }

            }
        });
        mHeaderAdapter.addHeader(headerView);
    }

    private void setupFooterView() {
        View footerView = GameFooterView.newInstance(mRecyView);
        footerView.findViewById(R.id.layout_find_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), InviteFriendActivityV2.class));
            }
        });
        mHeaderAdapter.addFooter(footerView);
    }

    @Override
    public void onClick(View v) {
        // Maps header ids to ranking types: 1 for official, 2 for money, 3 for super. For any
        // other id, type stays -1 and nothing opens.
        int type = -1;
        switch (v.getId()) {
            case R.id.tv_offi:
                type = 1;
                break;
            case R.id.tv_money:
                type = 2;
                break;
            case R.id.tv_super:
                type = 3;
                break;
        }
        if (type > 0) {
            NyedTopActivity.jumpTo(getActivity(), type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // Events are matched by name through CommonEvent.equals. A user update only redraws the
        // tiles, a sent video carries the NyedFriend in event.data, and adding a friend reloads
        // the list.
        if (event.equals("event_update_users")) {
            mAdapter.notifyDataSetChanged();
        } else if (event.equals("event_sendvideo_success")) {
            NyedFriend mNyedFriend = (NyedFriend) event.data;
            mPresenter.updateFriendStatus(mNyedFriend);
        } else if (event.equals("event_add_friend_success")) {
            mPresenter.refresh();
        }
    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * This can be called before onInflated has built the presenter; in that case the amount is
     * dropped.
     */
    public void updateMoney(int amount) {
        if (mPresenter != null) {
            mPresenter.updateMoney(amount);
        }
    }

    @Override
    public void updateWithdrawText(String text) {
        tv_hint1.setText(text);
    }

    @Override
    public void updateWithdrawSubText(String text) {
        tv_hint2.setText(text);
    }

    @Override
    public void initHeaderView(NyedFriend nyedFriend) {
        // Both branches colour just the value after the label prefix. The non-official label is
        // four characters with its space, and the official label is five.
        if (!mPresenter.isOffiType()) {
            ImageLoader.loadAvatar(avatarView.getContext(), nyedFriend.getHeadurl(), avatarView);
            titleView.setText("我的土豪红包");
            amountView.setText("金额: " + nyedFriend.getAmount() + "元");
            amountView.setVisibility(View.VISIBLE);
            amountView.setTextSize(12);
            // For example, amount 12 gives the text "金额: 12元" of length 7, so the span runs from 4
            // to 7 and colours "12" together with the unit character.
            SpannableStringBuilder spann = spann(4, String.valueOf(nyedFriend.getAmount()).length() + 5, amountView.getText().toString().trim());
            amountView.setText(spann);
        } else {
            ImageLoader.loadAvatar(avatarView.getContext(), nyedFriend.getHeadurl(), avatarView);
            titleView.setText("我的官方财富");
            float amount = (float) nyedFriend.getAmount();
            amountView.setText("财富值: " + amount);
            amountView.setTextSize(12);
            amountView.setVisibility(View.VISIBLE);
            // For example, amount 3.5 gives "3.5", of length 3, so the span runs from 5 to 8 and
            // colours exactly the value at the end of the text.
            SpannableStringBuilder spann = spann(5, String.valueOf(amount).length() + 5, amountView.getText().toString().trim());
            amountView.setText(spann);
        }
    }

    @Override
    public void checkFriendResult(boolean isFriend, final NyedFriend friend) {
        // Friends go straight to the AR game with the presenter's type; for anyone else, a popup
        // offers to start a video chat instead.
        if (isFriend) {
            ARGameActivity.jumpTo((BaseActivity) getActivity(), friend.uid, friend.getUsername(), mPresenter.getType());
        } else {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_go_video, null);
            TextView goVideo = (TextView) view.findViewById(R.id.go_video);
            View closeBtn = view.findViewById(R.id.btn_close);
            window = new PopupWindow(view);
            window.setFocusable(true);
            window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            window.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0x50000000);
            window.setBackgroundDrawable(dw);
            window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            goVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putShort("key_chat_type", (short) 1);
                    // Long.parseLong throws NumberFormatException if the uid is not numeric. The
                    // remaining keys open the chat in its video fragment with no unread messages.
                    bundle.putLong("key_chat_id", Long.parseLong(friend.getUid()));
                    bundle.putString("key_chat_name", friend.getUsername());
                    bundle.putString("key_chat_avatar", friend.getHeadurl());
                    bundle.putInt("key_unread_count", 0);
                    bundle.putString("key_frag_type", "chatVideo");
                    MsgManager.getInstance().startChatActivity(getContext(), bundle);
                    window.dismiss();
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
