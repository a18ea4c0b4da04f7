/*
 * Extends the two-input filter with a third texture. A default vertex shader forwards a third
 * texture coordinate, onInit looks up its attribute and the sampler uniform inputImageTexture3,
 * and each draw binds the texture held in mFilterSourceTexture3 to unit 4. onInit must run before
 * drawing so the locations exist, and onDestroy deletes the third texture.
 */
package com.raltalix.effect.Filter;

import android.opengl.GLES20;

import com.raltalix.effect.utils.Rotation;

import java.nio.ByteBuffer;

public class GPUImageThreeInputFilter extends GPUImageTwoInputFilter {

    /**
     * Set by the caller before drawing. -1 means no texture, and onDestroy resets it to -1 after
     * deleting it.
     */
    public int mFilterSourceTexture3 = -1;
    private int mFilterSecondTextureCoordinateAttribute3;
    private int mFilterInputTextureUniform3;
    private ByteBuffer mTexture3CoordinatesBuffer;

    /**
     * The vertex shader passes all three coordinate attributes through to varyings, so the given
     * fragment shader reads the third input through textureCoordinate3 and inputImageTexture3.
     */
    public GPUImageThreeInputFilter(String fragmentShader, boolean is) {
        this("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                "attribute vec4 inputTextureCoordinate3;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "varying vec2 textureCoordinate3;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
                "}", fragmentShader, is);
    }

    public GPUImageThreeInputFilter(String vertexShader, String fragmentShader, boolean is) {
        super(vertexShader, fragmentShader, true);
        mTexture3CoordinatesBuffer = setRotation(Rotation.NORMAL, false, is);
    }

    protected void onDrawArraysAfter() {
        super.onDrawArraysAfter();
    }

    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute3);
        // The third texture sits on unit 4, and the uniform gets the same unit number so that the
        // sampler reads it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture3);
        GLES20.glUniform1i(mFilterInputTextureUniform3, 4);
        // Rewinding the buffer makes glVertexAttribPointer read from the first coordinate on every
        // frame.
        mTexture3CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute3, 2, GLES20.GL_FLOAT, false, 0, mTexture3CoordinatesBuffer);
    }

    public void onInit() {
        super.onInit();
        mFilterSecondTextureCoordinateAttribute3 = GLES20.glGetAttribLocation(this.getProgram(), "inputTextureCoordinate3");
        mFilterInputTextureUniform3 = GLES20.glGetUniformLocation(this.getProgram(), "inputImageTexture3");
    }

    protected void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture3}, 0);
        mFilterSourceTexture3 = -1;
    }
}
