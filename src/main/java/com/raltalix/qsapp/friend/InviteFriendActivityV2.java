/*
 * Shows a screen for inviting friends. A header carries the user's invite code and share buttons,
 * and sits above a grouped contact list; whenever the search box has text, a three-column grid of
 * matching contacts replaces it. onCreate binds the views and builds the layout managers and
 * adapters, then creates the presenter and starts it through mPresenter. The presenter calls back
 * through the view methods to ask for contacts permission, fill the grouped list, update the
 * header counts or show the no-contacts hint. Tapping a contact opens an SMS composer with the
 * invite message, and the header buttons share the same text to WeChat or QQ.
 */
package com.raltalix.qsapp.friend;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.adapter.PersonsAdapter;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.friend.adapter.FriendGroupAdapter;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.presenter.InviteFriendsPresenter;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

public class InviteFriendActivityV2 extends BaseActivity<InviteFriendsPresenter> implements TextWatcher, View.OnClickListener, PersonsAdapter.OnItemClickListener, InviteFriendsPresenter.InviteFriendsView {

    @BindView(R.id.tv_add_friend)
    TextView mTvAddFriend;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.fsearch)
    EditText mFsearch;
    @BindView(R.id.cancel_right)
    ImageView mCancelRight;
    @BindView(R.id.search_bar)
    LinearLayout mSearchBar;
    @BindView(R.id.lvShow)
    RecyclerView mLvShow;

    /**
     * switchAdapter swaps between these two managers: the linear one for the header plus grouped
     * list, and the 3-column grid for search results.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private PersonsAdapter mSearchAdapter;
    private FriendGroupAdapter mAllPersonAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    /**
     * Attached only while the grid is active, and added or removed together with the grid manager,
     * so the linear list never gets grid spacing.
     */
    private GridSpacingItemDecoration mItemDecoration;

    //  邀请好友
    private TextView mTvInviteCount;
    /**
     * Both header text views stay null until addInviteHeader runs. mTvInviteCount shows the reward
     * text, and this one shows the invited count.
     */
    private TextView inviteCount;

    /**
     * Must run after ButterKnife.bind, because it uses mLvShow. mHeaderAdapter must exist before
     * addInviteHeader, which adds its header into it.
     */
    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mGridLayoutManager = new GridLayoutManager(this, 3);// 设置生成器, spanCount一行距显示的个数
        // 10dp converted to pixels, shared by the grid decoration and the group adapter.
        int space = DisplayUtils.dip2px(this, 10);
        mItemDecoration = new GridSpacingItemDecoration(3, space, false);
        mLvShow.setLayoutManager(mLinearLayoutManager);

        mSearchAdapter = new PersonsAdapter(this);
        mSearchAdapter.setListener(this);

        // Each group gets its own PersonsAdapter from this callback, wired to this activity, so a
        // tap in any group reaches onItemClickListener.
        mAllPersonAdapter = new FriendGroupAdapter(this, space, new FriendGroupAdapter.FriendGroupAdapterCallback() {
            @Override
            public BaseAdapter2 getFriendAdapter() {
                PersonsAdapter adapter = new PersonsAdapter(InviteFriendActivityV2.this);
                adapter.setListener(InviteFriendActivityV2.this);
                return adapter;
            }
        });
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAllPersonAdapter);

        mLvShow.setAdapter(mHeaderAdapter);

        addInviteHeader();

        bindListeners();
    }

    private void bindListeners() {
        mTvAddFriend.setOnClickListener(this);
        mCancelRight.setOnClickListener(this);
        mFsearch.addTextChangedListener(this);
    }

    /**
     * Builds the single header. A long press on the code copies it to the clipboard, and the two
     * share layouts route their clicks to onClick.
     */
    private void addInviteHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_invite_code_special, null);
        mTvInviteCount = (TextView) headerView.findViewById(R.id.tv_time);
        TextView tvMyIncode = (TextView) headerView.findViewById(R.id.tv_my_incode_num);
        inviteCount = (TextView) headerView.findViewById(R.id.invite_count);
        tvMyIncode.setText(Account.getUser().myincode);
        tvMyIncode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(Account.getUser().myincode);
                showToast("已复制到剪贴板");
                return true;
            }
        });
        headerView.findViewById(R.id.layout_invite_wechat).setOnClickListener(this);
        headerView.findViewById(R.id.layout_invite_qq).setOnClickListener(this);
        mHeaderAdapter.addHeader(headerView);
    }

    /**
     * Switches only when the kind of adapter changes, so repeated calls while typing do not add
     * the decoration again. Example: the first key typed while the header list shows takes the
     * second branch (grid plus decoration). Later keys find a PersonsAdapter already set, and
     * nothing happens. Clearing the text takes the first branch (linear, decoration removed). With
     * no adapter set, the first branch runs whatever the type.
     */
    private void switchAdapter(RecyclerView.Adapter adapter) {
        if (mLvShow.getAdapter() == null || (adapter instanceof HeaderRecyclerViewAdapter && !(mLvShow.getAdapter() instanceof HeaderRecyclerViewAdapter))) {
            mLvShow.setLayoutManager(mLinearLayoutManager);
            mLvShow.removeItemDecoration(mItemDecoration);
            // Empties the old search results before returning to the header list, so they are not
            // shown the next time the grid appears.
            mSearchAdapter.clearData();
            mLvShow.invalidateItemDecorations();
            mLvShow.setAdapter(adapter);
        } else if (adapter instanceof PersonsAdapter && !(mLvShow.getAdapter() instanceof PersonsAdapter)) {
            mLvShow.setLayoutManager(mGridLayoutManager);
            mLvShow.addItemDecoration(mItemDecoration);
            mLvShow.setAdapter(adapter);
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        String key = mFsearch.getText().toString();
        // Only the trimmed text decides the branch, so "  " counts as empty. The untrimmed key is
        // still what searchPerson receives.
        boolean isEdit = !TextUtils.isEmpty(key.trim());
        if (isEdit) {
            mCancelRight.setVisibility(View.VISIBLE);
            List<Person> list = mPresenter.searchPerson(key);
            // The adapter is switched before its data is set, so the grid is in place when the
            // rows arrive.
            switchAdapter(mSearchAdapter);
            mSearchAdapter.setData(list);
        } else {
            mCancelRight.setVisibility(View.GONE);
            hideKeyboard();
            switchAdapter(mHeaderAdapter);
        }
    }

    public void back(View view) {
        hideKeyboard();
        this.onBackPressed();
    }

    public void hideKeyboard() {
        SystemUtils.hideKeyboardFromActivity(this);
    }

    /**
     * Shows a toast naming the platform. Every error is reported as the app not being installed,
     * whatever the throwable.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast(platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(platform + " 没有安装该应用哦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(platform + " 分享取消了");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        ButterKnife.bind(this);

        initRecyclerView();

        // Created after initRecyclerView, so the presenter's callbacks find the adapters and
        // header already built.
        new InviteFriendsPresenter(this);

        mPresenter.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_friend: // 添加朋友
                startActivity(new Intent(this, AddFriendActivity.class));
                break;
            case R.id.cancel_right: // 清掉文字
                mFsearch.setText("");
                break;
            case R.id.layout_invite_wechat: // 微信邀请
                shareInvite(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.layout_invite_qq: // QQ邀请
                shareInvite(SHARE_MEDIA.QQ);
                break;
        }
    }

    private void shareInvite(SHARE_MEDIA shareMedia) {
        // The same text as the SMS invite: the invite code, then the username, then the link.
        String msg = "使用邀请码:" + Account.getUser().myincode + "就能登录IF,快来和我视频聊天^_^!我叫:" + Account.getUser().username + "\n" + "http://www.invite-app.example";
        new ShareAction(this)
                .setPlatform(shareMedia)
                .withText(msg)
                .withTitle("IF")
                .withTargetUrl("http://www.invite-app.example")
                .setCallback(umShareListener)
                .share();
    }

    @Override
    public void onItemClickListener(int pos, Person person) {
        sendInviteSms(person.getNumber());
    }

    private void sendInviteSms(String number) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the number filled in, and
        // the sms_body extra fills in the text.
        Uri smsToUri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        String sendMsg = "使用邀请码:" + Account.getUser().myincode + "就能登录IF,快来和我视频聊天^_^!我叫:" + Account.getUser().username + "\n" + "http://www.invite-app.example";
        intent.putExtra("sms_body", sendMsg);
        startActivity(intent);
    }

    /**
     * 传入引用,做权限请求
     */
    @Override
    public void onRequestPermission() {
        InitTelTask.requestPermission(this);
    }

    /**
     * 权限同意回调
     */
    @PermissionSuccess(800)
    public void onRequestSuccess() {
        // Runs when the permission request tagged 800 succeeds. The contacts are loaded with the
        // presenter's handler, so the results go back to the presenter.
        InitTelTask.getContactPerson(mPresenter.getHandler());
    }

    /**
     * 更新主界面邀请好友显示数量
     */
    @Override
    public void updateInviteCount(int count) {
        // A count of zero or less hides the text. INVISIBLE keeps its space in the header layout.
        if (count > 0) {
            inviteCount.setText("，你已邀请" + count + "人");
            inviteCount.setVisibility(View.VISIBLE);
        } else {
            inviteCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新header header主邀请好友上显示财富值
     */
    @Override
    public void updateInviteHeaderView(int score) {
        if (mTvInviteCount != null) {
            mTvInviteCount.setText(200 + "财富");
        }
    }

    @Override
    public void showNoDataView() {
        // Index 0 is the invite header added in addInviteHeader, the only header this class adds.
        TextView tvHint = (TextView) mHeaderAdapter.getHeaderViews().get(0).findViewById(R.id.tv_no_contact_hint);
        tvHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUploadContactFaileView() {

    }

    @Override
    public void updatePersonListView(Map<String, List<Person>> lists) {
        mAllPersonAdapter.setData(lists);
        // The hint shown by showNoDataView is hidden again once data arrives.
        TextView textView = (TextView) mHeaderAdapter.getHeaderViews().get(0).findViewById(R.id.tv_no_contact_hint);
        textView.setVisibility(View.GONE);
    }

}
