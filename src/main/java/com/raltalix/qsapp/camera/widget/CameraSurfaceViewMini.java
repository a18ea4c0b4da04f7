package com.raltalix.qsapp.camera.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.camerautil.CircleCameraRecordRenderer;
import com.raltalix.qsapp.camera.video.VideoEncoderCore;

/**
 * The small camera view of the press-and-hold recorders (created for one clip and removed after).
 * init opens the camera at once, so its preview size is known before the first recording event,
 * and sets the renderer that tells the listener how the clip ended. Renderer work goes through
 * queueEvent; the camera is released when the view is detached.
 */
public class CameraSurfaceViewMini extends GLSurfaceView {

    private CircleCameraRecordRenderer mRenderer;

    public CameraSurfaceViewMini(Context context) {
        super(context);
    }

    public CameraSurfaceViewMini(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, VideoEncoderCore.RecordVideoListener listener) {
        CameraController.getInstance().openCamera(true);
        setEGLContextClientVersion(2);
        mRenderer = new CircleCameraRecordRenderer(context, this, listener);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public CircleCameraRecordRenderer getRenderer() {
        return mRenderer;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRenderer != null) {
            CameraSurfaceView.releaseOnGlThread(this, mRenderer);
        }
        super.onDetachedFromWindow();
    }
}
