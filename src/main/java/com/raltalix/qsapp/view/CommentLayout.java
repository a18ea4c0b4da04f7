/*
 * Drives a hold-to-record short video from a button's touch events, acting as that button's
 * OnTouchListener. A press longer than 500 ms adds a camera surface, plays a grow animation and
 * then starts encoding. A runnable that reposts itself every 10 ms tracks press and record time,
 * fills the ring view's progress and ends recording automatically at 21 s. Release, cancel or a
 * finger outside the button leads to finishRecord, which either tears the surface down or switches
 * recording off. When the encoder reports a result, the surface is removed and, one second later,
 * the TabUpListener is told whether the file may be sent; views must be bound in onFinishInflate
 * before any touch arrives.
 */
package com.raltalix.qsapp.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.camerautil.CircleCameraRecordRenderer;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.VideoEncoderCore;
import com.raltalix.qsapp.camera.widget.CameraSurfaceViewMini;
import com.raltalix.qsapp.listener.TabUpListener;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;

import java.io.File;
import java.util.Date;

/**
 * 专门处理小视频录制的布局，进行手势，动画的处理
 */

public class CommentLayout extends RelativeLayout implements View.OnTouchListener {


    private static final String TAG = "TouchLayout";

    private State state = State.NORMAL;
    /**
     * Camera surface for preview and recording; non-null only from createSurfaceView until
     * teardown in finishRecord or onRecordVideoResult, both of which also reset isPrepared.
     */
    private CameraSurfaceViewMini surfaceView;

    /**
     * Shown whenever the finger is outside the button, i.e. whenever releasing would discard the
     * video.
     */
    @BindView(R.id.mask_small_video)
    View maskCancelRecordVideo;

    @BindView(R.id.circleView)
    MessageCircleView circleView;
    @BindView(R.id.ringView)
    MessageRingView ringView;

    @Nullable
    @BindView(R.id.chatVideoContainer)
    View svContaier;

    /**
     * Parent the camera surface is added to and removed from; it is made visible together with the
     * surface.
     */
    @BindView(R.id.smallVideoContainer)
    ViewGroup cirCleFrameLayout;


    private boolean isLightOn; // 检测是否打开了闪光灯

    public TabUpListener listener;

    /**
     * Reused by isTouchInside on every touch event; after that call, location also holds the
     * button's top-left screen position.
     */
    private Rect outRect = new Rect();
    private int[] location = new int[2];

    /**
     * All times are in milliseconds: a press under 500 ms counts as a click, recording stops at
     * 21000 ms, and anything shorter than 3000 ms is discarded.
     */
    private static final long TIME_CONSIDER_AS_CLICK = 500;
    private static final long RECORD_TIME_MAX = 21000;
    private static final long RECORD_TIME_MIN = 3000;
    private long recordDuration = 0;
    /**
     * Zero means recording has not started yet; it is set only when the grow animation ends and is
     * reset by finishRecord.
     */
    private long startRecordTime = 0;
    private long pressRecordButtonTime = 0;
    private long pressRecordButtonDuration = 0;
    private boolean isRecordButtonPressed;
    /**
     * Set when the 21 s limit has already finished the recording, so the later ACTION_UP only
     * clears the pressed flag.
     */
    private boolean isRecordAutoFinished;

    private View hintRecordSmallVideo;
    /**
     * Recomputed on every touch event as whether the finger is inside the button.
     */
    private boolean canSendSmallVideo = false;
    /**
     * Set once a press passes 500 ms so that startAddAnimation runs only once per press; cleared
     * when the surface is torn down.
     */
    private boolean isPrepared = false;   //是否录制前的准备工作


    /**
     * Polls every 10 ms while the button is held, in three phases: before 500 ms it only waits; on
     * the first tick past 500 ms it builds the surface and starts the animation; after that it
     * waits for startRecordTime, then updates progress. Example: press at t=0, preparation at
     * about t=500, recording starts at about t=1100 after the 600 ms animation, and auto-finish
     * comes near t=22100. Once the button is released, the chain stops without reposting.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isRecordButtonPressed) {
                pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
                if (pressRecordButtonDuration < TIME_CONSIDER_AS_CLICK) {
                    CommentLayout.this.postDelayed(runnable, 10);
                } else if (!isPrepared) {   //在这里录制前准备工作
                    isPrepared = true;
                    startAddAnimation();
                    CommentLayout.this.postDelayed(runnable, 10);
                } else {
                    recordDuration = System.currentTimeMillis() - startRecordTime;
                    // startRecordTime stays 0 for the length of the grow animation, so the elapsed
                    // value computed above is meaningless until it is set.
                    if (startRecordTime == 0) {
                        CommentLayout.this.postDelayed(runnable, 10);
                    } else {
                        if (recordDuration <= RECORD_TIME_MAX) {
                            ringView.setProgressNotInUiThread(recordDuration);
                        }
                        // At exactly 21000 ms, the progress is updated and the recording also
                        // finishes.
                        if (recordDuration >= RECORD_TIME_MAX) {
                            isRecordAutoFinished = true;
                            // finishRecord ANDs this with canSendSmallVideo, so the video is kept
                            // only if the last touch event was inside the button.
                            finishRecord(true);
                        } else {
                            CommentLayout.this.postDelayed(runnable, 10);
                        }
                    }
                }
            }
        }
    };


    /**
     * Screen y of the button's top at the last ACTION_DOWN; it is read only for logging.
     */
    private float currentClickY = 0;


    private void onSmallVideoValid() {
    }


    /**
     * Scales the view from 0 to 1 over 600 ms. The delayed task fires as the animation ends: it
     * reveals the surface, which was created at alpha 0, stamps startRecordTime, enables
     * recording, hides the circle and grows the ring. If the surface was torn down in the
     * meantime, nothing starts.
     */
    private void startCircleAnimation(final View view) {
        view.setVisibility(VISIBLE);
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.ofPropertyValuesHolder(view, scaleXValuesHolder, scaleYValuesHolder).setDuration(600).start();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {
                    surfaceView.setAlpha(1);
                    startRecordTime = System.currentTimeMillis();
                    setSurfaceRecording(surfaceView, true);
                    L.i(TAG, "circleAnimation,startRecordTime=" + startRecordTime);
                    view.setVisibility(GONE);
                    startScaleInAnimation(ringView);
                }
            }
        }, 600);
        L.d(TAG, "circleAnimation");
    }

    /**
     * Both tasks are queued on the surface's render thread in order, so the encoder config is in
     * place before recording is enabled. The output path is Constants.SMALL_VIDEO plus the current
     * epoch milliseconds plus ".mp4". It is stored as a view tag so that onRecordVideoResult can
     * check that the file exists.
     */
    private void setSurfaceRecording(final CameraSurfaceViewMini cameraView, final boolean recordEnabled) {

        // Tests the field rather than the parameter; every caller shown passes the field.
        if (surfaceView == null) {
            L.e(TAG, "record,surfaceView == null");
            return;
        }
        L.i(TAG, "recordEnabled?=" + recordEnabled);
        if (recordEnabled) {
            cameraView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    L.d(TAG, "record:init record");
                    CircleCameraRecordRenderer renderer = cameraView.getRenderer();
                    long number = new Date().getTime();
                    final String path = Constants.SMALL_VIDEO + number + ".mp4";
                    CommentLayout.this.setTag(R.id.view_tag_small_video_path, path);
                    Camera.Size size = CameraController.getInstance().getmCameraPreviewSize();
                    renderer.setEncoderConfig(new EncoderConfig(new File(path), size.height, size.width, 1 * 1024 * 1024));

                }
            });

        }

        cameraView.queueEvent(new Runnable() {
            @Override
            public void run() {
                L.d(TAG, "record:setRecordingEnabled=" + recordEnabled);
                cameraView.getRenderer().setRecordingEnabled(recordEnabled);
            }
        });
    }

    /**
     * Stops the polling chain first, then either removes the surface or keeps it and switches
     * recording off. In both cases it resets the timers and hides the ring, circle, container and
     * mask.
     */
    private void finishRecord(boolean valid) {
        L.i(TAG, "onRecordFinish,valid=" + valid);
        removeCallbacks(runnable);
        // A valid finish still counts as unsendable if the latest touch event was outside the
        // button.
        canSendSmallVideo = canSendSmallVideo && valid;
        if (!canSendSmallVideo) {
            L.w(TAG, "onActionUP,remove sufaceView");
            cirCleFrameLayout.removeView(surfaceView);
            surfaceView = null;
            isPrepared = false;
            svContaier.setVisibility(INVISIBLE);
        } else {
            onSmallVideoValid();
        }
        // After an unsendable teardown the field is null, so recording is switched off here only
        // on the sendable path.
        if (surfaceView != null) {
            setSurfaceRecording(surfaceView, false);
        }
        recordDuration = 0;
        startRecordTime = 0;
        ringView.setVisibility(GONE);
        circleView.setVisibility(GONE);
        cirCleFrameLayout.setVisibility(GONE);
        maskCancelRecordVideo.setVisibility(INVISIBLE);

    }


    public static enum State {

        NORMAL,
        POPUP

    }

    /**
     * Moves the view's drawing rect into screen coordinates and tests the raw touch point against
     * it. Example: a 200x200 view located at (100,800) gives the rect (100,800)-(300,1000), so a
     * touch at raw (250,900) counts as inside.
     */
    private boolean isTouchInside(View v, MotionEvent event) {
        if (v != null) {
            v.getDrawingRect(outRect);
            v.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            return outRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return false;
    }

    public CommentLayout(Context context) {
        super(context);
    }

    public void setState(State state) {

        this.state = state;
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The surface is created before the circle animation starts, so that the animation's delayed
     * task finds it.
     */
    private void startAddAnimation() {
        L.i(TAG, "addAnimation,currentClickY=" + currentClickY);
        ringView.setScaleX(0.8f);
        circleView.setScaleY(0.8f);
        createSurfaceView();
        startCircleAnimation(circleView);
    }


    /**
     * Grows the view from 60% to full size over 800 ms.
     */
    private void startScaleInAnimation(View view) {
        view.setVisibility(VISIBLE);
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1);
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.ofPropertyValuesHolder(view, scaleXValuesHolder, scaleYValuesHolder).setDuration(800).start();
        L.d(TAG, "circleAnimation2");
    }

    /**
     * Hidden while the click hint is shown.
     */
    private View layoutUserInfo;

    public void setCurrentRecordHintView(View recordHintView) {
        hintRecordSmallVideo = recordHintView;
    }

    public void setCurrentHideView(View hideview) {

        this.layoutUserInfo = hideview;
    }

    private void setUserInfoVisible(boolean visible) {

        if (layoutUserInfo != null) {
            layoutUserInfo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Each press past 500 ms gets a new surface that stays invisible (alpha 0) until the grow
     * animation ends. Both encoder callbacks go to onRecordVideoResult. The pixel size adds 0.5
     * before truncating, which rounds to the nearest pixel.
     */
    private void createSurfaceView() {
        surfaceView = new CameraSurfaceViewMini(getContext());
        surfaceView.init(getContext(), new VideoEncoderCore.RecordVideoListener() {
            @Override
            public void onRecordFail(boolean isVideoValid) {
                onRecordVideoResult(false);
            }

            @Override
            public void onRecordSuccess() {
                onRecordVideoResult(true);
            }

        });
        surfaceView.setAlpha(0);
        float width = SystemUtils.dp2px(getContext(), 109);
        float height = SystemUtils.dp2px(getContext(), 150);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) ((width + 0.5f)), (int) (height + 0.5f));
        surfaceView.setLayoutParams(params);
        surfaceView.setId(R.id.svSufaceView);
        cirCleFrameLayout.addView(surfaceView);
        cirCleFrameLayout.setVisibility(VISIBLE);
        svContaier.setVisibility(VISIBLE);
        ringView.setVisibility(GONE);
    }


    /**
     * View teardown is posted to the UI thread through post. The listener is called 1000 ms later
     * with allowSend true only if a path tag is set, that file exists, the encoder succeeded and
     * canSendSmallVideo still holds.
     */
    private void onRecordVideoResult(final boolean success) {
        L.i(TAG, "onRecordVideoFinish:success?" + success);
        post(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {
                    cirCleFrameLayout.removeView(surfaceView);
                    surfaceView = null;
                    isPrepared = false;
                    cirCleFrameLayout.setVisibility(GONE);
                    maskCancelRecordVideo.setVisibility(INVISIBLE);
                    svContaier.setVisibility(View.INVISIBLE);
                }
            }
        });
        L.i(TAG, "canSendSmallVideo = " + canSendSmallVideo);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    boolean allowSend = false;
                    Object tag = getTag(R.id.view_tag_small_video_path);
                    // canSendSmallVideo is read when this task runs, one second after the result,
                    // so any touch event in between can change the answer.
                    if (tag != null && new File(tag.toString()).exists() && success && canSendSmallVideo) {
                        allowSend = true;
                    }
                    listener.onTabUp(R.id.btn_small_video, allowSend);
                }
            }
        }, 1000);

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the 10 ms polling chain so that it does not keep reposting after detach.
        removeCallbacks(runnable);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every touch path uses the bound fields, so binding has to happen here before any event
        // arrives.
        ButterKnife.bind(this);
    }


    public void onSendSmallVideoPossibilityChange() {
        maskCancelRecordVideo.setVisibility(canSendSmallVideo ? INVISIBLE : VISIBLE);
    }


    /**
     * Asks the parent not to intercept, so a drag stays with the button. It returns true so that
     * every event of the gesture is delivered here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        canSendSmallVideo = isTouchInside(v, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressRecordButtonTime = System.currentTimeMillis();
                isRecordButtonPressed = true;
                isRecordAutoFinished = false;
                // location was filled by the isTouchInside call above.
                currentClickY = location[1];
                post(runnable);
                break;
            case MotionEvent.ACTION_UP:
                if (isRecordAutoFinished) {
                    isRecordButtonPressed = false;
                    break;
                }
                onSendSmallVideoPossibilityChange();
                isRecordButtonPressed = false;
                pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
                // A release under 500 ms counts as a click: it shows the record hint for 1500 ms
                // in place of the user info, then finishes as invalid.
                if (pressRecordButtonDuration < TIME_CONSIDER_AS_CLICK) {
                    L.i(TAG, "actionUp,还没开始录制");
                    hintRecordSmallVideo.setVisibility(VISIBLE);
                    setUserInfoVisible(false);
                    hintRecordSmallVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            hintRecordSmallVideo.setVisibility(INVISIBLE);
                            setUserInfoVisible(true);
                        }
                    }, 1500);
                    finishRecord(false);
                } else if (!canSendSmallVideo) {
                    finishRecord(false);
                } else {
                    recordDuration = System.currentTimeMillis() - startRecordTime;
                    // No start time means release during the 600 ms animation, before recording
                    // began.
                    if (startRecordTime == 0) {
                        finishRecord(false);
                    } else {
                        // Recordings shorter than 3000 ms are discarded.
                        if (recordDuration < RECORD_TIME_MIN) {
                            finishRecord(false);
                        } else {
                            finishRecord(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onSendSmallVideoPossibilityChange();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is forced to unsendable so that finishRecord removes the
                // surface.
                canSendSmallVideo = false;
                onSendSmallVideoPossibilityChange();
                finishRecord(false);
                break;
        }
        return true;
    }

    public void setListener(TabUpListener listener) {
        this.listener = listener;
    }
}
