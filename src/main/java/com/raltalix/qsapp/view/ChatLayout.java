/*
 * Hosts a chat screen's hold-to-record small-video button, and closes popup panels when the user
 * touches somewhere else. Pressing the button starts a 10 ms polling runnable. After a 500 ms hold
 * it adds a hidden camera surface and plays a circle animation, and only when that animation ends
 * does it stamp startRecordTime and turn recording on. From then on the loop drives the ring
 * progress until release or the 21 s cap. Release, cancel and the cap all go through
 * onRecordFinish, which keeps or discards the clip depending on whether the finger is still over
 * the button. The encoder's success or failure callback then removes the surface and reports the
 * result to the TabUpListener one second later.
 */
package com.raltalix.qsapp.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera.Size;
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
 * Registers itself as touch listener of the record button only, while onInterceptTouchEvent
 * watches every touch that passes through the layout.
 */
public class ChatLayout extends RelativeLayout implements View.OnTouchListener{

    private boolean isLightOn;
    @BindView(R.id.photoContainer)
    @Nullable
    View photoContainer;

    @BindView(R.id.btn_small_video)
    @Nullable
    View btnSmallVideo;

    @BindView(R.id.chatVideoContainer)
    @Nullable
    View svContaier;

    @BindView(R.id.smallVideoContainer)
    ViewGroup cirCleFrameLayout;// 容纳sufaceView的ViewGropu

    @BindView(R.id.circleView)
    MessageCircleView circleView;

    @BindView(R.id.ringView)
    MessageRingView ringView;

    @BindView(R.id.mask_small_video)
    View maskCancelRecordVideo;

    @BindView(R.id.hint_record_small_video)
    View hintRecordSmallVideo;

    @BindView(R.id.layout_bottom_action)
    View textEditLayout;

    private static final String TAG = "ChatLayout";

    /**
     * A hold shorter than this many milliseconds counts as a tap: the poll loop waits it out, and
     * onTouch shows the hint instead of recording.
     */
    private static final long TIME_CONSIDER_AS_CLICK = 500;
    /**
     * Cap in milliseconds, measured from startRecordTime rather than from the press; the poll loop
     * finishes the recording once it is reached.
     */
    private static final long RECORD_TIME_MAX = 21000;

    /**
     * A release less than this many milliseconds after startRecordTime discards the clip.
     */
    private static final long RECORD_TIME_MIN = 1000;

    /**
     * POPUP marks the photo panel as open; it is set from outside through setState and reset to
     * NORMAL by an up event outside photoContainer.
     */
    private State state = State.NORMAL;

    public enum State {
        NORMAL, POPUP
    }

    public void setState(State state) {
        this.state = state;
    }

    private CameraSurfaceViewMini surfaceView;

    /**
     * Scratch objects reused by isTouchInsideView on every hit test; onTouch also reads location
     * right after one.
     */
    private Rect outRect = new Rect();
    private int[] location = new int[2];
    private long recordDuration = 0;
    /**
     * Zero means recording has not started; the poll loop and onTouch both test for it, and
     * onRecordFinish resets it.
     */
    private long startRecordTime = 0;
    private long pressRecordButtonTime = 0;
    private long pressRecordButtonDuration = 0;
    private boolean isRecordButtonPressed;
    /**
     * True while the finger is over the record button; it is updated on each touch event and ANDed
     * with the result in onRecordFinish.
     */
    private boolean canSendSmallVideo = false;
    /**
     * True once the camera surface has been added for the current press, so the poll loop adds it
     * only once; cleared whenever the surface is removed.
     */
    private boolean isPrepared = false;
    /**
     * Set when the polling loop ended the recording at the cap while the button was still held.
     */
    private boolean isRecordAutoFinished = false;
    private void onRecordPrepared() {
    }

    public ChatLayout(Context context) {
        super(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Polls every 10 ms on the UI thread while the button is held; each branch either reposts
     * itself or stops, so the loop lives until release, finish or detach.
     */
    private Runnable runnable =new Runnable() {
        @Override
        public void run() {
            // Returning without reposting is what ends the loop after release.
            if(!isRecordButtonPressed){//按住的过程中,用户手指松开了,则不需要处理
                return;
            }
            pressRecordButtonDuration = System.currentTimeMillis()-pressRecordButtonTime;

            if(pressRecordButtonDuration <TIME_CONSIDER_AS_CLICK){
                postDelayed(runnable, 10);
                return;
            }

            // First poll past the tap threshold: the flag is set before animating so later polls
            // skip this branch.
            if(!isPrepared){
                L.w(TAG, "isPrepared="+isPrepared);
                isPrepared= true;
                startPressAnimation();
                postDelayed(runnable, 10);
                return;
            }

            // Computed before the zero check, so the value means nothing until the circle
            // animation stamps startRecordTime about 600 ms after preparation; polls in that gap
            // only repost.
            recordDuration = System.currentTimeMillis()-startRecordTime;
            //刚刚开始录制的时候,startRecordTime还是0
            if(startRecordTime==0){
                postDelayed(runnable, 10);
                return;
            }

            if(recordDuration<=RECORD_TIME_MAX){//最大时长内才在进度条显示
                ringView.setProgressNotInUiThread(recordDuration);
            }

            // Example: press at 0, prepared at about 500, recording starts near 1100, so the cap
            // triggers near 22100. The flag tells onTouch not to finish a second time on release.
            if(recordDuration>=RECORD_TIME_MAX){//超过最大录制时长
                isRecordAutoFinished = true;
                onRecordFinish(true);
            }else {
                //循环
                postDelayed(runnable,10);
            }
        }
    };


    private float currentClickY = 0.0f;
    /**
     * Binding must come before setOnTouchListener, because btnSmallVideo is null until ButterKnife
     * fills it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        btnSmallVideo.setOnTouchListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public TabUpListener listener;

    public void setListener(TabUpListener listener) {
        this.listener = listener;
    }


    /**
     * Runs before children see each event and always returns the ViewGroup default, so it observes
     * touches without taking them. Once the record button's onTouch disallows interception,
     * Android skips this method for the rest of that gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the bottom input area tells the listener to close that area.
                if (listener != null && !isTouchInsideView(textEditLayout, ev)) {
                    //按在底部操作区域之外,则关闭
                    listener.onTabUp(R.id.layout_bottom_action, false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // While the video panel is showing, the finger position at release decides whether
                // the clip can be sent.
                if (svContaier.getVisibility() == VISIBLE) {
                    //弹出了小视频界面要做一次处理.

                    L.i(TAG, "svContaier.getVisibility() == VISIBLE");
                    canSendSmallVideo = isTouchInsideView(btnSmallVideo, ev);
                }

                if (state == State.POPUP) {
                    //显示了+后点击别的区域,要关掉+
                    if (!isTouchInsideView(photoContainer, ev)) {
                        // The state resets only when a listener exists to close the panel.
                        if (listener != null) {
                            listener.onTabUp(R.id.photoContainer, false);
                            state = State.NORMAL;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if(svContaier.getVisibility()==VISIBLE){
                    canSendSmallVideo = isTouchInsideView(btnSmallVideo, ev);
                }
                // 小视频 判断这个move之后手指是不是停在了小视频按钮之内
                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 判断触摸点是否在view的屏幕区域内
     */
    private boolean isTouchInsideView(View view, MotionEvent event) {
        // Moves the drawing rectangle into screen coordinates and compares it with the raw touch
        // point; e.g. a 200x200 view at screen (100, 1500) contains raw (150, 1600). A null view
        // yields false.
        boolean b = false;
        if (view != null) {
            view.getDrawingRect(outRect);
            view.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            b = outRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return b;
    }

    /**
     * Adds the invisible camera surface first, then starts the circle animation whose end begins
     * recording.
     */
    private void startPressAnimation() {
        L.i(TAG, "addAnimation,currentClickY="+currentClickY);
        ringView.setScaleX(0.8f);
        circleView.setScaleY(0.8f);
        addRecordSurface();
        showCircleWithAnimation(circleView);
    }


    /**
     * Grows the circle from 0 to full size over 600 ms; a task delayed by the same 600 ms makes
     * the surface visible, stamps startRecordTime and turns recording on.
     */
    private void showCircleWithAnimation(final View circleView) {

        circleView.setVisibility(View.VISIBLE);

        PropertyValuesHolder scaleXEnLarge = PropertyValuesHolder.ofFloat("scaleX",0f, 1f);
        PropertyValuesHolder scaleYEnLarge = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = objectAnimator.ofPropertyValuesHolder(circleView, scaleXEnLarge, scaleYEnLarge);
        objectAnimator.setDuration(600).start();

        circleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The press may have been discarded during the animation, which nulls surfaceView;
                // in that case recording must not start.
                if(surfaceView==null){
                    return;
                }

                surfaceView.setAlpha(1.0f);
                // Stamping this releases the poll loop from its waiting branch and starts the
                // duration count.
                startRecordTime = System.currentTimeMillis();
                setRecordingState(surfaceView, true);
                L.i(TAG, "circleAnimation,startRecordTime="+startRecordTime);
                circleView.setVisibility(View.GONE);
                playScaleInAnimation(ringView);
            }
        },600);
        L.d(TAG, "circleAnimation");

    }

    /**
     * The null guard checks the field, not cameraView.
     */
    private void setRecordingState(final CameraSurfaceViewMini cameraView, final boolean enabled) {
        if(surfaceView==null){
            L.e(TAG, "record,surfaceView == null");
            return;
        }


        L.i(TAG, "recordEnabled?=" + enabled);
        try {

            // The config event is queued ahead of the enable event, so the renderer has a file and
            // encoder settings before recording turns on.
            if(enabled){
                //初始化编码配置
                cameraView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        L.d(TAG, "record:init record");
                        CircleCameraRecordRenderer renderer = cameraView.getRenderer();
                        Date date = new Date();
                        // A new millisecond timestamp for each recording keeps file names distinct
                        // between presses.
                        String smallVideoFilePath = Constants.SMALL_VIDEO + date.getTime() + ".mp4";
                        setTag(R.id.view_tag_small_video_path, smallVideoFilePath);
                        Size size = CameraController.getInstance().getmCameraPreviewSize();
                        // Bit rate is 1 * 1024 * 1024 = 1048576; the preview height is passed
                        // before its width.
                        renderer.setEncoderConfig(new EncoderConfig(new File(smallVideoFilePath), size.height, size.width, (int)(1f*1024f*1024f)));
                    }
                });
            }

            cameraView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    L.d(TAG, "record:setRecordingEnabled=" + enabled);
                    cameraView.getRenderer().setRecordingEnabled(enabled);
                }
            });
        }catch(Exception e){
            L.e(TAG, "record failure !!!");
            e.printStackTrace();
        }

    }



    /**
     * Shared end point for tap, cancel, discard, too-short, cap and normal release. valid false
     * forces a discard; valid true keeps the clip only if the finger is still over the button. A
     * discard removes the surface at once, so the stop call below runs only on the keep path,
     * where the surface stays until onRecordVideoFinish removes it.
     */
    private void onRecordFinish(boolean valid){
        L.i(TAG, "onRecordFinish,valid="+valid);
        // Stops the poll loop; this is needed because finishing at the cap happens inside the loop
        // itself.
        removeCallbacks(runnable);
        canSendSmallVideo &= valid;
        if(!canSendSmallVideo){
            //如果已经录了的时候突然去掉sufaceView
            L.w(TAG, "onActionUP,remove sufaceView");
            cirCleFrameLayout.removeView(surfaceView);
            surfaceView = null;
            isPrepared = false;
            svContaier.setVisibility(INVISIBLE);
        }else{
            onRecordPrepared();
        }
        if(surfaceView!=null) {
            setRecordingState(surfaceView, false);
        }

        // Reset so the next press starts from the zero sentinel.
        recordDuration = 0;
        startRecordTime = 0;
        ringView.setVisibility(GONE);
        circleView.setVisibility(GONE);
        cirCleFrameLayout.setVisibility(GONE);
        maskCancelRecordVideo.setVisibility(INVISIBLE);
    }




    /**
     * Shows the cancel mask whenever the finger is outside the button.
     */
    public void onSendSmallVideoPossibilityChange(){
        maskCancelRecordVideo.setVisibility(canSendSmallVideo?INVISIBLE:VISIBLE);
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the poll loop so it does not keep reposting on a detached view.
        removeCallbacks(runnable);
    }


    /**
     * Consumes every event of the record button by returning true.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        //禁止父View拦截后续的触摸事件
        ViewParent parent = v.getParent();
        // Stops ancestors, including this layout, from intercepting the rest of the gesture.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        // Recomputed on every event, so the finger position at release decides the outcome; this
        // call also fills location with the button's screen position.
        canSendSmallVideo = isTouchInsideView(v, event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressRecordButtonTime =System.currentTimeMillis();
                isRecordButtonPressed = true;
                isRecordAutoFinished = false;
                // Reads the Y value left in location by the hit test above.
                currentClickY = location[1];
                // Posted rather than run directly, so the first poll happens on the next UI-thread
                // pass.
                post(runnable);

                break;

            case MotionEvent.ACTION_MOVE:
                onSendSmallVideoPossibilityChange();
                break;
            case MotionEvent.ACTION_CANCEL:
                canSendSmallVideo = false;
                onSendSmallVideoPossibilityChange();
                onRecordFinish(false);
                break;

            case MotionEvent.ACTION_UP:
                onSendSmallVideoPossibilityChange();

                isRecordButtonPressed = false;
                pressRecordButtonDuration = System.currentTimeMillis()-pressRecordButtonTime;
                // Example: a release after 300 ms is a tap; the hint shows for one second and the
                // press is discarded.
                if(pressRecordButtonDuration<TIME_CONSIDER_AS_CLICK){//当作点击
                    //按下时间太短,显示录制提示
                    L.i(TAG, "actionUp,还没开始录制");
                    hintRecordSmallVideo.setVisibility(View.VISIBLE);
                    hintRecordSmallVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hintRecordSmallVideo.setVisibility(View.INVISIBLE);
                        }
                    }, 1000);
                    onRecordFinish(false);
                    return true;
                }

                if(!canSendSmallVideo){//考虑放弃发送
                    onRecordFinish(false);
                    return true;
                }

                //录制时长检测
                recordDuration = System.currentTimeMillis()-startRecordTime;
                // Order matters: a cap finish already ended the recording as valid, so only the
                // flag is cleared; otherwise zero means not started, and under 1000 ms is too
                // short. Example: recording stamped at 1100 and release at 1800 gives 700 ms,
                // discarded; release at 3000 gives 1900 ms, kept.
                if(isRecordAutoFinished){
                    //已达最大时长自动结束,保留录制结果
                    isRecordAutoFinished = false;
                }else if(startRecordTime==0){
                    //录制还没开始就松手的情况
                    onRecordFinish(false);
                }else if(recordDuration<RECORD_TIME_MIN){
                    onRecordFinish(false);
                }else{
                    onRecordFinish(true);
                }
                break;


            default:
                break;

        }
        return true;
    }



    /**
     * Makes the view visible, then scales it from 60% to full size over 800 ms.
     */
    private void playScaleInAnimation(final View view) {
        view.setVisibility(View.VISIBLE);

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX",0.6f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f);

        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator = objectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder);
        objectAnimator.setDuration(800).start();
        L.d(TAG, "circleAnimation2");
    }

    /**
     * Called from the encoder's listener. post puts the view cleanup on the UI thread's queue, and
     * the cleanup is skipped if onRecordFinish already removed the surface. The listener is told
     * one second later, using canSendSmallVideo as it stands at that moment.
     */
    private void onRecordVideoFinish(final boolean success){

        L.i(TAG, "onRecordVideoFinish:success?" + success);

        //先移除控件
        post(new Runnable() {
            @Override
            public void run() {
                if(surfaceView!=null) {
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

                if (listener != null) {
                    listener.onTabUp(R.id.btn_small_video, success && canSendSmallVideo);
                }

            }
        }, 1000);
    }

    /**
     * Creates a fresh camera surface for each press, fully transparent until the circle animation
     * ends; encoder success and failure both route to onRecordVideoFinish.
     */
    private void addRecordSurface() {

        surfaceView = new CameraSurfaceViewMini(getContext());
        surfaceView.init(getContext(),
                new VideoEncoderCore.RecordVideoListener() {
                    @Override
                    public void onRecordFail(boolean filewriter) {
                        onRecordVideoFinish(false);
                    }

                    @Override
                    public void onRecordSuccess() {
                        onRecordVideoFinish(true);
                    }
                });

        surfaceView.setAlpha(0.0f);

        float widthF = SystemUtils.dp2px(getContext(), 109);//预览宽度(像素)
        float heightF = SystemUtils.dp2px(getContext(), 150);//预览高度(像素)
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, e.g. 327.75
        // becomes 328.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (widthF + 0.5f), (int) (heightF + 0.5f));
        surfaceView.setLayoutParams(params);

        surfaceView.setId(R.id.svSufaceView);
        cirCleFrameLayout.addView(surfaceView);
        cirCleFrameLayout.setVisibility(VISIBLE);
        svContaier.setVisibility(VISIBLE);
        // The ring stays hidden until recording starts and playScaleInAnimation shows it.
        ringView.setVisibility(GONE);
    }
}
