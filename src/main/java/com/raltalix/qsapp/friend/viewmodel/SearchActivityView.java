/*
 * Friend-search screen logic: each edit of the search box runs a user search, shows the match with
 * an action control that depends on the match's relation status, and runs that action when tapped.
 * A search result is cached locally and stored in params, and the later add, accept or two-way
 * actions read the uid and status from params. When an action succeeds it may open a chat. Every
 * failure path goes through showNetError, which closes the loading dialog that onClick opens.
 */
package com.raltalix.qsapp.friend.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Params;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.view.RoundImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class SearchActivityView extends BaseActivityView {
    /**
     * Action icon for statuses 1, 4 and 7; it and sText are the two controls that
     * updateButtonState switches between.
     */
    private ImageView sImg;
    private TextView sText;
    private TextView sTip;
    private EditText fSearch;
    private TextView sName;
    private RoundImageView avatar;
    private ImageView search_c;
    /**
     * Container for the match row, hidden when the search box is emptied and shown once a search
     * returns.
     */
    private RelativeLayout scon;
    /**
     * Holds the last search result (friend, uid, status) that the click actions read.
     */
    private Params params = new Params();

    public SearchActivityView(BaseActivity activity) {
        super(activity, R.layout.activity_search);
    }

    @Override
    public void init() {
        sTip = (TextView) rootView.findViewById(R.id.stip);
        sText = (TextView) rootView.findViewById(R.id.s_imgs);
        sName = (TextView) rootView.findViewById(R.id.s_name);
        fSearch = (EditText) rootView.findViewById(R.id.fsearch);
        sImg = (ImageView) rootView.findViewById(R.id.s_img);
        search_c = (ImageView) rootView.findViewById(R.id.search_c);
        scon = (RelativeLayout) rootView.findViewById(R.id.s_con);
        avatar = (RoundImageView) rootView.findViewById(R.id.avatar);

        sImg.setOnClickListener(this);
        sText.setOnClickListener(this);
        search_c.setOnClickListener(this);

        fSearch.addTextChangedListener(new SearchTextWatcher());
    }

    /**
     * Keeps the sequence from onTextChanged so afterTextChanged searches the current box contents.
     */
    private class SearchTextWatcher implements TextWatcher {
        private CharSequence temp;

        @Override
        public void afterTextChanged(Editable s) {
            searchUser(temp);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }
    }

    /**
     * Empty input hides the result views and the clear button. Input longer than 16 characters
     * only shows a not-found toast, with no request. Anything else runs the search.
     */
    private void searchUser(CharSequence cs) {
        if (cs.length() == 0) {
            sTip.setVisibility(View.GONE);
            sText.setVisibility(View.GONE);
            scon.setVisibility(View.GONE);
            search_c.setVisibility(View.GONE);
            return;
        } else {
            if (cs.length() > 16) {
                context.showToast("未搜到");
                return;
            }
            search_c.setVisibility(View.VISIBLE);
            // The callback updates views, so a later reply can overwrite the result of an earlier,
            // shorter query.
            FriendDataSource.getInstance().searchuser(cs.toString(), new HuluDataSourceCallback() {
                @Override
                protected void onSafeSuccess(Object response) {
                    onSearchResult((Friend) response);
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    showNetError();
                }

                protected void onSearchResult(Friend friend) {
                    scon.setVisibility(View.VISIBLE);
                    // The friend is stored even when null, but uid and status are only overwritten
                    // in the found branch below.
                    params.setFriend(friend);

                    // A match needs a non-empty uid. A null friend or a blank uid falls to the
                    // not-found branch, which echoes the query as the name.
                    if (friend != null && !TextUtils.isEmpty(friend.uid)) {
                        ImageLoader.loadAvatar(avatar.getContext(), friend.getHeadurl(), avatar);
                        params.setStatus(friend.status);
                        params.setUid(friend.uid);
                        // If a local record exists, only its username is refreshed from the search
                        // before it is written back. Otherwise the search result is inserted as
                        // is.
                        Friend friend1 = DbManager2.getInstance().getFriendByID(friend.getUid());
                        if (friend1 == null) {
                            DbManager2.getInstance().insertFriend(friend);
                        } else {
                            friend1.setUsername(friend.getUsername());
                            DbManager2.getInstance().insertFriend(friend1);
                        }

                        sImg.setVisibility(View.VISIBLE);
                        sTip.setVisibility(View.GONE);
                        updateButtonState(friend.status);
                        sName.setText(friend.username);
                    } else {
                        sTip.setVisibility(View.VISIBLE);
                        sName.setText(cs);
                        sTip.setText("未搜到");
                        sText.setVisibility(View.GONE);
                        sImg.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Maps a relation status to the visible control. Statuses 1 and 7 show a clickable add icon,
     * and 4 shows a non-clickable icon. Status 2 shows clickable text, and 3, 5 and 6 show fixed
     * non-clickable text. Any other value leaves both controls as they were.
     */
    private void updateButtonState(int status) {
        switch (status) {
            case 1:
                sImg.setVisibility(View.VISIBLE);
                sText.setVisibility(View.GONE);
                sImg.setClickable(true);
                sImg.setImageResource(R.drawable.addf);
                break;

            case 2:
                sImg.setVisibility(View.GONE);
                sText.setVisibility(View.VISIBLE);
                sText.setText("接受");
                sText.setClickable(true);
                break;

            case 3:
                sImg.setVisibility(View.GONE);
                sText.setVisibility(View.VISIBLE);
                sText.setText("等待验证");
                sText.setClickable(false);
                break;

            case 5:
                sImg.setVisibility(View.GONE);
                sText.setVisibility(View.VISIBLE);
                sText.setText("自己");
                sText.setClickable(false);
                break;

            case 6:
                sImg.setVisibility(View.GONE);
                sText.setVisibility(View.VISIBLE);
                sText.setText("已经加入黑名单");
                sText.setClickable(false);
                break;

            case 4:
                sImg.setVisibility(View.VISIBLE);
                sText.setVisibility(View.GONE);
                sImg.setImageResource(R.drawable.isadd);
                sImg.setClickable(false);
                break;

            case 7:
                sImg.setVisibility(View.VISIBLE);
                sText.setVisibility(View.GONE);
                sImg.setClickable(true);
                sImg.setImageResource(R.drawable.addf);
                break;
        }
    }


    /**
     * Only statuses 1, 2 and 7 start a request. For any other status nothing is sent.
     */
    private void dispatchAction(int status) {
        switch (status) {
            case 1:
                addFriend();
                break;

            case 2:
                agreeFriendRequest();
                break;
            case 7:
                //改为双向好友
                changeToTwoWay();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the params uid with value 1. A response whose isOk is true opens the chat, marking the
     * relation, and then closes the dialog. A false isOk or a transport failure shows the network
     * error.
     */
    private void changeToTwoWay() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fuid", params.getUid() + "");
        map.put("status", 1);

        ServiceManager.userService.changOneWayToTwoWay(params.getUid() + "", 1).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                showNetError();
            }

            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                Data m = response.body();
                if (m.isOk()) {
                    openChat(params.getFriend(), true);
                    DialogUtil.cancel();
                } else {
                    showNetError();
                }
            }
        });


    }
    private void addFriend() {
        FriendDataSource.getInstance().addfriend(params.getUid(), new HuluDataSourceCallback() {

            @Override
            protected void onSafeSuccess(Object response) {
                onAddFriendSuccess((ItemData) response);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showNetError();
            }

            // Closes the dialog and announces the new friend's uid on the default EventBus. It
            // then redraws the control from the returned status and opens a chat if the friend is
            // now in the local store, without changing the stored relation.
            protected void onAddFriendSuccess(ItemData<Friend> friend) {
                DialogUtil.cancel();
                hideKeyboard();
                EventBus.getDefault().post(new CommonEvent<>("event_add_friend_success", params.getUid()));
                updateButtonState(friend.status);
                Friend friend1 = FriendDataSource.getInstance().getFriendInfoForDB(params.getUid());
                if (friend1 != null) {
                    openChat(friend1, false);
                }
            }
        });
    }

    private void agreeFriendRequest() {
        // Captured before the request so the chat opens for the searched friend, not for the
        // object in the response.
        final Friend target = params.getFriend();
        FriendDataSource.getInstance().agreefriendreq(target.getUid(), 1, new HuluDataSourceCallback() {

            @Override
            protected void onSafeSuccess(Object response) {
                onAgreeSuccess((Friend) response);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showNetError();
            }

            // Switches the row to the non-clickable icon state, matching status 4 in
            // updateButtonState, then opens the chat and sets the local relation.
            protected void onAgreeSuccess(Friend friend) {
                sTip.setVisibility(View.GONE);
                sText.setVisibility(View.GONE);
                sImg.setVisibility(View.VISIBLE);
                sImg.setImageResource(R.drawable.isadd);
                DialogUtil.cancel();
                hideKeyboard();
                openChat(target, true);
            }
        });
    }

    /**
     * Builds the chat arguments and opens the chat. The uid must parse as a long or parseLong
     * throws. The remark is used as the name, falling back to the username when empty. isRelation
     * marks the params uid as relation 4 in the local store.
     */
    private void openChat(Friend friend, boolean isRelation) {
        if (friend != null) {
            Bundle args = new Bundle();
            args.putShort("key_chat_type", (short) 1);
            args.putLong("key_chat_id", Long.parseLong(friend.getUid()));
            String remark = friend.getRemark();
            if (TextUtils.isEmpty(remark)) {
                remark = friend.getUsername();
            }
            args.putString("key_chat_name", remark);
            args.putString("key_chat_avatar", friend.getHeadurl());
            args.putString("key_frag_type", "chatFrag");
            if (isRelation) {
                DbManager2.getInstance().updateFriendRelation2(params.getUid() + "", 4);
            }
            MsgManager.getInstance().startChatActivity(context, args);
        }
    }

    /**
     * Shared failure path: it dismisses the loading dialog, hides the keyboard and shows the
     * no-network toast.
     */
    private void showNetError() {
        DialogUtil.cancel();
        hideKeyboard();
        context.showToast(R.string.search_no_net_hint);
    }

    /**
     * Uses the search box's window token, so it works only while that view is attached.
     */
    public void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(fSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.s_imgs:
            case R.id.s_img:
                // Both action controls open the loading dialog first. The request that runs
                // depends on the status saved from the last search, not on which view was tapped.
                DialogUtil.getDialog(context, "添加中...");
                dispatchAction(params.getStatus());
                break;
            case R.id.search_c:
                // Clearing the text fires the watcher with empty input, which hides the result
                // row.
                fSearch.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Setting the text starts a search through the watcher. The cursor then moves to the end, so
     * text must not be null.
     */
    public void setEdit(String text) {
        fSearch.setText(text);
        fSearch.setSelection(text.length());
    }

}
