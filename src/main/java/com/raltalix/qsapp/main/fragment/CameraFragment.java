package com.raltalix.qsapp.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.raltalix.argame.ARGameEngine;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.RecordManager;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.game.NyedPreviewActivity;

/**
 * The camera page: the camera preview, held down on the record button to record. A finished
 * recording goes with this page's arguments to the send screen (hulu://sendVideo, request 6534);
 * in the AR game (ARGameActivity's arguments) the recording is a round of the game engine, and it
 * goes with the round's score to the game's preview (NyedPreviewActivity, request 6656).
 * The host pauses and resumes the preview as the page scrolls out of and into view, and hides this
 * page's own bars while it shows its navigation.
 */
public class CameraFragment extends BaseFragment implements RecordManager.RecordListener {
    /** As MainActivity asks the send screen after a recording. */
    public static final int REQUEST_SEND_VIDEO = 6534;

    private CameraSurfaceView cameraView;
    private View topBar;
    private View recordLayout;
    private View flashView;
    private final RecordManager recordManager = new RecordManager();
    private boolean previewPaused;
    private boolean flashOn;

    /** The arguments are copied; the host may write to them later (key_is_sending_fc). */
    public static CameraFragment newInstance(@Nullable Bundle args) {
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args == null ? new Bundle() : new Bundle(args));
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_camera;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        cameraView = (CameraSurfaceView) contentView.findViewById(R.id.camera_view);
        topBar = contentView.findViewById(R.id.layout_camera_top);
        recordLayout = contentView.findViewById(R.id.layout_camera_record);
        flashView = contentView.findViewById(R.id.btn_camera_flash);
        recordManager.setListener(this);
        flashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlash(!flashOn);
            }
        });
        contentView.findViewById(R.id.btn_camera_record).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        recordManager.startRecord(cameraView);
                        return true;
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        recordManager.stopReord(cameraView);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        recordManager.cancelReord(cameraView);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraView != null && !previewPaused) {
            cameraView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            recordManager.cancelReord(cameraView);
            cameraView.onPause();
        }
        super.onPause();
    }

    /** The page scrolled into view: the preview runs again; refresh redraws it at once. */
    public void scrollCameraResume(boolean refresh) {
        previewPaused = false;
        if (cameraView != null && isResumed()) {
            cameraView.onResume();
            if (refresh) {
                cameraView.requestRender();
            }
        }
    }

    /** The page scrolled out of view: a recording is dropped and the preview stops. */
    public void scrollCameraPause() {
        previewPaused = true;
        if (cameraView != null) {
            recordManager.cancelReord(cameraView);
            cameraView.onPause();
        }
    }

    /** Shows or hides the record controls and the top bar, e.g. (false, true) when a page is chosen. */
    public void resetLayoutVisibility(boolean recording, boolean showControls) {
        if (recordLayout == null) {
            return;
        }
        recordLayout.setVisibility(showControls ? View.VISIBLE : View.INVISIBLE);
        topBar.setVisibility(showControls && !recording ? View.VISIBLE : View.INVISIBLE);
    }

    public void closeFlash() {
        setFlash(false);
    }

    private void setFlash(boolean on) {
        flashOn = on;
        if (flashView != null) {
            flashView.setSelected(on);
        }
    }

    /** While the host's navigation shows, this page's top bar is hidden, and the other way round. */
    public void switchNavigationVisibility(boolean navigationVisible) {
        if (topBar != null) {
            topBar.setVisibility(navigationVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private boolean isGameRound() {
        return "key_from_argame_record".equals(getArguments().getString("key_from_where_record"));
    }

    @Override
    public void onRecordBefore() {
        if (isGameRound()) {
            ARGameEngine.start();
        }
    }

    @Override
    public void onRecording() {
    }

    @Override
    public void onRecordAfter(final boolean isCancel, final String recordVideoPath) {
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCancel || recordVideoPath == null || !isAdded()) {
                    return;
                }
                if (isGameRound()) {
                    NyedPreviewActivity.jumpTo(getActivity(), recordVideoPath, getArguments().getString("key_send_uids"),
                            ARGameEngine.finish(), getArguments().getInt("key_video_type", 1));
                    return;
                }
                Bundle args = new Bundle(getArguments());
                args.putString("key_video_un_enc", recordVideoPath);
                HuluNavigator.navToSendVideo(getActivity(), args, REQUEST_SEND_VIDEO);
            }
        });
    }
}
