/*
 * Plays a recorded video full screen on a loop and lets the user overlay watermark text in one of
 * five cycling styles, choose receivers, attach a red packet, mark the video as one-time viewing,
 * save it locally, and send it. Sending goes through checkToSendVideo, which either sends straight
 * to the preset users or groups, sends to the friend circle only, or opens the receiver picker
 * through processVideo. When a watermark is pending, writeWatermark captures the root view and
 * hands it to VideoUtils, whose onWriteSuccess or onWriteFail callback resumes the flow by
 * uploading or opening the picker. The receiver picker (request 6539) and the red packet screen
 * (request 2361) report back through onActivityResult, updating the shared uids, gids, sendToFc
 * and red packet state. The args Bundle carries that state forward to the next screen. After an
 * upload a sticky event is posted and the activity finishes with RESULT_OK.
 */
package com.raltalix.qsapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.utils.FontCache;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.LocalFileMger;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.raltalix.qsapp.utils.VideoUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements VideoUtils.onWriteVideoInfoListener so that writeVideoText can report back here once
 * the watermark has been written.
 */
public class PreviewActivity extends BaseActivity implements VideoUtils.onWriteVideoInfoListener {

    @BindView(R.id.root_view)
    View rootView;

    @BindView(R.id.top_layout)
    View topLayout;

    @BindView(R.id.bottom_layout)
    View bottomLayout;

    @BindView(R.id.action_layout)
    View mActionLayout;

    @BindView(R.id.btn_send_jump)
    View mBtnSend;

    @BindView(R.id.ttext)
    EditText tText;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tags_line)
    View line;

    @BindView(R.id.iv_hint)
    ImageView ivHint;

    @BindView(R.id.video_view)
    VideoView myVideoView;

    @BindView(R.id.tvAllReceiver)
    TextView tvAllReceiver;

    @BindView(R.id.send_video_layout)
    View sendVideoLayout;

    @BindView(R.id.btn_send_red)
    ImageView btnSendRedPacket;

    @BindView(R.id.btn_snap_chat)
    View btnSnapChat;

    /**
     * Comes from the "key_video_un_enc" extra. It is the playback URI and also the file that is
     * uploaded or handed to the receiver picker.
     */
    private String videoPath;

    /**
     * Set from the receiver picker result, or forced true when the initial send type is 2. With no
     * uids or gids it selects the friend-circle-only path, and it also hides the one-time-viewing
     * button.
     */
    private boolean sendToFc = false;
    /**
     * Toggled by btn_snap_chat and sent on as video type "1" when true, "n" when false.
     */
    private boolean isSnapChat = false;
    /**
     * Set by the watermark button and by onWriteFail. It is cleared as soon as a watermark write
     * starts, so a second send only renders again if the first write failed.
     */
    private boolean needHandleWatermark = false;

    /**
     * True once the red packet screen returns a non-empty id. It maps to sub type "101" instead of
     * "100" and blocks taps on the receiver label.
     */
    private boolean haseUnPayedRedPacket = false;

    private static final String TAG = "PreviewActivity";

    /**
     * Comma-separated id lists, as isSingleReceiver splits them on ","; the name fields only feed
     * the initial receiver label.
     */
    private String gids = "";
    private String gidNames = "";
    private String uids = "";
    private String uidNames = "";

    /**
     * The launching intent's extras. Red packet results and navToSetReceiver write into it, and it
     * is passed whole to the receiver picker.
     */
    private Bundle args;

    private String subDic = "";

    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;

    /**
     * getRealSize includes the system bars, so the video view is stretched over the whole physical
     * screen; e.g. a 1080x2340 display gives a 1080x2340 view.
     */
    public void initViews() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        int screenWidth = outPoint.x;
        int screenHeight = outPoint.y;
        ViewGroup.LayoutParams params1 = myVideoView.getLayoutParams();
        params1.width = screenWidth;
        params1.height = screenHeight;
        myVideoView.setLayoutParams(params1);
    }

    @Override
    protected void showStartAnimation() {
    }

    @Override
    protected void showBackAnimation() {
    }

    /**
     * Only RESULT_OK results are handled. 6539 matches the receiver-picker request in
     * navToSetReceiver, and 2361 matches the red packet request in onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(TAG, "onActivityResult,resultCode==" + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6539:
                    applyReceiverIntent(data);
                    break;
                case 2361:
                    String redPacketId = data.getStringExtra("key_redpacket_id");
                    if (!TextUtils.isEmpty(redPacketId)) {
                        haseUnPayedRedPacket = true;
                        btnSendRedPacket.setSelected(true);
                        // Merging every returned extra into args makes the red packet details
                        // travel with args to the receiver picker.
                        args.putAll(data.getExtras());
                    }
                    break;
            }
        }
    }

    /**
     * With a watermark pending, the upload is deferred to onWriteSuccess, which works out the
     * friend-circle-only flag again from uids, gids and sendToFc. The reward arguments are dropped
     * on that path, since the callback passes 0 for both.
     */
    private void sendVideo(boolean sentToFcOnly, int reward_rmb, int reward_type) {
        String pathToSend = videoPath;
        if (needHandleWatermark) {
            writeWatermark(true, pathToSend);
            needHandleWatermark = false;
        } else {
            uploadVideo(sentToFcOnly, reward_rmb, reward_type, pathToSend);
        }
    }

    /**
     * Ends the screen after queuing the work. The friend-circle-only path hands the path to
     * UploadUtils, and any other path queues a VideoBean on VideoUploadManager; a missing file
     * only shows a toast and leaves the screen open.
     */
    private void uploadVideo(boolean sentToFcOnly, int reward_rmb, int reward_type, String pathToSend) {
        File myPath = new File(pathToSend);
        if (!myPath.exists()) {
            showToast(R.string.warn_video_not_exists);
            return;
        }

        if (sentToFcOnly) {
            UploadUtils.sendFcVideoOnly(pathToSend);
        } else {
            VideoBean vBean = VideoUploadManager.createVideoBean();
            vBean.videoPath = pathToSend;
            vBean.uids = uids;
            vBean.gids = gids;
            vBean.sendToFc = sendToFc;
            vBean.videoType = reward_rmb;
            vBean.videoNeedMoney = reward_type;
            vBean.video_sub_dict = subDic;
            // Same "101"/"100" mapping that navToSetReceiver writes into args.
            vBean.video_sub_type = haseUnPayedRedPacket ? "101" : "100";
            vBean.video_type = isSnapChat ? "1" : "n";

            VideoUploadManager.getInstance().addTask(vBean);
        }
        // Posted sticky so subscribers that register later still get it. The payload is 2 for a
        // friend-circle-only send and 0 otherwise.
        EventBus.getDefault().postSticky(new CommonEvent<>("event_send_video", Integer.valueOf(sentToFcOnly ? 2 : 0)));

        // Reuses the launching intent as the result, so the caller gets its original extras back
        // plus these three values.
        Intent intent = this.getIntent();
        intent.putExtra("key_is_sending_fc_only", sentToFcOnly);
        intent.putExtra("key_is_sending_fc", sendToFc);
        intent.putExtra("key_send_video_type_initial", 0);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * -1 means no style has been applied yet. The first watermark press makes it 0, and each press
     * after that steps through to 4 and then wraps to 0.
     */
    int watermarkMode = -1;


    /**
     * Newlines in the watermark text, recounted on each edit. It is added to the 44-character
     * limit so line breaks do not use up the budget; e.g. 2 newlines give a limit of 46.
     */
    int newlineCount = 0;

    /**
     * VideoUtils may call this off the main thread, so all view work is posted with runOnUiThread.
     * It shows again the bars that writeWatermark hid, then uploads when the flag is true or opens
     * the receiver picker when it is false.
     */
    @Override
    public void onWriteSuccess(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (success) {
                    // True only with no uids, no gids and sendToFc set; e.g. uids "", gids "",
                    // sendToFc true gives a friend-circle-only upload.
                    boolean sentToFcOnly = (TextUtils.isEmpty(uids) && TextUtils.isEmpty(gids) && sendToFc) ? true : false;
                    uploadVideo(sentToFcOnly, 0, 0, videoPath);
                } else {
                    navToSetReceiver(videoPath);
                }
            }
        });
        L.d("waterMark do success");
    }

    /**
     * Re-enables the two send controls that the click handlers disabled, and re-arms
     * needHandleWatermark so the next send tries the write again.
     */
    @Override
    public void onWriteFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                mBtnSend.setEnabled(true);
                tvAllReceiver.setEnabled(true);
                needHandleWatermark = true;
            }
        });
        L.d("waterMark do fail");
    }

    @OnClick({R.id.btn_snap_chat, R.id.btn_send_red, R.id.btn_back1, R.id.tvAllReceiver,
            R.id.btn_water_mark, R.id.btn_save_video, R.id.btn_send_jump})
    public void onClick(View view) {
        boolean changeSnapChat;
        switch (view.getId()) {
            case R.id.btn_save_video:
                // Reads the path from args, which navToSetReceiver overwrites with the same
                // videoPath value.
                String videoScaled = args.getString("key_video_un_enc");
                LocalFileMger.getInstance().saveVideo(this, videoScaled);
                break;
            case R.id.btn_back1:
                onBackPressed();
                break;
            // Arms the watermark so the next send renders it, then advances the style: -1→0, 0→1,
            // up to 4→0.
            case R.id.btn_water_mark:
                needHandleWatermark = true;
                watermarkMode++;
                if (watermarkMode > 4) {
                    watermarkMode = 0;
                }
                tText.setVisibility(View.VISIBLE);
                showKeyBoardInput();
                applyTextStyle(watermarkMode);
                break;
            // Ignored while a red packet is pending. The label disables itself against repeat
            // taps, and onResume or onWriteFail turns it back on.
            case R.id.tvAllReceiver:
                if (!haseUnPayedRedPacket) {
                    tvAllReceiver.setEnabled(false);
                    processVideo();
                }
                break;
            case R.id.btn_send_jump:
                // Disabled against double sends; onResume and onWriteFail turn it back on.
                mBtnSend.setEnabled(false);
                checkToSendVideo(haseUnPayedRedPacket);
                break;
            // A second tap clears a pending packet. Otherwise the red packet screen opens only
            // when some receiver is set, and groups win over users: receive type "1" is used for
            // gids and "0" for uids.
            case R.id.btn_send_red: // 支付红包
                if (haseUnPayedRedPacket) {
                    haseUnPayedRedPacket = false;
                    btnSendRedPacket.setSelected(haseUnPayedRedPacket);
                } else {
                    if (!TextUtils.isEmpty(uids) || !TextUtils.isEmpty(gids)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_red_type", 1);
                        if (!TextUtils.isEmpty(gids)) {
                            bundle.putString("key_red_receive_id", gids);
                            bundle.putString("key_red_receive_type", "1");
                        } else if (!TextUtils.isEmpty(uids)) {
                            bundle.putString("key_red_receive_id", uids);
                            bundle.putString("key_red_receive_type", "0");
                        }
                        HuluNavigator.navToSendRed(this, bundle, 2361);
                    }
                }
                break;
            case R.id.btn_snap_chat:
                changeSnapChat = !isSnapChat;
                isSnapChat = changeSnapChat;
                btnSnapChat.setSelected(changeSnapChat);
                if (isSnapChat == true) {
                    showToast(R.string.video_once_preview_hint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the receiver label from the friend-circle label and each picked name, each followed
     * by a comma, then drops the last comma; e.g. FC on with names A and B gives "FC(...),A,B".
     * With neither, or a null intent, the send layout is hidden.
     */
    @SuppressWarnings("unchecked")
    private void applyReceiverIntent(Intent data) {
        StringBuilder sb = null;
        if (data != null) {
            // Kept so navToSetReceiver can hand it back to the picker under the same key. It
            // becomes null if the extra is absent.
            positions = (List) data.getSerializableExtra("key_position_from_send");
            L.i(TAG, "checkReceiverStatus:" + positions);
            sendToFc = data.getBooleanExtra("key_is_sending_fc", false);

            if (sendToFc) {
                sb = new StringBuilder();
                String fcInfo = getFcReceiverLabel() + ",";
                sb.append(fcInfo);
            }

            ArrayList<String> sendNames = data.getStringArrayListExtra("key_send_name_list");
            if (sendNames != null && !sendNames.isEmpty()) {
                // uids and gids are replaced only when the picker returned at least one name.
                uids = data.getStringExtra("key_send_uids");
                gids = data.getStringExtra("key_send_gids");

                if (sb == null) {
                    sb = new StringBuilder();
                }
                for (String name : sendNames) {
                    sb.append(name).append(",");
                }
            } else {
                // With no named receivers the red packet is cleared, and uids and gids are
                // emptied.
                uids = "";
                gids = "";
                resetRedPacket();
            }
        }

        if (sb != null) {
            // Safe to call because every append above ends with a comma, so a non-null builder
            // always contains one.
            sb.deleteCharAt(sb.lastIndexOf(","));
            tvAllReceiver.setText(sb.toString());
            sendVideoLayout.setVisibility(View.VISIBLE);
        } else {
            sendVideoLayout.setVisibility(View.GONE);
        }

        updateSendButton();
        updateSnapChatButton();
    }

    /**
     * Only a non-empty list with one element counts. "12" is true, "12,34" is false, "" is false,
     * and "12," is true because String.split drops trailing empty parts.
     */
    private boolean isSingleReceiver(String arrayIds) {
        return !TextUtils.isEmpty(arrayIds) ? arrayIds.split(",").length == 1 : false;
    }

    /**
     * Picks the initial label from "key_send_video_type_initial", which defaults to 1. Type 0
     * shows nothing, type 1 prefers user names over group names, and type 2 shows the
     * friend-circle label and turns sendToFc on.
     */
    private void updateReceiverText() {
        String sendToText = "";
        switch (args.getInt("key_send_video_type_initial", 1)) {
            case 0:
                break;
            case 1:
                if (!TextUtils.isEmpty(uidNames)) {
                    sendToText = uidNames;
                } else if (!TextUtils.isEmpty(gidNames)) {
                    sendToText = gidNames;
                }
                break;
            case 2:
                sendToText = getFcReceiverLabel();
                sendToFc = true;
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(sendToText)) {
            tvAllReceiver.setText(sendToText);
            sendVideoLayout.setVisibility(View.VISIBLE);
        } else {
            sendVideoLayout.setVisibility(View.GONE);
        }

        updateSendButton();
        updateSnapChatButton();
    }

    /**
     * Each style edits the EditText's existing RelativeLayout params, adding and removing rules
     * relative to whatever the previous style left behind. It therefore depends on the 0→4 order
     * that the watermark button cycles through; style 1, for example, keeps style 0's placement
     * and only changes the font, color and shadow.
     */
    private void applyTextStyle(int type) {
        switch (type) {
            case 0:
                line.setVisibility(View.INVISIBLE);
                tvDate.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Margins are given in dp and converted to pixels: 70dp on each side and 125dp
                // above the bottom.
                layoutParams.setMargins((int) SystemUtils.dp2px(this, 70), 0, (int) SystemUtils.dp2px(this, 70), (int) SystemUtils.dp2px(this, 125));
                tText.setGravity(Gravity.CENTER);
                tText.setLayoutParams(layoutParams);
                tText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                tText.setTextColor(getResources().getColor(R.color.white));
                tText.setShadowLayer(4, 1, 1, getResources().getColor(R.color.font_apple_normal_1));
                tText.setTextSize(20);
                break;
            case 1:

                tText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tText.setTextColor(getResources().getColor(R.color.white));
                tText.setShadowLayer(0, 0f, 0f, 0);
                break;
            case 2:
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tText.getLayoutParams();
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams2.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                tText.setGravity(Gravity.LEFT);
                layoutParams2.setMargins((int) SystemUtils.dp2px(this, 40), 0, (int) SystemUtils.dp2px(this, 60), (int) SystemUtils.dp2px(this, 125));
                tText.setLayoutParams(layoutParams2);
                tText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
            case 3:
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tText.getLayoutParams();
                layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams3.setMargins(0, (int) SystemUtils.dp2px(this, 100), 0, 0);
                tText.setLayoutParams(layoutParams3);
                tText.setGravity(Gravity.CENTER);//不同的type需要重新设置 gravity
                String content = tText.getText().toString();
                StringBuffer buf = new StringBuffer();
                boolean hasLetter = containsLetters(content);
                // Non-blank text with no ASCII letters is spelled out with a "/" after every
                // character; e.g. "你好" becomes "你/好/" with a length limit of exactly 4, which
                // blocks further typing.
                if (!TextUtils.isEmpty(content.trim()) && !hasLetter) {
                    for (int i = 0; i < content.length(); i++) {
                        char t = content.charAt(i);
                        buf.append(t + "/");
                    }
                    tText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(buf.length())});
                    tText.setText(buf);
                } else {
                    // Text with letters, or blank text, keeps its content and gets the normal 44
                    // plus newline limit back.
                    tText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(44 + newlineCount)});
                    tText.setText(content);
                }
                tText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tText.setTextSize(19);
                tText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                line.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.VISIBLE);
                // Shows the date from TimeUtils.date2en in a script font loaded through FontCache
                // from the bundled asset path.
                tvDate.setTypeface(FontCache.getTypeface("font/SnellRoundhand.ttf", this), Typeface.BOLD);
                tvDate.setText(TimeUtils.date2en());

                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) tText.getLayoutParams();
                layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams4.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams4.setMargins((int) SystemUtils.dp2px(this, 70), 0, (int) SystemUtils.dp2px(this, 70), (int) SystemUtils.dp2px(this, 125));
                tText.setLayoutParams(layoutParams4);
                tText.setGravity(Gravity.CENTER);//不同的type需要重新设置 gravity
                // Strips every "/", including ones the user typed, to undo style 3's spelling-out
                // before applying the normal limit again.
                String contentStyle4 = tText.getText().toString().replace("/", "");

                tText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(44 + newlineCount)});
                tText.setText(contentStyle4);
                tText.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Checks every character and does not stop early; only ASCII a–z and A–Z count, so "abc" is
     * true and "你好1" is false.
     */
    private static boolean containsLetters(String str) {
        boolean hasLetter = false;
        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            if (temp.matches("[a-zA-Z]+")) {
                hasLetter = true;
            }
        }
        return hasLetter;
    }

    /**
     * Writes the current send state into args and opens the receiver picker with request 6539,
     * whose result applyReceiverIntent handles. It stops with a toast if the video file is
     * missing.
     */
    private void navToSetReceiver(String pathScaled) {
        File myPath = new File(pathScaled);
        if (!myPath.exists()) {
            showToast(R.string.warn_video_not_exists);
            return;
        }
        this.args.putBoolean("key_is_sending_fc", sendToFc);
        this.args.putString("key_video_un_enc", pathScaled);
        this.args.putBoolean("key_is_burn_after_reading", isSnapChat);
        this.args.putString("key_video_type", isSnapChat ? "1" : "n");
        this.args.putString("key_video_sub_type", haseUnPayedRedPacket ? "101" : "100");
        this.args.putString("key_version", "test");
        this.args.putString("key_video_sub_dict", subDic);
        this.args.putString("key_send_uids", uids);
        this.args.putString("key_send_gids", gids);
        // positions starts as an empty list, but applyReceiverIntent can set it to null, hence the
        // check.
        if (positions != null)
            this.args.putSerializable("key_position_from_send", (Serializable) positions);
        HuluNavigator.navToSetVideoReceiver(this, args, 6539);
    }

    /**
     * Closes at once if the video path is missing or blank. Otherwise it reads the preset
     * receivers, sizes the player, wires up the listeners, sets the receiver label, starts
     * playback and registers for events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        args = getIntent().getExtras();
        videoPath = args.getString("key_video_un_enc");

        L.d("打开了视频>>" + videoPath);
        if (videoPath == null || videoPath.trim().equals("")) {
            finish();
            return;
        }
        uids = args.getString("key_send_uids");
        gids = args.getString("key_send_gids");
        uidNames = args.getString("key_send_uids_name");
        gidNames = args.getString("key_send_gids_name");
        initViews();//play 之前要 initViews.

        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //认为键盘活着
                if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom > HuluConfig.getScreenHeight() / 3))) {

                } else if ((oldBottom == 0 || bottom == 0 || (bottom - oldBottom <= HuluConfig.getScreenHeight() / 3))) {

                }
            }
        });
        // Recounts the newlines after each edit. The limit is only widened when at least one is
        // present, so deleting every newline keeps the last limit until a style sets it again.
        tText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String content = s.toString();
                newlineCount = 0;
                if (content.trim().contains("\n")) {
                    for (int i = 0; i < content.trim().length(); i++) {
                        final String str = String.valueOf(content.charAt(i));
                        if (str.equals("\n")) {
                            newlineCount++;
                        }
                    }
                }
                if (newlineCount != 0) {
                    tText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(44 + newlineCount)});
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                L.i(TAG, "onTextChanged,count =" + count);
            }
        });
        updateReceiverText();

        isPlaying = false;
        setupVideoPlayer();

        // HuluConfig.getShowPreHint decides whether the hint image is shown.
        if (HuluConfig.getShowPreHint()) {
            ivHint.setVisibility(View.VISIBLE);
        } else {
            ivHint.setVisibility(View.INVISIBLE);
        }
        // Because the subscriber is sticky, EventBus also delivers the most recent matching sticky
        // event when this registers; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Only wires up the player when nothing is playing. Once prepared, the video loops and canSend
     * becomes true; on an error canSend becomes false and looping stops.
     */
    private void setupVideoPlayer() {

        if (!isPlaying) {
            myVideoView.setClickable(false);
            myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    canSend = true;
                    mp.setLooping(true);
                    try {
                        mp.start();
                        isPlaying = true;
                        L.e(TAG, "begin");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        L.e(TAG, "begin-error>>" + e.getMessage());
                        isPlaying = false;
                    }
                }
            });
            myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer player, int arg1, int arg2) {
                    canSend = false;
                    L.e(TAG, "error#what#" + arg1 + "#extra#" + arg2);
                    isPlaying = false;
                    try {
                        player.setLooping(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the error unhandled, so VideoView goes on to its
                    // default error handling.
                    return false;
                }
            });
            // A URI that cannot be parsed or set ends the screen.
            try {
                Uri uri = Uri.parse(videoPath);
                myVideoView.setVideoURI(uri);
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the preview flag in HuluConfig as the screen is torn down.
        HuluConfig.setPreview(false);
    }

    /**
     * Runs on the main thread and finishes the screen when the event equals "event_send_video".
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CommonEvent<Integer> event) {
        if (event.equals("event_send_video")) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused here and restarted in onResume.
        if (myVideoView != null && myVideoView.isPlaying()) {
            myVideoView.pause();
        }
    }

    /**
     * Failure callback for permission request 288 only shows a hint; the success callback below
     * saves the video at args' path.
     */
    @PermissionFail(288)
    public void onRequestFail() {
        showToast(getString(R.string.save_fail_hint));
    }

    @PermissionSuccess(288)
    public void onRequestSuccess() {
        String videoScaled = args.getString("key_video_un_enc");
        LocalFileMger.getInstance().saveVideo(this, videoScaled);
    }


    /**
     * Re-enables the send controls that the click handlers disable, then resumes playback that
     * onPause stopped.
     */
    @Override
    public void onResume() {
        mBtnSend.setEnabled(true);
        tvAllReceiver.setEnabled(true);
        super.onResume();
        if (myVideoView != null && !myVideoView.isPlaying()) {
            myVideoView.start();
        }
    }

    public void showKeyBoardInput() {
        tText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only forced open when the watermark text is blank; focus is requested
        // either way.
        if (TextUtils.isEmpty(tText.getText().toString().trim())) {
            imm.showSoftInput(tText, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideKeyBoardInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(tText.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        // Hides the keyboard after finishing so it does not stay up over the previous screen.
        super.finish();
        hideKeyBoardInput();
    }


    private boolean canSend = true;

    /**
     * 先判断是否含有水印，再开始发送
     *
     * @param paid
     */
    public void checkToSendVideo(boolean paid) {

        if (!TextUtils.isEmpty(uids) || !TextUtils.isEmpty(gids)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideo(false, 0, 0);
                }
            });
        } else {
            if (sendToFc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendVideo(true, 0, 0);
                    }
                });
                return;
            }

            if (paid) {
                return;
            } else {
                processVideo();
            }
        }
    }

    private List<Object> positions = new ArrayList<>();

    /**
     * With a watermark pending, the write starts with postfix false and the flag is cleared right
     * away; onWriteSuccess then decides between upload and the receiver picker. Without one, it
     * goes straight to the picker.
     */
    private void processVideo() {
        final String pathScaled = videoPath;
        if (needHandleWatermark) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    writeWatermark(false, pathScaled);
                }
            });
            needHandleWatermark = false;
        } else {
            navToSetReceiver(pathScaled);
        }
    }

    /**
     * Clears focus and hides both bars and the hint before taking the root view's drawing cache,
     * so the capture holds the watermark over the video. The bars come back in the write
     * callbacks, but the hint stays hidden.
     */
    private void writeWatermark(boolean postfix, String pathScaled) {

        tText.clearFocus();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (ivHint.getVisibility() == View.VISIBLE) {
            ivHint.setVisibility(View.INVISIBLE);
        }

        final Bitmap drawingCache = rootView.getDrawingCache();
        // The bitmap is turned into a string by VideoUtils and passed to writeVideoText together
        // with the path, this activity as listener, and the postfix flag.
        String content = VideoUtils.handleBittoString(drawingCache);
        L.i(TAG, "handleWaterMark,result=" + content);

        VideoUtils.writeVideoText(postfix, pathScaled, content, this);
    }

    /**
     * Formats as the friend-circle string followed by HuluConfig's visibility text in parentheses.
     */
    private String getFcReceiverLabel() {
        return getString(R.string.friend_circle) + "(" + HuluConfig.getViewFcPermissionText() + ")";
    }


    /**
     * Every branch leaves the red packet button invisible; they differ only in whether pending
     * packet state is cleared. A single user or a single group without friend circle keeps it;
     * e.g. uids "7", gids "", sendToFc false keeps it, while uids "7,8" resets it.
     */
    private void updateSendButton() {
        if (!TextUtils.isEmpty(uids) && !TextUtils.isEmpty(gids)) {
            // both users and groups set: reset below
        } else if (!sendToFc && isSingleReceiver(uids)) {
            btnSendRedPacket.setVisibility(View.INVISIBLE);
            return;
        } else if (!sendToFc && isSingleReceiver(gids)) {
            btnSendRedPacket.setVisibility(View.INVISIBLE);
            return;
        }
        resetRedPacket();
    }

    /**
     * One-time viewing is offered only when the send does not include the friend circle.
     */
    private void updateSnapChatButton() {
        btnSnapChat.setVisibility(sendToFc ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Hides the button and clears both the pending flag and the selected state, so the next upload
     * uses sub type "100".
     */
    private void resetRedPacket() {
        btnSendRedPacket.setVisibility(View.INVISIBLE);
        haseUnPayedRedPacket = false;
        btnSendRedPacket.setSelected(false);
    }


}
