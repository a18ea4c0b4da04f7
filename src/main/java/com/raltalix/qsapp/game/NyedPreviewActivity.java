/*
 * Shows a full-screen, looping preview of a recorded game video addressed to one friend, and sends
 * it through NyedPreviewPresenter when the send button is pressed. jumpTo packs the video path,
 * the friend id, the score counts from a GameScoreInfo and a video type into the Intent. onCreate
 * checks them in parseIntentParams, builds the presenter, and only then sets up the views and
 * starts it. The presenter reports back through sendVideoProgress, sendVideoSuccess and
 * sendVideoFailure, which drive the progress dialog and the send panel. mForce records whether
 * onSaveInstanceState ran since the last onResume, and onDestroy hands it to the presenter's
 * destroy.
 */
package com.raltalix.qsapp.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.argame.GameScoreInfo;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.UserDataSource;
import com.raltalix.qsapp.game.presenter.NyedPreviewPresenter;
import com.raltalix.qsapp.main.CustomVideoView;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.ProgressDialogFrag;

/**
 * Implements NyedPreview so the presenter can call back into this screen; as a
 * View.OnClickListener it is registered only on the send button, in initViews.
 */
public class NyedPreviewActivity extends BaseActivity<NyedPreviewPresenter> implements
        View.OnClickListener, NyedPreviewPresenter.NyedPreview {

    /**
     * Intent extra key for the NyedParams parcel; jumpTo writes it and parseIntentParams reads it.
     */
    public static final String KEY_NYED_PARMAS = "key_nyed_parmas";
    /**
     * Request code passed by jumpTo to startActivityForResult; the caller gets RESULT_OK only from
     * the delayed step in sendVideoSuccess.
     */
    public static final int REQUEST_CODE = 6656;

    @BindView(R.id.video_view)
    CustomVideoView mVideoView;
    @BindView(R.id.btn_snap_chat)
    ImageButton mBtnSnapChat;
    @BindView(R.id.tv_receiver)
    TextView mTvReceiver;
    @BindView(R.id.btn_send_video)
    ImageButton mBtnSendVideo;
    /**
     * Send panel; submitVideo hides it during an upload and sendVideoFailure shows it again.
     */
    @BindView(R.id.rl_send)
    View mRlSend;

    private NyedParams mParams;
    private String mVideoPath;
    /**
     * Created on the first submit and reused for later attempts, so its "offi" or "tuhao" style is
     * fixed by the presenter type at that first creation.
     */
    private ProgressDialogFrag mProgressDialog;

    /**
     * Set by onSaveInstanceState and cleared by onResume, so onDestroy can tell the presenter
     * whether the teardown came after a state save.
     */
    private boolean mForce;

    /**
     * Requires parseIntentParams to have succeeded because it reads mParams.fid; if no local user
     * matches that id, the receiver label keeps its layout text.
     */
    private void initViews() {
        setupVideoView();
        User friend = UserDataSource.getInstance().getUserById(mParams.fid);
        if (friend != null) mTvReceiver.setText(friend.username);
        mBtnSendVideo.setOnClickListener(this);
    }

    /**
     * Sizes the view to the display's real size, which includes the system bar areas. Playback
     * does not start here: playVideo only sets the URI, and the prepared listener starts the
     * player.
     */
    private void setupVideoView() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        int width = point.x;
        int height = point.y;
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        params.width = width;
        params.height = height;
        mVideoView.setLayoutParams(params);
        mVideoView.setClickable(false);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Looping in the prepared callback makes the preview repeat until it is paused; an
                // IllegalStateException from start is only printed.
                mp.setLooping(true);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int i, int i1) {
                L.e("error#what#" + i + "#extra#" + i1);
                try {
                    mp.setLooping(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("播放游戏视频失败-->" + e.getMessage());
                }
                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });
    }

    /**
     * Sets the URI only when nothing is playing, so a resume after a pause reloads the file and
     * the prepared listener restarts it. Any exception while parsing or setting the URI closes the
     * screen.
     */
    private void playVideo() {
        try {
            if (!mVideoView.isPlaying()) {
                Uri uri = Uri.parse(mVideoPath);
                mVideoView.setVideoURI(uri);
            }
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    private void pauseVideo() {
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                if (mVideoView.canPause()) mVideoView.pause();
            }
        });
    }

    /**
     * Returns false, which makes onCreate show a toast and finish, when the video path is empty,
     * the NyedParams extra is missing, or its fid is empty.
     */
    private boolean parseIntentParams() {
        mVideoPath = getIntent().getStringExtra("key_video_un_enc");
        mParams = getIntent().getParcelableExtra(KEY_NYED_PARMAS);
        if (TextUtils.isEmpty(mVideoPath) || mParams == null || TextUtils.isEmpty(mParams.fid)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Pauses playback and hides the send panel before the upload. The selected state of
     * mBtnSnapChat is passed as the second argument to sendVideo.
     */
    private void submitVideo() {
        pauseVideo();
        mRlSend.setVisibility(View.INVISIBLE);
        if (mProgressDialog == null) {
            if (mPresenter.isOffiType()) {
                mProgressDialog = ProgressDialogFrag.newInstance("offi");
            } else {
                mProgressDialog = ProgressDialogFrag.newInstance("tuhao");
            }
        }
        mProgressDialog.show(this, getSupportFragmentManager(), "progressfrag");
        mPresenter.sendVideo(mVideoPath, mBtnSnapChat.isSelected(), mParams.fid);
    }

    /**
     * When eatCount is not null it must hold at least ten entries, copied in order into the ten
     * NyedParams count fields; a null array leaves those fields unset. deductScoreCount goes into
     * hlj, and overridePendingTransition(0, 0) opens the screen with no transition.
     */
    public static void jumpTo(Activity activity, String videoPath, String fid, GameScoreInfo info, int videoType) {
        Intent intent = new Intent(activity, NyedPreviewActivity.class);
        NyedParams params = new NyedParams();
        params.fid = fid;
        int[] eatCount = info.eatCount;
        if (eatCount != null) {
            params.xy = eatCount[0];
            params.qddx = eatCount[1];
            params.jz = eatCount[2];
            params.lc = eatCount[3];
            params.kqj = eatCount[4];
            params.jpb = eatCount[5];
            params.krz = eatCount[6];
            params.bsddlx = eatCount[7];
            params.azdwx = eatCount[8];
            params.hsrylj = eatCount[9];
        }
        params.score = info.score;
        params.hlj = info.deductScoreCount;

        intent.putExtra("key_video_un_enc", videoPath);
        intent.putExtra(KEY_NYED_PARMAS, params);
        intent.putExtra("key_video_type", videoType);
        activity.startActivityForResult(intent, REQUEST_CODE);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The system back key destroys the presenter with false and then plays showBackAnimation;
        // onDestroy may call destroy again later with mForce.
        mPresenter.destroy(false);
        super.onBackPressed();
        showBackAnimation();
    }

    // ---------- 视图监听 ----------
    @OnClick(R.id.ll_back)
    public void onBlack(View v) {
        // Unlike onBackPressed, the on-screen back control passes true to destroy and closes
        // without showBackAnimation.
        mPresenter.destroy(true);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_video: {
                submitVideo();
                break;
            }
        }
    }

    // ---------- 生命周期 ----------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyed_preview);
        ButterKnife.bind(this);
        // When finish is called from onCreate, Android skips onStart and onResume and goes on to
        // onDestroy, so onResume never sees a null presenter.
        if (parseIntentParams()) {
            // The video type is 1 when the key_video_type extra is absent.
            mPresenter = new NyedPreviewPresenter(this, getIntent()
                    .getIntExtra("key_video_type", 1));
            mPresenter.setParams(mParams);
            initViews();
            mPresenter.start();
        } else {
            showToast("预览视频参数异常");
            finish();
        }
    }

    @Override
    public void onResume() {
        // Cleared on every resume, so mForce reflects only a state save that was not followed by a
        // return to this screen.
        mForce = false;
        super.onResume();
        switchImmersiveMode(true, null);
        // While an upload is in progress, the video stays paused even after the screen comes back.
        if (!mPresenter.isSending()) {
            playVideo();
        } else {
            pauseVideo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mForce = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        // the presenter is not created when the intent parameters are invalid
        if (mPresenter != null) {
            mPresenter.destroy(mForce);
        }
        super.onDestroy();
    }

    // ---------- P ----------
    @Override
    public void sendVideoSuccess(String fkey, final String videoKey) {
        // The fkey returned by the upload is stored in mParams so that NyedResultActivity receives
        // it.
        mParams.fkey = fkey;
        // Waits 2000 ms on the UI handler, then dismisses the dialog, opens NyedResultActivity,
        // destroys the presenter with false, and finishes with RESULT_OK for the caller of jumpTo.
        HuLuApplication.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                NyedResultActivity.jumpTo(NyedPreviewActivity.this, mParams, videoKey, mPresenter.getType());
                mPresenter.destroy(false);
                setResult(RESULT_OK);
                finish();
            }
        }, 2000L);
    }

    @Override
    public void sendVideoFailure(String msg) {
        mProgressDialog.dismiss();
        showToast(msg);
        // Shows the send panel again so the user can retry; the dialog object is kept for the next
        // submitVideo.
        mRlSend.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendVideoProgress(int progress) {
        mProgressDialog.setProgress(progress);
    }
}
