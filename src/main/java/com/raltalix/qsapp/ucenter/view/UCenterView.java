/*
 * Shows a user's profile page: a header with avatar, display name, background image and two action
 * buttons, above a paged list of that user's friend-circle posts grouped under string keys. The
 * page runs in one of two modes, chosen by comparing uid with the logged-in user's uid: the own
 * profile offers settings, QR code, wallet and avatar change, while another user's profile offers
 * chat, video chat and friend actions. init() looks up every view and builds the RecyclerView with
 * endless scrolling, so it must run before the other public methods. showFirendsInfo() fetches the
 * Friend asynchronously and caches it in friendInfo, which the click handlers and the app bar
 * listener read later. Posts load through setinfoListView(0) for the first page, and onLoadMore()
 * continues from the msid cursor while isMore holds.
 */
package com.raltalix.qsapp.ucenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.SettingsActivity;
import com.raltalix.qsapp.adapter.UinfoListAdapter;
import com.raltalix.qsapp.adapter.item.ProgressItem;
import com.raltalix.qsapp.adapter.item.UinfoItem;
import com.raltalix.qsapp.camera.DisplayUtil;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.friend.viewmodel.BaseActivityView;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.settings.WalletActivity;
import com.raltalix.qsapp.ucenter.PreviewHeadActivity;
import com.raltalix.qsapp.ucenter.QrcodeActivity;
import com.raltalix.qsapp.ucenter.SetFriendInfoActivity;
import com.raltalix.qsapp.ucenter.task.UInfoTask;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.ScreenUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class UCenterView extends BaseActivityView implements FlexibleAdapter.EndlessScrollListener, FlexibleAdapter.OnItemClickListener {

    /**
     * Id of the profile being shown; each own-versus-other branch compares it with user.uid.
     */
    private String uid;
    /**
     * Logged-in user captured once in the constructor; updateMyAvatar reads the account again
     * instead of this copy.
     */
    private User user;
    private ImageView uhead;
    private ImageView uicon1;
    private ImageView uicon2;
    private ImageButton ubg;
    private ImageButton umore;
    private TextView uname;
    private TextView uname2;
    private TextView tip;
    private TextView utext1;
    private TextView utext2;
    private Button add_friend;
    private LinearLayout sendMs;
    private LinearLayout sendVideo;
    /**
     * Change-avatar popup; it stays null until showChangeHeadPopup first runs, which is why
     * dismissChangeHeadPopup checks for null.
     */
    private PopupWindow pop;
    /**
     * Avatar URL last shown in the header, passed to the preview screen when the avatar is tapped.
     */
    private String headu;
    /**
     * Background image URL set by showHeadPic and reloaded by the app bar listener on each
     * collapse/expand switch.
     */
    private String ubgImg;
    private LinearLayout ubg_ll;
    private LinearLayout ct_ll;
    private LinearLayout user_head_ll;
    /**
     * Screen height in pixels, used in init to size the header to three quarters of the screen.
     */
    private int shigth;
    private int swith;
    private RelativeLayout top;
    private RelativeLayout addtag;
    private TextView tipbot;
    private TextView mask;
    private ImageView img_no;

    /**
     * Whether the server reported another page, copied from each successful page load.
     */
    private boolean isMore=false;//是否有更多
    /**
     * Paging cursor for the next request: 0 asks for the first page, later values come from
     * lastMsid of the previous page.
     */
    private long msid;

    /**
     * Holds only the items built from the most recent page; setinfoListView clears and refills it
     * on every non-empty result.
     */
    private List<UinfoItem> itemList = new ArrayList<>();
    private UinfoListAdapter<UinfoItem> uinfoListAdapter;

    /**
     * Null until the getFriendInfo call in showFirendsInfo returns; onClick, openChat and
     * handleFriendAction dereference it for another user's profile.
     */
    private Friend friendInfo;
    AppBarLayout appBar;
    /**
     * Set true once the plain background has been loaded in the expanded state; the collapsed
     * branch applies the blur only while it is true and then clears it, so each state change
     * reloads the image once instead of on every offset callback.
     */
    boolean ubgBlurred = false;

    /**
     * The base class is given the layout resource; uid selects whose profile is shown.
     */
    public UCenterView(BaseActivity ownerActivity,String uid) {
        super(ownerActivity, R.layout.activity_ucerter);
        this.uid=uid;
        this.user=Account.getUser();
    }

    /**
     * Picks the empty-list message from the fetched relation: own profile gets a "you never
     * posted" text, status 4 or 6 gets the same text about the other user, and anything else or a
     * failed fetch gets "only friends can view".
     */
    private void showFriendTip(){
        FriendDataSource.getInstance().getFriendInfo(uid, new HuluDataSourceCallback() {
            protected void handleFriend(Friend friend) {
                if(friend.uid.equals(user.uid)){
                    img_no.setImageResource(R.drawable.tip_friend);
                    tip.setText("你竟然从来没发过视频到你的故事");
                }else if(friend.getStatus()==4||friend.getStatus()==6){
                    img_no.setImageResource(R.drawable.tip_friend);
                    tip.setText("ta竟然从来没发过视频到ta的故事");
                }else{
                    tip.setText("只有成为好友才能看哦!");
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError e) {
                tip.setText("只有成为好友才能看哦!");
            }

            @Override
            protected void onSafeSuccess(Object o) {
                // The callback delivers an untyped result, so it is cast to Friend before the
                // message is chosen.
                handleFriend((Friend)o);
            }
        });
    }

    /**
     * Runs the friend action that fits the cached status; the loading dialog opened first is
     * cancelled in each success and failure callback below.
     */
    private void handleFriendAction(int friendStatus){
        DialogUtil.getDialog(context,"加载中...");
        switch (friendStatus){
            case 2:
                // Accepts the other user's pending request; on success the header is rebuilt and
                // the post list reloaded from the first page, since the relation now allows
                // viewing posts.
                FriendDataSource.getInstance().agreefriendreq(friendInfo.getUid(), 1, new HuluDataSourceCallback() {
                    protected void handleFriend(Friend friend) {
                        DialogUtil.cancel();
                        UCenterView.this.context.showToast("已添加对方为好友");
                        showFirendsInfo();
                        setinfoListView(0);
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError e) {
                        DialogUtil.cancel();
                        showMessage("网络异常");
                    }

                    @Override
                    protected void onSafeSuccess(Object o) {
                        handleFriend((Friend) o);
                    }
                });
                break;
            case 7:
                Map<String, Object> param = new HashMap<>();
                param.put("fuid", uid + "");
                param.put("status", 1);
                // Asks the server to turn the relation into a two-way one; only a body with isOk
                // counts as success, any other body is reported as a network error.
                ServiceManager.userService.changOneWayToTwoWay(uid+"",1).
                        enqueue(new AbstractSafeCallback<Data<Data,Object>>() {
                    @Override
                    public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                        DialogUtil.cancel();
                        showMessage("网络异常");
                    }

                    @Override
                    public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                        if(response.body().isOk()) {
                            // Stores relation 4 in the local database, the same status
                            // showFirendsInfo treats as a full friend when hiding the add button.
                            DbManager2.getInstance().updateFriendRelation2(uid+"", 4);
                            DialogUtil.cancel();
                            UCenterView.this.context.showToast("已添加对方为好友");
                            showFirendsInfo();
                            setinfoListView(0);
                        }else{
                            DialogUtil.cancel();
                            showMessage("网络异常");
                        }
                    }
                });

                break;
            case 0:
            case 1:
            case 3:
                // Sends a friend request; the reply's status tells whether the friendship took
                // effect at once (4, then header and list refresh) or only a request was sent.
                FriendDataSource.getInstance().addfriend(uid,new HuluDataSourceCallback(context){
                    protected void handleAddResult(ItemData<Friend> friendItemData) {
                        DialogUtil.cancel();
                        if(friendItemData.status== 4) {
                            showMessage("已添加对方为好友");
                            showFirendsInfo();
                            setinfoListView(0);
                        }  else{
                            showMessage("请求发送成功");
                        }
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError e) {
                        DialogUtil.cancel();
                        showMessage("网络异常");
                    }

                    @Override
                    protected void onSafeSuccess(Object o) {
                        handleAddResult((ItemData<Friend>)o);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Opens a chat with the cached friend in the "chatVideo" fragment; Long.parseLong throws
     * NumberFormatException if the friend uid is not numeric, and friendInfo must already be
     * loaded.
     */
    private void openChat(final Context context) {
        Bundle bundle = new Bundle();
        bundle.putShort("key_chat_type", (short) 1);
        bundle.putLong("key_chat_id", Long.parseLong(friendInfo.getUid()));
        bundle.putString("key_chat_name", friendInfo.getUsername());
        bundle.putString("key_chat_avatar", friendInfo.getHeadurl());
        bundle.putInt("key_unread_count", 0);
        bundle.putString("key_frag_type","chatVideo");
        MsgManager.getInstance().startChatActivity(context, bundle);
    }

    private void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Slides a bottom popup in over a fading mask; choosing a picture opens the system image
     * picker, and its result goes to the owner activity under request code 1067.
     */
    private void showChangeHeadPopup() {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_change_head, null);
        TextView cancel = (TextView) popView.findViewById(R.id.cancel);
        TextView takePic = (TextView) popView.findViewById(R.id.pic);
        mask.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChangeHeadPopup();
            }
        });
        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChangeHeadPopup();
                Intent intent;
                // Below API 19 the generic content picker is used; from API 19 on
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a document that can be
                // opened as a stream.
                if (Build.VERSION.SDK_INT < 19) {//4.4以下
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {//4.4及以上
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
                intent.setType("image/*");
                context.startActivityForResult(intent, 1067);
            }
        });
        // Full screen width by 125dp, converted to pixels for the current density.
        pop = new PopupWindow(popView, HuluConfig.getScreenWidth(), DisplayUtil.dip2px(context, 125.0f));
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style2);
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // Fades the mask out whenever the popup closes, including closes such as the back key that
        // do not go through dismissChangeHeadPopup.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
                aa1.setDuration(300);
                mask.startAnimation(aa1);
                mask.setVisibility(View.GONE);
            }
        });
        AlphaAnimation aa1 = new AlphaAnimation(0.0f, 1.0f);
        aa1.setDuration(300);
        mask.startAnimation(aa1);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the popup only when it exists and is showing; pop.dismiss() also fires the dismiss
     * listener, so the mask fade runs from both places.
     */
    private void dismissChangeHeadPopup() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
            aa1.setDuration(300);
            mask.startAnimation(aa1);
            mask.setVisibility(View.GONE);
        }
    }
    /**
     * Removes one post, matched by _id, from whichever group contains it. The groups are copied
     * out of the adapter, skipping non-UinfoItem rows such as the progress row. The first match
     * wins, an emptied group is dropped, and the rebuilt list replaces the data set. Example:
     * groups A[p1,p2] and B[p3]; deleting p3 empties B, so the adapter gets [A]. If no post
     * matches, the adapter is left untouched.
     */
    public void delFc(FriendCircle fc) {
        FriendCircle target = null;
        UinfoItem targetItem = null;
        List<UinfoItem> current = new ArrayList<>();
        for(int i=0;i<uinfoListAdapter.getItemCount();i++){
            Object o = uinfoListAdapter.getItem(i);
            if(o instanceof UinfoItem){
                current.add((UinfoItem) o);
            }
        }
        if(!current.isEmpty()){
            for(UinfoItem t:current){
                List<FriendCircle> fl =t.getUinfoList();
                if(fl==null||fl.isEmpty()){
                    continue;
                }
                for(FriendCircle f:fl){
                    if(f._id==fc._id){
                        target= f;
                        break;
                    }
                }
                if(target!=null){
                    targetItem =t;
                    break;
                }
            }
            //移除列表
            if(target!=null&&targetItem!=null) {
                // The post list inside the group is changed in place, so the group object kept by
                // the adapter loses the post too.
                targetItem.getUinfoList().remove(target);
                if(targetItem.getUinfoList().isEmpty()){
                    current.remove(targetItem);
                }
                // With every group gone the empty-state message is shown.
                if(current.isEmpty()){
                    showFriendTip();
                }
                uinfoListAdapter.updateDataSet(current);
            }
        }
    }

    @Override
    public void init(){
        // Screen size comes from the application context, so it does not depend on this activity's
        // window.
        swith=ScreenUtils.getScreenWidth(context.getApplicationContext());
        shigth=ScreenUtils.getScreenHeight(context.getApplicationContext());
        ubg_ll= (LinearLayout) rootView.findViewById(R.id.ubg_ll);
        ct_ll= (LinearLayout) rootView.findViewById(R.id.ct_ll);
        user_head_ll= (LinearLayout) rootView.findViewById(R.id.user_head_ll);
        top= (RelativeLayout) rootView.findViewById(R.id.top);
        addtag=(RelativeLayout) rootView.findViewById(R.id.addtag);
        // Measuring with 0 (an unspecified spec) gives the bars a measured height before layout,
        // which the next lines need.
        top.measure(0,0);
        user_head_ll.measure(0,0);
        // Example: a 1920px-high screen gives a 1440px background area, and with a 150px top bar
        // the content area becomes 1290px.
        ubg_ll.getLayoutParams().height=shigth*3/4;
        ct_ll.getLayoutParams().height=shigth*3/4-top.getMeasuredHeight();

        LayoutInflater inflater = LayoutInflater.from(context);
        View v=inflater.inflate(R.layout.ubottom, null);
        tipbot= (TextView) v.findViewById(R.id.tipbot);

        uhead= (ImageView) rootView.findViewById(R.id.avatar_view);
        uicon1= (ImageView) rootView.findViewById(R.id.uicon1);
        uicon2= (ImageView) rootView.findViewById(R.id.uicon2);
        ubg= (ImageButton) rootView.findViewById(R.id.ubg);
        umore= (ImageButton) rootView.findViewById(R.id.umore);
        uname= (TextView) rootView.findViewById(R.id.uname);
        utext1= (TextView) rootView.findViewById(R.id.utext1);
        utext2= (TextView) rootView.findViewById(R.id.utext2);
        tip= (TextView) rootView.findViewById(R.id.tip);
        mask= (TextView) rootView.findViewById(R.id.mask);
        uname2= (TextView) rootView.findViewById(R.id.uname2);

        add_friend= (Button) rootView.findViewById(R.id.add_friend);
        sendMs= (LinearLayout) rootView.findViewById(R.id.send_ms);
        sendVideo= (LinearLayout) rootView.findViewById(R.id.send_video);

        img_no= (ImageView) rootView.findViewById(R.id.img_no);
        user_head_ll.setClickable(true);

        // This view is the click listener for all six views; onClick tells them apart by id.
        ct_ll.setOnClickListener(this);
        umore.setOnClickListener(this);
        sendMs.setOnClickListener(this);
        sendVideo.setOnClickListener(this);
        add_friend.setOnClickListener(this);
        uhead.setOnClickListener(this);


        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);
        appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        coordinatorLayout.setEnabled(false);
        //设置列表
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context.getApplicationContext()));
        // The adapter wraps itemList and reports clicks back to this view through onItemClick.
        uinfoListAdapter = new UinfoListAdapter<UinfoItem>(itemList,this);

        recyclerView.setAdapter(uinfoListAdapter);
        // ProgressItem is the loading row shown while onLoadMore fetches; a threshold of 1 starts
        // loading when the end of the list is one item away.
        uinfoListAdapter.setEndlessScrollListener(this, new ProgressItem()).setEndlessScrollThreshold(1);
    }

    /**
     * Each button acts by mode: on the own profile it opens settings, the QR code, the wallet or
     * the avatar popup; on another profile it opens friend settings, chats or friend actions that
     * need friendInfo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.avatar_view:
                // Request code 9001 lets the owner activity receive the preview screen's result.
                Intent intent = new Intent(context, PreviewHeadActivity.class).putExtra("headurl", headu).putExtra("uid", uid);
                context.startActivityForResult(intent, 9001);
                break;
            case R.id.umore:
                if (user.uid.equals(uid)) {
                    Intent intent1 = new Intent(context, SettingsActivity.class);
                    context.startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(context, SetFriendInfoActivity.class).putExtra("friendInfo", friendInfo);
                    // Passes the cached Friend to the friend settings screen; its result comes
                    // back under request code 5005.
                    context.startActivityForResult(intent2, 5005);
                }
                break;
            case R.id.ct_ll:
                // Tapping the header area only does something on the own profile.
                if (user.uid.equals(uid)) {
                    showChangeHeadPopup();
                }
                break;
            case R.id.send_ms:
                if (user.uid.equals(uid)) {
                    Intent intent1 = new Intent(context, QrcodeActivity.class);
                    intent1.putExtra("uid", uid);
                    context.startActivity(intent1);
                } else {
                    // The home screen is opened before the chat so that leaving the chat lands on
                    // home.
                    HuluNavigator.navToHome(context, null, false, false);

                    Bundle bundle = new Bundle();
                    bundle.putLong("key_chat_id", Long.parseLong(friendInfo.uid));
                    // The chat title prefers the remark and falls back to the username when the
                    // remark is null or empty.
                    String name = friendInfo.remark;
                    if (TextUtils.isEmpty(name)) {
                        name = friendInfo.username;
                    }
                    bundle.putString("key_chat_name", name);
                    bundle.putString("key_chat_avatar", friendInfo.headurl);
                    bundle.putString("key_frag_type","chatFrag");
                    MsgManager.getInstance().startChatActivity(v.getContext(), bundle);
                }
                break;
            case R.id.send_video:
                if (user.uid.equals(uid)) {
                    Intent intent1 = new Intent(context, WalletActivity.class);
                    context.startActivity(intent1);
                } else {
                    // After opening the video chat the profile screen is closed.
                    openChat(v.getContext());
                    context.onBackPressed();
                }
                break;
            case R.id.add_friend:
                // Uses the status cached by the last friend fetch, so a tap before that fetch
                // returns has no Friend to read.
                handleFriendAction(friendInfo.getStatus());
                break;
        }

    }
    /**
     * Returns false for every position, so list taps are not handled here.
     */
    @Override
    public boolean onItemClick(int position) {
        return false;
    }

    /**
     * Loads the next page from the stored cursor while more pages exist; otherwise ends loading
     * with no items, which stops further requests.
     */
    @Override
    public void onLoadMore() {
        if(isMore) {
            setinfoListView(msid);
        } else{
            uinfoListAdapter.onLoadMoreComplete(null);
        }
    }
    /**
     * Loads a background into the header button; ubgImg stays as it was, so the app bar listener
     * keeps reloading the URL set by showHeadPic.
     */
    public void setUbg(String url){
        ImageLoader.loadImage(context, url, ubg);
    }

    /**
     * Loads one page of posts starting after msid. A msid of 0 means the first page: it shows a
     * blocking dialog and replaces the whole list. Any other msid appends to the list through the
     * endless-scroll mechanism.
     */
    public void setinfoListView(final long msid){
        if(msid==0){
            DialogUtil.getDialog(context);
        }
        final UInfoTask task = new UInfoTask();
        task.getUinfoList(uid, msid, new UInfoTask.CallBack() {
            @Override
            public void yes(Map<String, ArrayList<FriendCircle>> uinfoList, List<String> times,int lastMsid,boolean isMore) {
                DialogUtil.cancel();
                UCenterView.this.isMore=isMore;
                // An empty page with an empty list means nothing was ever posted; an empty page
                // after earlier pages means the end was reached, so paging is switched off.
                if(times.size()<1){
                    if(uinfoListAdapter.getItemCount()<1) {
                        showFriendTip();
                    } else {
                        UCenterView.this.isMore=false;
                        uinfoListAdapter.onLoadMoreComplete(null);
                    }
                }else{
                    tip.setText("");
                    // Example: a first page with keys ["A","B"] and lastMsid 57 shows A and B; the
                    // next onLoadMore asks for setinfoListView(57).
                    UCenterView.this.msid=lastMsid;
                    itemList.clear();
                    // Items follow the order of times, since the map alone does not fix an order.
                    for(String one:times){
                        UinfoItem item = new UinfoItem(one,uinfoList.get(one));
                        itemList.add(item);
                    }
                    if(msid==0) {
                        uinfoListAdapter.updateDataSet(itemList);
                    } else{
                        // On later pages, if a key in the new page matches the last shown group
                        // (say the page brings "B" again), that page's posts for B are appended to
                        // the existing B group.
                        int itemCount = uinfoListAdapter.getItemCount();
                        if(itemCount>0) {
                            try {
                                UinfoItem oldOne = (UinfoItem) uinfoListAdapter.getItem(itemCount - 1);
                                String key = oldOne.getKey();
                                if(times.contains(key)) {
                                    oldOne.getUinfoList().addAll(uinfoList.get(key));
                                    uinfoListAdapter.notifyDataSetChanged();
                                }
                            } catch(Exception e) {
                                //get item error
                            }
                        }
                        // Hands the new page to the adapter, which appends it and leaves the
                        // loading state.
                        uinfoListAdapter.onLoadMoreComplete(itemList);
                    }
                }
            }

            // Any load failure ends the loading state and shows the no-network image, the "network
            // error" tip and a toast.
            @Override
            public void no(String error) {
                DialogUtil.cancel();
                uinfoListAdapter.onLoadMoreComplete(null);
                img_no.setImageResource(R.drawable.img_nonet);
                tip.setText("网络异常!");
                showMessage("网络异常");
            }
        });
    }

    /**
     * Fills the header. The own profile is filled at once from the cached user. For another user,
     * the labels are set first, then the Friend is fetched; it is cached in friendInfo and decides
     * the name, the avatar and which buttons show.
     */
    public void showFirendsInfo() {
        if (user.uid.equals(uid)) {
            uname2.setText(user.username);
            headu = user.headurl;
            ImageLoader.loadAvatar(context, user.headurl, uhead);
            utext1.setText("二维码");
            utext2.setText("钱包");
            uicon1.setImageResource(R.drawable.uer);
            uicon2.setImageResource(R.drawable.ubao);
            umore.setImageResource(R.drawable.uset);
            umore.setContentDescription(context.getString(R.string.ucenter_settings));
            // INVISIBLE keeps the button's space in the layout while hiding it on the own profile.
            sendVideo.setVisibility(View.INVISIBLE);
        } else {
            utext1.setText("发消息");
            utext2.setText("发视频");
            uicon1.setImageResource(R.drawable.ums);
            uicon2.setImageResource(R.drawable.uvideo);
            umore.setImageResource(R.drawable.umore);
            umore.setContentDescription(context.getString(R.string.ucenter_more));
            FriendDataSource.getInstance().getFriendInfo(uid, new HuluDataSourceCallback(context) {
                protected void handleFriend(Friend ffriendInfo) {
                    friendInfo = ffriendInfo;
                    // Shows the remark when set, otherwise the username, the same rule the chat
                    // title and the collapsed toolbar use.
                    if (ffriendInfo.getRemark() == null || "".equals(ffriendInfo.getRemark())) {
                        uname2.setText(ffriendInfo.getUsername());
                    } else {
                        uname2.setText(ffriendInfo.getRemark());
                    }
                    // With no avatar on the Friend, the local group-member record is tried; if
                    // that is missing too, the avatar and headu keep their earlier values.
                    if (ffriendInfo.getHeadurl() == null) {
                        MyGroupOne mg = DbManager2.getInstance().getGroupMemberByUID(uid);
                        if(mg!=null) {
                            headu = mg.getHeadurl();
                            ImageLoader.loadAvatar(UCenterView.this.context, mg.getHeadurl(), uhead);
                        }
                    }else{
                        headu = ffriendInfo.getHeadurl();
                        ImageLoader.loadAvatar(UCenterView.this.context, ffriendInfo.getHeadurl(), uhead);
                    }
                    // Status 4 shows the more and video buttons, status 6 the same without the
                    // more button, and any other status shows only the add-friend button.
                    switch (ffriendInfo.getStatus()){
                        case 4:
                            add_friend.setVisibility(View.GONE);
                            sendMs.setVisibility(View.INVISIBLE);
                            umore.setVisibility(View.VISIBLE);
                            sendVideo.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            add_friend.setVisibility(View.GONE);
                            sendMs.setVisibility(View.INVISIBLE);
                            umore.setVisibility(View.GONE);
                            sendVideo.setVisibility(View.VISIBLE);
                            break;
                        default:
                            add_friend.setVisibility(View.VISIBLE);
                            sendMs.setVisibility(View.GONE);
                            umore.setVisibility(View.GONE);
                            sendVideo.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                protected void onSafeFaile(DataSourceError e) {
                    showMessage("网络异常");
                }

                @Override
                protected void onSafeSuccess(Object o) {
                    handleFriend((Friend) o);
                }
            });

        }
    }

    /**
     * Loads the header background, at once for the own profile or after a friend fetch for another
     * user, then registers the app bar listener. A failed fetch is ignored, which leaves ubgImg
     * unset for the listener.
     */
    public void showHeadPic() {
        if (TextUtils.equals(uid, user.uid)) {
            ubgImg = user.pagebgurl;
            // The ubg drawable is used both while loading and if the load fails.
            ImageLoader.loadImage(context, ubgImg, ubg, R.drawable.ubg, R.drawable.ubg,false);
        } else {
            FriendDataSource.getInstance().getFriendInfo(uid, new HuluDataSourceCallback() {
                protected void handleFriend(Friend friendInfo) {
                    ubgImg = friendInfo.getPagebgurl();
                    ImageLoader.loadImage(UCenterView.this.context, ubgImg, ubg, R.drawable.ubg, R.drawable.ubg,false);
                }

                @Override
                protected void onSafeFaile(DataSourceError e) {
                }

                @Override
                protected void onSafeSuccess(Object o) {
                    handleFriend((Friend) o);
                }
            });
        }
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {


            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The header counts as collapsed once the scroll offset reaches the content area's
                // height minus the tag bar's height. Example: with 1290px and 200px the switch
                // happens at an offset of -1090 or beyond.
                if(Math.abs(verticalOffset) >= (ct_ll.getMeasuredHeight()-addtag.getMeasuredHeight())){
                    if(user.uid.equals(uid)){
                        uname.setText(user.username);
                    }else{
                        // Before the friend fetch returns there is no Friend yet, so the collapsed
                        // title is left unchanged.
                        if (friendInfo!=null) {
                            if (friendInfo.getRemark() == null || "".equals(friendInfo.getRemark())) {
                                uname.setText(friendInfo.getUsername());
                            } else {
                                uname.setText(friendInfo.getRemark());
                            }
                        }
                    }
                    // collapsed
                    if (ubgBlurred) {
                        // Blurs the background at radius 2 and skips Glide's fade animation when
                        // the bar collapses.
                        Glide.with(context).load(ubgImg)
                                .bitmapTransform(new BlurTransformation(context, 2))
                                .dontAnimate()
                                .into(ubg);
                        ubgBlurred = false;
                    }
                } else {
                    // expanded
                    uname.setText(" ");
                    if (!ubgBlurred) {
                        ImageLoader.loadImage(context, ubgImg, ubg, R.drawable.ubg, R.drawable.ubg,false);
                        ubgBlurred = true;
                    }
                }
            }
        });

    }

    /**
     * Reads the account again instead of the user field, so an avatar changed after construction
     * is shown.
     */
    public void updateMyAvatar() {
        ImageLoader.loadAvatar(context, Account.getUser().headurl, uhead);
    }
}
