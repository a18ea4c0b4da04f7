package com.raltalix.qsapp.camera.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.camerautil.CameraRecordRenderer;
import com.raltalix.qsapp.camera.filter.QSFilterManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The full-screen camera view: a GL view whose renderer previews and records the camera. Work for
 * the renderer goes through queueEvent so it runs on the GL thread. The camera is opened when the
 * surface is created and released when the view is detached.
 */
public class CameraSurfaceView extends GLSurfaceView {

    private CameraRecordRenderer mRenderer;

    public CameraSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setEGLContextClientVersion(2);
        mRenderer = new CameraRecordRenderer(context, this);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public CameraRecordRenderer getRenderer() {
        return mRenderer;
    }

    public int getSurfaceWidth() {
        return mRenderer.getSurfaceWidth();
    }

    public int getSurfaceHeight() {
        return mRenderer.getSurfaceHeight();
    }

    public void changeFilter(final QSFilterManager.FilterType filterType) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.changeFilter(filterType);
            }
        });
        requestRender();
    }

    /** An effect unpacked at effectPath (TX). There is no effect renderer here, so the frame is drawn with the filter alone. */
    public void changeFilter(QSFilterManager.FilterType filterType, String effectPath, boolean hasTip, String tip, boolean loadFace) {
        changeFilter(filterType);
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseOnGlThread(this, mRenderer);
        super.onDetachedFromWindow();
    }

    /**
     * Lets the renderer free its GL objects (cancelling a recording) on the GL thread before it
     * exits, waiting up to a second, then releases the camera.
     */
    static void releaseOnGlThread(GLSurfaceView view, final CameraRecordRenderer renderer) {
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.release();
                done.countDown();
            }
        });
        try {
            done.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        CameraController.getInstance().release();
    }
}
