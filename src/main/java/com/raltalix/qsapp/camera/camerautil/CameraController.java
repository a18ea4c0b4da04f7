package com.raltalix.qsapp.camera.camerautil;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.raltalix.qsapp.utils.L;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the app (android.hardware.Camera): opened by a camera view, previewed into
 * the view's texture, released when the view goes away. The preview size it picks is the size
 * recordings are encoded at.
 */
public class CameraController {
    private static final String TAG = "CameraController";

    /** Preferred preview size (landscape, as the camera reports it). */
    private static final int PREFERRED_WIDTH = 1280;
    private static final int PREFERRED_HEIGHT = 720;

    private static CameraController sInstance;

    private Camera mCamera;
    private Camera.Size mCameraPreviewSize;
    private boolean mFrontCamera;
    private int mCameraOrientation = 90;
    private boolean mPreviewing;

    public static synchronized CameraController getInstance() {
        if (sInstance == null) {
            sInstance = new CameraController();
        }
        return sInstance;
    }

    /**
     * Opens the front camera if asked and there is one, otherwise the first camera, and picks its
     * preview size. Does nothing if a camera is already open. Returns whether a camera is open.
     */
    public synchronized boolean openCamera(boolean front) {
        if (mCamera != null) {
            return true;
        }
        try {
            int count = Camera.getNumberOfCameras();
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                boolean isFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                if (id == -1 || isFront == front) {
                    id = i;
                    mFrontCamera = isFront;
                    mCameraOrientation = info.orientation;
                    if (isFront == front) {
                        break;
                    }
                }
            }
            if (id == -1) {
                mCamera = Camera.open();
                mFrontCamera = false;
                mCameraOrientation = 90;
            } else {
                mCamera = Camera.open(id);
            }
            if (mCamera == null) {
                L.e(TAG, "no camera");
                return false;
            }
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            params.setRecordingHint(true);
            mCamera.setParameters(params);
            mCameraPreviewSize = mCamera.getParameters().getPreviewSize();
            L.d(TAG, "camera opened, front=" + mFrontCamera + " orientation=" + mCameraOrientation
                    + " preview=" + (mCameraPreviewSize == null ? null : mCameraPreviewSize.width + "x" + mCameraPreviewSize.height));
            return true;
        } catch (RuntimeException e) {
            L.e(TAG, "open camera failed: " + e);
            release();
            return false;
        }
    }

    /**
     * Shows the preview in the given texture. The camera must be open.
     */
    public synchronized void startPreview(SurfaceTexture surfaceTexture) {
        if (mCamera == null) {
            L.e(TAG, "startPreview: camera not open");
            return;
        }
        try {
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.startPreview();
            mPreviewing = true;
        } catch (IOException | RuntimeException e) {
            L.e(TAG, "startPreview failed: " + e);
        }
    }

    /**
     * Stops the preview and releases the camera; the preview size stays known until the next open.
     */
    public synchronized void release() {
        if (mCamera == null) {
            return;
        }
        try {
            if (mPreviewing) {
                mCamera.stopPreview();
            }
            mCamera.setPreviewCallback(null);
            mCamera.release();
        } catch (RuntimeException e) {
            L.e(TAG, "release camera failed: " + e);
        }
        mPreviewing = false;
        mCamera = null;
        L.d(TAG, "camera released");
    }

    public Camera.Size getmCameraPreviewSize() {
        return mCameraPreviewSize;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    /** How far the camera's image is turned from the screen's natural orientation, in degrees. */
    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - PREFERRED_WIDTH) + Math.abs(size.height - PREFERRED_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
