/*
 * Shows the user's friends as an expandable list of groups with a pinned group header, plus a
 * three-column grid for search results. FriendsPresenter loads the data and pushes it back through
 * the FriendsView callbacks that refresh the list and the group count. Text in the search box
 * switches between the two views and asks the presenter for matches. A friend-deleted EventBus
 * event is passed on to the presenter. View fields are filled by the generated ButterKnife binding
 * class.
 */
package com.raltalix.qsapp.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.friend.adapter.FriendsAdapter;
import com.raltalix.qsapp.friend.adapter.MyFriendGroupAdapter;
import com.raltalix.qsapp.friend.view.PinnedHeaderExpandableListView;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Group;
import com.raltalix.qsapp.presenter.FriendsPresenter;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.utility.CustomItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity registers itself as the text watcher, the click listener, the group-click listener,
 * the item-click listener and the pinned-header listener.
 */
public class FriendsActivityV2 extends BaseActivity<FriendsPresenter> implements TextWatcher,
        View.OnClickListener, ExpandableListView.OnGroupClickListener, FriendsAdapter
        .OnItemClickListener<Friend>, PinnedHeaderExpandableListView.OnHeaderUpdateListener, FriendsPresenter
        .FriendsView {

    @BindView(R.id.fcount)
    TextView mFcount;
    @BindView(R.id.top_action_layout)
    RelativeLayout mTopActionLayout;
    @BindView(R.id.divider_line_top)
    View mDividerLineTop;
    @BindView(R.id.fsearch)
    EditText mFsearch;
    @BindView(R.id.search_c)
    ImageView mSearchC;
    @BindView(R.id.search_action_layout)
    LinearLayout mSearchActionLayout;
    @BindView(R.id.divider_line_bottom)
    View mDividerLineBottom;
    @BindView(R.id.expandable_list_view)
    PinnedHeaderExpandableListView mExpandableListView;
    @BindView(R.id.search_list_view)
    RecyclerView mSearchListView;

    private MyFriendGroupAdapter mAdapter;
    private FriendsAdapter<Friend> mSearchAdapter;
    /**
     * True while the search box has text. Back and the back button then clear it instead of
     * closing.
     */
    private boolean isSearch;
    /**
     * Integer.MIN_VALUE means no header has been bound yet, so the first update always binds one.
     */
    private int mHeaderPosition = Integer.MIN_VALUE;
    /**
     * Belongs to the list header view and is written by updateGroupCount. It is null until the
     * header is inflated.
     */
    TextView groupCountText;

    private void openProfile(Friend friend) {
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra("uid", friend.getUid());
        startActivity(intent);
    }

    private void initHeaderAndAdapters() {
        // The header view is added before setAdapter, which older Android versions require for
        // ListView headers.
        View header = LayoutInflater.from(this).inflate(R.layout.friends_list_head, null);
        groupCountText = (TextView) header.findViewById(R.id.grouptext);
        mExpandableListView.addHeaderView(header);
        mAdapter = new MyFriendGroupAdapter(this);
        mExpandableListView.setAdapter(mAdapter);

        // init search list view.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mSearchListView.setLayoutManager(gridLayoutManager);
        mSearchListView.addItemDecoration(new CustomItemDecoration(3, (int) SystemUtils.dp2px
                (this, 10), (int) SystemUtils.dp2px
                (this, 10)));
        mSearchAdapter = new FriendsAdapter<>(this, false);
        mSearchListView.setAdapter(mSearchAdapter);
        // set listeners
        bindListeners();
    }

    /**
     * Both lists stay in the layout, one made invisible. Leaving search mode hides the keyboard
     * and empties the result adapter so stale matches are not shown next time.
     */
    private void setSearchMode(boolean isSearch) {
        if (isSearch) {
            mExpandableListView.setVisibility(View.INVISIBLE);
            mSearchListView.setVisibility(View.VISIBLE);
            mSearchC.setVisibility(View.VISIBLE);

        } else {
            hideKeyboard();
            mExpandableListView.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.INVISIBLE);
            mSearchC.setVisibility(View.GONE);
            mSearchAdapter.clearData();
        }
    }

    private void bindListeners() {
        // Starting or stopping a scroll in either list hides the keyboard.
        mSearchListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideKeyboard();

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        mFsearch.addTextChangedListener(this);
        mSearchC.setOnClickListener(this);
        mExpandableListView.setOnHeaderUpdateListener(this);
        mExpandableListView.setOnGroupClickListener(this);
        mAdapter.setClickListener(this);
        mSearchAdapter.setListener(this);
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Activity
                .INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mFsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Reads the whole box on every edit. Empty text means normal mode, and any text runs a fresh
     * presenter search each keystroke.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String keywords = mFsearch.getText().toString();
        isSearch = !TextUtils.isEmpty(keywords);
        setSearchMode(isSearch);
        if (isSearch) {
            List<Friend> data = mPresenter.searchFriends(keywords);
            mSearchAdapter.setData(data);
        }
    }

    /**
     * Clearing the text in search mode fires afterTextChanged, which restores the group list.
     * Otherwise closes the screen.
     */
    public void back(View view) {
        if (isSearch) {
            mFsearch.setText("");
        } else {
            finish();
        }
    }


    @Override
    public View getPinnedHeader() {
        // Inflated with no parent, so the view has no layout params. Explicit full-width,
        // wrap-height params let the list measure it.
        View headerView = getLayoutInflater().inflate(R.layout.
                group, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    public void gotoGroup(View view) {
        Intent intent = new Intent(this, GroupListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only for request code 0 with result code 1.
        if (requestCode == 0 && resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_c:
                mFsearch.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenter and adapters are set up before start, so data pushed through
        // updateFriendListView and updateGroupCount finds mAdapter and groupCountText ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        mPresenter = new FriendsPresenter(this);
        initHeaderAndAdapters();
        mPresenter.start();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so events are no longer delivered after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // Compares with the event name through CommonEvent.equals. The cast requires the event's
        // data to be a String.
        if (event.equals("event_del_friend_success")) {
            mPresenter.delFriend((String) event.data);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i,
                                long l) {
        // Returning false leaves expand and collapse to the default ExpandableListView handling.
        return false;
    }

    @Override
    public boolean onItemClickListener(int position, Friend friend) {
        //click friend item
        openProfile(friend);
        // Returning true marks the tap as handled after opening the profile.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in search mode is consumed and only clears the search text.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
            mFsearch.setText("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }


    @Override
    public void updateFriendListView(final List<Group> groups, List<List<Friend>> childList) {
            // Every group is expanded after each data update, so the list always opens fully
            // expanded.
            mAdapter.setData(groups, childList);
            int groupCount = mAdapter.getGroupCount();
            if (groupCount > 0) {
                for (int i = 0; i < groupCount; i++) {
                    mExpandableListView.expandGroup(i);
                }
            }
    }

    @Override
    public void updateGroupCount(int allGroupCount) {
        groupCountText.setText("(" + allGroupCount + ")");
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos, boolean show) {
        // Group -1 is bound as group 0, but the raw value is stored. Example: first visible -1
        // binds group 0 and stores -1; scrolling so group 0 is first gives 0, which differs, so
        // group 0 is bound again. Repeated calls for the same position skip the bind. The show
        // flag is passed as getGroupView's isExpanded argument.
        int groupPosition = firstVisibleGroupPos;
        if (mAdapter.getGroupCount() > 0) {
            if (mHeaderPosition != groupPosition) {// 跳过重复的header
                if (groupPosition == -1) {
                    groupPosition++;
                }
                mAdapter.getGroupView(groupPosition, show, headerView, mExpandableListView);
                this.mHeaderPosition = firstVisibleGroupPos;
            }
        }
    }
}
