/*
 * Shows the phone-contact friends list with prefix search. onCreate builds the views and adapter,
 * then loadPersons opens a loading dialog and asks InitTelTask for contacts, handing it
 * TelUploadHandler. That handler either requests the contacts permission (message code 3;
 * onRequestSuccess then reads contacts into the same handler) or uploads the received list. On
 * success it fills mData, stores each entry through DbManager2 and attaches the adapter in a
 * three-column grid. Search then filters saveData, the full loaded list, into mData, the list
 * given to the adapter, while item toggles arrive as main-thread EventBus events.
 */
package com.raltalix.qsapp.friend;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.TelFriendListAdapterV2;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.utils.DialogUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddTelPersonActivity extends BaseActivity implements View.OnClickListener {
    private EditText fsearch;
    private RecyclerView newList;
    private TextView texttag;
    private TextView tip;
    private ImageView cancelRight;
    private TelFriendListAdapterV2 telFriendListAdapter;
    /**
     * The list handed to the adapter; the code here only changes it in place (clear, add, addAll)
     * and then notifies the adapter, never reassigning it.
     */
    private List<TelFriend> mData = new ArrayList<>();
    private Handler handler;
    /**
     * Full set of loaded friends, filled after a successful upload; search filters from it into
     * mData, and an empty query copies it back.
     */
    private List<TelFriend> saveData = new ArrayList<>();
    private GoogleApiClient client;

    /**
     * Shows the loading dialog; TelUploadHandler cancels it on success, error and empty results,
     * but not on the permission-request message.
     */
    private void loadPersons() {
        DialogUtil.getDialog(this, "加载中...");
        InitTelTask.getPersons(handler, true);
    }

    private void setupSearch() {
        //搜索输入内容改变事件
        TextWatcher watcher = new TextWatcher() {
            // Latest text from onTextChanged; afterTextChanged reads this instead of its own
            // Editable argument.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty query: show the header tag, hide the no-result tip and restore the whole
                // list.
                if (temp.length() == 0) {
                    texttag.setVisibility(View.VISIBLE);
                    tip.setVisibility(View.GONE);
                    mData.clear();
                    mData.addAll(saveData);
                    telFriendListAdapter.notifyDataSetChanged();
                } else {
                    texttag.setVisibility(View.GONE);
                    // search rewrites mData before the adapter is notified; no matches shows the
                    // tip, any match shows the clear button.
                    search(saveData, temp + "");
                    telFriendListAdapter.notifyDataSetChanged();
                    if (mData.size() == 0) {
                        tip.setVisibility(View.VISIBLE);
                    } else {
                        tip.setVisibility(View.GONE);
                        cancelRight.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        fsearch.addTextChangedListener(watcher);

    }

    public void back(View view) {
        this.finish();
    }

    /**
     * Builds the App Indexing action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("AddTelPerson Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // Built again on every call, so onStart and onStop each pass their own action object to
        // AppIndexApi.
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    /**
     * Looks up the views that setupSearch, the handler and the listeners rely on, so it must run
     * first in onCreate. Any scroll state change on the list hides the soft keyboard.
     */
    public void initViews() {
        fsearch = ((EditText) findViewById(R.id.fsearch));
        texttag = ((TextView) findViewById(R.id.list_index_tv_head));
        tip = ((TextView) findViewById(R.id.tip));
        newList = ((RecyclerView) findViewById(R.id.lvShow));
        cancelRight = ((ImageView) findViewById(R.id.cancel_right));
        newList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Only cancelRight is registered here; setting empty text fires the search watcher, whose
     * empty branch restores the full list.
     */
    @Override
    public void onClick(View v) {
        fsearch.setText("");
        cancelRight.setVisibility(View.INVISIBLE);
    }


    /**
     * The adapter is created over mData before setupSearch so the watcher has something to notify,
     * and handler is assigned before loadPersons because InitTelTask.getPersons receives it. The
     * EventBus registration pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_tel_person);
        initViews();
        telFriendListAdapter = new TelFriendListAdapterV2(this, mData);
        setupSearch();
        handler = new TelUploadHandler();
        loadPersons();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        cancelRight.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * event.data is used as an index into mData, the currently filtered list; the item's expanded
     * flag is flipped and that position is passed to the adapter as selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Integer> event) {
        if (event.equals("event_position")) {//item position
            TelFriend telFriend = mData.get(event.data);
            if (telFriend.isEx()) {
                telFriend.setEx(false);
            } else {
                telFriend.setEx(true);
            }
            telFriendListAdapter.setSelectedPosition(event.data);
            telFriendListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs for permission request code 800 and reads contacts, reporting them to the same handler
     * that asked for the permission.
     */
    @PermissionSuccess(800)
    public void onRequestSuccess() {
        //读取联系人
        InitTelTask.getContactPerson(handler);
    }

    /**
     * 通讯录上传处理
     */
    private class TelUploadHandler extends Handler {
        /**
         * Code 3 triggers the permission request and leaves the dialog open. Any other message
         * must carry a Serializable list under "data"; a non-empty list is uploaded, an empty one
         * cancels the dialog and shows the no-data tip.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                InitTelTask.requestPermission(AddTelPersonActivity.this);
            } else {
                List list = new ArrayList<>();
                list.addAll((List)
                        msg.getData().getSerializable("data"));
                if (list.size() != 0) {
                    InitTelTask.upload(list, new InitTelTask.TelCallBack() {
                        @Override
                        public void success(List<TelFriend> telFriends) {
                            if (telFriends != null) {
                                mData.addAll(telFriends);
                            }
                            // Walks all of mData, not only telFriends, turning each entry into a
                            // Friend that starts collapsed with relation 0. An unknown uid is
                            // inserted as is, while an existing record keeps its stored fields and
                            // only gets its username refreshed before being written back.
                            for (TelFriend f : mData) {
                                final Friend friend = new Friend();
                                friend.setUid(f.getUid());
                                friend.setEx(false);//第一次创建时候都折叠
                                friend.setHeadurl(f.getHeadurl());
                                friend.setIsfriend(true);
                                friend.setPhone(f.getPhone());
                                friend.setPyremark(f.getPyremark());
                                friend.setPyuname(f.getPyuname());
                                friend.setRelation(0);
                                friend.setStatus(f.getStatus());
                                friend.setRemark(f.getRemark());
                                friend.setUsername(f.getUsername());
                                Friend dbFriend = DbManager2.getInstance().getFriendByID(friend.getUid());
                                if (dbFriend == null) {
                                    DbManager2.getInstance().insertFriend(friend);
                                } else {
                                    dbFriend.setUsername(f.getUsername());
                                    DbManager2.getInstance().insertFriend(dbFriend);
                                }
                            }
                            // The list gets its layout manager and adapter only here, after a
                            // successful upload, laid out in three columns.
                            final GridLayoutManager layoutManager = new GridLayoutManager(AddTelPersonActivity.this, 3);
                            newList.setLayoutManager(layoutManager);
                            newList.setAdapter(telFriendListAdapter);
                            telFriendListAdapter.notifyDataSetChanged();
                            // Snapshot taken after mData is filled, so later searches and an empty
                            // query work from the complete list.
                            saveData.addAll(mData);
                            if (mData.size() == 0) {
                                tip.setVisibility(View.VISIBLE);
                                cancelRight.setVisibility(View.VISIBLE);
                                texttag.setVisibility(View.GONE);
                            } else {
                                tip.setVisibility(View.GONE);
                                texttag.setVisibility(View.VISIBLE);
                            }
                            DialogUtil.cancel();
                        }

                        @Override
                        public void error(String err) {
                            DialogUtil.cancel();
                        }
                    });
                } else {
                    DialogUtil.cancel();
                    tip.setVisibility(View.VISIBLE);
                    texttag.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * Connects the client before starting the index action; onStop ends the action before
     * disconnecting, in the reverse order.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * 搜索好友
     */
    public void search(List<TelFriend> list, String searchStr) {
        // Rebuilds mData from list by case-sensitive prefix match. An entry with the signed-in
        // user's uid is tested against the account username; if it matches it is added and the
        // loop stops, so later entries are skipped, and if not it falls through to the normal
        // checks. Other entries match on getRemark or getPyremark when a remark exists, otherwise
        // on getUsername or getPyuname; e.g. query "zh" keeps a friend with no remark whose
        // pyuname is "zhangsan".
        mData.clear();
        for (TelFriend f : list) {
            if (f.getUid().equals(Account.getUser().uid) && Account.getUser().username.startsWith(searchStr)) {
                mData.add(f);
                break;
            } else {
                if (f.getRemark() != null) {
                    if (f.getRemark().startsWith(searchStr) || f.getPyremark().startsWith(searchStr)) {
                        mData.add(f);
                    }
                } else {
                    if (f.getUsername().startsWith(searchStr) || f.getPyuname().startsWith(searchStr)) {
                        mData.add(f);
                    }
                }
            }
        }
    }
}
