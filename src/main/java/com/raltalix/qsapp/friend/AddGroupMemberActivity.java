/*
 * Android screen for picking friends to add to an existing group, identified by the "gid" intent
 * extra. onCreate reads the group's current member uids, binds the views and starts an
 * asynchronous friend-list load; the loaded list is sorted, split so names with a Latin-letter
 * pinyin initial come first, and shown with a letter side bar and a floating section header.
 * Tapping a friend in the full list or in the search results toggles a name chip in a horizontal
 * strip whose child tags hold uids, and addGroupMember later reads those tags to build its
 * request. A text watcher switches between the full list and a filtered search list, and both the
 * back button and the back key leave search mode before they close the screen.
 */
package com.raltalix.qsapp.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.friend.adapter.AddGroupMemberListAdapter;
import com.raltalix.qsapp.friend.adapter.AddGroupMemberListAdapterS;
import com.raltalix.qsapp.friend.view.MySideBar;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ListContantsUtil;
import com.raltalix.qsapp.utils.Pinyin4j;
import com.raltalix.qsapp.utils.SortListUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddGroupMemberActivity extends BaseActivity implements MySideBar.OnTouchingLetterChangedListener {
    private ListView lvShow;
    private ImageView search_c;
    /**
     * Full sorted friend list that backs lvShow; positions from the main list's click listener
     * index straight into it.
     */
    private List<Friend> sendFriend = new ArrayList<>();
    private MySideBar myView;
    private TextView head;
    private EditText fsearch;
    private RelativeLayout iBottom;
    /**
     * True while the search box holds text; back and onKeyDown check it to decide between leaving
     * search mode and closing the screen.
     */
    private boolean isSearch;
    private AddGroupMemberListAdapter adapter;
    private ListView search_list;
    /**
     * Backs searchAdapter. handleFriendList also uses it as scratch while loading, so it holds
     * every friend until the first filter runs.
     */
    private List<Friend> searchData = new ArrayList<>();
    private AddGroupMemberListAdapterS searchAdapter;
    private View hintLayout = null;
    private HorizontalScrollView scrollviewSend;
    private LinearLayout parsentSend;
    private LinearLayout botcontent;
    private TextView tipcount;
    private String gid;
    /**
     * Uids of existing group members from the intent; these friends are marked selected on load
     * and selectFriend ignores them.
     */
    private ArrayList<String> uids = new ArrayList<>();

    /**
     * Toggles a friend in the pending-add strip using the friend's ex flag: true means a chip with
     * the friend's uid as its tag is in parsentSend. Friends already in uids are left unchanged,
     * so existing members can never get a chip.
     */
    private void selectFriend(Friend friend) {
        if (!uids.contains(friend.getUid())) {
            if (friend.isEx()) {
                friend.setEx(false);
                TextView tv = (TextView) parsentSend.findViewWithTag(friend.getUid());
                parsentSend.removeView(tv);
                // The scroll is posted with a short delay so it runs after the strip has laid out
                // the change; a child's getLeft is not valid before layout.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // With no chips left, jump back to the start; otherwise bring the last
                        // chip into view.
                        if (parsentSend.getChildCount() == 0) {
                            scrollviewSend.scrollTo(0, 0);
                        } else {
                            scrollviewSend.smoothScrollTo(parsentSend.getChildAt(parsentSend.getChildCount() - 1).getLeft(), 0);
                        }
                    }
                }, 5);
            } else {
                TextView tv = new TextView(this);
                tv.setTag(friend.getUid());
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setTextSize(16);
                tv.setText(friend.getUsername() + "、");
                parsentSend.addView(tv);
                friend.setEx(true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollviewSend.smoothScrollTo(parsentSend.getChildAt(parsentSend.getChildCount() - 1).getLeft(), 0);
                    }
                }, 5);
            }

            // The counter mirrors the number of chips, e.g. three chips gives "添加（3）"; with none,
            // the bottom bar and counter are hidden.
            if (parsentSend.getChildCount() == 0) {
                botcontent.setVisibility(View.GONE);
                tipcount.setVisibility(View.GONE);
            } else {
                tipcount.setVisibility(View.VISIBLE);
                botcontent.setVisibility(View.VISIBLE);
                tipcount.setText("添加（" + parsentSend.getChildCount() + "）");
            }
        }
    }


    /**
     * Rebuilds searchData with plain case-sensitive substring matches. A friend with a non-empty
     * remark is matched on the remark and its pinyin only, otherwise on username and its pinyin,
     * so typing part of a username finds nothing for a friend who has a remark.
     */
    private void filterFriends(List<Friend> list, String filterStr) {
        searchData.clear();
        for (Friend f : list) {
            if (f.getRemark() != null && !f.getRemark().equals("")) {
                if (f.getRemark().contains(filterStr) || f.getPyremark().contains(filterStr)) {
                    searchData.add(f);
                }
            } else {
                if (f.getUsername().contains(filterStr) || f.getPyuname().contains(filterStr)) {
                    searchData.add(f);
                }
            }
        }
    }


    private void loadFriends() {
        // The loading dialog is cancelled on both the success and failure paths.
        DialogUtil.getDialog(this, "加载好友中...");
        FriendDataSource.getInstance().getMyFriendList(new HuluDataSourceCallback<List<Friend>>() {
            @Override
            protected void onSafeSuccess(List<Friend> mydata) {
                handleFriendList(mydata);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                DialogUtil.cancel();
                showToast("加载失败");
            }

            // Marks friends who are already group members as selected and sets showname to the
            // remark, falling back to the username when the remark is null or empty, then sorts
            // the list and builds the index.
            protected void handleFriendList(List<Friend> mydata) {
                DialogUtil.cancel();
                searchData.clear();
                for (Friend f : mydata) {
                    if (uids.contains(f.getUid())) {
                        f.setIsselected(true);
                    }
                    if (f.getRemark() == null || "".equals(f.getRemark())) {
                        f.setShowname(f.getUsername());
                    } else {
                        f.setShowname(f.getRemark());
                    }

                    searchData.add(f);
                }
                // searchData is copied, not shared, so later filtering cannot reorder the main
                // list.
                sendFriend.addAll(searchData);

                SortListUtil2 slu = new SortListUtil2();
                if (sendFriend.size() > 1) {
                    Collections.sort(sendFriend, slu);
                }
                // names whose pinyin starts with a letter come first, the rest after
                List<Friend> sendFriend1 = new ArrayList<>();
                List<Friend> sendFriend2 = new ArrayList<>();
                for (Friend friend : sendFriend) {
                    String name = friend.getShowname();
                    // Converts only the first character of showname to pinyin and tests the first
                    // character of the result; this expects a non-empty showname and a non-empty
                    // pinyin string. A result starting with anything other than A–Z or a–z puts
                    // the friend in the trailing group, keeping the sorted order within each
                    // group.
                    String s = Pinyin4j.getStringPinYin(name.charAt(0) + "");
                    char s0 = s.charAt(0);
                    if ((s0 >= 'A' && s0 <= 'Z') || (s0 >= 'a' && s0 <= 'z')) {
                        sendFriend1.add(friend);
                    } else {
                        sendFriend2.add(friend);
                    }
                }
                sendFriend.clear();
                sendFriend.addAll(sendFriend1);
                sendFriend.addAll(sendFriend2);

                if (sendFriend.size() != 0) {
                    head.setVisibility(View.VISIBLE);
                    // Builds the section letters and each letter's first position from the final
                    // order; the side bar, the header and onTouchingLetterChanged all read these
                    // shared structures.
                    ListContantsUtil.putNameIndexToMap2(sendFriend, SortListUtil2.getPinyinMap());
                    adapter = new AddGroupMemberListAdapter(AddGroupMemberActivity.this, myView, sendFriend, head, fsearch);
                    lvShow.setAdapter(adapter);
                    lvShow.setOnScrollListener(adapter);
                    myView.setIndexList(ListContantsUtil.AbcList2, ListContantsUtil.indexPositionMap2);
                    myView.setColorWhenListViewScrolling(0);
                    // Before any scrolling, the header shows the first section's letter.
                    head.setText(ListContantsUtil.AbcList2.get(0));
                    DialogUtil.cancel();
                } else {
                    DialogUtil.cancel();
                    head.setVisibility(View.GONE);
                    showToast("您通讯录没有任何人");
                }


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mLoginView = inflater.inflate(R.layout.activity_add_group_member, null);
        setContentView(mLoginView);

        // A missing extra is treated as an empty member list.
        ArrayList<String> uidsAdd = getIntent().getStringArrayListExtra("key_send_uids");
        if (uidsAdd != null) {
            uids.addAll(uidsAdd);
        }
        gid = getIntent().getStringExtra("gid");
        // initViews must run before loadFriends, because the load callback writes to the views it
        // binds.
        initViews();
        loadFriends();

        lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because the adapter was built over sendFriend itself, so list positions
                // and list indexes agree.
                Friend f = sendFriend.get(position);
                selectFriend(f);
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
            }

        });

        initSearch();
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here index searchData, the list that backs searchAdapter.
                Friend f = searchData.get(position);
                selectFriend(f);
                searchAdapter.setSelectedPosition(position);
                searchAdapter.notifyDataSetInvalidated();
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                search_list.setVisibility(View.GONE);
                iBottom.setVisibility(View.VISIBLE);
                // Clearing the text fires the watcher's empty branch, which sets isSearch to false
                // and hides the search UI.
                fsearch.setText("");
                // Copies each result's ex flag onto the main-list entry with the same uid so the
                // main list redraws the chip state; the nested loops cost searchData size times
                // sendFriend size.
                for (Friend f1 : searchData) {
                    for (Friend f2 : sendFriend) {
                        if (f1.getUid().equals(f2.getUid())) {
                            f2.setEx(f1.isEx());
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }

        });
        // Any change in scroll state of the results hides the soft keyboard.
        search_list.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Emptying the box leaves search mode through the text watcher.
        search_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fsearch.setText("");
            }
        });

    }

    private void initSearch() {
        // onTextChanged always runs before afterTextChanged, so temp holds the current text by the
        // time afterTextChanged reads it.
        TextWatcher watcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void afterTextChanged(Editable arg0) {
                if (temp.length() == 0) {
                    isSearch = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search_list.setVisibility(View.GONE);
                    search_c.setVisibility(View.GONE);
                    iBottom.setVisibility(View.VISIBLE);
                } else {
                    search_list.setVisibility(View.VISIBLE);
                    search_c.setVisibility(View.VISIBLE);
                    iBottom.setVisibility(View.GONE);
                    String a = temp + "";
                    // Each change filters the whole sendFriend list again, so typing "wa" and then
                    // "wan" starts each time from the full list, not from the previous results.
                    filterFriends(sendFriend, a);
                    searchAdapter.notifyDataSetChanged();
                    isSearch = true;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                temp = arg0;

            }

        };
        fsearch.addTextChangedListener(watcher);
    }

    /**
     * Builds the request from the chip strip in display order: each chip's tag is a uid, which is
     * used to look up the friend in the local database and to form the member records. The uid
     * string is comma-joined, e.g. tags "12" and "34" give "12,34," and then "12,34". This expects
     * at least one chip: with none, uids is empty and substring(0, -1) throws.
     */
    public void addGroupMember(View v) {
        DialogUtil.getDialog(this, "加载中...");
        final List<MyGroupOne> myGroupOnes = new ArrayList<>();
        String uids = "";
        for (int i = 0; i < parsentSend.getChildCount(); i++) {
            MyGroupOne myGroupOne = new MyGroupOne();
            // The looked-up friend is used without a null check, so every chip's uid must exist in
            // the local friend table.
            Friend friend = DbManager2.getInstance().getFriendByID(parsentSend.getChildAt(i).getTag() + "");
            myGroupOne.setHeadurl(friend.getHeadurl());
            myGroupOne.setPyuname(friend.getPyuname());
            myGroupOne.setUsername(friend.getUsername());
            // New members are stored with an empty remark and ismanager "0".
            myGroupOne.setRemark("");
            myGroupOne.setUid(parsentSend.getChildAt(i).getTag() + "");
            myGroupOne.setGid(gid);
            myGroupOne.setIsmanager("0");
            myGroupOnes.add(myGroupOne);
            uids = uids + parsentSend.getChildAt(i).getTag() + ",";
        }
        final String uidf = uids.substring(0, uids.length() - 1);
        GroupTask.addGroupMember(uidf, gid, new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                // Only after the server accepts the request are the members saved locally and
                // passed to MsgManager; gid must parse as a long. RESULT_OK tells the caller that
                // members were added.
                if (response.body().isOk()) {
                    DialogUtil.cancel();
                    DbManager2.getInstance().saveGroupMemberList(myGroupOnes);
                    MsgManager.getInstance().addGroupMembers(Long.valueOf(gid), uidf);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showToast("添加失败");
                    DialogUtil.cancel();
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                showToast("添加失败");
                DialogUtil.cancel();
            }
        });


    }

    /**
     * Bound to a view; in search mode it only leaves search, otherwise it closes the screen.
     */
    public void back(View v) {
        if (isSearch) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            search_list.setVisibility(View.GONE);
            iBottom.setVisibility(View.VISIBLE);
            fsearch.setText("");
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Mirrors back(): the back key first leaves search mode and consumes the event; all other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            search_list.setVisibility(View.GONE);
            iBottom.setVisibility(View.VISIBLE);
            fsearch.setText("");
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open after the screen loses focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void initViews() {
        lvShow = (ListView) findViewById(R.id.lvShow);
        search_c = (ImageView) findViewById(R.id.search_c);
        search_list = (ListView) findViewById(R.id.search_list);
        myView = (MySideBar) findViewById(R.id.myView);
        head = (TextView) findViewById(R.id.list_index_tv_head);
        tipcount = (TextView) findViewById(R.id.tipcount);
        hintLayout = findViewById(R.id.head_hint_layout);
        fsearch = (EditText) findViewById(R.id.fsearch);
        iBottom = (RelativeLayout) findViewById(R.id.i_bottom);
        lvShow.setTextFilterEnabled(true);
        myView.setOnTouchingLetterChangedListener(this);

        scrollviewSend = (HorizontalScrollView) findViewById(R.id.scrollview_send);
        parsentSend = (LinearLayout) findViewById(R.id.parent_send);
        botcontent = (LinearLayout) findViewById(R.id.botcontent);
        searchAdapter = new AddGroupMemberListAdapterS(this, myView, searchData, head, fsearch);
        search_list.setAdapter(searchAdapter);
    }

    public void setFirstVisiablePosition(int position) {
    }

    /**
     * When a section has just reached the top (scrollY at most 4) and the list is not at its first
     * item, the header shows the current section's letter; otherwise it shows the previous one.
     * For example, sectionIndex 3 with scrollY 10 shows AbcList2.get(2).
     */
    public void configHeadView(int scrollY, int centerY, int sectionIndex) {
        boolean isTop;
        int firstVisiblePosition = lvShow.getFirstVisiblePosition();
        if (scrollY <= 4 && firstVisiblePosition != 0) {
            isTop = true;
        } else {
            isTop = false;
        }
        if (isTop) {
            setHeadView(0, ListContantsUtil.AbcList2.get(sectionIndex));
        } else {
            setHeadView(-(centerY - scrollY), ListContantsUtil.AbcList2.get(sectionIndex - 1));
        }
    }

    public void setHeadView(int y, String str) {
        head.setText(str);
        setHeadViewVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE requests are dropped; only VISIBLE and GONE reach hintLayout.
     */
    public void setHeadViewVisibility(int visibility) {
        if (visibility != View.INVISIBLE) {
            hintLayout.setVisibility(visibility);
        }
    }

    /**
     * Jumps the main list to the first friend under the touched letter and shows that letter in
     * the header; letters missing from the index map do nothing.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (ListContantsUtil.indexPositionMap2.containsKey(s)) {

            lvShow.setSelection(ListContantsUtil.indexPositionMap2.get(s).intValue());
            setHeadView(0,s);
        }
    }
}
