/*
 * Drives the settings screen: it fills in the user's name, phone, cache size, version, invite code
 * and three privacy switches from the cached Account user. Each switch sends a request and writes
 * the new flag back to the cached user only when the server reports success. Changing the avatar
 * runs in steps: camera or gallery (both behind storage permission), then the system crop, then an
 * upload token, then the Qiniu upload, then Account.updateAvatar. The pieces of that chain talk
 * only through request codes in onActivityResult and through file names rebuilt by
 * getTimestampedImageFile from timestamps kept in HuluConfig. The @BindView fields are bound in
 * onCreateView.
 */
package com.raltalix.qsapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.InviteLoginActivity;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.ucenter.PreviewHeadActivity;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.FileMD5;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.RoundImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

@RuntimePermissions
public class SettingsFrag extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener,DialogForDelCacheFrag.delCacheListener{

    private static final String TAG = "SettingsFrag";

    /**
     * File-name prefixes for the camera shot and the crop output; getTimestampedImageFile joins
     * one with a stored stamp S, so the crop file is HuluAvatarCropS.jpg.
     */
    public static final String PREFIX_CAMERA = "HuluAvatarCamera";
    public static final String PREFIX_CROP = "HuluAvatarCrop";


    @BindView(R.id.name_view)
    TextView tvNickname;

    @BindView(R.id.setPhone)
    TextView tvPhone;

    @BindView(R.id.setting_version_text)
    TextView tvVersion;
    @BindView(R.id.clear)
    TextView clearData;

    @BindView(R.id.avatar)
    RoundImageView avatar;

    @BindView(R.id.iv_invite_point)
    ImageView mIvInvitePoint;

    @BindView(R.id.tv_go_invite)
    TextView mTvGoInvite;

    @BindView(R.id.tv_invite_code)
    TextView mTvInviteCode;

    @BindView(R.id.tv_invite_lbl)
    TextView mTvInviteLbl;

    @BindView(R.id.rl_invite)
    RelativeLayout rlInvite;


    /**
     * The three switches mirror int flags on User, where 1 means on and any other value means off.
     */
    @BindView(R.id.switchFor)
    Switch switchForRecommend;

    @BindView(R.id.switchForSearchByPhone)
    Switch switchForSearch;

    @BindView(R.id.switchForVerifyWhenAdd)
    Switch switchForVerify;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_setting;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInflated(View base, Bundle savedInstanceState) {
        // The user's fields are read directly, so a cached user must exist by the time the view is
        // inflated.
        User user = Account.getUser();
        setTitle(R.string.title_settings);
        String username = user.username;
        String phone = user.phone;
        tvNickname.setText(username);
        tvPhone.setText(phone);
        // Shows the size text from FileUtils.checkDirSize; delCache later replaces it with
        // "0.00M".
        clearData.setText(FileUtils.checkDirSize());

        String fincode = user.fincode;
        // With an invite code the row only displays the code and is disabled; setupInviteSection
        // runs later for the same user and then sets mTvGoInvite to GONE.
        if (!TextUtils.isEmpty(fincode)) {
            mTvGoInvite.setVisibility(View.INVISIBLE);
            rlInvite.setEnabled(false);
            mTvInviteCode.setText(fincode);
            mTvInviteCode.setTextColor(getResources().getColor(R.color.title_list));
            mTvInviteLbl.setText(R.string.setting_invite_lbl);
        }


        loadAvatar(user.headurl);

        // Builds "版本号 name.code", so version name 2.3 and code 45 give "版本号 2.3.45", and "开发环境" is
        // added when HuluConfig is in debug mode.
        StringBuilder sb = new StringBuilder();
        sb.append("版本号 ")
                .append(SystemUtils.getVersionName(getContext())).append(".")
                .append(SystemUtils.getVersionCode(getContext()));
        if (HuluConfig.isDebugMode()) {
            sb.append("开发环境");
        }
        tvVersion.setText(sb.toString());

        /*------------------------搜索和验证-------------------------------------------*/
        switchForSearch.setChecked(user.matchphone == 1);
        // The checked states are set before the listeners are attached below, so these calls send
        // no requests through onCheckedChanged.
        switchForVerify.setChecked(user.dealreqway == 1);
        switchForRecommend.setChecked(user.is_recommend == 1);
        /*----------------------搜索和验证------------------------------------------------*/

        //switch点击事件
        switchForSearch.setOnCheckedChangeListener(this);
        switchForVerify.setOnCheckedChangeListener(this);
        switchForRecommend.setOnCheckedChangeListener(this);


        setupInviteSection(user);

        initDebugModeSwitch();
    }

    /**
     * Asks the system crop activity for a square 250x250 JPEG of the given image; the result comes
     * back to onActivityResult under request code 1068.
     */
    private void startCrop(Uri uri) {
        L.i(TAG, "crop Uri:" + uri.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The crop output goes to the timestamped crop file; because its stamp is stored under
        // "avatar_crop_timestamp", onActivityResult can rebuild the same path.
        Uri uriFromPath = Uri.fromFile(getTimestampedImageFile(PREFIX_CROP,"avatar_crop_timestamp"));
        if (uriFromPath != null) {
            L.i(TAG, "outputUri=" + uriFromPath.getPath());
            // With return-data false, the cropped image is written to the EXTRA_OUTPUT file
            // instead of coming back as a bitmap in the result Intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFromPath);
            startActivityForResult(intent, 1068);
        }
    }

    @Nullable
    @OnClick({2131624730, 2131624027, 2131624410, 2131624443, 2131624747, 2131624744, 2131624740})
    void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_left_view:
                if (isAdded()) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.set_name:
                showFragment(new EditSingleLineFrag(), "setUsername");
                break;
            case R.id.setting_logout_btn:
                DialogQuitFrag quitDialog = new DialogQuitFrag();
                // The quit dialog is shown in the child fragment manager, with this fragment
                // passed in as its host.
                quitDialog.show(this, getChildFragmentManager(), "quitDialog");
                break;
            case R.id.setavar_layout:
                Intent intent = new Intent(getContext(), PreviewHeadActivity.class);
                intent.putExtra("headurl",Account.getUser().headurl).putExtra("uid", Account.getUser().uid);
                // Request code 9001 makes onActivityResult reload the avatar from the account when
                // the preview returns RESULT_OK.
                startActivityForResult(intent, 9001);
                break;
            case R.id.layout_clear:
               DialogForDelCacheFrag dialogFragment = new DialogForDelCacheFrag();
               dialogFragment.setDelCacheListener(this);
               dialogFragment.show(this,getChildFragmentManager(),"delCache");
                break;
            case R.id.setBlack_layout:
                showFragment(new BlacklistFrag(), "showBlacklist");
                break;
        }
    }

    @Override
    public void delCache() {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                FileUtils.userClearCache();
            }
        });
        clearData.setText("0.00M");

    }

    @Deprecated
    private void uploadAvatar(final File file) {
        // Opens a progress dialog; every failure branch below cancels it, and on the success path
        // the upload's completion handler cancels it.
        DialogUtil.getDialog(getContext(), "");
        ServiceManager.fileService.getFigureUploadToken().enqueue(new AbstractSafeCallback<Data<Data, Object>>(this) {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                // The body is dereferenced without a null check; a token in data goes on to the
                // Qiniu upload, and a missing token or a non-ok reply ends with a toast.
                if (response.body().isOk()) {
                    String token = response.body().data.token;
                    User user = Account.getUser();
                    if (token != null) {
                        // The user's phone is passed as the uid argument, so the file's MD5 is
                        // stored in HuluConfig under the phone.
                        uploadAvatarToQiniu(file, token, user.phone);
                    } else {
                        DialogUtil.cancel();
                        showToast("上传头像失败！");
                    }
                } else {
                    DialogUtil.cancel();
                    showToast(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                DialogUtil.cancel();
                showToast(t.getMessage());
            }
        });
    }

    /**
     * Uses the file's MD5 both as the upload key and as the value saved under uid; if hashing
     * throws, the dialog is cancelled and the upload is skipped.
     */
    private void uploadAvatarToQiniu(final File file, String token, String uid) {
        String fileMD5 = null;
        try {
            fileMD5 = FileMD5.getFileMD5(file);
        } catch (Exception e) {
            DialogUtil.cancel();
            L.d(TAG, e.getMessage());
        }
        if (fileMD5 != null) {
            HuluConfig.setParam(uid, fileMD5);
        } else {
            return;
        }
        // Uploads with content type image/jpg and CRC checking on, with no custom params, progress
        // handler or cancel signal.
        UploadOptions options = new UploadOptions(null, "image/jpg", true, null, null);
        //调用上传文件接口，把照片上传至七牛
        UploadManager uploadManager = new UploadManager();
        // Runs the upload to Qiniu; the handler reads data.url and data.modifytime from the reply,
        // and a null or differently shaped reply leaves the URL null and shows the upload-failed
        // toast.
        uploadManager.put(file, fileMD5, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                DialogUtil.cancel();
                L.d(TAG, "上传图片到七牛后返回的res:" + res);
                String imgUrlSmall = null;
                String modifytime = null;
                try {
                    imgUrlSmall = res.getJSONObject("data").getString("url");
                    modifytime = res.getJSONObject("data").getString("modifytime");
                } catch (Exception e) {
                    L.d(TAG, e.getMessage());
                }
                if (!TextUtils.isEmpty(imgUrlSmall)) {
                    DialogUtil.cancel();
                    // After a successful upload it updates the account avatar and clears the crop
                    // stamp, so the next crop gets a fresh file name, then deletes the local file.
                    Account.updateAvatar(imgUrlSmall, modifytime);
                    HuluConfig.setParam("avatar_crop_timestamp","");
                    FileUtils.deleteFile(file);
                } else {
                    showToast(getString(R.string.upload_failed));
                }
            }
        }, options);
    }

    private void loadAvatar(String url) {
        // Loads the URL into the round avatar view with a 1000 ms cross-fade.
        Glide.with(getActivity())
                .load(url)
                .crossFade(1000)
                .into(avatar);
    }

    /**
     * @see #onVisible(Bundle)
     */
    @Override
    protected void onStartLoading() {
    }

    @Override
    public void onVisible(Bundle args) {
        // Reads the nickname again from the account each time the fragment is shown, so a name
        // changed on another screen appears here.
        User user = Account.getUser();
        tvNickname.setText(user.username);

        SystemUtils.hideKeyboardFromFragment(getContext(), getView());
    }

    /**
     * 开发模式下显示开关。
     */
    private void initDebugModeSwitch() {
        // The switch exists only in debug builds: its stub is inflated here, and a click flips
        // develop mode, runs Account.onClickedOff and finishes the activity. A click listener is
        // used instead of a checked-change listener, so setChecked below does not fire it.
        if (HuLuApplication.getInstance().isDebugBuild()) {
            View root = getView();
            ViewStub modeStub = (ViewStub) root.findViewById(R.id.vs_switch_model);
            View switchLayout = modeStub.inflate();
            Switch switchModel = (Switch) switchLayout.findViewById(R.id.switch_model);
            switchModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    HuLuApplication.getInstance().switchDevelopMode(!HuluConfig.isDebugMode());
                    Account.onClickedOff();
                    getActivity().finish();
                }
            });

            switchModel.setChecked(HuluConfig.isDebugMode());
        }
    }

    private void setupInviteSection(final User user) {

        String fincode = user.fincode;
        // Without an invite code, tapping the row opens the invite screen and turns the hint dot
        // off for good through HuluConfig.setShowInviteHint(false).
        if (TextUtils.isEmpty(fincode)) {
            rlInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteLoginActivity.jumpTo(getActivity(), true);
                    mIvInvitePoint.setVisibility(View.INVISIBLE);
                    HuluConfig.setShowInviteHint(false);
                }
            });

            // The red dot shows only while the stored invite-hint flag is true.
            int vis = HuluConfig.isShowInviteHint() ? View.VISIBLE : View.INVISIBLE;
            mIvInvitePoint.setVisibility(vis);
        } else {
            //显示fincode
            mTvGoInvite.setVisibility(View.GONE);
            mTvInviteCode.setText(fincode);
            mIvInvitePoint.setVisibility(View.GONE);

            mTvInviteLbl.setText(R.string.setting_invite_lbl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e(TAG, "onActivityResult,value:" + requestCode);
        // Cancelled or failed results are ignored, so a dismissed camera or crop screen leaves
        // everything unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1066://拍照完成回调
                try {
                    // Rebuilds the camera file from the stored "avatar_camera_timestamp", which
                    // gives the same path that getAvatarFromCamera gave the camera as
                    // EXTRA_OUTPUT.
                    Uri srcUri = Uri.fromFile(getTimestampedImageFile(PREFIX_CAMERA, "avatar_camera_timestamp"));
                    startCrop(srcUri);
                } catch (Exception ex) {
                    L.e(TAG, "获取拍照文件出错:", ex);
                }
                break;
            case 1067://本地相册选择图片完成回调
                // The gallery returns the chosen image's content Uri in data, and that Uri is
                // passed straight to the crop step.
                if (data != null) {
                    Uri uri = data.getData();
                    L.d(TAG, "从相册返回的图片uri:" + uri.getPath());
                    startCrop(uri);
                } else {
                    L.d(TAG, "从相册返回的data==null");
                }
                break;
            case 1068://剪切成功后回调
                File targetFile = getTimestampedImageFile(PREFIX_CROP,"avatar_crop_timestamp");
                // Uploads only if the crop file exists and is not empty; the log shows the size in
                // whole kB, so 52000 bytes shows as 50.
                if (targetFile.exists() && targetFile.length() > 0) {
                    L.d(TAG, "要上传的图片:" + targetFile.getPath() + ",大小in kB:" + targetFile.length() / 1024);
                    //上传图片
                    uploadAvatar(targetFile);
                } else {
                    showToast("存储裁剪后的头像失败,请稍后重试!");
                }
                break;
            case 8000:
                // After the invite screen returns, the invite row is refreshed from the account's
                // fincode in the same way as in onInflated.
                String fincode = Account.getUser().fincode;
                if (!TextUtils.isEmpty(fincode)) {
                    mTvGoInvite.setVisibility(View.INVISIBLE);
                    rlInvite.setEnabled(false);
                    mTvInviteCode.setText(fincode);

                    mTvInviteCode.setTextColor(getResources().getColor(R.color.title_list));
                    mTvInviteLbl.setText(R.string.setting_invite_lbl);
                }
                break;
            case 9001:
                loadAvatar(Account.getUser().headurl);
                break;
        }
    }

    /**
     * Reads the stamp stored under key, makes a yyyyMMdd_HHmmss stamp from the current time if it
     * is empty, and saves it back. Repeated calls therefore give the same file in the public
     * Pictures folder until the key is cleared.
     */
    File getTimestampedImageFile(String prefix,String key) {
        // Create an image file name
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String timeStamp = (String) HuluConfig.getParam(key,"");
        if (TextUtils.equals(timeStamp, "")) {
            timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        }
        L.i(TAG, "timeStamp is " + timeStamp);
        HuluConfig.setParam(key,timeStamp);
        String imageFileName = prefix + timeStamp + ".jpg";
        return new File(storageDir, imageFileName);
    }

    /*
     *强行获取读写权限执行拍照
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getAvatarFromCamera() {
        // Runs only if some activity can handle image capture; otherwise nothing starts and no
        // result comes back.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePhotoIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // Any old file at this path is deleted first, so the later existence check
                // reflects only the new shot.
                photoFile = getTimestampedImageFile(PREFIX_CAMERA,"avatar_camera_timestamp");
                //try to delete first
                FileUtils.deleteFile(photoFile);
            } catch (Exception ex) {
                L.e(TAG, "getAvatarFromCamera:ex" + ex.getMessage());
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // If the file could not be built, the camera starts without an output path, while
                // request code 1066 still crops the stamped path.
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            startActivityForResult(takePhotoIntent, 1066);
        }
    }


    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getAvatarFromGallery() {
        Intent intent;
        // Below API 19 it uses ACTION_GET_CONTENT; from API 19 on it uses ACTION_OPEN_DOCUMENT
        // limited to openable items. Both return under request code 1067.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        startActivityForResult(intent, 1067);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        L.i(TAG, "onRequestPermissionDenied");
        showToast(getString(R.string.permission_storage_denied));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission result, together with this fragment, to
        // SettingsPermissions.handlePermissionResult.
        SettingsPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /*-----------------------------搜索操作-------------------------------------------------------------------------*/
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // For each switch a request is sent only when the new checked state differs from the
        // cached flag. For example, is_recommend 1 with the switch turned off sends 0. The cached
        // user is updated only when the reply is ok.
        int newState = 0;
        final User user = Account.getUser();
        final Map<String, Object> temp = new HashMap<>();
        switch (buttonView.getId()) {
            case R.id.switchForSearchByPhone://设置手机号搜索我
                boolean isBelow = (user.matchphone == 1);
                if (isBelow != isChecked) {
                    // The checked state maps to 1 or 0, and that value is both sent and stored, so
                    // the cached flag matches what the server accepted.
                    final int matchphone = isChecked ? 1 : 0;
                    temp.put("matchphone", matchphone);
                    ServiceManager.userService.matchPhone(matchphone).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                        @Override
                        public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                            if (response.body().isOk()) {
                                user.matchphone = matchphone;
                                Account.updateUser(user);
                            } else {
                                showToast(response.body().errmsg);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                            showToast(t.getMessage());
                        }
                    });
                }
                break;

            case R.id.switchForVerifyWhenAdd://添加时直接同意
                newState = 0;
                boolean appDealreqway = (user.dealreqway == 1);
                if (appDealreqway != isChecked) {
                    newState = isChecked ? 1 : 0;
                    temp.put("status", newState);
                    // Copied into a final local so that the async callback can store the same
                    // value that was sent.
                    final int status = newState;
                    ServiceManager.userService.directAgreeAdd(status).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
                        @Override
                        public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                            if (response.body().isOk()) {
                                user.dealreqway = status;//更新本地
                                Account.updateUser(user);
                            } else {
                                showToast(response.body().errmsg);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                            showToast(t.getMessage());
                        }
                    });
                }
                break;

            case R.id.switchFor:
                // Recommendation uses the same compare-then-send rule, but its reply is typed with
                // User data, and only the status1 value sent is stored locally.
                final int temp1 = user.is_recommend;
                newState = 0;
                boolean isBelow1 = (temp1 == 1);
                if (isBelow1 != isChecked) {
                    newState = isChecked ? 1 : 0;
                    temp.put("status", newState);

                    final int status1 = newState;
                    ServiceManager.userService.setIsRecommend(status1).enqueue(new AbstractSafeCallback<Data<User, Object>>() {
                        @Override
                        public void onSafeResponse(Call<Data<User, Object>> call, Response<Data<User, Object>> response) {
                            if (response.body().isOk()) {
                                user.is_recommend = status1;//更新本地
                                Account.updateUser(user);
                            } else {
                                showToast(response.body().errmsg);
                            }
                        }

                        @Override
                        public void onSafeFailure(Call<Data<User, Object>> call, Throwable t) {
                            showToast(t.getMessage());
                        }
                    });
                }

                break;
            /*-----------------------------搜索操作-------------------------------------------------------------------------*/
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.w(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View base = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields to the view built by the base class; they are usable only
        // once this call has run.
        ButterKnife.bind(this, base);
        return base;
    }


}
