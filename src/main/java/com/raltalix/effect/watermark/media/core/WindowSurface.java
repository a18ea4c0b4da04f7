package com.raltalix.effect.watermark.media.core;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.view.Surface;

/**
 * An EGL window surface on the video encoder's input surface, as the camera recorder's, plus
 * releaseEglContext: the context can be current on one thread only, so the thread that drew
 * lets go of it before another makes it current.
 */
public class WindowSurface extends com.raltalix.qsapp.camera.video.WindowSurface {

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore, surface, releaseSurface);
    }

    /**
     * Leaves the calling thread with no current context.
     */
    public void releaseEglContext() {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }
}
