/*
 * Lets the user pick friends for a new group. The presenter supplies friends as a map of lists,
 * shown by FriendGroupAdapter in a vertical list; a non-blank query swaps in a three-column
 * FriendsAdapter filled from the presenter's search, and clearing it swaps back. Every item click
 * reaches onItemClickListener, which adds or removes a name chip in the horizontal bar, calls the
 * presenter's add or remove member method and updates the create button, with at most 20 chips.
 * Tapping the count button calls createGroup, and createGroupSuccess closes the screen.
 */
package com.raltalix.qsapp.friend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.friend.adapter.FriendGroupAdapter;
import com.raltalix.qsapp.friend.adapter.FriendsAdapter;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.presenter.CreateGroupPresenter;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;
import java.util.Map;

public class CreateGroupActivityV2 extends BaseActivity<CreateGroupPresenter> implements TextWatcher, View.OnClickListener, FriendsAdapter.OnItemClickListener<Friend>, CreateGroupPresenter.CreateGroupView {

    @BindView(R.id.tipcount)
    TextView mTipcount;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.fsearch)
    EditText mEvsearch;
    @BindView(R.id.search_c)
    ImageView mSearchC;
    @BindView(R.id.search_bar)
    LinearLayout mSearchBar;
    @BindView(R.id.tv_nodata)
    TextView mTvNodata;
    @BindView(R.id.lvShow)
    RecyclerView mLvShow;
    @BindView(R.id.parent_send)
    LinearLayout mParentSend;
    @BindView(R.id.scrollview_send)
    HorizontalScrollView mScrollviewSend;
    @BindView(R.id.botcontent)
    LinearLayout mBotcontent;

    /**
     * True while the trimmed query is non-empty; back and the back key then clear the search
     * instead of leaving.
     */
    private boolean mIsSearch;

    private FriendGroupAdapter mGroupAdapter;
    private FriendsAdapter<Friend> mSearchAdapter;

    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    private Handler mHandler;
    /**
     * Grid spacing only; switchAdapter adds it along with the grid layout and removes it along
     * with the linear layout.
     */
    private GridSpacingItemDecoration mItemDecoration;

    /**
     * Changes layout only when the adapter kind changes. Going to the group adapter (or from none)
     * sets the linear layout, drops the spacing and clears search results; going to the search
     * adapter sets the grid and adds the spacing. Same kind is a no-op, so typing "a" then "ab"
     * adds the decoration once and the second call leaves everything as is.
     */
    private void switchAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter adapter1 = mLvShow.getAdapter();
        if (adapter1 == null || (adapter instanceof FriendGroupAdapter && !(adapter1 instanceof FriendGroupAdapter))) {
            mLvShow.setLayoutManager(mLinearLayoutManager);
            mLvShow.removeItemDecoration(mItemDecoration);
            mLvShow.invalidateItemDecorations();
            mSearchAdapter.clearData();
            mLvShow.setAdapter(adapter);
        } else if (adapter instanceof FriendsAdapter && !(adapter1 instanceof FriendsAdapter)) {
            mLvShow.setLayoutManager(mGridLayoutManager);
            mLvShow.addItemDecoration(mItemDecoration);
            mLvShow.setAdapter(adapter);
        }
    }

    /**
     * The 2dp margin feeds both the grid spacing and the group adapter. Each nested FriendsAdapter
     * made by the callback gets this activity as listener, so clicks inside groups and in search
     * results land in onItemClickListener.
     */
    private void initAdapters() {
        mSearchAdapter = new FriendsAdapter<>(this, true);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mGridLayoutManager = new GridLayoutManager(this, 3);
        final int margin = DisplayUtils.dip2px(this, 2);
        mItemDecoration = new GridSpacingItemDecoration(3, margin, false);
        mGroupAdapter = new FriendGroupAdapter<>(this, margin, new FriendGroupAdapter.FriendGroupAdapterCallback() {
            @Override
            public BaseAdapter2 getFriendAdapter() {
                FriendsAdapter<Friend> adapter = new FriendsAdapter<>(CreateGroupActivityV2.this, true);
                adapter.setListener(CreateGroupActivityV2.this);
                return adapter;
            }
        });
        mLvShow.setAdapter(mGroupAdapter);
        mLvShow.setLayoutManager(mLinearLayoutManager);
        setupListeners();
    }

    private void setupListeners() {
        mSearchC.setOnClickListener(this);
        mEvsearch.addTextChangedListener(this);
        mTipcount.setOnClickListener(this);
        mSearchAdapter.setListener(this);
        mLvShow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideKeyboard();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * The short delay lets the freshly added chip be laid out before its left edge is read;
     * callers only post this when the bar has at least one child.
     */
    private void scrollSendToEnd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollviewSend.scrollTo(mParentSend.getChildAt(mParentSend.getChildCount() - 1).getLeft(), 0);
            }
        }, 5);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEvsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Whitespace-only text counts as no search: "  " trims to empty, hides the clear icon and
     * returns to the grouped list.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String s = mEvsearch.getText().toString();
        mIsSearch = !TextUtils.isEmpty(s.trim());
        if (mIsSearch) {
            mSearchC.setVisibility(View.VISIBLE);
            List<Friend> list = mPresenter.searchFriend(s);
            switchAdapter(mSearchAdapter);
            mSearchAdapter.setData(list);
        } else {
            mSearchC.setVisibility(View.GONE);
            hideKeyboard();
            switchAdapter(mGroupAdapter);

        }
    }

    /**
     * Mirrors the back key: during a search it returns to the grouped list and clears the text,
     * otherwise it closes the screen.
     */
    public void back(View view) {
        if (mIsSearch) {
            hideKeyboard();
            if (mGroupAdapter != null) {
                switchAdapter(mGroupAdapter);
            }
            mEvsearch.setText("");
        } else {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void createGroupSuccess() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_c:
                mEvsearch.setText("");
                break;
            case R.id.tipcount:
                mPresenter.createGroup();
                break;
        }
    }

    /**
     * ButterKnife.bind must precede initAdapters, which uses the bound views. mPresenter is
     * dereferenced right after the presenter is constructed, so that construction must leave it
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        mHandler = new Handler();
        new CreateGroupPresenter(this);
        initAdapters();
        mPresenter.start();
    }

    /**
     * friend.isEx() decides the direction: set means remove the chip found by its uid tag, unset
     * means add one. The caller gets false only when the cap blocks an add.
     */
    @Override
    public boolean onItemClickListener(int position, Friend friend) {
        if (friend.isEx()) {
            mPresenter.remoeGroupMember(friend);
            View view = mParentSend.findViewWithTag(friend.getUid());
            mParentSend.removeView(view);
        } else {
            // With 20 chips already present nothing is added and the presenter is not called.
            if (mParentSend.getChildCount() >= 20) {
                showToast(R.string.create_group_member_too_much);
                return false;
            }
            TextView textView = new TextView(this);
            textView.setTag(friend.getUid());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            String name;
            // Every chip after the first carries a leading ", " so the bar reads as one list, e.g.
            // "A", ", B", ", C".
            if (mParentSend.getChildCount() > 0) {
                name = ", " + friend.getDisplayName();
            } else {
                name = friend.getDisplayName();
            }
            textView.setText(name);
            mParentSend.addView(textView);
            mPresenter.addGroupMember(friend);
        }

        if (mParentSend.getChildCount() == 0) {
            mBotcontent.setVisibility(View.GONE);
            mTipcount.setVisibility(View.GONE);
        } else {
            // After removing the first chip, the new first one may still start with ", ": removing
            // "A" turns ", B" into "B".
            TextView textView0 = (TextView) mParentSend.getChildAt(0);
            String s = textView0.getText().toString();
            if (s.startsWith(", ")) {
                textView0.setText(s.replace(", ", ""));
            }
            mTipcount.setVisibility(View.VISIBLE);
            mBotcontent.setVisibility(View.VISIBLE);
            mTipcount.setText("创建 (" + mParentSend.getChildCount() + ")");
            scrollSendToEnd();
        }
        // After picking from search results the query is cleared, which swaps back to the grouped
        // list.
        if (mLvShow.getAdapter() instanceof FriendsAdapter) {
            mEvsearch.setText("");
        }
        return true;
    }

    /**
     * Back while searching only clears the query; otherwise default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsSearch) {
            hideKeyboard();
            mEvsearch.setText("");
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Hides the list and shows the empty view with a toast.
     */
    @Override
    public void showNoDataView() {
        mTvNodata.setVisibility(View.VISIBLE);
        mLvShow.setVisibility(View.GONE);
        showToast("您通讯录没有任何人");
    }

    /**
     * Receives the grouped friend map from the presenter and shows the list again.
     */
    @Override
    public void updateFriendListView(Map<String, List<Friend>> data) {
        mTvNodata.setVisibility(View.GONE);
        mLvShow.setVisibility(View.VISIBLE);
        mGroupAdapter.setData(data);
    }
}
