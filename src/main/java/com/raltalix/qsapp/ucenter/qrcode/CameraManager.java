// Stand-in for the QR scanner's camera driver: a camera is a device, and this machine has none.
// It keeps the driver's open/preview state and the scanner's frame requests, and delivers no
// frames, so the scan page runs without a camera (a code can still be read from a picture).
package com.raltalix.qsapp.ucenter.qrcode;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
    private static CameraManager cameraManager;

    private SurfaceHolder holder;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    /** Must run before get(). */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager() {
    }

    /** Opens the camera onto the preview surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        this.holder = holder;
    }

    public void closeDriver() {
        stopPreview();
        holder = null;
    }

    public void startPreview() {
        if (holder != null) {
            previewing = true;
        }
    }

    public void stopPreview() {
        previewing = false;
        previewHandler = null;
    }

    /**
     * Asks for the next preview frame: it would come to handler as message (obj the frame's
     * NV21 bytes, arg1 its width, arg2 its height). Without a camera none comes.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (previewing) {
            previewHandler = handler;
            previewMessage = message;
        }
    }
}
