/*
 * Lists the user's groups from the local database in a three-column grid and opens a group chat
 * when a group is chosen. The list is rebuilt in every onResume, so groups saved or left elsewhere
 * show up when the screen returns. Group taps arrive as CommonEvent posts delivered on the main
 * thread. The activity listens for them between onCreate and onDestroy and uses the event's data
 * as an index into data.
 */
package com.raltalix.qsapp.friend;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.friend.adapter.GroupListAdapterV2;
import com.raltalix.qsapp.model.friends.MyGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupListActivity extends BaseActivity {
    private RecyclerView glistview;
    private GridLayoutManager LayoutManager;

    private List<MyGroup> data = new ArrayList<>();

    /**
     * Opens a chat of type 2 with the group id as the chat id, starting with zero unread messages.
     */
    private void startChat(Context context, long receiverId, String name, String headurl) {
        Bundle data = new Bundle();
        data.putShort("key_chat_type", (short) 2);
        data.putLong("key_chat_id", receiverId);
        data.putString("key_chat_name", name);
        data.putString("key_chat_avatar", headurl);
        data.putInt("key_unread_count", 0);
        data.putString("key_frag_type", "chatVideo");
        MsgManager.getInstance().startChatActivity(context, data);
    }

    public void back(View v) {
        finish();
    }

    public void initData() {

        // Appends to data, so callers must clear it first, as onResume does. A new adapter and
        // layout manager are attached on each call, and the toast appears when the database
        // returns no groups.
        data.addAll(DbManager2.getInstance().getMyGroups());
        GroupListAdapterV2 adapter = new GroupListAdapterV2(this, data);
        LayoutManager = new GridLayoutManager(this, 3);
        glistview.setLayoutManager(LayoutManager);
        glistview.setAdapter(adapter);

        if (data.size() == 0) {
            showToast("没有任何群组");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        EventBus.getDefault().register(this);

        glistview = (RecyclerView) findViewById(R.id.glistview);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Integer> event) {
        if (event.equals("group_position")) {
            // event.data is a position in data. It has to match the list as it was when the
            // adapter was last built in onResume.
            MyGroup myGroup = data.get(event.data);
            // getGid() is parsed with Long.parseLong, so a group id that is not numeric throws
            // here.
            startChat(this, Long.parseLong(myGroup.getGid()), myGroup.getName(), myGroup.getGheadurl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        data.clear();
        initData();
    }

}
