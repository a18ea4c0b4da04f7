/*
 * Screen that hosts a CameraFragment for an AR game with a chosen friend, with a title, the
 * friend's avatar and a looping loading animation. jumpTo checks the friend's relation status
 * first and starts the screen only for statuses 4 and 7, passing the target and video type as
 * intent extras. The extras are forwarded unchanged to the camera fragment. Lifecycle callbacks
 * turn the loading animation and the fragment's visibility hint on and off together.
 */
package com.raltalix.qsapp.game;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.StringUtils;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.UserDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.main.fragment.CameraFragment;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ImageLoader;

public class ARGameActivity extends BaseActivity {
    public static final String ARGAME_FCONFIG_NAME = "ARGameConfig4.js";

    public static final String ARGAME_RPATH = "file:///assets/effect/dinner8.zip";

    @BindView(R.id.argame_iv_back)
    ImageView ivBack;

    @BindView(R.id.argame_user_tv_title)
    TextView userTitle;

    @BindView(R.id.argame_loading)
    ImageView argameLoading;
    /**
     * Replaced on every onWindowFocusChanged call, because the image resource is set again each
     * time.
     */
    private AnimationDrawable animationDrawable;

    private CameraFragment cameraFragment;
    @BindView(R.id.argame_user_iv_icon)
    ImageView mIvHeader;


    /**
     * Loads the friend by uids before starting the screen. A friend in any status other than 4 or
     * 7 gets a warning toast, and a failed lookup gets a try-later toast. The activity null checks
     * guard the asynchronous reply.
     */
    public static void jumpTo(final BaseActivity activity, final String uids, final String uidsName, final int videoType) {
        FriendDataSource.getInstance().getFriendInfo(uids, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object response) {
                onFriendLoaded((Friend) response);
            }

            protected void onFriendLoaded(Friend friend) {
                if (friend.getStatus() == 4 || friend.getStatus() == 7) {
                    Intent intent = new Intent(activity, ARGameActivity.class);
                    intent.putExtra("key_send_uids", uids);
                    intent.putExtra("key_send_uids_name", uidsName);
                    intent.putExtra("key_from_where_record", "key_from_argame_record");
                    intent.putExtra("key_video_type", videoType);
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                } else {
                    if (activity != null) {
                        activity.showToast(R.string.warn_not_invalid_friend);
                    }
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                if (activity != null) {
                    activity.showToast(R.string.hint_try_later);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 6656 also closes this screen.
        if (requestCode == 6656 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @OnClick({R.id.argame_iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.argame_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_argame);

        // getExtras must be non-null here, so this screen expects to be launched through jumpTo or
        // with extras.
        String uids_name = getIntent().getExtras().getString("key_send_uids_name");
        // An empty name gives a fixed title. Otherwise the name is put in front of a fixed suffix.
        userTitle.setText(StringUtils.isEmpty(uids_name) ? "我们家的年夜饭" : (uids_name + "家的年夜饭"));
        String uid = getIntent().getStringExtra("key_send_uids");
        User user = UserDataSource.getInstance().getUserById(uid);
        if (user != null) {
            ImageLoader.loadAvatar(this, user.headurl, mIvHeader);
        }
        // Looking the fragment up by tag first reuses the instance the fragment manager restores
        // after recreation, so a second copy is not added on top.
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag("nyed_camerafragment");
        if (cameraFragment == null) {
            cameraFragment = CameraFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.argame_camera, cameraFragment, "nyed_camerafragment").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the loading animation when the activity comes back from the stopped state.
        onWindowFocusChanged(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFinishing()) {
            switchImmersiveMode(true, null);
            if (cameraFragment != null) {
                cameraFragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cameraFragment != null) {
            cameraFragment.setUserVisibleHint(false);
        }
        // Stops the animation and hides it, the reverse of the onRestart call.
        onWindowFocusChanged(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Resetting the resource gives a fresh AnimationDrawable, so start and stop act on the
        // drawable that is shown.
        argameLoading.setImageResource(R.drawable.frame_animation);
        animationDrawable = (AnimationDrawable) argameLoading.getDrawable();
        if (hasFocus) {
            animationDrawable.start();
            argameLoading.setVisibility(View.VISIBLE);
        } else {
            animationDrawable.stop();
            argameLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Only toggles visibility. The animation keeps its running state.
     */
    public void setTextViewVisibility(boolean state) {
        if (state) {
            argameLoading.setVisibility(View.VISIBLE);
        } else {
            argameLoading.setVisibility(View.GONE);
        }
    }
}
