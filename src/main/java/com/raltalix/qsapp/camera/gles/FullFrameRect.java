package com.raltalix.qsapp.camera.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A rectangle that fills the viewport, drawn with a camera filter. scaleMVPMatrix enlarges it past
 * the viewport, e.g. to crop a frame of another shape instead of stretching it.
 */
public class FullFrameRect {
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    private final FloatBuffer mVertices = floatBuffer(FULL_RECTANGLE_COORDS);
    private final FloatBuffer mTexCoords = floatBuffer(FULL_RECTANGLE_TEX_COORDS);
    private final float[] mMVPMatrix = new float[16];
    private CameraFilter mFilter;

    public FullFrameRect(CameraFilter filter) {
        mFilter = filter;
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    /**
     * @param doEglCleanup whether a GL context is current, so the program can be deleted
     */
    public void release(boolean doEglCleanup) {
        if (mFilter != null) {
            if (doEglCleanup) {
                mFilter.release();
            }
            mFilter = null;
        }
    }

    /**
     * Switches to another filter; the old program is deleted (a context must be current).
     */
    public void changeProgram(CameraFilter filter) {
        if (mFilter != null) {
            mFilter.release();
        }
        mFilter = filter;
    }

    public void scaleMVPMatrix(float scaleX, float scaleY) {
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.scaleM(mMVPMatrix, 0, scaleX, scaleY, 1f);
    }

    /**
     * @param texture2d true for a plain 2D texture, false for the camera's external texture
     */
    public void drawFrame(int textureId, float[] texMatrix, boolean texture2d) {
        if (mFilter == null) {
            return;
        }
        mFilter.draw(textureId, texture2d, mMVPMatrix, texMatrix, mVertices, mTexCoords);
    }

    /**
     * A new texture for the camera's frames (GL_TEXTURE_EXTERNAL_OES).
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return texId;
    }

    private static FloatBuffer floatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
}
