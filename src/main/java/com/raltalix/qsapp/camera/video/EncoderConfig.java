package com.raltalix.qsapp.camera.video;

import android.opengl.EGLContext;

import java.io.File;

/**
 * What one recording is encoded with: the output file, the video size (portrait, so the camera
 * preview's height comes first), the size of the view it was shown in, and the bit rate. The
 * renderer fills in eglContext, the GL context whose textures the encoder draws from, when it
 * starts the encoder.
 */
public class EncoderConfig {
    public final File outputFile;
    public final int width;
    public final int height;
    public final int displayWidth;
    public final int displayHeight;
    public final int bitRate;
    public EGLContext eglContext;

    public EncoderConfig(File outputFile, int width, int height, int bitRate) {
        this(outputFile, width, height, width, height, bitRate);
    }

    public EncoderConfig(File outputFile, int width, int height, int displayWidth, int displayHeight, int bitRate) {
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.bitRate = bitRate;
    }

    @Override
    public String toString() {
        return "EncoderConfig: " + width + "x" + height + " @" + bitRate + " to '" + outputFile + "' ctxt=" + eglContext;
    }
}
