/*
 * Hosts the main screen: a left drawer with the user's avatar, name and shortcuts, and a
 * three-page pager for the chat list, the camera and the friend-circle feed. Page scrolling drives
 * the tab indicator positions, icon alpha, navigation visibility and the pausing or resuming of
 * the camera fragment. The pager listener, onPageSelected and switchToFragment share the static
 * currentFragmentIndex and lastFragmentIndex, while the cameraPaused and needRefreshCamera flags
 * keep pause and resume calls paired. onCreate builds the content, starts an upgrade check,
 * one-time log and cache cleanup and a microphone probe, and registers with the message manager
 * and EventBus; onDestroy unregisters both.
 */
package com.raltalix.qsapp.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FriendListActivity;
import com.raltalix.qsapp.activity.SetUserSexActivity;
import com.raltalix.qsapp.activity.SettingsActivity;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.IChatListFragmentListener;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.fragment.ChatListFrag;
import com.raltalix.qsapp.fragment.DialogMustVisionFrag;
import com.raltalix.qsapp.fragment.DialogVisionFrag;
import com.raltalix.qsapp.fragment.EditSingleLineFrag;
import com.raltalix.qsapp.fragment.FcListFragV2;
import com.raltalix.qsapp.game.NyedMainActivity;
import com.raltalix.qsapp.main.fragment.CameraFragment;
import com.raltalix.qsapp.main.view.MainViewPager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.Version;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.push.PushMessageReceiver;
import com.raltalix.qsapp.settings.WalletActivity;
import com.raltalix.qsapp.ucenter.QrcodeActivity;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements
        IChatListFragmentListener, EditSingleLineFrag.onChangeNameListener {
    /**
     * Page positions shared by the adapter, the page listener, updateTabIndicators and
     * switchToFragment; INDEX_FRIEND is also the upper bound that switchToFragment accepts.
     */
    public static final int INDEX_CHAT = 0;
    public static final int INDEX_CAMERA = 1;
    public static final int INDEX_FRIEND = 2;
    private final static String TAG = "MainActivity";
    /**
     * Values of the status field in the upgrade response: 1 shows the suggest dialog, 2 the forced
     * dialog, and any other status shows nothing.
     */
    private final int UPGRADE_SUGGEST = 1;
    private final int UPGRADE_FORCE = 2;
    /**
     * Static, so the value is kept beyond a single instance; onPageSelected moves the old value
     * into lastFragmentIndex before overwriting it, and -1 means no page has been selected yet.
     */
    public static int currentFragmentIndex = 0;
    public static int lastFragmentIndex = -1;
    protected MainViewPager mViewPager;
    @BindView(R.id.drawer_layout)
    protected DrawerLayout drawer;
    @BindView(R.id.navigation_container)
    View navigationContainer;
    @BindView(R.id.btn_to_chat)
    View btnToChat;
    @BindView(R.id.btn_to_fc)
    View btnToFc;
    @BindView(R.id.iv_to_chat)
    View ivToChat;
    @BindView(R.id.iv_to_fc)
    View ivToFc;
    @BindView(R.id.iv_to_car)
    ImageView ivToCarm;
    @BindView(R.id.btn_record_video)
    View btnRecordVideo;
    @BindView(R.id.layout_record)
    View lyRecord;

    @BindView(R.id.layout_btn_to_chat)
    View layoutToChat;

    @BindView(R.id.layout_btn_to_fc)
    View layoutToFc;

    private ChatListFrag chatlistFrag;
    private FcListFragV2 mFcListFrag;
    private FragmentPagerAdapter mAdapter;
    private CameraFragment cameraFrag;
    private MediaRecorder mRecorder;
    /**
     * Reset to 0 in initContentView and passed to switchToFragment on every resume.
     */
    private int mSelectItemIndex;
    /**
     * true 相机已经暂停
     * false 相机没有暂停
     */
    boolean cameraPaused = true;
    //相机移动到当前页面,请刷新camera view
    private boolean needRefreshCamera = false;
    public float scaleBL = 0.8F;
    /**
     * Filled from the account uid in onCreate and passed to the profile and QR code screens from
     * the drawer.
     */
    String userId;

    /**
     * Moves the chat and friend-circle tabs while the pager scrolls and sets which tab is
     * selected. position is the left page of the scroll and positionOffset runs from 0 to just
     * under 1. screenWidth / 4 is integer division before the float multiply, so with screenWidth
     * 1080 the base step is 270.
     */
    private void updateTabIndicators(int position, float positionOffset) {
        switch (position) {
            case INDEX_CHAT:
                // An offset of 0 means the pager rests exactly on the page, so positions are left
                // as they are and only the selection state below changes.
                if (0 < positionOffset && positionOffset != 1) {
                    // Between chat and camera the chat tab slides left as the offset grows, but
                    // never past its original layout x. With screenWidth 1080 and offset 0.5 the
                    // target is 270 * 0.5 = 135, applied only if 135 is not below
                    // chatLayoutOriginX.
                    if (!(screenWidth / 4 * (1 - positionOffset) < chatLayoutOriginX)) {
                        layoutToChat.setX(screenWidth / 4 * (1 - positionOffset));
                    }
                    // The empty branch leaves the friend tab in place; it moves only while
                    // screenWidth * offset lies between three quarters of the width minus
                    // fcLayoutOriginX and fcLayoutOriginX.
                    if (
                            (screenWidth * positionOffset < screenWidth / 4 * 3 - fcLayoutOriginX) ||
                                    (screenWidth * positionOffset > fcLayoutOriginX)) {

                    } else {
                        // Puts the tab's right edge 270 * (1 - offset) px from the right edge when
                        // the width is 1080, so at offset 0.5 the right edge sits at 945.
                        layoutToFc.setX(screenWidth - (screenWidth / 4) * (1 - positionOffset) - layoutToFc.getWidth());
                    }

                }

                ivToChat.setSelected(true);
                btnToChat.setSelected(true);
                ivToFc.setSelected(false);
                btnToFc.setSelected(false);

                break;
            case INDEX_CAMERA:
                if (0 < positionOffset && positionOffset != 1) {
                    // Between camera and friend pages the offset is used directly, so the chat tab
                    // moves right as the friend page comes in: offset 0.5 gives x = 135 on a 1080
                    // px screen, again only when not left of its original x.
                    if (!(screenWidth / 4 * (positionOffset) < chatLayoutOriginX)) {
                        layoutToChat.setX(screenWidth / 4 * (positionOffset));
                    }
                    // The friend tab moves only once screenWidth * offset reaches three quarters
                    // of (screenWidth - fcLayoutOriginX).
                    if ((screenWidth * positionOffset < (screenWidth - fcLayoutOriginX) / 4 * 3)) {

                    } else {
                        layoutToFc.setX(screenWidth - (screenWidth / 4) * (positionOffset) - layoutToFc.getWidth());
                    }
                }

                // On the camera page neither tab is selected.
                ivToChat.setSelected(false);
                btnToChat.setSelected(false);

                ivToFc.setSelected(false);
                btnToFc.setSelected(false);
                break;
            case INDEX_FRIEND:
                ivToChat.setSelected(false);
                btnToChat.setSelected(false);

                ivToFc.setSelected(true);
                btnToFc.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Set from the config in onCreate after initContentView, so it is still 0 while the content is
     * first built.
     */
    int screenWidth;
    /**
     * Original x of the two tab layouts, captured once by the layout listeners in
     * initTabLayoutPositions; updateTabIndicators uses them as limits and they stay 0 until
     * captured.
     */
    float chatLayoutOriginX;
    float fcLayoutOriginX;

    private void handleIntent(Intent intent) {
    }

    /**
     * Posts a recorded video to the friend circle using the video key in the bundle and the
     * viewing permission from the config. It returns early when the key is empty, refreshes the
     * feed on success, and ignores failures.
     */
    private void checkToSendFriendCircle(Bundle bundle) {
        final String videoKey = bundle.getString("key_video_key");
        L.i(TAG, "checkToSendFriendCircle");
        final boolean sendOnly = bundle.getBoolean("key_is_sending_fc_only");
        if (TextUtils.isEmpty(videoKey)) {
            //如果不存在视频,说明根本就是多余的
            L.i(TAG, "checkToSendFriendCircle,video key is empty,return!!");
            return;
        }
        int permission = HuluConfig.getViewFcPermission();
        String videoThumb = bundle.getString("key_video_thumb_url");
        L.i(TAG, ",permission==" + permission + "sendFriendCircle,:videoThumb=" + videoThumb);
        //防止二次上传
        bundle.putString("key_video_key", null);
        FcDataSource.getInstance().sendFriend(videoKey, permission, new HuluDataSourceCallback<ThemeList>() {
            @Override
            protected void onSafeSuccess(ThemeList data) {
                handleThemeList(data);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {

            }

            protected void handleThemeList(ThemeList data) {
                // The callback can arrive after the feed fragment is gone or detached, so nothing
                // is touched in that case.
                if (mFcListFrag == null || !mFcListFrag.isAdded()) {
                    return;
                }
                mFcListFrag.onRefresh();
                if (sendOnly) {
                    // When only the friend-circle post was being sent, the pager moves to the chat
                    // page 1000 ms later on the UI handler.
                    HuLuApplication.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(INDEX_CHAT);
                        }
                    }, 1000);
                }
            }
        });

    }

    /**
     * Reloads the drawer avatar from the current account and tells the chat list to refresh its
     * avatar. The config flag is cleared first, so a flagged refresh runs once: onCreate sets the
     * flag, the next onResume consumes it, and result code 9001 forces a refresh directly.
     */
    private void refreshUserAvatar(boolean needRefresh) {
        if (needRefresh) {
            HuluConfig.setNeedRefreshAvatar(false);
            ImageView imageView = (ImageView) drawer.findViewById(R.id.iv_avatar);
            ImageLoader.loadAvatar(MainActivity.this, Account.getUser().headurl, imageView);

            if (chatlistFrag != null && chatlistFrag.isAdded()) {
                chatlistFrag.refreshAvatar();
            }
        }
    }

    /**
     * The layout is set before the chat list fragment is placed in fragmentContainer and before
     * the drawer is read. The new_user extra defaults to true when the intent lacks it.
     */
    private void initContentView() {
        mSelectItemIndex = 0;
        setContentView(R.layout.activity_main_with_drawer);
        chatlistFrag = ChatListFrag.newInstance(getIntent().getBooleanExtra("new_user", true));
        showFragment(chatlistFrag, R.id.fragmentContainer, null);
        initViewPager(false);
        initTabLayoutPositions(false);
        refreshDrawerInfo();
    }

    /**
     * When needAsyncInit is set, waits for the first layout pass, because getX and getWidth are
     * not yet known before it, records each tab's original x and then moves the chat tab to a
     * quarter of the width and the friend tab's right edge to three quarters. Each listener
     * removes itself, so this runs once; on a 1080 px screen the chat tab lands at 270 and the
     * friend tab ends at 810.
     */
    private void initTabLayoutPositions(boolean needAsyncInit) {
        if (needAsyncInit) {
            layoutToChat.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            chatLayoutOriginX = layoutToChat.getX();
                            layoutToChat.setX(screenWidth / 4);
                            layoutToChat.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );
            layoutToFc.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            fcLayoutOriginX = layoutToFc.getX();
                            layoutToFc.setX(screenWidth / 4 * 3 - layoutToFc.getWidth());
                            layoutToFc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );
        }
    }

    /**
     * Unlocks the drawer and fills it with the current account's avatar and name, then shows or
     * hides the game entry.
     */
    private void refreshDrawerInfo() {
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ImageView imageView = (ImageView) drawer.findViewById(R.id.iv_avatar);
        ImageLoader.loadAvatar(MainActivity.this, Account.getUser().headurl, imageView);
        TextView textView = (TextView) drawer.findViewById(R.id.tv_name);
        textView.setText(Account.getUser().username);
        updateGameEntry();
    }

    /**
     * Builds the pager only when reInit is true. getItem hands back the fragment fields, so
     * chatlistFrag, cameraFrag and mFcListFrag must be set before the pager asks for pages.
     */
    private void initViewPager(boolean reInit) {
        if (reInit) {
            mAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return 3;
                }

                @Override
                public Fragment getItem(int position) {
                    Fragment fragment = null;
                    switch (position) {
                        case INDEX_CHAT:
                            fragment = chatlistFrag;
                            break;
                        case INDEX_CAMERA:
                            fragment = cameraFrag;
                            break;
                        case INDEX_FRIEND:
                            fragment = mFcListFrag;
                            break;
                    }
                    return fragment;
                }
            };
            /**
             * 设置适配器
             */
            mViewPager.setAdapter(mAdapter);
            // With three pages, a limit of 2 keeps every page alive whichever one is current.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int lastScrollState = ViewPager.SCROLL_STATE_DRAGGING;

                @Override
                public void onPageScrollStateChanged(int state) {
                    lastScrollState = state;
                    // When scrolling settles, currentFragmentIndex has already been updated by
                    // onPageSelected, so immersive mode and the camera state follow the page that
                    // is now shown.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        updateImmersiveMode();
                        switch (currentFragmentIndex) {
                            case INDEX_CAMERA:
                                // Resumes only when paused or when a refresh was requested; the
                                // refresh request is passed on and then consumed.
                                if (cameraPaused || needRefreshCamera) {
                                    cameraPaused = false;
                                    cameraFrag.scrollCameraResume(needRefreshCamera);
                                    needRefreshCamera = false;
                                }
                                // Coming back from the friend page to the camera tells the feed it
                                // is no longer visible.
                                if (lastFragmentIndex == INDEX_FRIEND) {
                                    mFcListFrag.onNotVisible(null);
                                }
                                break;
                            case INDEX_CHAT:
                                if (!cameraPaused) {
                                    cameraPaused = true;
                                    cameraFrag.scrollCameraPause();
                                }
                                chatlistFrag.onVisible(null);
                                break;
                            case INDEX_FRIEND:
                                if (!cameraPaused) {
                                    cameraPaused = true;
                                    cameraFrag.scrollCameraPause();
                                }
                                mFcListFrag.onVisible(null);
                                break;
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // Navigation is hidden only when the pager rests exactly on the camera page
                    // (camera position with a pixel offset of 0).
                    setNavigationVisible(!(arg2 == 0 && arg0 == INDEX_CAMERA));
                    updateTabIndicators(arg0, arg1);
                    switch (arg0) {
                        case INDEX_CAMERA:
                            // At the camera position the offset grows toward the friend page. Icon
                            // alpha is 2 * offset - 1, so 0.75 gives 0.5 and 0.99 gives 0.98.
                            // Above 0.98 the friend page almost fills the screen, so the camera is
                            // paused; below 0.98 it is resumed. Exactly 0.98 matches neither
                            // branch.
                            if (0.98 < arg1 && arg1 < 1.0) {
                                //向下滑动到顶部;
                                ivToChat.setAlpha(2 * arg1 - 1);
                                ivToCarm.setAlpha(2 * arg1 - 1);
                                ivToFc.setAlpha(2 * arg1 - 1);
                                if (!cameraPaused) {
                                    cameraPaused = true;
                                    cameraFrag.scrollCameraPause();
                                }
                            } else if (arg1 < 0.98) {
                                ivToChat.setAlpha(2 * arg1 - 1);
                                ivToCarm.setAlpha(2 * arg1 - 1);
                                ivToFc.setAlpha(2 * arg1 - 1);

                                ///camera fragment press pause early,resume camera
                                if (cameraPaused || needRefreshCamera) {
                                    cameraPaused = false;
                                    cameraFrag.scrollCameraResume(needRefreshCamera);
                                    needRefreshCamera = false;
                                }

                            }
                            break;
                        case INDEX_CHAT:
                            // At the chat position the offset grows toward the camera. Under 0.02
                            // the chat page almost fills the screen, so the camera is paused;
                            // above 0.02 the icons fade as 1 - 2 * offset (0.25 gives 0.5) and the
                            // camera is resumed.
                            if (0 < arg1 && arg1 < 0.02) {
                                //向上上滑动到底部
                                /**
                                 * 为了流畅,防止第二次执行本方法时,引发camera view resume的动作
                                 * 考虑加一个mask view
                                 */
                                if (!cameraPaused) {
                                    cameraPaused = true;
                                    cameraFrag.scrollCameraPause();
                                }

                            } else if (0.02 < arg1) {
                                ivToChat.setAlpha(1 - 2 * arg1);
                                ivToCarm.setAlpha(1 - 2 * arg1);
                                ivToFc.setAlpha(1 - 2 * arg1);
                                if (cameraPaused || needRefreshCamera) {
                                    cameraPaused = false;
                                    cameraFrag.scrollCameraResume(needRefreshCamera);
                                    needRefreshCamera = false;
                                }
                            }
                            break;
                        case INDEX_FRIEND:

                            break;
                    }
                }

                @Override
                public void onPageSelected(int arg0) {
                    // The previous index is saved before overwriting, because the idle handler
                    // checks where the user came from.
                    lastFragmentIndex = currentFragmentIndex;
                    currentFragmentIndex = arg0;
                    cameraFrag.resetLayoutVisibility(false, true);
                    switch (arg0) {
                        case INDEX_CHAT:
                            chatlistFrag.onRefresh(false);
                            cameraFrag.closeFlash();
                            break;
                        case INDEX_CAMERA:
                            break;
                        case INDEX_FRIEND:
                            cameraFrag.closeFlash();
                            break;
                    }
                    if (arg0 != INDEX_CAMERA) {
                        // Leaving the camera page clears key_is_sending_fc in the camera
                        // fragment's arguments, which must therefore be non-null.
                        cameraFrag.getArguments().putBoolean("key_is_sending_fc", false);
                    }
                }
            });

            // Locked closed, so a swipe cannot open the drawer. showDrawer opens it in code, the
            // open callback unlocks it, and closing locks it again.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });

            ImageView imageView = (ImageView) drawer.findViewById(R.id.iv_avatar);
            ImageLoader.loadAvatar(MainActivity.this, Account.getUser().headurl, imageView);

            TextView textView = (TextView) drawer.findViewById(R.id.tv_name);
            textView.setText(Account.getUser().username);
        }
    }

    /**
     * The game entry is shown, with a click that opens NyedMainActivity, only when the current
     * user reports isNyed; otherwise it is removed from the layout. Each call sets the listener
     * again.
     */
    private void updateGameEntry() {
        User user = Account.getUser();
        View entry = drawer.findViewById(R.id.drawer_game);
        if (user.isNyed()) {
            entry.setVisibility(View.VISIBLE);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, NyedMainActivity.class));
                }
            });
        } else {
            entry.setVisibility(View.GONE);
        }
    }

    /**
     * Share result handler: each outcome shows a toast that starts with the platform name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

            ToastUtils.showToast(platform + " 分享取消了");
        }

        /**
         * @descrption 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtils.showToast(platform + " 分享成功啦");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            ToastUtils.showToast(platform + " 没有安装该应用哦");
        }
    };

    /**
     * Passes the visibility on to the camera fragment if it exists. The container is set VISIBLE
     * only when it is not already visible, and it is hidden with INVISIBLE, so its layout space is
     * kept.
     */
    private void setNavigationVisible(boolean visible) {
        if (cameraFrag != null) {
            cameraFrag.switchNavigationVisibility(visible);
        }
        if (visible) {
            if (navigationContainer.getVisibility() != View.VISIBLE) {
                navigationContainer.setVisibility(View.VISIBLE);
            }
        } else {
            navigationContainer.setVisibility(View.INVISIBLE);
        }
    }

    private boolean switchedToCamera = true;

    /**
     * Only the camera page turns immersive mode on, and it also hides the navigation bar for that
     * page. Runs when scrolling settles and when the window regains focus.
     */
    private void updateImmersiveMode() {
        switch (currentFragmentIndex) {
            case INDEX_CHAT:
                switchImmersiveMode(false, chatlistFrag.getView());
                break;
            case INDEX_CAMERA:
                //camera showen
                navigationContainer.setVisibility(View.INVISIBLE);
                switchedToCamera = true;
                if (cameraFrag != null) {
                    cameraFrag.switchNavigationVisibility(false);
                }
                switchImmersiveMode(true, cameraFrag.getView());
                break;
            case INDEX_FRIEND:
                switchImmersiveMode(false, mFcListFrag.getView());
                break;
        }
    }

    private void onShowDrawer() {
    }

    /**
     * Asks for an upgrade at most once per AlarmManager.INTERVAL_DAY (24 hours in ms) and never
     * while a request is still open: a last check 10 hours ago is skipped, one 25 hours ago is
     * sent. The time is saved only on an ok response, so failed checks are tried again on the next
     * resume.
     */
    private void checkUpdateIfDue() {
        // 避免频繁检查升级
        long lastCheck = HuluConfig.getlastCheckUpdateTime();
        long now = System.currentTimeMillis();
        if (!upgradeRequestPending && now - lastCheck > AlarmManager.INTERVAL_DAY) {
            requestUpgrade();
        }
    }

    /**
     * Set before the request is queued and cleared in all three callbacks, so only one upgrade
     * request is open at a time.
     */
    private boolean upgradeRequestPending;

    /**
     * Sends the installed app version with the platform name and shows the suggest or forced
     * upgrade dialog based on the returned status. onCreate calls this directly, and the onResume
     * that follows sees the pending flag and does not send a second request.
     */
    private void requestUpgrade() {
        upgradeRequestPending = true;
        String v = SystemUtils.getAppVersion(this);
        ServiceManager.userService.upGrade(v, 258, "android")
                .enqueue(new HuluCallback<HuluResponse<Version>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<Version>> call, @NonNull Response<HuluResponse<Version>> response) {
                        upgradeRequestPending = false;
                        HuluConfig.setLastCheckUpdateTime(System.currentTimeMillis());
                        Version version = response.body().data;
                        Bundle args = new Bundle();
                        args.putString("text", version.text);
                        args.putString("safari_url", version.safari_url);
                        switch (version.status) {
                            case UPGRADE_SUGGEST:
                                DialogVisionFrag.newInstance(args).show(MainActivity.this, getSupportFragmentManager(), "suggestUpdate");
                                break;
                            case UPGRADE_FORCE:
                                DialogMustVisionFrag.newInstance(args).show(MainActivity.this, getSupportFragmentManager(), "forceUpdate");
                                break;
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<Version>> call, Response<HuluResponse<Version>> response) {
                        upgradeRequestPending = false;
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<Version>> call, Throwable t) {
                        upgradeRequestPending = false;
                    }
                });
    }

    /**
     * On a pool thread, empties and then deletes the if/logs directory under external storage, but
     * only while it is mounted. The config flag is set before the work, so this runs once even if
     * the deletion fails or storage is not mounted.
     */
    private void cleanLogsIfNeeded() {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                if (!HuluConfig.getScanLogs()) {
                    HuluConfig.setScanLogs(true);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String root = Environment.getExternalStorageDirectory().toString();
                        String dir = root + "/if/logs" + "/";
                        FileUtils.cleanDirectory(dir);
                        FileUtils.deleteFile(dir);
                    }
                }
            }
        });
    }

    /**
     * Same one-time pattern as the log cleanup, applied to the if/cache directory and its own
     * config flag.
     */
    private void cleanCacheIfNeeded() {

        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                if (!HuluConfig.getScanCaches()) {
                    HuluConfig.setScanCaches(true);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String root = Environment.getExternalStorageDirectory().toString();
                        String dir = root + "/if/cache" + "/";
                        FileUtils.cleanDirectory(dir);
                        FileUtils.deleteFile(dir);
                    }
                }
            }
        });
    }

    /**
     * On a pool thread, briefly records from the microphone into a cache file, then releases the
     * recorder and deletes the file. The calls follow the order MediaRecorder requires: source,
     * format, output file, encoder, prepare, then start. On any exception the error is logged, the
     * recorder is released and the file is deleted.
     */
    void checkMicrophone() {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                if (mRecorder == null) {
                    mRecorder = new MediaRecorder();
                }

                try {
                    File file = new File(getCacheDir(), "audiorecordtest.3gp");
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setOutputFile(file.getAbsolutePath());
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                    mRecorder.prepare();
                    mRecorder.start();
                    mRecorder.release();
                    mRecorder = null;
                    if (file.exists()) {
                        file.delete();
                    }

                } catch (Exception e) {
                    L.e(TAG, "", e);
                    if (mRecorder != null) {
                        mRecorder.release();
                        mRecorder = null;
                    }
                    new File(getCacheDir(), "audiorecordtest.3gp").delete();
                }
            }
        });
    }

    /**
     * Updates the drawer name after an edit or an update event; nothing happens if the drawer is
     * not bound.
     */
    @Override
    public void changeName(String name) {
        if (drawer != null) {
            TextView textView = (TextView) drawer.findViewById(R.id.tv_name);
            textView.setText(name);
        }
    }


    public MainViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Only RESULT_OK results are handled; any other result code is dropped without reaching super.
     * Code 9001 reloads the avatar, 6533 forwards the extras to the send-video screen with 6534,
     * 6538 posts to the friend circle, 6540 picks a page, and 6537 is consumed with no action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        L.i(TAG, "onActivityResult,value=" + requestCode);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9001:
                    refreshUserAvatar(true);
                    break;
                case 6533:
                    L.i(TAG, "navToSendVideo");
                    HuluNavigator.navToSendVideo(this, data.getExtras(), 6534);
                    break;
                case 6538:
                    checkToSendFriendCircle(data.getExtras());
                    break;


                case 6540:
                    // Picks the friend page when key_is_sending_fc_only is set and the chat page
                    // otherwise, then hands the index to switchToFragment.
                    int fragmentIndex = INDEX_CHAT;
                    if (data.getBooleanExtra("key_is_sending_fc_only", false)) {
                        fragmentIndex = INDEX_FRIEND;
                    }
                    switchToFragment(false, fragmentIndex, null);
                    break;
                case 6537:
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Back closes an open drawer first, then pops the fragment back stack with an animation; with
     * nothing left to pop, the task moves to the back, so the activity is not finished.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            if (getSupportFragmentManager().popBackStackImmediate()) {
                showBackAnimation();
            } else {

                moveTaskToBack(false);
            }
        }
    }

    /**
     * Chat list callbacks from the message manager are passed to the chat list fragment only when
     * it exists.
     */
    @Override
    public void onChatListChange(ArrayList<UIChatlistInfo> data) {
        if (chatlistFrag != null) {
            chatlistFrag.onChatListChange(data);
        }
    }

    @Optional
    @OnClick({R.id.btn_to_chat, R.id.btn_to_fc, R.id.btn_record_video, R.id.iv_avatar, R.id.tv_name
            , R.id.iv_qrcode, R.id.drawer_fc, R.id.friends, R.id.wallet, R.id.setting
            , 2131624668, 2131624669, 2131624670})
    protected void onClickView(final View view) {
        switch (view.getId()) {
            /** 切换顶部标记按钮*/
            case R.id.btn_to_fc:
                // Switching to the friend page or the camera also hides the chat list's action
                // layout if it is showing.
                mViewPager.setCurrentItem(INDEX_FRIEND);
                if (chatlistFrag.getLayoutAction() != null) {
                    if (chatlistFrag.getLayoutAction().getVisibility() == View.VISIBLE) {
                        chatlistFrag.getLayoutAction().setVisibility(View.INVISIBLE);
                    }
                }

                break;

            /** 左上角头像跳转个人信息 */
            case R.id.iv_avatar:
            case R.id.tv_name:
                // Avatar and name share one target: the profile of the signed-in user.
                UserProfileActivity.startUserProfileActivity(this, userId);
                break;
            /** 二维码 */
            case R.id.iv_qrcode:
                QrcodeActivity.startQrcodeActivity(this, userId);
                break;
            /** 朋友圈 */
            case R.id.drawer_fc:
                FriendListActivity.startFriendListActivity(this);
                break;
            /** 通讯录  */
            case R.id.friends:
                HuluNavigator.navToContact(this, null,-1);
                break;
            /** 我的钱包 */
            case R.id.wallet:
                startActivity(new Intent(this, WalletActivity.class));
                break;
            /** 设置 */
            case R.id.setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            /** 切换顶部标记按钮*/
            case R.id.btn_to_chat:
                mViewPager.setCurrentItem(INDEX_CHAT);
                break;
            /** 切换顶部标记按钮*/
            case R.id.btn_record_video:
                mViewPager.setCurrentItem(INDEX_CAMERA);
                if (chatlistFrag.getLayoutAction() != null) {
                    if (chatlistFrag.getLayoutAction().getVisibility() == View.VISIBLE) {
                        chatlistFrag.getLayoutAction().setVisibility(View.INVISIBLE);
                    }
                }
                break;


        }
    }

    @Override
    public void onConnected() {
        if (chatlistFrag != null) {
            chatlistFrag.onConnected();
        }
    }

    @Override
    public void onConnecting() {
        if (chatlistFrag != null) {
            chatlistFrag.onConnecting();
        }
    }


    /**
     * Saved support-fragment state is removed before super, so the fragment manager does not
     * restore old fragments and the fragments are created fresh in initContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // The account user must be available here, since the uid, the drawer content and the sex
        // check below all read it.
        userId=Account.getUser().uid;

        initContentView();
        //默认chat intro模式
        switchImmersiveMode(false, chatlistFrag.getView());
        handleIntent(getIntent());

        // Sent on every create, regardless of the daily limit that checkUpdateIfDue applies on
        // resume.
        requestUpgrade();
        cleanLogsIfNeeded();
        cleanCacheIfNeeded();
        /** 标记需要刷新用户头像 */
        HuluConfig.setNeedRefreshAvatar(true);
        screenWidth = HuluConfig.getScreenWidth();
        /** 监听消息 */
        MsgManager.getInstance().registerIChatListFragmentListener("MainActivity", MainActivity.this);

        checkMicrophone();

        EventBus.getDefault().register(this);//订阅才能接收event
        // A user with no sex set is sent to the screen that sets it, with key_check_sex enabled.
        if (TextUtils.isEmpty(Account.getUser().sex)) {
            Intent intent = new Intent(MainActivity.this, SetUserSexActivity.class);
            intent.putExtra("key_check_sex", true);
            startActivity(intent);
        }
    }


    @Override
    public void onDeleteChatList(long who) {
        if (chatlistFrag != null) {
            chatlistFrag.onDeleteChatList(who);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册订阅
        MsgManager.getInstance().removeIChatListFragmentListener("MainActivity");
    }

    @Override
    public void onDisconnected() {
        if (chatlistFrag != null) {
            chatlistFrag.onDisconnected();
        }
    }

    /**
     * Sticky and delivered on the main thread, so an event posted before registration arrives when
     * onCreate registers. The send-video event is removed from the sticky store so it is not
     * delivered again; the name event updates the drawer with the event data as text.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Integer> event) {
        if (event.equals("event_send_video")) {
            EventBus.getDefault().removeStickyEvent(event);// 记得去除粘性事件
        } else if (event.equals("event_update_userName")) {
            changeName(String.valueOf(event.data));
        }
    }

    @Override
    public void onNeedRedHint(int hint) {
    }

    @Override
    public void onNeedRefreshItem(long who) {
        if (chatlistFrag != null) {
            chatlistFrag.onNeedRefreshItem(who);
        }
    }

    public void onNewFriendCircle() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with click set to 1 cancels all notifications through the push receiver's
        // manager.
        if (intent.getIntExtra("click", 0) == 1) {
            PushMessageReceiver.getManager().cancelAll();
        }
        handleIntent(intent);
    }

    @Override
    public void onQueryUIInfoRes(long who, UIInfo info) {
        if (chatlistFrag != null) {
            chatlistFrag.onQueryUIInfoRes(who, info);
        }
    }

    /**
     * Each resume reloads the avatar if flagged, runs the daily upgrade check and passes
     * mSelectItemIndex to switchToFragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserAvatar(HuluConfig.getNeedRefreshAvatar());
        onShowDrawer();

        checkUpdateIfDue();
        // 恢复记忆界面
        switchToFragment(false, mSelectItemIndex, null);
    }

    /**
     * A pending camera refresh request is dropped when the activity stops, so it is not applied
     * after the user returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        setNeedRefreshCamera(false);
        //防止drawer layout实际没有关闭
        drawer.closeDrawer(Gravity.LEFT);
    }


    /**
     * Immersive mode is applied again for the current page whenever the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            updateImmersiveMode();
        }
    }

    /**
     * Read by the pager listener on the next camera resume, which passes it to the camera fragment
     * and then resets it.
     */
    public void setNeedRefreshCamera(boolean needRefreshCamera) {
        this.needRefreshCamera = needRefreshCamera;
    }

    /**
     * Toggles the drawer: opens it when closed and closes it when open.
     */
    public void showDrawer() {
        if (!drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.openDrawer(Gravity.LEFT);
            onShowDrawer();
        } else {
            drawer.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Does nothing unless performSwitch is true. Then the bundle is merged into the target
     * fragment's arguments, which must be non-null, and the pager moves to that page. An index
     * outside 0 to 2 finds no fragment and is rejected by the range check: with index 5 nothing is
     * merged and the page stays. Index 1 with a bundle merges into the camera fragment and moves
     * to the camera page.
     */
    public void switchToFragment(boolean performSwitch, int fragmentIndex, @Nullable Bundle bundle) {
        if (performSwitch) {

            Fragment fragment = null;
            switch (fragmentIndex) {
                case INDEX_CHAT:
                    fragment = chatlistFrag;
                    break;
                case INDEX_CAMERA:
                    fragment = cameraFrag;
                    break;
                case INDEX_FRIEND:
                    fragment = mFcListFrag;
                    break;
            }
            if (fragment != null && bundle != null) {
                fragment.getArguments().putAll(bundle);
            }
            if (fragmentIndex >= 0 && fragmentIndex <= INDEX_FRIEND) {
                mViewPager.setCurrentItem(fragmentIndex);
            }

        }
    }

}
