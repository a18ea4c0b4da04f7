/*
 * Shows incoming friend requests in a three-column grid under a full-width header with links to
 * phone contacts and QR scanning. onCreate builds the adapters, loads the request list once from
 * FriendDataSource and resets the unhandled-friend count to zero. Loaded friends are appended to
 * mData, which the adapter shares. Each row maps the friend's server status code to one of four
 * view states. Tapping the row's hint sends an add, agree or one-way-to-two-way request, then
 * writes the new status into that Friend and redraws through the header adapter.
 */
package com.raltalix.qsapp.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.ucenter.QrcodeActivity;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 添加朋友页面，显示朋友请求列表，搜索框
 */
public class AddFriendActivity extends BaseActivity {

    /**
     * These four values are view states for setViewStatus, not server status codes. bindFriend
     * translates the server codes into them.
     */
    public static final int STATUS_NEED_VERIFY_ME = 0; // 对方未验证你
    public static final int STATUS_NEED_VERIFY_BY_ME = 1; // 你未验证对方
    public static final int STATUS_ADD_SUCCESS = 2; // 已添加对方
    public static final int STATUS_HINT_TO_ADD = 3; // 请求对方添加你为朋友
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    /**
     * Set in onCreate before any holder is created, because createFriendHolder inflates rows with
     * it.
     */
    private LayoutInflater mInflater;
    /**
     * The same list object is given to the adapter in onCreate and later appended to, so the
     * adapter sees loaded friends without a new setData call.
     */
    private List<Friend> mData = new ArrayList<>();
    private FriendAdapter mAdapter;
    /**
     * Wraps mAdapter and is the adapter set on the RecyclerView. The span lookup and every
     * notifyDataSetChanged go through it.
     */
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private GridLayoutManager mLayoutMangaer;
    private TextView searchField;
    private TextView tv_invite;
    private TextView stip;
    private TextView sName;
    private RelativeLayout searchContainer;
    private ImageView btnSearch;
    private static final String TAG = "AddFriendActivity";

    public AddFriendActivity() {
    }
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        return super.onCreateView(name, context, attrs);
    }

    /**
     * Needs mLayoutMangaer and mHeaderAdapter to exist already, which onCreate ensures by calling
     * this after creating both.
     */
    private void setupHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_add_friend_header, null);

        View personBtn = headerView.findViewById(R.id.rl_go_person);
        View scanQrBtn = headerView.findViewById(R.id.rl_go_scanqr);

        personBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPerson(v);
            }
        });

        scanQrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScanQR(v);
            }
        });

        // 头部占满一整行
        mLayoutMangaer.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With three spans, a header position gets span size 3 and fills its row, while
                // each friend gets 1. For example, header at position 0 takes 3, and positions 1
                // to 3 share the next row.
                return HeaderRecyclerViewAdapter.isHeaderView(mHeaderAdapter.getItemViewType(position)) ? mLayoutMangaer.getSpanCount() : 1;
            }
        });

        mHeaderAdapter.addHeader(headerView);
    }

    public void back(View v) {
        onBackPressed();
    }

    public void goPerson(View v) {
        startActivity(new Intent(this, AddTelPersonActivity.class));
    }

    public void goScanQR(View v) {
        // The page extra of 1 is read by QrcodeActivity.
        Intent intent = new Intent(this, QrcodeActivity.class);
        intent.putExtra("page",1);
        startActivity(intent);
    }

    @Deprecated
    public void jumpSearch(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Looks views up in the content view, so it must run after setContentView. Only tv_invite gets
     * a listener here; the search views are only stored.
     */
    public void initViews() {

        searchField = (TextView) findViewById(R.id.fsearch);
        stip = (TextView) findViewById(R.id.stip);
        sName = (TextView) findViewById(R.id.s_name);
        searchContainer = (RelativeLayout) findViewById(R.id.s_con);
        btnSearch = (ImageView) findViewById(R.id.s_img);
        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), InviteFriendActivityV2.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        mInflater = getLayoutInflater();
        initViews();
        // Three columns per row. setupHeader later makes the header span all three.
        mLayoutMangaer = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutMangaer);
        mAdapter = new FriendAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAdapter);
        setupHeader();
        // The list is handed over before loadRequestList starts, so the asynchronous result
        // appended to mData reaches the adapter.
        mAdapter.setData(mData);
        loadRequestList();

        // Opening this screen resets the unhandled friend request count to zero.
        HuluConfig.setUnHandledFriendCount(0, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asynchronous. On success the data is cast to List<Friend> and appended to mData without
     * clearing it first. A null or empty result leaves the list and screen unchanged. On failure a
     * toast shows the error message.
     */
    private void loadRequestList() {
        FriendDataSource.getInstance().getReqAddList(new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object data) {
                onRequestListLoaded((List<Friend>) data);
            }

            @Override
            protected void onSafeFaile(DataSourceError e) {
                showToast("获取请求好友列表失败(" + e.getErrorMsg() + ")");
            }

            protected void onRequestListLoaded(List<Friend> data) {
                if (data != null && !data.isEmpty()) {
                    mData.addAll(data);
                    mAdapter.refreshData();
                }
            }
        });
    }

    /**
     * Has a single row type. Every holder inflates item_new_friend1, and viewType is not used.
     */
    class FriendAdapter extends BaseAdapter2 {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFriendHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFriendHolder((FriendHolder) holder, position);
        }

        public FriendHolder createFriendHolder(ViewGroup parent, final int viewType) {
            View root = mInflater.inflate(R.layout.item_new_friend1, parent, false);
            FriendHolder holder = new FriendHolder(root);
            return holder;
        }

        public void bindFriendHolder(FriendHolder holder, int position) {
            holder.bindFriend(position);
        }
    }

    /**
     * An inner, non-static class, so it can reach the activity's mAdapter, mHeaderAdapter,
     * mInflater and showToast.
     */
    class FriendHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        RoundImageView avatar;
        @BindView(R.id.name_view)
        TextView nameView;
        @BindView(R.id.hint_view)
        TextView hintFrom;
        @BindView(R.id.iv_status)
        ImageView ivStatus;
        @BindView(R.id.hint_need_verify)
        TextView hintNeedVerify;
        @BindView(R.id.phone)
        TextView phone;

        /**
         * The friend last bound to this holder. It is replaced on every bind because holders are
         * recycled across positions.
         */
        private Friend mFriend;
        private int mPosition;
        /**
         * The layout's original hint text, captured once so bindFriend can restore it after status
         * 6 replaced it with the blacklist text on a recycled row.
         */
        private CharSequence mDefaultHint;

        public FriendHolder(View v) {
            super(v);
            // Must run before hintNeedVerify is read on the next line, since binding fills that
            // field.
            ButterKnife.bind(this, v);
            mDefaultHint = hintNeedVerify.getText();
        }

        /**
         * Reads the friend at position from the inner adapter and fills the row. The shown name is
         * the remark unless it is null or empty; otherwise it is the username. For example, remark
         * "" with username "amy" shows "amy".
         */
        public void bindFriend(int position) {
            mFriend = (Friend) mAdapter.getData(position);
            mPosition = position;
            String name = mFriend.getRemark();
            if (TextUtils.isEmpty(name)) {
                name = mFriend.getUsername();
            }
            nameView.setText(name);

            String tel = mFriend.getPhone();
            phone.setText(tel);
            String headerUrl = mFriend.getHeadurl();
            // The avatar URL is loaded asynchronously with a 1000 ms cross-fade into the round
            // image view.
            Glide.with(avatar.getContext()).load(headerUrl).crossFade(1000).into(avatar);
            int status = mFriend.getStatus();
            // Mapping: 1 and 7 become STATUS_HINT_TO_ADD, 2 becomes STATUS_NEED_VERIFY_BY_ME, 3
            // becomes STATUS_NEED_VERIFY_ME, and 4 becomes STATUS_ADD_SUCCESS. Status 6 shows the
            // blacklist text in hintNeedVerify. Any other value leaves the status views as they
            // were, apart from the hint text, which is reset first.
            hintNeedVerify.setText(mDefaultHint);
            switch (status) {
                case 1:
                    setViewStatus(STATUS_HINT_TO_ADD);
                    break;
                case 2:
                    setViewStatus(STATUS_NEED_VERIFY_BY_ME);
                    break;
                case 3:
                    setViewStatus(STATUS_NEED_VERIFY_ME);
                    break;
                case 4:
                    setViewStatus(STATUS_ADD_SUCCESS);
                    break;
                case 6:
                    hintNeedVerify.setText("黑名单用户");
                    hintNeedVerify.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    setViewStatus(STATUS_HINT_TO_ADD);
                    break;
            }
        }
        /**
         * 根据状态显示好友的状态
         *  0：对方未验证你，待验证
         *  1. 你未验证对方，去验证
         *  2. 已添加对方，已添加
         *  3. 请求对方添加你为朋友
         *
         * @param status
         */
        private void setViewStatus(int status) {
            // Logs the view state, not the server status code.
            L.i(TAG,"setViewStatus,status="+status);
            switch (status) {
                // This state changes neither view, so both keep whatever visibility they already
                // had.
                case STATUS_NEED_VERIFY_ME:
                    break;
                case STATUS_NEED_VERIFY_BY_ME:
                    // Shows the tappable hint and hides the status icon. STATUS_HINT_TO_ADD below
                    // sets the views the same way.
                    hintNeedVerify.setVisibility(View.VISIBLE);
                    ivStatus.setVisibility(View.INVISIBLE);
                    ivStatus.setActivated(true);
                    break;
                case STATUS_ADD_SUCCESS:
                    // Hides the hint and shows the status icon instead, deactivated and selected.
                    hintNeedVerify.setVisibility(View.INVISIBLE);
                    ivStatus.setVisibility(View.VISIBLE);
                    ivStatus.setActivated(false);
                    ivStatus.setSelected(true);
                    break;
                case STATUS_HINT_TO_ADD:
                    hintNeedVerify.setVisibility(View.VISIBLE);
                    ivStatus.setVisibility(View.INVISIBLE);
                    ivStatus.setActivated(true);
                    break;
            }
        }

        /**
         * The binding class wires these two ids to this method through debouncing listeners. The
         * switch tells them apart by view id.
         */
        @OnClick({R.id.avatar, R.id.hint_need_verify})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar:
                    Bundle bundle = new Bundle();
                    // The profile screen receives the friend's uid under the key "uid".
                    bundle.putString("uid", mFriend.getUid());
                    HuluNavigator.navToUserProfile(AddFriendActivity.this, bundle, -1);
                    break;
                case R.id.hint_need_verify:
                    handleFriendAction();
                    break;
            }
        }

        /**
         * status=1时向对方发起好友请求，
         * status=2时对方已经请求你，直接同意对方，即可成为好友.
         */
        private void handleFriendAction() {
            // Switches on the server status code (1, 2, 3, 4, 7), not on the view-state constants.
            // target snapshots mFriend, so each callback updates the friend that was clicked even
            // if this holder is rebound to another row before the response arrives.
            int status = mFriend.getStatus();
            final Friend target = mFriend;
            switch (status) {
                case 1: // 添加朋友
                    // Sends a friend request to this uid. Both outcomes call DialogUtil.cancel
                    // before showing a result.
                    FriendDataSource.getInstance().addfriend(mFriend.getUid(), new HuluDataSourceCallback() {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            onAddFriendResult((ItemData<Friend>) data);
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError e) {
                            DialogUtil.cancel();
                            showToast("添加好友失败(" + e.getErrorMsg() + ")");
                        }

                        protected void onAddFriendResult(ItemData<Friend> friend) {
                            DialogUtil.cancel();
                            // Only a returned status of 3 shows the sent toast. The returned
                            // status is stored on the clicked friend in every case, and the list
                            // is redrawn.
                            if (friend.status == 3) {
                                showToast("请求发送成功");
                            }
                            target.setStatus(friend.status);
                            mHeaderAdapter.notifyDataSetChanged();
                        }
                    });

                    break;
                case 3:
                    // Status 3 means the request is pending, so a tap only shows a waiting toast.
                    showToast("等待对方验证");
                    break;
                case 2:
                    // Accepts the other user's request for this uid. On success the friend becomes
                    // status 4, which bindFriend shows as STATUS_ADD_SUCCESS.
                    FriendDataSource.getInstance().agreefriendreq(mFriend.getUid(), 1, new HuluDataSourceCallback(AddFriendActivity.this) {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            onAgreeFriendResult((Friend) data);
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError e) {
                            showToast("接受好友请求失败(" + e.getErrorMsg() + ")");
                        }

                        protected void onAgreeFriendResult(Friend result) {
                            // The friend is updated only while the holder's last bound position is
                            // still below the inner adapter's item count. For example, position 5
                            // with 5 items skips the update.
                            if (mPosition < mAdapter.getItemCount()) {
                                target.setStatus(4);
                                mHeaderAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case 4:
                    // Status 4 means already friends, so a tap only shows a toast.
                    showToast("已添加对方为好友");
                    break;
                /**
                 * 单向好友转为双向好友
                 */
                case 7:
                    final HashMap<String, Object> changeFriendTypeMap = new HashMap<String, Object>();
                    changeFriendTypeMap.put("fuid", mFriend.getUid() + "");
                    changeFriendTypeMap.put("status", 1);
                    Call<Data<Data, Object>> changeFriendTypeCall
                            = ServiceManager.userService.changOneWayToTwoWay(mFriend.getUid() + "", 1);
                    changeFriendTypeCall.enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                        @Override
                        public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                            L.i("ONE_TO_DOUBLE ", "    " + t.getMessage());
                            showToast("添加好友失败！");
                            DialogUtil.cancel();
                        }

                        @Override
                        public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>>
                                response) {
                            Data<?, Object> data = response.body();
                            if (data.isOk()) {
                                // 需要更新朋友的关系
                                target.setStatus(4);
                                mHeaderAdapter.notifyDataSetChanged();
                                // Also stores relation 4 for this uid in the local database, so
                                // the change outlives this screen.
                                DbManager2.getInstance().updateFriendRelation2(target.getUid() + "", 4);
                                DialogUtil.cancel();
                            } else {
                                L.i("ONE_TO_DOUBLE ", "    " + data.errmsg);
                                DialogUtil.cancel();
                                showToast("添加好友失败！");
                            }
                        }
                    });
                    break;
            }
        }

    }

}
