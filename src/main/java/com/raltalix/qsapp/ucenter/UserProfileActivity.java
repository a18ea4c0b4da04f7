package com.raltalix.qsapp.ucenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.ucenter.view.UCenterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A user's profile page (hulu://userProfile): the user's name, avatar and story posts, with the
 * friend actions for another user, or QR code, wallet and settings for the signed-in user. The page
 * itself is UCenterView. Extras: "uid" (String), the user shown; "isadd" (int), set by the QR scan
 * (1 for a friend already, 0 right after a scan add), which needs nothing more here since the page
 * reads the relation from the friend data.
 */
public class UserProfileActivity extends BaseActivity {
    /** Request codes of the pages UCenterView opens; their results come back here. */
    private static final int REQUEST_PREVIEW_HEAD = 9001;
    private static final int REQUEST_FRIEND_INFO = 5005;
    private static final int REQUEST_PAGE_BG = 1067;

    private UCenterView uCenterView;

    public static void startUserProfileActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("uid", uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getIntent().getStringExtra("uid");
        uCenterView = new UCenterView(this, uid);
        uCenterView.showFirendsInfo();
        uCenterView.showHeadPic();
        uCenterView.setinfoListView(0);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_delete_friendCircle") && event.data instanceof FriendCircle) {
            uCenterView.delFc((FriendCircle) event.data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PREVIEW_HEAD:
                // The preview page may have changed the signed-in user's avatar.
                uCenterView.updateMyAvatar();
                break;
            case REQUEST_FRIEND_INFO:
                // Remark, block or delete changed the friend: show the relation and posts again.
                if (resultCode == RESULT_OK) {
                    uCenterView.showFirendsInfo();
                    uCenterView.setinfoListView(0);
                }
                break;
            case REQUEST_PAGE_BG:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    uCenterView.setUbg(data.getData().toString());
                }
                break;
        }
    }
}
