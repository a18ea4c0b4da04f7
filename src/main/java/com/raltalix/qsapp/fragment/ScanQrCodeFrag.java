/*
 * QR scanner screen that opens the camera onto a preview surface and acts on decoded codes. The
 * camera opens when both a surface exists and the fragment is resumed: either directly in
 * `onResume` or later in `surfaceCreated`. `onPause` tears it down through `stopCamera`. The
 * capture handler, created in `initCamera`, calls back into `handleDecode`, which takes the first
 * run of digits as a user ID. That ID opens the user's own profile or a friend's profile, or it
 * adds the user as a friend through `FriendDataSource` before opening the profile.
 */
package com.raltalix.qsapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.ucenter.QrcodeActivity;
import com.raltalix.qsapp.ucenter.UserProfileActivity;
import com.raltalix.qsapp.ucenter.decode.CaptureActivityHandler;
import com.raltalix.qsapp.ucenter.decode.InactivityTimer;
import com.raltalix.qsapp.ucenter.qrcode.CameraManager;
import com.raltalix.qsapp.ucenter.view.ViewfinderView;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanQrCodeFrag extends BaseFragment implements SurfaceHolder.Callback {

    /**
     * Non-null while decoding runs; it is created in `initCamera` and quit and cleared in
     * `stopCamera`, so each resume gets a fresh one.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Whether the preview surface currently exists; it is set in `surfaceCreated` and cleared in
     * `surfaceDestroyed`.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    @BindView(R.id.rb_my_code)
    RadioButton rb_my_code;
    @BindView(R.id.rb_sync_code)
    RadioButton rb_sync_code;
    private InactivityTimer inactivityTimer;
    View rootView;
    /**
     * Compared with `BarcodeFormat.toString()`, so only QR codes are handled.
     */
    final String qrCodeType = "QR_CODE";

    public ScanQrCodeFrag() {
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    public static ScanQrCodeFrag newInstance(){
        Bundle bundle = new Bundle();
        ScanQrCodeFrag fragment = new ScanQrCodeFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInflated(View view, Bundle bundle) {
        // `CameraManager` is initialised here, before any `CameraManager.get()` call in
        // `initCamera` or `stopCamera`.
        CameraManager.init(HuLuApplication.getAppContext());
        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        rootView = view;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
        if (!NetworkUtils.isNetworkConnected(HuLuApplication.getAppContext())) {
            showToast(R.string.scan_no_net_hint);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens at once; otherwise the fragment
        // registers as callback and opens it in `surfaceCreated`.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Cleared after a possible `initCamera`, so a handler created later from `surfaceCreated`
        // receives null formats and charset.
        decodeFormats = null;
        characterSet = null;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // The other camera controller is released first, so the driver can open the device.
        CameraController.getInstance().release();
        // If opening fails, the method returns before creating the handler, so no decoding starts
        // and no error is shown.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_scan_qrcode;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening twice when the callback fires again before the surface is
        // destroyed.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * The my-code button switches the activity to page 0 and flips the radio buttons so that the
     * sync option is checked. Album picking is delegated to the activity.
     */
    @OnClick({R.id.back, R.id.rb_my_code, R.id.tv_album})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.rb_my_code:
                ((QrcodeActivity) getActivity()).page(0);
                rb_sync_code.setChecked(true);
                rb_my_code.setChecked(false);
                break;
            case R.id.tv_album:
                ((QrcodeActivity) getActivity()).getAvatarFromGallery();
                break;
        }
    }

    public void back() {
        getActivity().finish();
    }

    /**
     * 处理扫码结果
     */
    public void handleDecode(Result result) {
        if (result.getBarcodeFormat().toString().equals(qrCodeType)) {
            inactivityTimer.onActivity();

            String resultString = result.getText();

            if (getNumbers(resultString).equals("")) {
                return;
            }
            if (TextUtils.equals(getNumbers(resultString), Account.getUser().uid)) {//自己
                Intent intent = new Intent(getActivity(),UserProfileActivity.class);
                intent.putExtra("uid", Account.getUser().uid);
                startActivity(intent);
                getActivity().finish();
            } else {
                Friend friend = DbManager2.getInstance().getFriendByID(getNumbers(resultString));
                if (friend != null && friend.getStatus() == 4) {//自己的好友直接进入个人信息页
                    Intent intent = new Intent(getActivity(),UserProfileActivity.class);
                    intent.putExtra("uid", getNumbers(resultString));
                    intent.putExtra("isadd", 1);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    DialogUtil.getDialog(getActivity());
                    FriendDataSource.getInstance().addFriendFoScanQr(getNumbers(resultString), new HuluDataSourceCallback() {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            final Friend friend = (Friend) data;
                            handleFriendAdded(friend);
                        }

                        protected void handleFriendAdded(Friend friend) {
                            DialogUtil.cancel();
                            startUserProfile(friend, false);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError error) {
                            DialogUtil.cancel();
                            showToast("网络异常");
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens the profile for the friend's UID with `isadd = 0`.
     */
    private void startUserProfile(Friend friend, boolean isAddedFriend) {
        Intent intent = new Intent(getActivity(),UserProfileActivity.class);
        intent.putExtra("uid", friend.getUid());
        intent.putExtra("isadd", 0);
        startActivity(intent);
    }

    /**
     * Returns the first run of digits, or an empty string if there is none; for example,
     * "ab12cd345" gives "12". The loop returns on its first match.
     */
    public String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        String number = "";
        while (matcher.find()) {
            number = matcher.group(0);
            return number;
        }
        return number;
    }

    @Override
    public void onDestroy() {
        // Shuts the timer down before the base class is destroyed.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Called from `onPause`. It stops the decode handler first, then closes the camera driver.
     */
    private void stopCamera() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }
}
