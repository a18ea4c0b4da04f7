/*
 * Shows one group: a three-column grid of member avatars and names, the member count, and footer
 * tiles for adding members and, for managers, removing them. onCreate first shows MsgManager's
 * cached group and members, then loadGroupInfo replaces both with the server's copy. Every render
 * goes through refreshView, which rebuilds uids from list, so the add-member screen always gets
 * the current member ids. Results from the add, delete and rename screens come back through
 * onActivityResult. A full-screen popup, dimmed by the mask view, toggles save-to-contacts and
 * leaves the group.
 */
package com.raltalix.qsapp.friend;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.ServerUtils;
import com.raltalix.qsapp.view.MemberAddView;
import com.raltalix.qsapp.view.MemberDeleteView;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GroupInfoActivity extends BaseActivity {

    private static final String TAG = "GroupInfoActivity";
    private GridLayoutManager mLayoutManager;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    private MemberAddView memberAddView;
    private MemberDeleteView memberDeleteView;
    private GroupAdapter mAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    /**
     * Member uids built from list by collectUids. The add-member Bundle is given this list itself,
     * so it has to be rebuilt whenever list changes.
     */
    private ArrayList<String> uids = new ArrayList<>();
    /**
     * The single member list behind the grid. It is changed in place with clear/addAll and passed
     * to mAdapter.setData again after each change.
     */
    private List<MyGroupOne> list = new ArrayList<>();
    private TextView mask;
    private TextView gtitle;
    private TextView gname;
    /**
     * Starts as MsgManager's cached entry for gid and is replaced by the server payload in
     * loadGroupInfo. refreshView, setupFooters, updateName and the popup all dereference it, so
     * the cache must already hold this group when onCreate runs.
     */
    private MyGroup myGroup;
    /**
     * Group id from the launching intent's "gid" extra. Leaving the group parses it with
     * Long.parseLong, so it has to be numeric.
     */
    private String gid;
    /**
     * Assigned each time showMorePopup runs. dismissMorePopup acts on the latest popup, so it must
     * only be called after a popup has been shown.
     */
    private PopupWindow morepop;
    private View group_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        //find view
        gtitle = (TextView) findViewById(R.id.gtitle);
        gname = (TextView) findViewById(R.id.gname);
        mask = (TextView) findViewById(R.id.mask);
        group_root = findViewById(R.id.group_root);

        //init view
        gid = getIntent().getStringExtra("gid");

        // The column count 3 must match the span passed to GridSpacingItemDecoration below.
        // Otherwise the decoration computes edge gaps for the wrong column.
        mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        int spacing = DisplayUtils.dip2px(this, 10);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, true));
        mAdapter = new GroupAdapter();
        // The member adapter is wrapped so the add and delete tiles can be appended as footers
        // after the last member cell.
        mHeaderAdapter=new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        memberAddView = MemberAddView.newInstance(mRecyclerView);
        memberDeleteView = MemberDeleteView.newInstance(mRecyclerView);

        // Cached data is rendered right away so the grid is not empty while the request runs.
        // refreshView and setupFooters read myGroup without a null check.
        myGroup = MsgManager.getInstance().getMyGroup(gid);
        List<MyGroupOne> members = MsgManager.getInstance().getGMembers(gid);
        if (members != null && !members.isEmpty()) {
            list.addAll(members);
        }
        mAdapter.setData(list);
        refreshView();

        // Footers are added once, using the cached ismanager flag. A later server reply does not
        // add or remove the delete tile.
        setupFooters();

        loadGroupInfo();
    }

    /**
     * Used for the rename screen's result. A null or empty name leaves the current text unchanged.
     */
    private void setGroupName(String name) {
        if (!TextUtils.isEmpty(name)) {
            gname.setText(name);
        }
    }

    /**
     * Rebuilds uids, then shows the name and member count. For example, four members give the
     * title "(4)".
     */
    private void refreshView() {
        collectUids();
        gname.setText(myGroup.getName());
        gtitle.setText("(" + list.size() + ")");
    }

    /**
     * The add tile opens the add-member screen with request code 5002, the current uids and gid.
     * The delete tile appears only when ismanager is 1 and uses 5003. Both codes reach the default
     * branch of onActivityResult, which reloads the group.
     */
    private void setupFooters() {
        mHeaderAdapter.addFooter(memberAddView);
        memberAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putStringArrayList("key_send_uids", uids);
                data.putString("gid", gid);
                HuluNavigator.navToAddGroupMember(GroupInfoActivity.this, data, 5002);
            }
        });

        if (myGroup.ismanager == 1) {
            mHeaderAdapter.addFooter(memberDeleteView);
            memberDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putString("gid", gid);
                    HuluNavigator.navToDeleteGroupMember(GroupInfoActivity.this, data, 5003);
                }
            });
        }
    }

    private void loadGroupInfo() {
        GroupTask.getGroupInfo(gid, new ServerUtils.ServerCallback() {
            @Override
            public void onError(String reason) {

            }

            @Override
            public void onNotOk(int code, String reason) {

            }

            @Override
            public void onOk(Data info) {
                // The response payload is cast to MyGroup and becomes the new myGroup. If items is
                // null, the previous members stay in list, but the header is still redrawn from
                // the new myGroup.
                myGroup = (MyGroup) info.data;
                if (myGroup.items != null) {
                    list.clear();
                    list.addAll(myGroup.items);
                }
                mAdapter.setData(list);
                refreshView();
            }
        });
    }

    /**
     * Clears uids and refills it in list order, so a duplicate member gives a duplicate uid.
     * Inside the loop, the variable myGroup is a member, not the field.
     */
    private void collectUids() {
        if (!uids.isEmpty()) {
            uids.clear();
        }
        for (MyGroupOne myGroup : this.list) {
            uids.add(myGroup.getUid());
        }
    }

    public void back(View v){
        finish();
    }

    public void more(View v){
        showMorePopup();
    }

    /**
     * Passes the current name as "newname" and the gid to the rename screen under request code
     * 5004. The reply's "name" extra is read in onActivityResult.
     */
    public void updateName(View view) {
        Intent intent = new Intent(this, UpdateGroupNameActivity.class);
        intent.putExtra("newname", myGroup.getName());
        intent.putExtra("gid", gid);
        startActivityForResult(intent, 5004);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * One view type. getData(position) is cast to MyGroupOne, so setData must only ever receive
     * member lists.
     */
    class GroupAdapter extends BaseAdapter2 {

        LayoutInflater inflater = LayoutInflater.from(GroupInfoActivity.this);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGroupViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGroupViewHolder((GroupViewHolder) holder, position);
        }

        public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_group_info, parent, false);
            return new GroupViewHolder(view);
        }

        public void bindGroupViewHolder(GroupViewHolder holder, int position) {
            holder.bind((MyGroupOne) getData(position));
        }

    }


    /**
     * ButterKnife.bind fills avatarView and tvName and wires onClick through
     * GroupInfoActivity$GroupViewHolder_ViewBinding.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.avatar_view)
        protected ImageView avatarView;
        @BindView(R.id.name_view)
        protected TextView tvName;
        /**
         * Set on each bind, so a click on a recycled cell opens the member it currently shows.
         */
        private String mUid;

        public GroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bind(MyGroupOne item) {
            mUid = item.getUid();
            // A non-empty remark is shown in place of the username. For example, remark "" and
            // username "amy" shows "amy".
            String name = item.getRemark();
            if (TextUtils.isEmpty(name)) {
                name = item.getUsername();
            }
            tvName.setText(name);
            ImageLoader.loadAvatar(GroupInfoActivity.this, item.getHeadurl(), avatarView);
        }

        @OnClick(R.id.avatar_view)
        protected void onClick(View view) {
            Bundle data = new Bundle();
            data.putString("uid", mUid);
            HuluNavigator.navToUserProfile(GroupInfoActivity.this, data, -1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. 5004 updates just the name label. Any other code,
        // including 5002 and 5003, reloads the group from the server.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5004:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        setGroupName(name);
                    }
                    break;
                default:
                    loadGroupInfo();
                    // This runs on the current list before the asynchronous reload returns.
                    // refreshView collects the uids again once the reply arrives.
                    collectUids();
                    break;

            }
        }
    }

    // 群更多操作弹窗：群通知、保存到通讯录、退出群
    private void showMorePopup() {
        // The popup view is inflated fresh each time, so labels and listeners always reflect
        // myGroup at the moment it opens.
        View view = LayoutInflater.from(GroupInfoActivity.this).inflate(R.layout.pop_groupmore, null);
        View close = view.findViewById(R.id.close);
        TextView i_name = (TextView) view.findViewById(R.id.i_name);
        TextView pingbi = (TextView) view.findViewById(R.id.pingbi);
        TextView save = (TextView) view.findViewById(R.id.savegroup);
        TextView exit = (TextView) view.findViewById(R.id.exit);

        // The notify label is chosen only by whether getIsnotify() equals 1.
        if (myGroup.getIsnotify() == 1) {
            pingbi.setText("屏蔽群通知");
        } else {
            pingbi.setText("接受群通知");
        }
        // A getIssavetolist() value of 0 shows the save label; any other value shows the remove
        // label.
        if (myGroup.getIssavetolist() == 0) {
            save.setText("保存到通讯录");
        } else {
            save.setText("从通讯录移除");
        }
        pingbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast(R.string.hint_look_forward);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // value is the toggled save state. The local database is written with it before
                // the server call. On a failed or rejected call, the database is reset to
                // myGroup.getIssavetolist(), which still holds the old value because myGroup is
                // updated only on success. For example, with the flag at 0 the database becomes 1,
                // and if the server rejects the call it goes back to 0.
                final int value;
                DialogUtil.getDialog(GroupInfoActivity.this, "");
                if (myGroup.getIssavetolist() == 0) {
                    value = 1;
                    DbManager2.getInstance().saveGroup(gid, 1);
                } else {
                    value = 0;
                    DbManager2.getInstance().saveGroup(gid, 0);
                }
                GroupTask.saveGroup(gid, value, new AbstractSafeCallback<Data<Data,Object>>() {
                    @Override
                    public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                        DbManager2.getInstance().saveGroup(gid, myGroup.getIssavetolist());
                        DialogUtil.cancel();
                        dismissMorePopup();
                    }


                    @Override
                    public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                        Data<Data,Object> data = response.body();
                        if (data.isOk()){
                            DialogUtil.cancel();
                            myGroup.setIssavetolist(value);
                            dismissMorePopup();
                        }else {
                            showToast("保存失败");
                            DbManager2.getInstance().saveGroup(gid, myGroup.getIssavetolist());
                            DialogUtil.cancel();
                            dismissMorePopup();
                        }
                    }

                });
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A progress dialog shows while the exit request runs and is cancelled on every
                // outcome.
                DialogUtil.getDialog(GroupInfoActivity.this, "");
                GroupTask.exitGroup(gid, new AbstractSafeCallback<Data<MyGroup, Object>>() {
                    @Override
                    public void onSafeFailure(Call<Data<MyGroup, Object>> call, Throwable t) {
                        DialogUtil.cancel();
                        dismissMorePopup();
                    }


                    @Override
                    public void onSafeResponse(Call<Data<MyGroup, Object>> call, Response<Data<MyGroup, Object>> response) {
                        Data<MyGroup, Object> data = response.body();
                        // On success, the saved-group flag is cleared, the group's chat is
                        // deleted, and the activity finishes with RESULT_OK. It returns its own
                        // launching intent with "type" set to "exit" so the caller can tell that
                        // the user left the group. On failure, only the popup closes.
                        if (data.isOk()) {
                            DialogUtil.cancel();
                            DbManager2.getInstance().saveGroup(gid, 0);
                            MsgManager.getInstance().deleteChat(Long.parseLong(gid));
                            Intent intent = getIntent();
                            intent.putExtra("type", "exit");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast("退出失败");
                            DialogUtil.cancel();
                            dismissMorePopup();
                        }
                    }

                });
            }
        });
        if (myGroup != null) {
            i_name.setText(myGroup.getName());
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMorePopup();
            }
        });
        // Full-screen and focusable. A background drawable is set so the popup can be dismissed
        // with the back key. The drawable is fully transparent, so the dimming comes from mask,
        // not from the popup.
        morepop = new PopupWindow(view);
        morepop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        morepop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        morepop.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        morepop.setBackgroundDrawable(cd);
        morepop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        morepop.setAnimationStyle(R.style.popwin_anim_style);
        morepop.showAtLocation(group_root, Gravity.CENTER, 0, 0);
        // The mask fades in over 300 ms. The onDismiss listener below fades it out again for any
        // kind of dismissal, including the back key.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        mask.startAnimation(alphaAnimation);
        mask.setVisibility(View.VISIBLE);
        morepop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(300);
                mask.startAnimation(alphaAnimation);
                mask.setVisibility(View.GONE);
            }
        });
    }

    private void dismissMorePopup() {
        // dismiss() also fires the onDismiss listener set in showMorePopup, which runs the same
        // 300 ms fade on mask.
        morepop.dismiss();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        mask.startAnimation(alphaAnimation);
        mask.setVisibility(View.GONE);
    }
}
