/*
 * Turns a press-and-hold on a button into a short camera clip. A held touch starts a task that
 * polls every 10 ms; after half a second it adds a hidden camera surface and plays a circle
 * animation, and only when that animation ends does encoding start, with a ring showing elapsed
 * time. Lifting the finger, leaving the button area, a cancelled gesture or reaching the time cap
 * all go through onRecordFinish, which keeps or discards the clip. When the encoder reports back,
 * the surface is removed and the file is checked up to three times before the result goes to the
 * TabUpListener. The touch handler, the polling task and the animation callbacks share
 * startRecordTime, isPrepared, surfaceView and canSendSmallVideo.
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
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;

import java.io.File;
import java.util.Date;

public class FcLayout extends RelativeLayout implements View.OnTouchListener {

    private static final String TAG = "FcLayout";

    /**
     * Cap on recording time, counted from startRecordTime, which is set only when the circle
     * animation ends. A press that hits the cap therefore lasts about 22.1 s: the 500 ms click
     * threshold, then the 600 ms animation, then 21 s.
     */
    private static final long RECORD_TIME_MAX = 21 * 1000;

    /**
     * A clip is discarded if recordDuration is below this when the finger lifts. For example,
     * lifting 2.5 s after recording began gives onRecordFinish(false).
     */
    private static final long RECORD_TIME_MIN = 3 * 1000;

    /**
     * Holds shorter than this count as a tap: the polling task keeps waiting, and ACTION_UP shows
     * the hint view instead of recording.
     */
    private static final long TIME_CONSIDER_AS_CLICK = 500;

    /**
     * Stays -1 until setCommentParams supplies a value.
     */
    private int mIndex = -1;

    private Comment mComment;

    private int mPosition = -1;

    public enum State {
        NORMAL, POPUP
    }

    private State state = State.NORMAL;

    private View layoutUserInfo;

    /**
     * Bound as optional. It is shown when the camera surface is attached and hidden again when the
     * surface is removed.
     */
    @Nullable
    @BindView(R.id.chatVideoContainer)
    View svContaier;

    /**
     * Parent of the camera surface view; it is made visible when the surface is added and set to
     * GONE after every finish.
     */
    @BindView(R.id.smallVideoContainer)
    ViewGroup cirCleFrameLayout;

    @BindView(R.id.circleView)
    MessageCircleView circleView;

    @BindView(R.id.ringView)
    MessageRingView ringView;

    /**
     * Overlay that is visible whenever canSendSmallVideo is false, that is, while the finger is
     * outside the button during a press.
     */
    @BindView(R.id.mask_small_video)
    View maskCancelRecordVideo;

    /**
     * Reused by isEventInView on every touch event, so no rectangle or array is created per event.
     * location also keeps the button's last screen position, which ACTION_DOWN copies into
     * currentClickY.
     */
    private Rect outRect = new Rect();
    private int[] location = new int[2];

    private boolean isLightOn;

    /**
     * recordDuration is milliseconds since startRecordTime. startRecordTime stays 0 until
     * recording is switched on, and onRecordFinish resets both to 0, so 0 means no recording is
     * running.
     */
    private long recordDuration = 0;
    private long startRecordTime = 0;
    //是否按住录制
    private boolean isRecordButtonPressed;
    /**
     * Set by the polling task when the cap is reached. The next ACTION_UP then only clears
     * isRecordButtonPressed, because the clip has already been finished.
     */
    private boolean isRecordAutoFinished;
    //按住录制持续时间
    private long pressRecordButtonTime = 0;
    private long pressRecordButtonDuration = 0;


    /**
     * Recomputed from the touch position on every event and ANDed with validity in onRecordFinish.
     * It decides whether the clip is kept and is part of the final file check.
     */
    private boolean canSendSmallVideo = false;
    /**
     * A new one is created for each recording in addSurfaceView and set to null whenever it is
     * removed, so null means no camera surface is attached.
     */
    private CameraSurfaceViewMini surfaceView;

    /**
     * Ensures the polling task starts the add animation only once per press; it is reset when the
     * surface view is removed.
     */
    private boolean isPrepared = false;
    public TabUpListener listener;

    /**
     * Polling task posted on ACTION_DOWN that reposts itself every 10 ms. Its stages are: wait out
     * the click threshold, set up the surface once, wait for startRecordTime, then update the ring
     * until the cap. Example: at 21 010 ms, recordDuration is past the cap, so the ring is not
     * updated and the recording is finished as valid.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The finger has been lifted, so the task returns without reposting and stops after
            // ACTION_UP.
            if (!isRecordButtonPressed) {
                return;
            }
            pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
            if (pressRecordButtonDuration < TIME_CONSIDER_AS_CLICK) {

                FcLayout.this.postDelayed(this, 10);
                return;
            }

            // First tick past the threshold: add the camera surface and play the animation, which
            // later sets startRecordTime.
            if (!isPrepared) {
                isPrepared = true;
                playAddAnimation();
                FcLayout.this.postDelayed(this, 10);
                return;
            }
            recordDuration = System.currentTimeMillis() - startRecordTime;
            // Recording has not begun, so recordDuration is the current time minus 0 and means
            // nothing; keep polling.
            if (startRecordTime == 0) {
                FcLayout.this.postDelayed(this, 10);
                return;
            } else {
                // Progress is in milliseconds and is never pushed past the cap.
                if (recordDuration <= RECORD_TIME_MAX) {
                    ringView.setProgressNotInUiThread(recordDuration);
                }
            }

            // At the cap, the recording ends here rather than at ACTION_UP.
            if (recordDuration < RECORD_TIME_MAX) {
                FcLayout.this.postDelayed(this, 10);
            } else {
                isRecordAutoFinished = true;
                onRecordFinish(true);
            }

        }
    };
    /**
     * Hint shown when a press is too short to record; the host sets it.
     */
    private View hintRecordSmallVideo;

    /**
     * Counts file checks in onRecordVideoFinish; it is reset before each round of checks.
     */
    private int mRetryCount;

    public void setListener(TabUpListener listener) {
        this.listener = listener;
    }

    public void setCurrentRecordHintView(View view) {
        hintRecordSmallVideo = view;
    }

    /**
     * View hidden while the short-press hint is showing, and shown again by
     * switchBtnVisibility(true).
     */
    public void setCurrentHideView(View view) {
        this.layoutUserInfo = view;
    }

    public FcLayout(Context context) {
        super(context);
    }

    public FcLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FcLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Screen Y of the button's top at the last ACTION_DOWN; it is only logged.
     */
    private float currentClickY = 0;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the @BindView fields once the children exist. The touch and animation code uses
        // these views, so binding must happen before any touch.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the polling task so it does not keep reposting after the view leaves the window.
        removeCallbacks(runnable);
    }


    /**
     * Consumes every event of the gesture by returning true. isEventInView runs before the switch
     * on each event, so canSendSmallVideo and location match the current pointer before any case
     * uses them.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //给View的Parent设置不拦截触屏事件
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Stops ancestors from intercepting the rest of the gesture, so a scrolling parent
            // cannot take over the drag and send ACTION_CANCEL.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        canSendSmallVideo = isEventInView(view, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressRecordButtonTime = System.currentTimeMillis();
                isRecordButtonPressed = true;
                isRecordAutoFinished = false;

                // isEventInView has just filled location, so this is the button's top on screen,
                // not the touch point.
                currentClickY = location[1];

                // Posted rather than run directly, so the first check happens after this event is
                // handled.
                this.post(runnable);
                break;

            case MotionEvent.ACTION_MOVE:

                onSendSmallVideoPossibilityChange();

                break;

            case MotionEvent.ACTION_UP:
                if (isRecordAutoFinished) {
                    isRecordButtonPressed = false;
                    break;
                }
                onSendSmallVideoPossibilityChange();
                isRecordButtonPressed = false;
                pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
                //按住时间太短，视为点击
                if (pressRecordButtonDuration < TIME_CONSIDER_AS_CLICK) {
                    L.i(TAG, "actionUp,还没开始录制");
                    // With no hint view, a tap just discards. Otherwise the hint stays up for 1 s,
                    // then switchBtnVisibility(true) hides it and restores the user info view.
                    if (hintRecordSmallVideo != null) {
                        hintRecordSmallVideo.setVisibility(View.VISIBLE);
                        if (layoutUserInfo != null) {
                            layoutUserInfo.setVisibility(INVISIBLE);
                        }

                        hintRecordSmallVideo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switchBtnVisibility(true);
                            }
                        }, 1000);
                    }
                    onRecordFinish(false);
                    return true;
                }
                // The finger was lifted outside the button, so the clip is discarded.
                if (!canSendSmallVideo) {
                    onRecordFinish(false);
                    return true;
                }
                recordDuration = System.currentTimeMillis() - startRecordTime;

                // Lifted after the click threshold but before the circle animation turned
                // recording on, which is within its 600 ms; discard.
                if (startRecordTime == 0) {
                    onRecordFinish(false);
                    return true;
                }

                // Example: startRecordTime 10 000 and release at 14 000 gives 4 000 ms, which
                // passes the 3 000 ms minimum, so the clip is kept.
                if (recordDuration < RECORD_TIME_MIN) {
                    onRecordFinish(false);
                } else {
                    onRecordFinish(true);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is never kept. Clearing the flag shows the cancel mask, and
                // onRecordFinish then hides it.
                canSendSmallVideo = false;
                onSendSmallVideoPossibilityChange();
                onRecordFinish(false);
                break;
        }
        return true;
    }


    public void onSendSmallVideoPossibilityChange() {
        //取消录制小视频蒙板
        maskCancelRecordVideo.setVisibility(canSendSmallVideo ? INVISIBLE : VISIBLE);
    }


    private void onSmallVideoAccepted() {

    }

    /**
     * Scales the circle from 0 to full size over 600 ms. A delayed task with the same 600 ms marks
     * the moment recording really starts, so startRecordTime is set there and not on touch.
     */
    private void playCircleAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhX =
                PropertyValuesHolder.ofFloat("scaleX", 0, 1f);

        PropertyValuesHolder pvhY =
                PropertyValuesHolder.ofFloat("scaleY", 0, 1f);

        ObjectAnimator animatorV = new ObjectAnimator();
        animatorV.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(600).start();

        //圆圈消失后, 显示surfaceView
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the press ended during the animation, surfaceView is null; recording then
                // does not start and the circle is left as onRecordFinish set it.
                if (surfaceView != null) {
                    surfaceView.setAlpha(1f);
                    startRecordTime = System.currentTimeMillis();
                    setRecording(surfaceView, true);
                    L.i(TAG, "circleAnimation,startRecordTime=" + startRecordTime);
                    view.setVisibility(View.GONE);
                    playBounceAnimation(ringView);
                }
            }
        }, 600);

        L.d(TAG, "circleAnimation");
    }

    /**
     * Scales the ring from 60% to full size over 800 ms once recording is running.
     */
    private void playBounceAnimation(View view) {
        view.setVisibility(View.VISIBLE);

        PropertyValuesHolder pvhX =
                PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f);

        PropertyValuesHolder pvhY =
                PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f);

        ObjectAnimator animatorV = new ObjectAnimator();
        animatorV.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(800).start();

        L.d(TAG, "circleAnimation2");
    }

    /**
     * Sends encoder commands through the surface view's event queue rather than calling the
     * renderer directly. It returns early if the field surfaceView is null; the queued tasks use
     * the parameter.
     */
    private void setRecording(final CameraSurfaceViewMini surfaceView, final boolean recordEnable) {
        if (this.surfaceView == null) {
            L.e(TAG, "record,surfaceView == null");
            return;
        }
        L.i(TAG, "recordEnabled?=" + recordEnable);
        // When enabling, the encoder setup is queued before the enable event, so the renderer has
        // an output file and size before recording is switched on.
        if (recordEnable) {
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // notify the renderer that we want to change the encoder's state
                    L.d(TAG, "record:init record");
                    CircleCameraRecordRenderer cameraRecord = surfaceView.getRenderer();
                    long date = new Date().getTime();
                    // The path is stored as a view tag so onRecordVideoFinish can find the file
                    // later. The millisecond timestamp gives each recording its own name.
                    String path = Constants.SMALL_VIDEO + date + ".mp4";
                    setTag(R.id.view_tag_small_video_path, path);

                    Camera.Size previewSize = CameraController.getInstance().getmCameraPreviewSize();

                    // Width and height are swapped: a 1280x720 preview gives a config 720 wide and
                    // 1280 high, with 1024*1024 (1 048 576) as the last argument. With no preview
                    // size, no config is set.
                    if (previewSize != null) {
                        // 压制时宽高接口调转 //
                        cameraRecord.setEncoderConfig(new EncoderConfig(new File(path),
                                previewSize.height, previewSize.width, 1024 * 1024));
                    }
                }
            });
        }

        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // notify the renderer that we want to change the encoder's state
                L.d(TAG, "record:setRecordingEnabled=" + recordEnable);
                CircleCameraRecordRenderer cameraRecord = surfaceView.getRenderer();
                cameraRecord.setRecordingEnabled(recordEnable);
            }
        });
    }

    /**
     * Single exit for every way a press ends. valid says whether the clip is long enough; ANDing
     * it into canSendSmallVideo keeps the clip only if it is valid and the finger was inside the
     * button. Example: a 5 s hold released outside gives false, so the surface is removed even
     * though valid is true.
     */
    private void onRecordFinish(boolean valid) {
        L.i(TAG, "onRecordFinish,valid=" + valid);

        // Stops the polling task so it cannot call onRecordFinish a second time.
        removeCallbacks(runnable);

        canSendSmallVideo &= valid;

        if (!canSendSmallVideo) {
            L.w(TAG, "onActionUP,remove sufaceView");
            cirCleFrameLayout.removeView(surfaceView);
            surfaceView = null;
            isPrepared = false;
            svContaier.setVisibility(View.INVISIBLE);
        } else {
            onSmallVideoAccepted();
        }
        // A surface is still present here only when the clip is kept, because the discard branch
        // has already set surfaceView to null.
        if (surfaceView != null) {
            setRecording(surfaceView, false);
        }
        // Resetting to 0 puts the polling task and the ACTION_UP checks back into the
        // not-recording state.
        recordDuration = 0;
        startRecordTime = 0;
        ringView.setVisibility(View.GONE);
        circleView.setVisibility(View.GONE);

        cirCleFrameLayout.setVisibility(GONE);
        maskCancelRecordVideo.setVisibility(View.INVISIBLE);

    }

    /**
     * 判断当前触摸点是否在View的区域内
     *
     * @param view
     * @param event
     * @return
     */
    private boolean isEventInView(View view, MotionEvent event) {
        // getDrawingRect gives local coordinates; shifting the rectangle by the screen location
        // lets it be compared with raw screen coordinates. Example: a view at screen (100, 800)
        // with drawing rect 0,0-200,200 contains raw (150, 900) but not (150, 1010). The view's
        // screen position is left in location.
        boolean result = false;
        if (view != null) {
            view.getDrawingRect(outRect);
            view.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            result = outRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return result;
    }

    private void playAddAnimation() {

        L.i(TAG, "addAnimation,currentClickY=" + currentClickY);

        ringView.setScaleX(0.8f);
        circleView.setScaleY(0.8f);

        // Adds the hidden surface before the circle animation, whose end makes the surface visible
        // and starts recording.
        addSurfaceView();

        playCircleAnimation(circleView);

    }

    /**
     * true hides the record hint and shows layoutUserInfo; false does the reverse.
     */
    private void switchBtnVisibility(boolean isVisible) {
        if (hintRecordSmallVideo != null) {
            L.i(TAG, "switchBtnVisibility : hintRecordSmallVideo =" + isVisible);
            hintRecordSmallVideo.setVisibility(isVisible ? INVISIBLE : VISIBLE);
        }

        if (layoutUserInfo != null) {
            L.i(TAG, "switchBtnVisibility : hintRecordSmallVideo =" + isVisible);
            layoutUserInfo.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }

    }

    /**
     * Builds a new camera surface for each recording and attaches it hidden at alpha 0, after
     * telling the listener through flag_notify_refresh_camera with false. Both recording callbacks
     * lead to onRecordVideoFinish.
     */
    private void addSurfaceView() {

        surfaceView = new CameraSurfaceViewMini(getContext());

        if (listener != null) {
            listener.onTabUp(R.id.flag_notify_refresh_camera, false);
        }

        surfaceView.init(getContext(), new VideoEncoderCore.RecordVideoListener() {
            @Override
            public void onRecordFail(boolean isOut) {
                onRecordVideoFinish(false);
            }

            @Override
            public void onRecordSuccess() {
                onRecordVideoFinish(true);
            }
        });

        surfaceView.setAlpha(0f);
        float fl = SystemUtils.dp2px(getContext(), 109f);
        float v = SystemUtils.dp2px(getContext(), 150f);
        // Adding 0.5 before the int cast rounds the pixel sizes to the nearest whole number; for
        // example, 217.6 becomes 218.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (fl + 0.5f), (int) (v + 0.5f));
        surfaceView.setLayoutParams(lp);
        surfaceView.setId(R.id.svSufaceView);

        cirCleFrameLayout.addView(surfaceView);
        cirCleFrameLayout.setVisibility(View.VISIBLE);
        svContaier.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.GONE);

    }

    /**
     * Called from the encoder callbacks. It posts the surface removal to the UI thread, then
     * checks for the file. The result is true only if the path tag names an existing file, success
     * is true and canSendSmallVideo still holds. Checks run at 1 s, 2 s and 3 s, and a failing
     * check reposts only while mRetryCount is below 3, so a third failure reports false.
     */
    private void onRecordVideoFinish(final boolean success) {
        L.i(TAG, "onRecordVideoFinish:success?" + success);
        post(new Runnable() {
            @Override
            public void run() {
                // Skipped when onRecordFinish has already removed the surface.
                if (surfaceView != null) {
                    cirCleFrameLayout.removeView(surfaceView);
                    surfaceView = null;

                    isPrepared = false;
                    cirCleFrameLayout.setVisibility(GONE);
                    maskCancelRecordVideo.setVisibility(View.INVISIBLE);
                    svContaier.setVisibility(View.INVISIBLE);
                }
            }
        });

        L.i(TAG, "canSendSmallVideo = " + canSendSmallVideo);

        mRetryCount = 0;

        // 视频文件可能还没写好，最多检查3次
        FcLayout.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without a listener, nothing is counted or reposted, so the checks stop.
                if (listener != null) {
                    mRetryCount++;
                    Object smallPath = getTag(R.id.view_tag_small_video_path);
                    boolean ret = smallPath != null && new File(smallPath.toString()).exists() &&
                            success && canSendSmallVideo;
                    if (!ret && mRetryCount < 3) {
                        FcLayout.this.postDelayed(this, 1000);
                    } else {
                        listener.onTabUp(R.id.btn_small_video, ret);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Stores the values that getComment, getIndex and getPosition return.
     */
    public void setCommentParams(Comment comment, int index, int position) {
        this.mComment = comment;
        this.mIndex = index;
        this.mPosition = position;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Comment getComment() {
        return mComment;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getPosition() {
        return mPosition;
    }

}
