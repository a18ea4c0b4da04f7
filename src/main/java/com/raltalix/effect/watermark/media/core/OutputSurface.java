package com.raltalix.effect.watermark.media.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.raltalix.effect.watermark.media.filter.FilterManager;
import com.raltalix.qsapp.camera.gles.FullFrameRect;

/**
 * The surface a video decoder renders into: each decoded frame becomes an external texture, which
 * drawImage draws through the chosen filter into whatever EGL surface is current (the encoder's).
 * Create it while the encoder's context is current; awaitNewImage and drawImage need that context
 * current too.
 */
public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final long FRAME_TIMEOUT_MS = 2500;

    private final Object mFrameSyncObject = new Object();
    private boolean mFrameAvailable;

    private final int mWidth;
    private final int mHeight;
    private final float[] mSTMatrix = new float[16];
    private FullFrameRect mFullFrame;
    private int mTextureId;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public OutputSurface(Context context, FilterManager.FilterType filterType, int width, int height) {
        mWidth = width;
        mHeight = height;
        mFullFrame = new FullFrameRect(FilterManager.getCameraFilter(filterType, context));
        mTextureId = mFullFrame.createTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize(width, height);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Waits for the decoder's next frame and latches it into the texture.
     *
     * @throws RuntimeException when no frame comes within 2.5 s
     */
    public void awaitNewImage() {
        synchronized (mFrameSyncObject) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!mFrameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    mFrameSyncObject.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(e);
                }
            }
            mFrameAvailable = false;
        }
        mSurfaceTexture.updateTexImage();
    }

    /**
     * Draws the latest frame, filtered, over the whole current surface.
     */
    public void drawImage() {
        mSurfaceTexture.getTransformMatrix(mSTMatrix);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mFullFrame.drawFrame(mTextureId, mSTMatrix, false);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSyncObject) {
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Frees the surfaces. The GL program and texture go with the encoder's context, which need not
     * be current on the calling thread.
     */
    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mFullFrame != null) {
            mFullFrame.release(false);
            mFullFrame = null;
        }
    }
}
