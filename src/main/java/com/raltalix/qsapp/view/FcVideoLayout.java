/*
 * Turns press-and-hold on a record button into a short camera clip, with touch handling,
 * animations and encoder start and stop in one view. ACTION_DOWN starts a 10 ms polling runnable
 * on the UI thread. After 500 ms of holding it adds a hidden camera surface and plays a 600 ms
 * circle animation, then starts the encoder and drives the ring progress until release or 21 s.
 * Release time and finger position decide whether finishRecord keeps or discards the clip. The
 * encoder callback removes the surface and, one second later, tells the listener whether a
 * sendable file exists.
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

public class FcVideoLayout  extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "FcVideoLayout";

    /**
     * Filled by ButterKnife in onFinishInflate, so it is null until inflation finishes.
     */
    @BindView(R.id.circleView)
    MessageCircleView circleView;

    @BindView(R.id.ringView)
    MessageRingView ringView;

    @BindView(R.id.smallVideoContainer)
    ViewGroup cirCleFrameLayout;

    /**
     * Bound as optional, so it stays null when the inflated layout has no view with this id.
     */
    @Nullable
    @BindView(R.id.chatVideoContainer)
    View svContaier;

    /**
     * Overlay shown while the finger is outside the record button, to signal that releasing there
     * discards the clip.
     */
    @BindView(R.id.mask_small_video)
    View maskCancelRecordVideo;


    /**
     * Supplied by the setters below rather than bound; setMoreButtonsVisible checks btnMore and
     * btnLikeVideo for null.
     */
    private View btnMore;
    private View hintRecordSmallVideo;
    private View btnLikeVideo;
    private View btnSmallVideo;

    private long recordDuration = 0L;
    /**
     * Zero means recording has not started yet; it is set only when the circle animation ends and
     * is reset by finishRecord.
     */
    private long startRecordTime = 0L;
    private boolean isRecordButtonPressed;
    private boolean isRecordAutoFinished;
    private long pressRecordButtonTime = 0L;
    private long pressRecordButtonDuration = 0L;
    /**
     * All in milliseconds: a kept clip needs at least 1 s, recording stops by itself at 21 s, and
     * a press shorter than 0.5 s counts as a click.
     */
    private static final long RECORD_TIME_MIN = 1000L;
    private static final long RECORD_TIME_MAX = 21000L;
    private static final long TIME_CONSIDER_AS_CLICK = 500L;

    private boolean isLightOn;

    private State state;
    /**
     * Recomputed on every touch event from whether the raw touch point lies inside btnSmallVideo.
     */
    private boolean canSendSmallVideo = false; //是否可发送视频标志
    private float currentClickY;

    private CameraSurfaceViewMini surfaceView;

    /**
     * True once this press has created its surface view; reset whenever that surface is removed.
     */
    private boolean isPrepared = false;
    /**
     * Scratch buffers reused by isTouchInView so each touch event avoids new allocations.
     */
    private Rect outRect = new Rect();
    private int[] location = new int[2];

    public TabUpListener listener;

    public FcVideoLayout(Context context) {
        super(context);
        state = State.NORMAL;
    }

    public FcVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = State.NORMAL;
    }


    public FcVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = State.NORMAL;
    }

    /**
     * Polling loop that reposts itself every 10 ms while the button is held, so it stops once
     * isRecordButtonPressed is false. Example: at 300 ms it only reposts; at 510 ms it prepares
     * the surface. It then keeps polling while startRecordTime is 0 during the animation, and
     * updates progress until 21000 ms.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (isRecordButtonPressed) {
                pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
                if (pressRecordButtonDuration < TIME_CONSIDER_AS_CLICK) {
                    postDelayed(runnable, 10);
                } else if (!isPrepared) {
                    isPrepared = true;
                    playAddAnimation();
                    postDelayed(runnable, 10);
                } else {
                    recordDuration = System.currentTimeMillis() - startRecordTime;
                    if (startRecordTime == 0) {
                        postDelayed(runnable, 10);
                    } else {
                        // At exactly 21000 ms both checks pass: the ring is drawn full and
                        // recording is then finished.
                        if (recordDuration <= (RECORD_TIME_MAX)) {
                            ringView.setProgressNotInUiThread(recordDuration);
                        }
                        if (recordDuration >= RECORD_TIME_MAX) {
                            // Marks the press as already handled, so the later ACTION_UP returns
                            // early instead of finishing a second time.
                            isRecordAutoFinished = true;
                            finishRecord(true);
                        } else {
                            postDelayed(runnable, 10);
                        }
                    }
                }
            }
        }
    };
    
    private void resetRecordState() {
    }

    /**
     * Scales the view from 0 to full size over 600 ms. A runnable posted for the same delay then
     * reveals the camera surface, stamps startRecordTime, starts encoding and swaps the circle for
     * the ring.
     */
    private void animateCircle(final View view) {
        view.setVisibility(VISIBLE);
        PropertyValuesHolder pv1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pv2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator o = new ObjectAnimator().ofPropertyValuesHolder(view, pv1, pv2);
        o.setDuration(600).start();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // finishRecord may have removed the surface during the 600 ms, for example on an
                // early release; recording then never starts.
                if (null != surfaceView) {
                    surfaceView.setAlpha(1);
                    startRecordTime = System.currentTimeMillis();
                    toggleRecording(surfaceView, true);
                    L.i(TAG, "circleAnimation,startRecordTime=" + startRecordTime);
                    view.setVisibility(GONE);
                    animateViewScaleIn(ringView);
                }
            }
        }, 600);
        L.d(TAG, "circleAnimation");
    }

    /**
     * Guards on the field, not the parameter. Both steps go through the surface's event queue in
     * order, so when enabling, the encoder config is set before setRecordingEnabled(true) runs.
     */
    private void toggleRecording(final CameraSurfaceViewMini surfaceView, final boolean recordEnabled) {
        if (this.surfaceView == null) {
            L.e(TAG, "record,surfaceView == null");
            return;
        }
        L.i(TAG, "recordEnabled?=" + recordEnabled);
        try {
            if (recordEnabled) {
                surfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        L.d(TAG, "record:init record");
                        final CircleCameraRecordRenderer renderer = surfaceView.getRenderer();
                        final long time = new Date().getTime();
                        // The file name comes from the current epoch milliseconds. The path is
                        // kept as a view tag so onRecordVideoFinish can later check that the file
                        // exists.
                        final String path = Constants.SMALL_VIDEO + time + ".mp4";
                        setTag(R.id.view_tag_small_video_path, path);

                        // Uses the shared camera's preview size at the moment recording starts.
                        final Camera.Size size = CameraController.getInstance().getmCameraPreviewSize();

                        renderer.setEncoderConfig(new EncoderConfig(
                                new File(path),
                                size.height, size.width, 1048576));
                    }
                });
            }
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    L.d(TAG, "record:setRecordingEnabled=" + recordEnabled);
                    surfaceView.getRenderer().setRecordingEnabled(recordEnabled);
                }
            });
        } catch (Exception e) {
            L.e(TAG, "record failure!!!");
            e.printStackTrace();
        }
    }

    /**
     * Keeps the clip only if both valid and canSendSmallVideo are true. In the discard branch the
     * surface is removed at once and surfaceView is nulled, so the stop call below is skipped. In
     * the keep branch the encoder is told to stop.
     */
    private void finishRecord(boolean valid) {
        L.i(TAG, "onRecordFinish,valid=" + valid);
        // Stops the polling loop first, so no further progress updates or auto-finish can follow.
        removeCallbacks(runnable);
        // Non-short-circuit AND on booleans: true only when both operands are true.
        canSendSmallVideo= canSendSmallVideo&valid;
        if (!canSendSmallVideo) {
            L.w(TAG, "onActionUP,remove sufaceView");
            cirCleFrameLayout.removeView(surfaceView);
            surfaceView = null;
            isPrepared = false;
            svContaier.setVisibility(INVISIBLE);
        } else {
            resetRecordState();
        }
        if (surfaceView != null) {
            toggleRecording(surfaceView, false);
        }
        // Zeroing startRecordTime marks "not started" for the next press's polling and release
        // checks.
        recordDuration = 0L;
        startRecordTime = 0L;
        ringView.setVisibility(GONE);
        circleView.setVisibility(GONE);
        cirCleFrameLayout.setVisibility(GONE);
        maskCancelRecordVideo.setVisibility(INVISIBLE);
    }

    /**
     * Converts the view's local drawing rect to screen coordinates and tests the raw touch point.
     * Example: a 200x200 view at screen (100,1800) gives rect (100,1800,300,2000), and raw
     * (150,1900) is inside. Returns false for a null view.
     */
    private boolean isTouchInView(View targetView, MotionEvent event) {
        boolean isTouch = false;
        if (targetView == null) {
            return isTouch;
        }

        targetView.getDrawingRect(outRect);
        targetView.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        isTouch = outRect.contains((int)event.getRawX(), (int)event.getRawY());

        return isTouch;
    }

    /**
     * Runs once per press, from the polling loop after 500 ms of holding.
     */
    private void playAddAnimation() {
        L.i(TAG, "addAnimation,currentClickY=" + currentClickY);
        ringView.setScaleX(0.8f);
        circleView.setScaleY(0.8f);
        createSurfaceView();
        animateCircle(circleView);
    }

    /**
     * Grows the view from 60% to full size over 800 ms.
     */
    private void animateViewScaleIn(View view) {
        view.setVisibility(VISIBLE);
        PropertyValuesHolder pv1 = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f);
        PropertyValuesHolder pv2 = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f);
        ObjectAnimator o = new ObjectAnimator().ofPropertyValuesHolder(view, pv1, pv2);
        o.setDuration(800).start();
        L.d(TAG, "circleAnimation2");
    }

    private void setMoreButtonsVisible(boolean visible) {
        if (btnMore != null) {
            btnMore.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        if (btnLikeVideo != null) {
            btnLikeVideo.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Creates a fresh camera surface for each press, fully transparent until the circle animation
     * ends. It is sized 109x150 dp, with 0.5 added so truncation rounds to the nearest pixel.
     * Encoder success or failure is routed to onRecordVideoFinish.
     */
    private void createSurfaceView() {
        surfaceView = new CameraSurfaceViewMini(getContext());
        surfaceView.init(getContext(), new VideoEncoderCore.RecordVideoListener() {
            @Override
            public void onRecordFail(boolean background) {
                onRecordVideoFinish(false);
            }

            @Override
            public void onRecordSuccess() {
                onRecordVideoFinish(true);
            }
        });
        surfaceView.setAlpha(0);

        float width = SystemUtils.dp2px(getContext(), 109);
        float height = SystemUtils.dp2px(getContext(), 150);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (width + 0.5f), (int) (height + 0.5f));
        surfaceView.setLayoutParams(params);
        surfaceView.setId(R.id.svSufaceView);
        cirCleFrameLayout.addView(surfaceView);
        cirCleFrameLayout.setVisibility(VISIBLE);
        svContaier.setVisibility(VISIBLE);
        ringView.setVisibility(GONE);
    }

    /**
     * View changes are posted so they run on the UI thread whichever thread delivers the callback.
     * The listener is told after 1000 ms. The clip counts as valid only if a path tag exists, the
     * file is on disk, the encoder succeeded, and canSendSmallVideo is still true when the delayed
     * check runs.
     */
    private void onRecordVideoFinish(final boolean success) {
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
                    svContaier.setVisibility(INVISIBLE);
                }
            }
        });
        L.i(TAG, "canSendSmallVideo = " + canSendSmallVideo);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(listener!=null){
                    Object obj =getTag(R.id.view_tag_small_video_path);
                    boolean isValid=false;
                    if(obj!=null && new File(obj.toString()).exists() && success && canSendSmallVideo){
                        isValid=true;
                    }
                    listener.onTabUp(R.id.btn_small_video,isValid);
                }
            }
        },1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the polling runnable keeps it from rescheduling itself on a detached view.
        super.onDetachedFromWindow();
        removeCallbacks(runnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * The mask is visible exactly when the finger is outside the record button.
     */
    public void onSendSmallVideoPossibilityChange(){
        maskCancelRecordVideo.setVisibility(canSendSmallVideo ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        L.i(TAG, "onTouch,event=" + event.getAction());
        // Keeps a scrolling parent from taking the gesture mid-hold.
        ViewParent parent = getParent();
        if(parent!=null){
            parent.requestDisallowInterceptTouchEvent(true);
        }
        canSendSmallVideo = isTouchInView(btnSmallVideo, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressRecordButtonTime = System.currentTimeMillis();
                isRecordButtonPressed = true;
                isRecordAutoFinished = false;
                // location was just refreshed by isTouchInView, so this is the record button's top
                // edge on screen; it keeps its old value when btnSmallVideo is null.
                currentClickY = location[1];
                post(runnable);
                break;
            case MotionEvent.ACTION_MOVE:
                onSendSmallVideoPossibilityChange();
                break;
            case MotionEvent.ACTION_UP:
                isRecordButtonPressed = false;
                if (isRecordAutoFinished) {
                    break;
                }
                pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
                // A click shows the hint for 1.5 s with the extra buttons hidden; nothing was
                // recorded.
                if (pressRecordButtonDuration < TIME_CONSIDER_AS_CLICK) {
                    //点击
                    L.i(TAG, "actionUp,还没开始录制");
                    hintRecordSmallVideo.setVisibility(VISIBLE);
                    setMoreButtonsVisible(false);
                    hintRecordSmallVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hintRecordSmallVideo.setVisibility(INVISIBLE);
                            setMoreButtonsVisible(true);
                        }
                    }, 1500);
                    finishRecord(false);
                    onSendSmallVideoPossibilityChange();
                    break;
                }
                // Released outside the record button: the clip is discarded.
                if (!canSendSmallVideo) {
                    finishRecord(false);
                    onSendSmallVideoPossibilityChange();
                    break;
                }
                recordDuration = System.currentTimeMillis() - startRecordTime;
                // Released during the circle animation, before encoding began; removing the
                // surface also stops the delayed start.
                if (startRecordTime == 0) {
                    finishRecord(false);
                    onSendSmallVideoPossibilityChange();
                    break;
                }
                // Example: released 800 ms after recording began discards the clip, and 1200 ms
                // keeps it.
                if (recordDuration < RECORD_TIME_MIN) {
                    finishRecord(false);
                    onSendSmallVideoPossibilityChange();
                } else {
                    finishRecord(true);
                    onSendSmallVideoPossibilityChange();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Ends the press, discards the clip and updates the mask.
                isRecordButtonPressed = false;
                // Cleared first so the AND inside finishRecord yields false regardless of finger
                // position.
                canSendSmallVideo = false;
                finishRecord(false);
                onSendSmallVideoPossibilityChange();
                break;
        }
        return true;
    }

    /**
     * Views hidden while the click hint shows; either may be null.
     */
    public void setCurrentHideView(View btnMore,View btnLikeVideo) {
        this.btnMore = btnMore;
        this.btnLikeVideo=btnLikeVideo;
    }

    public void setCurrentRecordBuntton(View btnSmallVideo) {
        this.btnSmallVideo = btnSmallVideo;
    }

    public void setCurrentRecordHintView(View hintRecordSmallVideo) {
        this.hintRecordSmallVideo = hintRecordSmallVideo;
    }

    public void setListener(TabUpListener listener){
        this.listener=listener;
    }

    /**
     * Only stored by setState; nothing in this class reads it.
     */
    public enum State {
        NORMAL, POPUP
    }

    public void setState(State state) {
        this.state = state;
    }
}
