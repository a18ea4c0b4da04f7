/*
 * Blends blendNum input textures in one draw. onInit looks up the attributes
 * inputTextureCoordinate2 onward and the samplers inputImageTexture2 onward. The array form of
 * onDrawFrame stores the textures and coordinate buffers, then hands the first of each to the
 * parent draw, while the pre and after hooks bind and unbind the rest. onInit must run before
 * drawing, and the arrays passed in must hold exactly blendNum entries.
 */
package com.raltalix.effect.Filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class ZZEffectBlendFilter_v2 extends GPUImageFilter {
    protected int[] mGLAttribTextureCoordinate;
    private FloatBuffer[] textureCoordinateBuffer = null;
    private int blendNum;
    protected int[] mGLUniformTexture;
    private int[] inputTextureHandles = null;


    public ZZEffectBlendFilter_v2(String vertexShader, String fragmentShader,int blendNum) {
        super(vertexShader, fragmentShader);
        this.blendNum = blendNum;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Index 0 is left to the parent filter; for blendNum 3 the loop fills indices 1 and 2 with
        // the locations for names ending in 2 and 3.
        if (blendNum >= 1) {
            mGLAttribTextureCoordinate = new int[blendNum];
            mGLUniformTexture = new int[blendNum];
            for (int i = 0; i < blendNum - 1; i++) {
                mGLAttribTextureCoordinate[i + 1] = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate" + (i+2));
                mGLUniformTexture[i + 1] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i+2));
            }
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the input textures last drawn with, then marks them -1 so that the draw loops,
        // which stop at the first -1, bind none of them.
        if (inputTextureHandles != null) {
            GLES20.glDeleteTextures(inputTextureHandles.length, inputTextureHandles, 0);

            for (int i = 0; i < inputTextureHandles.length; i++) {
                inputTextureHandles[i] = -1;
            }
        }
        textureCoordinateBuffer = null;
    }

    @Override
    protected void onDrawArraysAfter() {
        for (int i = 1; i < mGLAttribTextureCoordinate.length; i++) {
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate[i]);
        }

        for (int i = 1; i < inputTextureHandles.length && inputTextureHandles[i] != -1; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 1; i < textureCoordinateBuffer.length; i++) {
            textureCoordinateBuffer[i].position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate[i], 2, GLES20.GL_FLOAT,
                    false, 0, textureCoordinateBuffer[i]);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate[i]);
        }

        // Input i goes on texture unit i+1: with three inputs, input 1 uses unit 2 and input 2
        // uses unit 3. The loop stops at the first -1 handle, so every input after it is skipped
        // as well.
        for (int i = 1; i < inputTextureHandles.length && inputTextureHandles[i] != -1; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureHandles[i]);
            GLES20.glUniform1i(mGLUniformTexture[i], i + 1);
        }
    }

    @Override
    public int onDrawFrame(int textureId) {
        return -1;
    }

    @Override
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer,
                           FloatBuffer textureBuffer) {
        return -1;
    }

    public int onDrawFrame(int[] textureId, FloatBuffer cubeBuffer,
                           FloatBuffer[] textureBuffer) {
        // Null or wrong-length arrays return -1 without drawing. The fields are set before the
        // parent draw because the draw hooks read them.
        if (textureId == null || textureId.length != blendNum || textureBuffer == null || textureBuffer.length != blendNum) {
            return -1;
        }
        inputTextureHandles = textureId;
        textureCoordinateBuffer = textureBuffer;

        super.onDrawFrame(textureId[0], cubeBuffer, textureBuffer[0]);
        return -1;
    }
}
