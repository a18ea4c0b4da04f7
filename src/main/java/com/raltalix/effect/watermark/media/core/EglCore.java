package com.raltalix.effect.watermark.media.core;

import android.opengl.EGLContext;

/**
 * The EGL display and GLES 2 context the video re-encoding draws with; the same as the camera
 * recorder's (flag 1 makes it able to draw into an encoder's input surface).
 */
public class EglCore extends com.raltalix.qsapp.camera.video.EglCore {

    public EglCore(EGLContext sharedContext, int flags) {
        super(sharedContext, flags);
    }
}
