/*
 * Shows one ranking list in a vertical RecyclerView, selected by the "type" and "index" arguments
 * that both the presenter and the adapter receive. The view is built in code and reused when the
 * fragment's view is recreated. A row action goes from the adapter callback to the presenter's
 * operateFriend. The presenter answers through the view methods here: a status toast, a video-chat
 * popup for a non-friend, the AR game, or a redraw of a single row.
 */
package com.raltalix.qsapp.game.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.game.ARGameActivity;
import com.raltalix.qsapp.game.adapter.NyedTopAdapter;
import com.raltalix.qsapp.game.presenter.NyedTopPresenter;
import com.raltalix.qsapp.model.game.NyedFriend;

import java.util.List;

public class NyedTopFrag extends BaseFragment<NyedTopPresenter> implements NyedTopAdapter.NyedTopAdapterCallback, NyedTopPresenter.NyedTopView {


    private RecyclerView mRyTops;
    private NyedTopAdapter mAdapter;

    private PopupWindow window;

    /**
     * index is the caller's position for this list, stored next to type so that onInflated can
     * pass both on.
     */
    public static NyedTopFrag newInstance(int type, int position) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("index", position);
        NyedTopFrag fragment = new NyedTopFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the RecyclerView from an earlier view, detaching it from its old parent first,
        // because a view can have only one parent.
        if (contentView == null) {
            contentView = new RecyclerView(getActivity());
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        mRyTops = (RecyclerView) contentView;
        return contentView;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        int type = getArguments().getInt("type");
        int index = getArguments().getInt("index");
        mPresenter = new NyedTopPresenter(this, type, index);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRyTops.setLayoutManager(layoutManager);
        mAdapter = new NyedTopAdapter(type, index);
        // The callback is set before the adapter is attached, so the first row taps already reach
        // onOperateFriend.
        mAdapter.setCallback(this);
        mRyTops.setAdapter(mAdapter);
        mPresenter.start();
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public void updateTopListView(List<NyedFriend> list) {
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOperateFriend(final NyedFriend friend, int position) {
        mPresenter.operateFriend(friend, position);
    }

    @Override
    public void showFriendStatusView(NyedFriend friend) {
        // Only statuses 2 and 3 show a toast; any other status value shows nothing.
        if (friend.status == 2) {
            showToast("已经吃过了哦，稍后再来吧！");
        } else if (friend.status == 3) {
            showToast("没钱咯");
        }
    }

    @Override
    public void showNotFriendWindow(final NyedFriend friend) {
        // A full-screen popup, dimmed at alpha 0x50, that offers a video chat. Long.parseLong
        // throws if the friend's uid is not numeric.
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

    @Override
    public void goToARGame(final NyedFriend friend, int operation) {
        // The presenter's operation value is passed as the game's type argument.
        ARGameActivity.jumpTo((BaseActivity) getActivity(), friend.uid, friend.getUsername(), operation);
    }

    @Override
    public void updateListPosition(int index) {
        // Redraws only the row at this adapter position and leaves the rest of the list untouched.
        mAdapter.notifyItemChanged(index);
    }
}
