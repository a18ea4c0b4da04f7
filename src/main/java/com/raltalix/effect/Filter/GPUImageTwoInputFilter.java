package com.raltalix.effect.Filter;

import android.opengl.GLES20;

import com.raltalix.effect.utils.Rotation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Adds a second input texture, on unit 3 ("inputImageTexture2", coordinates
 * "inputTextureCoordinate2"). The caller sets mFilterSourceTexture2 and keeps owning it: the
 * encoder passes the camera renderer's effect texture here, so the filter never deletes it.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    public int mFilterSourceTexture2 = -1;
    private int mFilterSecondTextureCoordinateAttribute;
    private int mFilterInputTextureUniform2;
    private final ByteBuffer mTexture2CoordinatesBuffer;

    /**
     * @param flipVertical whether the second input is stored top row first (a decoded bitmap)
     */
    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader, boolean flipVertical) {
        super(vertexShader, fragmentShader);
        mTexture2CoordinatesBuffer = setRotation(Rotation.NORMAL, false, flipVertical);
    }

    @Override
    public void onInit() {
        super.onInit();
        mFilterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2 == -1 ? 0 : mFilterSourceTexture2);
        GLES20.glUniform1i(mFilterInputTextureUniform2, 3);
        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordinatesBuffer);
    }

    @Override
    protected void onDrawArraysAfter() {
        GLES20.glDisableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Texture coordinates (two floats per corner: bottom left, bottom right, top left, top right)
     * for an input turned by rotation and then flipped; the filter's own second-input buffer is
     * not changed.
     */
    public ByteBuffer setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (rotation) {
            case ROTATION_90:
                coords = new float[]{1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
                break;
            case ROTATION_180:
                coords = new float[]{1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
                break;
            case ROTATION_270:
                coords = new float[]{0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};
                break;
            case NORMAL:
            default:
                coords = new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
                break;
        }
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(coords);
        buffer.position(0);
        return buffer;
    }
}
