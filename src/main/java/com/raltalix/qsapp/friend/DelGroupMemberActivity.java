/*
 * Shows the members of one chat group so the user can pick several and remove them from it.
 * Members come from the local database for the group id in the launch intent, minus the signed-in
 * user, and are held in sendFriend. Tapping a row in the main list or in the search results calls
 * toggleSelection. That flips the member's isEx flag and adds or removes a name label in the
 * horizontal strip. The strip's child tags are the uids that deleteGroupMember sends to the
 * server. On success the local message cache is updated and the screen finishes with RESULT_OK.
 */
package com.raltalix.qsapp.friend;

import android.app.Activity;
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
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.friend.adapter.DelGroupMemberListAdapter;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Typing in the search box switches between the full member list and a filtered list. The shared
 * adapter field is replaced on each switch.
 */
public class DelGroupMemberActivity extends BaseActivity {

    private ListView lvShow;
    private ImageView search_c;
    private ListView search_list;
    private TextView tipcount;
    private EditText fsearch;
    private RelativeLayout iBottom;
    private DelGroupMemberListAdapter adapter;
    private HorizontalScrollView scrollviewSend;
    private LinearLayout parsentSend;
    private LinearLayout botcontent;

    /**
     * Every group member except the current user. It backs lvShow, and search results hold these
     * same objects, so a selection flag set from either list is seen by both.
     */
    private List<MyGroupOne> sendFriend = new ArrayList<>();
    /**
     * Rebuilt by filterSearchData on every non-empty keystroke and shown in search_list.
     */
    private List<MyGroupOne> searchData = new ArrayList<>();
    private String gid;

    /**
     * True while the search box has text. Back then clears the search instead of closing the
     * screen.
     */
    private boolean isSearch;

    private void initViews() {
        lvShow = (ListView) findViewById(R.id.lvShow);
        search_c = (ImageView) findViewById(R.id.search_c);
        search_list = (ListView) findViewById(R.id.search_list);
        tipcount = (TextView) findViewById(R.id.tipcount);
        fsearch = (EditText) findViewById(R.id.fsearch);
        iBottom = (RelativeLayout) findViewById(R.id.i_bottom);
        lvShow.setTextFilterEnabled(true);
        scrollviewSend = (HorizontalScrollView) findViewById(R.id.scrollview_send);
        parsentSend = (LinearLayout) findViewById(R.id.parent_send);

        botcontent = (LinearLayout) findViewById(R.id.botcontent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(inflater.inflate(R.layout.activity_del_group_member, null));
        // The group id is used both to read members from the database and in the delete request.
        gid = getIntent().getStringExtra("gid");

        initViews();

        // Must run after initViews, because it installs the adapter on lvShow.
        loadMembers();

        lvShow.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position,
                                            long id) {
                        // The position indexes sendFriend, which is the list behind lvShow's
                        // adapter.
                        MyGroupOne item = sendFriend.get(position);
                        toggleSelection(item);
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetInvalidated();
                    }
                }
        );

        setupSearch();

        search_list.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position,
                                            long id) {
                        // Here the position indexes searchData, the list shown by search_list.
                        MyGroupOne item = searchData.get(position);
                        toggleSelection(item);
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetInvalidated();
                        InputMethodManager manager = (InputMethodManager) getSystemService(Activity
                                .INPUT_METHOD_SERVICE);

                        manager.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager
                                .HIDE_NOT_ALWAYS);
                        //set the visible of the friendsList and searchList

                        search_list.setVisibility(View.GONE);

                        iBottom.setVisibility(View.VISIBLE);
                        // Clearing the text fires afterTextChanged with an empty string. That
                        // hides the search list and installs a fresh adapter over sendFriend
                        // before the refresh below runs.
                        fsearch.setText("");
                        // Copies each search result's isEx flag onto the member with the same uid,
                        // so a pick made while searching shows in the main list. The cost is
                        // results times members.
                        for (MyGroupOne sendItem : searchData) {
                            for (MyGroupOne member : sendFriend) {
                                if (sendItem.getUid().equals(member.getUid())) {
                                    member.setEx(sendItem.isEx());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
        );

        // Any change in scroll state of the results hides the keyboard.
        search_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Activity
                        .INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }
        });

        // The clear icon empties the search box, and the text watcher then restores the main list.
        search_c.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fsearch.setText("");
                    }
                }
        );

    }

    private void setupSearch() {
        TextWatcher watcher = new TextWatcher() {
            // Holds the latest text from onTextChanged. Android calls that before afterTextChanged
            // for the same edit, so it is set by the time it is read.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int
                    i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
                temp = charSequence;

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text leaves search mode and shows the full member list again with the
                // bottom bar.
                if (temp.length() == 0) {
                    isSearch = false;
                    InputMethodManager manager = (InputMethodManager) getSystemService(Activity
                            .INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
                    search_list.setVisibility(View.GONE);
                    search_c.setVisibility(View.GONE);
                    iBottom.setVisibility(View.VISIBLE);

                    // A new adapter is built on each return to the full list, so the adapter field
                    // again refers to sendFriend.
                    adapter = new DelGroupMemberListAdapter(DelGroupMemberActivity.this,
                            sendFriend);
                    lvShow.setAdapter(adapter);
                } else {
                    search_list.setVisibility(View.VISIBLE);
                    search_c.setVisibility(View.VISIBLE);
                    iBottom.setVisibility(View.GONE);
                    // Turns the CharSequence into a String. Matching is a case-sensitive substring
                    // test.
                    filterSearchData(sendFriend, temp + "");

                    adapter = new DelGroupMemberListAdapter(DelGroupMemberActivity.this,
                            searchData);
                    // Until the box is emptied, the adapter field refers to this search adapter.
                    search_list.setAdapter(adapter);
                    isSearch = true;

                }

            }
        };
        fsearch.addTextChangedListener(watcher);
    }

    /**
     * In search mode, clears the text so the watcher restores the main list. Otherwise closes the
     * screen.
     */
    public void back(View view) {
        if (isSearch) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity
                    .INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
            search_list.setVisibility(View.GONE);
            iBottom.setVisibility(View.VISIBLE);
            fsearch.setText("");
        } else {
            finish();

        }
    }

    /**
     * Joins the uid tags of the strip's labels into a comma list, e.g. tags "12" and "34" give
     * "12,34," and then "12,34" once the trailing comma is cut. With no labels, eids stays empty
     * and substring(0, -1) throws. Each tag must also parse as a long.
     */
    public void deleteGroupMember(View view) {
        // The loading dialog is cancelled on every callback path below.
        DialogUtil.getDialog(this, "加载中...");
        String eids = "";
        final ArrayList<Long> memberIds = new ArrayList<>();
        for (
                int i = 0;
                i < parsentSend.getChildCount(); i++)

        {
            // Tags are the uids set in toggleSelection, so the cast requires uids to be Strings.
            String id = (String) parsentSend.getChildAt(i).getTag();
            eids += id + ",";
            memberIds.add(Long.valueOf(id));
        }

        GroupTask.delGroupMember(eids.substring(0, eids.length() - 1), gid, new
                AbstractSafeCallback<Data<Data, Object>>() {
                    @Override
                    public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                        DialogUtil.cancel();
                    }

                    @Override
                    public void onSafeResponse(Call<Data<Data, Object>> call, final
                    Response<Data<Data, Object>> response) {
                        if (response.body().isOk()) {
                            DialogUtil.cancel();
                            // Drops the removed members from the in-memory message state for this
                            // group. The gid must parse as a long.
                            MsgManager.getInstance().removeGroupMembers(Long.valueOf(gid),
                                    memberIds);
                            Intent intent = new Intent();
                            // Lets the caller know members were removed; the intent carries no
                            // extras.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            DialogUtil.cancel();
                            showToast("删除失败");
                        }
                    }
                }

        );

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        InputMethodManager manager = (InputMethodManager) getSystemService(Activity
                .INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager
                .HIDE_NOT_ALWAYS);
    }

    /**
     * Uses isEx as the selection flag and keeps the strip in step with it. A selected member has
     * exactly one label, tagged with its uid and reading "name、". Both branches scroll after a 5
     * ms delay, so the strip has laid out the changed child before getLeft is read. The count
     * label is then refreshed, e.g. three picks give "删除 (3)".
     */
    private void toggleSelection(MyGroupOne item) {
        if (item.isEx()) {
            item.setEx(false);
            // Finds the label by uid tag, the same tag the select branch sets.
            TextView remove = (TextView) parsentSend.findViewWithTag(item.getUid());
            parsentSend.removeView(remove);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty strip scrolls back to the start. Otherwise the last remaining label
                    // is brought into view.
                    if (parsentSend.getChildCount() == 0) {
                        scrollviewSend.scrollTo(0, 0);
                    } else {
                        scrollviewSend.smoothScrollTo(parsentSend.getChildAt(parsentSend
                                .getChildCount() - 1).getLeft(), 0);
                    }
                }
            }, 5L);
        } else {
            TextView name = new TextView(this);
            name.setTag(item.getUid());
            name.setTextColor(Color.parseColor("#ffffff"));
            name.setTextSize(16);
            name.setText(item.getUsername() + "、");
            parsentSend.addView(name);
            item.setEx(true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollviewSend.smoothScrollTo(parsentSend.getChildAt(parsentSend
                            .getChildCount() - 1).getLeft(), 0);
                }
            }, 5L);
        }
        // The bottom content and count label are shown only while at least one member is selected.
        if (parsentSend.getChildCount() == 0) {
            botcontent.setVisibility(View.GONE);
            tipcount.setVisibility(View.GONE);

        } else {
            tipcount.setVisibility(View.VISIBLE);
            botcontent.setVisibility(View.VISIBLE);
            tipcount.setText("删除 (" + parsentSend.getChildCount() + ")");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In search mode Back is consumed and only clears the search. Other keys and normal mode
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity
                    .INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
            search_list.setVisibility(View.GONE);
            iBottom.setVisibility(View.VISIBLE);
            fsearch.setText("");

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Refills searchData with the same member objects, not copies. A non-empty remark is the only
     * field searched. Without one, the username or the Pyuname field is searched. Example: remark
     * "Boss" with username "Lee" does not match "Lee".
     */
    private void filterSearchData(List<MyGroupOne> myFriend, String keyword) {
        searchData.clear();
        for (MyGroupOne friend : myFriend) {
            if (friend.getRemark() != null && !friend.getRemark().equals("")) {
                if (friend.getRemark().contains(keyword)) {
                    searchData.add(friend);
                }
            } else {
                if (friend.getUsername().contains(keyword) || friend.getPyuname().contains(keyword)) {//搜索范围 昵称 拼音
                    searchData.add(friend);
                }
            }
        }
    }

    private void loadMembers() {
        // Loads all members of the group from the local database.
        sendFriend.addAll
                (DbManager2.getInstance().getGroupMemberByGID(gid));
        for (
                MyGroupOne member :
                sendFriend)

        {
            // The break is needed because the loop's iterator would throw
            // ConcurrentModificationException on its next step after remove. Only the first
            // matching entry is removed.
            if (member.getUid().equals(Account.getUser().uid)) {
                sendFriend.remove(member);
                break;
            }
        }


        // The main list's adapter is built only after the current user has been removed.
        adapter = new DelGroupMemberListAdapter(

                DelGroupMemberActivity.this,
                sendFriend);
        lvShow.

                setAdapter(adapter);

    }
}
