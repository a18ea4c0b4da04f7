package com.raltalix.qsapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.RecordHelper;
import com.raltalix.qsapp.camera.RecordManager;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.main.util.EffectUI;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.utils.L;

import java.io.File;

/**
 * Records a short video (hulu://recordVideo2, or from the friend circle): hold the button to
 * record, 1 s to 10 s (RecordHelper times it, RecordManager records the camera view). A finished
 * recording opens the preview (hulu://sendVideo) with this screen's extras (receivers, friend
 * circle) and the file as key_video_un_enc; once the preview has sent it, this screen closes.
 * Beside the button, 滤镜 shows the filter strip and 特效 the effect panel (EffectUI: the effect
 * index is synced when the screen opens, the panel is loaded from it when shown; an effect is
 * downloaded when first chosen).
 */
public class RecordVideoActivity extends BaseActivity implements RecordHelper.RecordTaskListener,
        RecordHelper.RecordTaskTickListener, RecordManager.RecordListener {
    private static final String TAG = "RecordVideoActivity";

    private static final int REQUEST_CAMERA = 289;
    private static final int REQUEST_PREVIEW = 6534;

    /** A stopped recording is handed on once its file has stopped growing. */
    private static final long FILE_SETTLE_MS = 200;
    private static final long FILE_WAIT_MAX_MS = 3000;

    private CameraSurfaceView mCameraView;
    private TextView mTvTime;

    private RecordHelper mRecordHelper;
    private RecordManager mRecordManager;
    private EffectUI mEffectUI;
    private boolean mPausing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        mCameraView = (CameraSurfaceView) findViewById(R.id.record_camera_view);
        mTvTime = (TextView) findViewById(R.id.record_tv_time);
        findViewById(R.id.record_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecordManager = new RecordManager();
        mRecordManager.setListener(this);
        mRecordHelper = new RecordHelper(this);
        mRecordHelper.setTickListener(this);

        final RecyclerView filterRv = (RecyclerView) findViewById(R.id.record_filter_rv);
        final LinearLayout effectLayout = (LinearLayout) findViewById(R.id.record_effect_layout);
        mEffectUI = new EffectUI(this, new Handler(), mCameraView, filterRv, effectLayout, 0);
        mEffectUI.initFilter(true);
        mEffectUI.loadFilter();
        View.OnClickListener panels = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean effects = v.getId() == R.id.record_btn_effect;
                filterRv.setVisibility(effects ? View.GONE : View.VISIBLE);
                effectLayout.setVisibility(effects ? View.VISIBLE : View.GONE);
                if (effects) {
                    mEffectUI.loadEffect();
                }
            }
        };
        findViewById(R.id.record_btn_filter).setOnClickListener(panels);
        findViewById(R.id.record_btn_effect).setOnClickListener(panels);

        // Pressing starts the recording, letting go ends it (too short a press cancels it).
        findViewById(R.id.record_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        mRecordHelper.onRecord();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        mRecordHelper.onCancel();
                        return true;
                    default:
                        return true;
                }
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @PermissionSuccess(REQUEST_CAMERA)
    public void onCameraGranted() {
        // The view opens the camera when its surface is made, so make it again.
        mCameraView.onPause();
        mCameraView.onResume();
    }

    @PermissionFail(REQUEST_CAMERA)
    public void onCameraRefused() {
        showToast(R.string.upload_record_no_camera);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.onResume();
        mTvTime.setText(R.string.upload_record_hold);
    }

    @Override
    protected void onPause() {
        // A recording going on when the screen leaves is dropped (the helper's stop or cancel
        // that follows finds the recording already ended).
        mPausing = true;
        mRecordManager.cancelReord(mCameraView);
        mRecordHelper.onCancel();
        mPausing = false;
        mCameraView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRecordHelper.release();
        mEffectUI.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sent from the preview: done. Back from the preview: record again.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    // RecordHelper: when to start, stop or cancel

    @Override
    public void startRecord() {
        mRecordManager.startRecord(mCameraView);
    }

    @Override
    public void stopRecord(long duration) {
        mRecordManager.stopReord(mCameraView);
    }

    @Override
    public void cancelRecord(long duration) {
        mRecordManager.cancelReord(mCameraView);
        if (!mPausing) {
            showToast(R.string.upload_record_too_short);
        }
    }

    @Override
    public void onRecordTick(long duration) {
        mTvTime.setText(getString(R.string.upload_record_time, (int) (duration / 1000)));
    }

    // RecordManager: what the recording became

    @Override
    public void onRecordBefore() {
    }

    @Override
    public void onRecording() {
    }

    @Override
    public void onRecordAfter(boolean isCancel, final String recordVideoPath) {
        L.d(TAG, "onRecordAfter cancel=" + isCancel + " path=" + recordVideoPath);
        mTvTime.setText(R.string.upload_record_hold);
        if (isCancel || recordVideoPath == null) {
            return;
        }
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                waitForFile(new File(recordVideoPath));
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            openPreview(recordVideoPath);
                        }
                    }
                });
            }
        });
    }

    private static void waitForFile(File file) {
        long lastLength = -1;
        for (long waited = 0; waited < FILE_WAIT_MAX_MS; waited += FILE_SETTLE_MS) {
            long length = file.length();
            if (length > 0 && length == lastLength) {
                return;
            }
            lastLength = length;
            try {
                Thread.sleep(FILE_SETTLE_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The preview gets this screen's extras; from the friend circle it starts with the friend circle as receiver. */
    private void openPreview(String videoPath) {
        Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        bundle.putString("key_video_un_enc", videoPath);
        if (bundle.getBoolean("key_is_sending_fc", false)) {
            bundle.putInt("key_send_video_type_initial", 2);
        }
        HuluNavigator.navToSendVideo(this, bundle, REQUEST_PREVIEW);
    }
}
