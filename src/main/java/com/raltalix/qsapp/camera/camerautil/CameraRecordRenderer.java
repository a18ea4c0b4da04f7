/*
 * Drives a GLSurfaceView's frames. onSurfaceCreated makes the camera texture, opens the shared
 * CameraController and starts its preview; onFrameAvailable only asks for a render. onDrawFrame
 * latches the newest image, starts or stops the encoder to match the recording flags, draws to the
 * view and, while recording, draws the frame again to the encoder surface. Each switch to the
 * encoder's EGL surface is bracketed by saveCurrent and restoreCurrent, so the view's context is
 * current again afterwards. A filter change reaches the preview at once and the encoder on its
 * next frame.
 */
package com.raltalix.qsapp.camera.camerautil;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.gles.FullFrameRect;
import com.raltalix.qsapp.camera.video.EglCore;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.VideoEncoderCore;
import com.raltalix.qsapp.camera.video.WindowSurface;
import com.raltalix.qsapp.utils.L;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a camera view (runs on the view's GL thread). It previews the camera into a texture
 * and draws it to the view, cropped to the view's shape. While recording is enabled it draws each
 * frame a second time into a hardware encoder (VideoEncoderCore) through an EGL surface of its
 * own that shares the view's textures. Written without a device to check on: the orientation and
 * the recorded output are untested; the host draws nothing on its frames (host.HostCamera).
 *
 * Recording: setEncoderConfig then setRecordingEnabled(true) starts the encoder at the next frame;
 * setRecordingEnabled(false) stops it at the next frame, keeping the file unless
 * setRecordingCancel(true) came first. A recording that never got a frame fails at once.
 */
public class CameraRecordRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "CameraRecordRenderer";

    /**
     * mRecordingStatus says whether an encoder exists, while mRecordingEnabled is only the
     * request; onDrawFrame reconciles the two once per frame.
     */
    private static final int RECORDING_OFF = 0;
    private static final int RECORDING_ON = 1;

    private final Context mContext;
    private final GLSurfaceView mView;
    protected VideoEncoderCore.RecordVideoListener mListener;

    /**
     * Used by startEncoder at the first frame after enabling and cleared whenever a recording ends
     * or fails, so each recording needs a fresh setEncoderConfig.
     */
    private EncoderConfig mEncoderConfig;
    private boolean mRecordingEnabled;
    /**
     * Read only when onDrawFrame stops a running encoder; enabling clears it, so a cancel never
     * carries over to the next recording.
     */
    private boolean mRecordingCancel;
    private int mRecordingStatus = RECORDING_OFF;

    private SurfaceTexture mSurfaceTexture;
    private FullFrameRect mFullScreen;
    private int mTextureId;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * mSTMatrix is the SurfaceTexture's per-frame transform; mTexMatrix combines it with
     * mOrientMatrix and is used by both the preview draw and the encoder draw, so both show the
     * same orientation.
     */
    private final float[] mSTMatrix = new float[16];
    private final float[] mOrientMatrix = new float[16];
    private final float[] mTexMatrix = new float[16];

    private VideoEncoderCore mVideoEncoder;
    private EglCore mEglCore;
    private WindowSurface mEncoderSurface;
    private FullFrameRect mEncoderRect;
    private QSFilterManager.FilterType mFilterType = QSFilterManager.FilterType.Normal;
    /**
     * Set by changeFilter and consumed in drawToEncoder, so the encoder's program is switched
     * while the encoder surface is current.
     */
    private boolean mEncoderFilterChanged;

    /**
     * The EGL display, surfaces and context that were current before switching to the encoder
     * surface; restoreCurrent brings them back.
     */
    private EGLDisplay mSavedDisplay;
    private EGLSurface mSavedDrawSurface;
    private EGLSurface mSavedReadSurface;
    private EGLContext mSavedContext;

    public CameraRecordRenderer(Context context, GLSurfaceView view) {
        mContext = context;
        mView = view;
        // Identity until setOrientation runs, so any frame drawn earlier is not turned.
        Matrix.setIdentityM(mOrientMatrix, 0);
    }

    public void setEncoderConfig(EncoderConfig config) {
        mEncoderConfig = config;
    }

    /** Told how each later recording ended (success once its file is finished). */
    public void setRecordVideoListener(VideoEncoderCore.RecordVideoListener listener) {
        mListener = listener;
    }

    /**
     * Only records the request and asks for a frame; the encoder itself is started or stopped in
     * onDrawFrame on the GL thread. Enabling twice just clears the cancel flag again.
     */
    public void setRecordingEnabled(boolean enabled) {
        boolean wasEnabled = mRecordingEnabled;
        mRecordingEnabled = enabled;
        if (enabled) {
            mRecordingCancel = false;
        } else if (wasEnabled && mRecordingStatus == RECORDING_OFF) {
            // asked to record but no frame came: nothing was written
            L.w(TAG, "recording stopped before any frame");
            mEncoderConfig = null;
            if (mListener != null) {
                mListener.onRecordFail(false);
            }
        }
        // Makes sure onDrawFrame runs to act on the new flag even if no camera frame arrives.
        mView.requestRender();
    }

    public void setRecordingCancel(boolean cancel) {
        mRecordingCancel = cancel;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        L.d(TAG, "onSurfaceCreated");
        // The filter rectangle creates the texture the camera writes into; the SurfaceTexture
        // wraps it and its frame callback drives rendering.
        mFullScreen = new FullFrameRect(QSFilterManager.getCameraFilter(mFilterType, mContext));
        mTextureId = mFullScreen.createTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);

        CameraController controller = CameraController.getInstance();
        // openCamera keeps a camera that is already open, so the orientation and mirroring are
        // read from whichever camera is actually open.
        controller.openCamera(true);
        setOrientation(controller.getCameraOrientation(), controller.isFrontCamera());
        controller.startPreview(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        L.d(TAG, "onSurfaceChanged " + width + "x" + height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);

        // crop the (portrait) preview to the view's shape instead of stretching it
        Camera.Size size = CameraController.getInstance().getmCameraPreviewSize();
        if (size != null && width > 0 && height > 0) {
            // E.g. a 1280x720 preview gives 720/1280 = 0.5625; a 1080x2160 view gives 0.5, so x is
            // scaled by 1.125 and the sides are cropped. A 1080x1920 view matches exactly and is
            // scaled by 1.
            float previewAspect = (float) size.height / size.width;
            float viewAspect = (float) width / height;
            if (previewAspect > viewAspect) {
                mFullScreen.scaleMVPMatrix(previewAspect / viewAspect, 1f);
            } else {
                mFullScreen.scaleMVPMatrix(1f, viewAspect / previewAspect);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSurfaceTexture == null) {
            return;
        }
        // Latches the newest camera frame into mTextureId; this must run on the thread whose GL
        // context holds the texture.
        mSurfaceTexture.updateTexImage();

        // Starting or stopping happens before drawing, so the first encoded frame is this one. If
        // recording is enabled but there is no config, nothing starts and the request waits.
        if (mRecordingEnabled) {
            if (mRecordingStatus == RECORDING_OFF && mEncoderConfig != null) {
                startEncoder();
            }
        } else if (mRecordingStatus == RECORDING_ON) {
            stopEncoder(mRecordingCancel);
        }

        mSurfaceTexture.getTransformMatrix(mSTMatrix);
        // Applied to a texture coordinate, the orientation turn comes first and the SurfaceTexture
        // transform second.
        Matrix.multiplyMM(mTexMatrix, 0, mSTMatrix, 0, mOrientMatrix, 0);

        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mFullScreen.drawFrame(mTextureId, mTexMatrix, false);

        if (mRecordingStatus == RECORDING_ON) {
            // The encoder gets the camera frame's own timestamp in nanoseconds, so the video's
            // timing follows capture rather than drawing.
            drawToEncoder(mSurfaceTexture.getTimestamp());
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // May be called off the GL thread; it only schedules a render, and the frame is latched
        // later in onDrawFrame.
        mView.requestRender();
    }

    /**
     * Call on the GL thread when the view goes away: a recording still going is cancelled and
     * the texture and programs are freed.
     */
    public void release() {
        // A running encoder is cancelled rather than kept; a recording that was asked for but
        // never started reports onRecordFail(true).
        if (mRecordingStatus == RECORDING_ON) {
            stopEncoder(true);
        } else if (mRecordingEnabled && mListener != null) {
            mListener.onRecordFail(true);
        }
        mRecordingEnabled = false;
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mFullScreen != null) {
            mFullScreen.release(true);
            mFullScreen = null;
        }
        // 0 means no texture, so the delete runs at most once.
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = 0;
        }
    }

    /**
     * Texture coordinates turned by the camera's orientation (and mirrored for the front camera),
     * so the preview stands upright in a portrait view.
     */
    private void setOrientation(int degrees, boolean mirror) {
        // Translate to the centre, turn, mirror, then translate back, so the turn happens about
        // (0.5, 0.5) and coordinates stay within 0..1. E.g. at 90 degrees without a mirror, (1,
        // 0.5) maps to (0.5, 1).
        Matrix.setIdentityM(mOrientMatrix, 0);
        Matrix.translateM(mOrientMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(mOrientMatrix, 0, degrees, 0f, 0f, 1f);
        if (mirror) {
            Matrix.scaleM(mOrientMatrix, 0, -1f, 1f, 1f);
        }
        Matrix.translateM(mOrientMatrix, 0, -0.5f, -0.5f, 0f);
    }

    private void startEncoder() {
        EncoderConfig config = mEncoderConfig;
        L.d(TAG, "startEncoder " + config);
        // The view's current context becomes the shared context of the encoder's EglCore, so the
        // encoder surface can sample mTextureId.
        config.eglContext = EGL14.eglGetCurrentContext();
        // Restored in finally whether the start succeeds or fails, so the view keeps drawing into
        // its own surface.
        saveCurrent();
        try {
            mVideoEncoder = new VideoEncoderCore(config.width, config.height, config.bitRate, config.outputFile);
            mEglCore = new EglCore(config.eglContext, EglCore.FLAG_RECORDABLE);
            mEncoderSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
            mEncoderSurface.makeCurrent();
            mEncoderRect = new FullFrameRect(QSFilterManager.getCameraFilter(mFilterType, mContext));
            mEncoderFilterChanged = false;
            // Set to ON only after every step has succeeded; on failure the partial objects are
            // released, the request is dropped and the listener is told.
            mRecordingStatus = RECORDING_ON;
        } catch (Exception e) {
            L.e(TAG, "start encoder failed: " + e);
            releaseEncoder();
            mRecordingEnabled = false;
            mEncoderConfig = null;
            if (mListener != null) {
                mListener.onRecordFail(false);
            }
        } finally {
            restoreCurrent();
        }
    }

    /** Runs on the GL thread: the preview and the recording take the filter from the next frame. */
    public void changeFilter(QSFilterManager.FilterType filterType) {
        mFilterType = filterType;
        if (mFullScreen != null) {
            mFullScreen.changeProgram(QSFilterManager.getCameraFilter(filterType, mContext));
        }
        // Set even when not recording; startEncoder clears it because it builds the encoder
        // rectangle from mFilterType already.
        mEncoderFilterChanged = true;
    }

    private void drawToEncoder(long timestampNanos) {
        saveCurrent();
        try {
            // Draws the same texture with the same mTexMatrix as the preview, but at the encoder's
            // width and height.
            mEncoderSurface.makeCurrent();
            if (mEncoderFilterChanged) {
                mEncoderRect.changeProgram(QSFilterManager.getCameraFilter(mFilterType, mContext));
                mEncoderFilterChanged = false;
            }
            GLES20.glViewport(0, 0, mEncoderConfig.width, mEncoderConfig.height);
            mVideoEncoder.startRecording();
            mEncoderRect.drawFrame(mTextureId, mTexMatrix, false);
            // The frame is stamped with the camera time, and swapBuffers submits it to the
            // encoder's input surface.
            mEncoderSurface.setPresentationTime(timestampNanos);
            mEncoderSurface.swapBuffers();
        } catch (RuntimeException e) {
            // A failed frame is logged and skipped; recording continues with the next frame.
            L.e(TAG, "encode frame failed: " + e);
        } finally {
            restoreCurrent();
        }
    }

    private void stopEncoder(boolean cancel) {
        L.d(TAG, "stopEncoder cancel=" + cancel);
        // Status and config are cleared first, so later frames draw nothing to the encoder being
        // torn down; the listener goes to the encoder's stop or cancel call.
        mRecordingStatus = RECORDING_OFF;
        mEncoderConfig = null;
        if (cancel) {
            mVideoEncoder.cancelRecording(mListener);
        } else {
            mVideoEncoder.stopRecording(mListener);
        }
        saveCurrent();
        try {
            releaseEncoder();
        } finally {
            restoreCurrent();
        }
    }

    private void releaseEncoder() {
        // The rectangle's program is released while the encoder surface is current. Then the
        // surface, the encoder and the EglCore are released in that order, each set to null so a
        // second call does nothing.
        if (mEncoderRect != null && mEncoderSurface != null) {
            mEncoderSurface.makeCurrent();
            mEncoderRect.release(true);
        }
        mEncoderRect = null;
        if (mEncoderSurface != null) {
            mEncoderSurface.release();
            mEncoderSurface = null;
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    private void saveCurrent() {
        mSavedDisplay = EGL14.eglGetCurrentDisplay();
        mSavedDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        mSavedReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        mSavedContext = EGL14.eglGetCurrentContext();
    }

    private void restoreCurrent() {
        // Nothing is restored if no context was current when the state was saved.
        if (mSavedDisplay != null && mSavedContext != null) {
            EGL14.eglMakeCurrent(mSavedDisplay, mSavedDrawSurface, mSavedReadSurface, mSavedContext);
        }
    }
}
