/*
 * Lets the user pick friends, groups and a "故事" entry as recipients, then either sends or forwards
 * a video to them or, in game mode, notifies them. The presenter owns the selection state and
 * supplies the list data. The activity mirrors the selection as a horizontal strip of TextViews in
 * mParentSend, tagged by uid, gid or "-1". Typing a keyword swaps the grouped list for a grid of
 * search results, and clearing it swaps back. Leaving through back writes the selection into the
 * launching intent as the activity result, except in game or forward mode.
 */
package com.raltalix.qsapp.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.friend.adapter.FriendGroupAdapter;
import com.raltalix.qsapp.friend.adapter.FriendsAdapter;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.presenter.SendFriendPresenter;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Acts as the search box's TextWatcher, the click handler for the send count and clear icon, the
 * item-click listener of every FriendsAdapter it creates, and the presenter's view callback.
 */
public class SendFriendActivityV2 extends BaseActivity<SendFriendPresenter> implements
        TextWatcher, View.OnClickListener, FriendsAdapter.OnItemClickListener<Object>, SendFriendPresenter.SendFriendView {
    @BindView(R.id.parent_send)
    LinearLayout mParentSend;
    @BindView(R.id.scrollview_send)
    HorizontalScrollView mScrollviewSend;
    @BindView(R.id.tipcount)
    TextView mTipcount;
    @BindView(R.id.botcontent)
    LinearLayout mBotcontent;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.fsearch)
    EditText mEvsearch; //搜索
    @BindView(R.id.search_c)
    ImageView mSearchC;
    @BindView(R.id.search_bar)
    LinearLayout mSearchBar;
    @BindView(R.id.tv_nodata)
    TextView mTvNodata;
    @BindView(R.id.lvShow)
    RecyclerView mLvShow;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ibtn_cancle)
    View cancle;

    /**
     * Used only while search results show in the 3-column grid: switchListAdapter adds it and
     * removes it again, and its span of 3 matches mGridLayoutManager.
     */
    private GridSpacingItemDecoration mItemDecoration;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * True while the search text, trimmed, is non-empty; it decides whether back clears the search
     * or leaves the screen.
     */
    private boolean mIsSearch;
    private FriendsAdapter mSearchAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private FriendGroupAdapter mGroupAdapter;
    /**
     * Assigned only in addTelHeader, so it stays null when no header was added; the header's own
     * click is what reaches toggleFcSelection.
     */
    private ImageView mTelImg;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is built before loadSelectedIds and initViews because both use mPresenter.
        // start() runs last, so its callbacks find the adapters that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_friend_2);
        ButterKnife.bind(this);
        mHandler = new Handler();
        boolean isGame = getIntent().getBooleanExtra("isgame",false);
        new SendFriendPresenter(this,isGame);
        loadSelectedIds();
        initViews();
        mPresenter.start();
    }


    /**
     * Ids arrive as comma-separated strings, e.g. "12,34" becomes {"12","34"}; a missing or empty
     * string is passed on as null rather than as an empty array.
     */
    private void loadSelectedIds() {
        Bundle bundle = getIntent().getExtras();
        String sUids = bundle.getString("key_send_uids");
        String sGids = bundle.getString("key_send_gids");
        boolean isSendingFc = bundle.getBoolean("key_is_sending_fc",false);

        String[] selectedUids = TextUtils.isEmpty(sUids) ? null : sUids.split(",");
        String[] selectedGids = TextUtils.isEmpty(sGids) ? null : sGids.split(",");

        mPresenter.setSelectIds(selectedUids,selectedGids,isSendingFc);
    }

    private void initViews(){
        // Forward mode only changes the title text and the cancel view's selected state;
        // sendVideo2 and updateResult read the same flag for their own behaviour.
        if(getIntent().getExtras().getBoolean("key_is_foward_msg")){
            title.setText("转发给");
            cancle.setSelected(true);
        }else{
            title.setText("发送至");
            cancle.setSelected(false);
        }

        mSearchAdapter = new FriendsAdapter(this, true);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mGridLayoutManager = new GridLayoutManager(this,3);

        int spacing = DisplayUtils.dip2px(this, 2);
        mItemDecoration = new GridSpacingItemDecoration(3, spacing, false);

        // Each section of the grouped list gets its own FriendsAdapter with this activity as
        // listener, so clicks in any section end up in onItemClickListener.
        mGroupAdapter = new FriendGroupAdapter(this, spacing, new FriendGroupAdapter.FriendGroupAdapterCallback() {
            @Override
            public BaseAdapter2 getFriendAdapter() {
                FriendsAdapter adapter = new FriendsAdapter(SendFriendActivityV2.this,true);
                adapter.setListener(SendFriendActivityV2.this);
                return adapter;
            }
        });
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mGroupAdapter);
        mLvShow.setAdapter(mHeaderAdapter);

        boolean isBurnAfterReading = getIntent().getExtras().getBoolean("key_is_burn_after_reading");

        mLvShow.setLayoutManager(mLinearLayoutManager);
        // The "故事" header is left out in game mode and for burn-after-reading sends, so
        // toggleFcSelection can then never run.
        if (!mPresenter.isGame() && !Boolean.valueOf(isBurnAfterReading)) {
            addTelHeader();
        }

        setupListeners();
    }


    private void addTelHeader(){
        View header = LayoutInflater.from(this).inflate(R.layout.header_send_friend,null);

        mTelImg = (ImageView) header.findViewById(R.id.tel_img);
        // The icon starts from the presenter's current state, which loadSelectedIds set from the
        // key_is_sending_fc extra.
        mTelImg.setImageResource(mPresenter.getFcSelected() ? R.drawable.select_true : R.drawable.select_false);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position -1 is the marker onItemClickListener uses for the header row.
                onItemClickListener(-1, null);
            }
        });

        mHeaderAdapter.addHeader(header);
    }

    private void setupListeners() {
        mSearchC.setOnClickListener(this);
        mEvsearch.addTextChangedListener(this);
        mTipcount.setOnClickListener(this);
        mSearchAdapter.setListener(this);

        mLvShow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change in scroll state, including the start of a drag, hides the keyboard.
                hideKeyboard();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }


    private void toggleGroupSelection(MyGroup group) {
        // isEx() is passed as updateSelectedView's selected flag: true removes the group's strip
        // entry by gid, false appends one.
        updateSelectedView(group.name, group.gid, group.isEx());
        mPresenter.itemSelectedChange(group);
    }


    private void toggleFriendSelection(Friend friend) {
        // Same toggle as for groups, with the uid as the tag that later finds the entry again.
        updateSelectedView(friend.getDisplayName(), friend.getUid(), friend.isEx());
        mPresenter.itemSelectedChange(friend);
    }


    @Deprecated
    private void updateSelectedView(String name, String tag, boolean selected) {
        //检查是否要删除掉，由于接收的参数比较特殊，这里做个特殊处理
        if (selected) {
            View rem = mParentSend.findViewWithTag(tag);
            mParentSend.removeView(rem);

        } else {
            TextView txt = new TextView(this);
            txt.setTag(tag);
            txt.setTextColor(Color.WHITE);
            txt.setTextSize(14);
            // Every entry after the first starts with ", ", e.g. "A", ", B". When the first entry
            // is removed, ", B" becomes first, so callers strip the prefix again.
            if (mParentSend.getChildCount() > 0)
                name = ", " + name;
            txt.setText(name);
            mParentSend.addView(txt);
        }
    }


    /**
     * 刷新下当前item的新状态
     */
    private void toggleFcSelection() {
        //设置图标的状态

        mTelImg.setImageResource(!mPresenter.getFcSelected() ? R.drawable.select_true : R.drawable.select_false);
        // The current state is read twice before it is flipped: once to add or remove the "-1"
        // entry, once to pass the negated value to fcSelectedChange. Changing it first would
        // invert both.
        updateSelectedView("故事", "-1", mPresenter.getFcSelected());
        mPresenter.fcSelectedChange(!mPresenter.getFcSelected());
    }

    /**
     * 转发和发送都走的此
     */
    private void sendVideo2() {

        Bundle bundle = getIntent().getExtras();

        boolean isFowardMsg = bundle.getBoolean("key_is_foward_msg", false);
        // The message type defaults to 14 when the extra is absent; forwarding and normal sending
        // both go through the same presenter call.
        int msgType = bundle.getInt("key_msg_type", 14);

        IMVideoInfo info = (IMVideoInfo) getIntent().getExtras().getSerializable("body");

        // The screen stays open when sendVideo reports false.
        if (mPresenter.sendVideo(isFowardMsg,  msgType,bundle, info))
            finish();

    }

    private void scrollSelectedToEnd(){
        if (mParentSend.getChildCount() > 0) {
            // The 5 ms delay lets the layout pass for a just-added child run first, so getLeft()
            // gives its real position; the last child is looked up again when the task runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final View lastChild = mParentSend.getChildAt(mParentSend.getChildCount() - 1);
                    mScrollviewSend.scrollTo(lastChild.getLeft(), 0);
                }
            },5);
        }
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEvsearch.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }




    /**
     * Only isgame and tmoney are set, so loadSelectedIds gets null id arrays. The screen is
     * started without a result request, and onClick later reads tmoney for notifyFriends.
     */
    public static void jumpTo(Activity activity,boolean isGame,int total){
        Intent intent = new Intent(activity, SendFriendActivityV2.class);
        intent.putExtra("isgame",isGame);
        intent.putExtra("tmoney",total);
        activity.startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = mEvsearch.getText().toString();
        // Whitespace-only input such as "  " counts as no search, while a real keyword is passed
        // untrimmed to searchData.
        mIsSearch = !TextUtils.isEmpty(keyword.trim());
        if (mIsSearch) {
            mSearchC.setVisibility(View.VISIBLE);
            List<?> searchList = mPresenter.searchData(keyword);
            // The adapter is switched before the data is set; the switch back to the grouped list
            // clears the search adapter's data.
            switchListAdapter(mSearchAdapter);
            mSearchAdapter.setData(searchList);

        } else {
            mSearchC.setVisibility(View.GONE);
            hideKeyboard();
            switchListAdapter(mHeaderAdapter);
        }
    }

    private void switchListAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter currentAdapter = mLvShow.getAdapter();

        // Returning to the grouped list restores the vertical linear layout and drops the grid
        // spacing. Switching to search results sets the grid and adds the spacing. When the
        // adapter kind is unchanged, nothing happens.
        if (currentAdapter == null || (adapter instanceof HeaderRecyclerViewAdapter && !(currentAdapter instanceof HeaderRecyclerViewAdapter))) {
            mLvShow.setLayoutManager(mLinearLayoutManager);
            mLvShow.removeItemDecoration(mItemDecoration);
            mLvShow.invalidateItemDecorations();
            mSearchAdapter.clearData();
            mLvShow.setAdapter(adapter);
        } else if (adapter instanceof FriendsAdapter && !(currentAdapter instanceof FriendsAdapter)) {
            mLvShow.setLayoutManager(mGridLayoutManager);
            mLvShow.addItemDecoration(mItemDecoration);
            mLvShow.setAdapter(adapter);
        }
    }

    public void back(View view) {
        // Clearing the text fires afterTextChanged, which restores the grouped list; only a second
        // back writes the result and finishes.
        if (mIsSearch) {
            hideKeyboard();
            mEvsearch.setText("");
        } else {
            updateResult();
            finish();
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void initSelectedView(List list, boolean isFc) {
        // Rebuilds the strip from scratch with every entry added: the "故事" entry first when
        // selected, then friends and groups in list order, each tagged by its id.
        mParentSend.removeAllViews();

        if (isFc)
          updateSelectedView("故事", "-1", false);

        if(list!= null && !list.isEmpty()){
            for(Object obj : list){
                if(obj instanceof Friend){
                    Friend friend = (Friend) obj;
                    updateSelectedView(friend.getDisplayName(),friend.getUid(),false);
                }else if(obj instanceof MyGroup){
                    MyGroup group  = (MyGroup) obj;
                    updateSelectedView(group.getName(), group.gid, false);
                }
            }
        }

        //初始化底部选中内容
        if (mParentSend.getChildCount() == 0) {
            mBotcontent.setVisibility(View.GONE);
            mTipcount.setVisibility(View.GONE);
        } else {
            // Only the first child can carry an unwanted ", " prefix. The strip and the send count
            // are shown only when at least one entry exists.
            TextView tView = (TextView) mParentSend.getChildAt(0);
            String text = tView.getText().toString();
            if (text.startsWith(", "))
                tView.setText(text.replace(", ", ""));
            mTipcount.setVisibility(View.VISIBLE);
            mBotcontent.setVisibility(View.VISIBLE);
            scrollSelectedToEnd();
        }

    }

    @Override
    public void onBackPressed() {
        updateResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.tipcount:
               // In game mode the selected friends are notified with the tmoney extra, 0 if
               // absent, and the screen closes; otherwise the selection goes to the video send.
               if (mPresenter.isGame()) {
                   //游戏发现页面，选择好友发送消息
                   mPresenter.notifyFriends(getIntent().getIntExtra("tmoney", 0));
                   this.finish();
               } else {
                   //普通聊天界面会话点击事件
                   sendVideo2();
               }
               break;
           case R.id.search_c:
               mEvsearch.setText("");
               break;
       }
    }


    @Override
    public boolean onItemClickListener(int position, Object data) {
        // Negative positions come only from the header row; any data that is neither MyGroup nor
        // Friend changes no selection, but the strip is still refreshed.
        if (position < 0) {
            //故事
            toggleFcSelection();
        } else {
            //选择群组或好友
            if (data instanceof MyGroup) {
                toggleGroupSelection((MyGroup) data);
            } else if (data instanceof Friend) {
                toggleFriendSelection((Friend) data);
            }

        }

        //初始化底部选中内容
        if (mParentSend.getChildCount() == 0) {
            mBotcontent.setVisibility(View.GONE);
            mTipcount.setVisibility(View.GONE);
        } else {
            TextView tView = (TextView) mParentSend.getChildAt(0);
            String text = tView.getText().toString();
            if (text.startsWith(", "))
                tView.setText(text.replace(", ", ""));
            mTipcount.setVisibility(View.VISIBLE);
            mBotcontent.setVisibility(View.VISIBLE);
            scrollSelectedToEnd();
        }

        // A click on a search result clears the text, which switches back to the grouped list
        // through afterTextChanged.
        if (mLvShow.getAdapter() instanceof FriendsAdapter) {
            //点击搜索结果以后,清空文本
            mEvsearch.setText("");
        }

        // The grouped list is refreshed after every click so its selection marks match the
        // presenter's state; true is returned in every case.
        mGroupAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int arg2, int count) {
    }

    @Override
    public void showNoDataView() {
        // The text watcher is detached, so typing in the search box no longer triggers searches on
        // an empty contact list.
        mEvsearch.removeTextChangedListener(this);
        mTvNodata.setVisibility(View.VISIBLE);
        mLvShow.setVisibility(View.GONE);
        showToast("您通讯录没有任何人");
    }

    @Override
    public void updateFriendListView(Map<String, List<?>> groups) {
        mTvNodata.setVisibility(View.GONE);
        mLvShow.setVisibility(View.VISIBLE);
        mGroupAdapter.setData(groups);
    }

    public void updateResult() {

        // Nothing is written in game mode or forward mode. Otherwise the selected uids, gids,
        // names and "故事" flag go onto the launching intent, which becomes the RESULT_OK result.
        if(!mPresenter.isGame()){
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();

            //普通聊天界面
            boolean isFowardMsg = bundle.getBoolean("key_is_foward_msg", false);
            if (!isFowardMsg) {
                //普通页面点击会话
                intent.putExtra("key_send_uids", mPresenter.getSelectedUids());
                intent.putExtra("key_send_gids", mPresenter.getSelectedGids());
                intent.putStringArrayListExtra("key_send_name_list", mPresenter.getSelectedAllNames());

                intent.putExtra("key_is_sending_fc", mPresenter.getFcSelected());
                bundle.putBoolean("key_is_sending_fc", mPresenter.getFcSelected());

                String path = bundle.getString("key_video_un_enc");

                // A missing video file only shows a warning; the result is still set below.
                File file = new File(path);
                if (!file.exists()) {
                    //提示发送的视频不存在
                    showToast(R.string.warn_video_not_exists);
                }
                bundle.putString("key_video_un_enc", path);

                intent.putExtra("key_send_video_type_initial", 0);
                setResult(Activity.RESULT_OK, intent);
            }

        }
    }
}
