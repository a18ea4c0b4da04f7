/*
 * Turns a vertex and fragment shader pair into a GL program that draws a textured quad over the
 * viewport. The constructor only keeps the sources and fills direct vertex buffers, so it needs no
 * GL context; init() compiles and links through loadProgram and loadShader, looks up the attribute
 * and uniform locations, then marks the filter ready. onDrawFrame draws nothing until then; after
 * that it binds the geometry and texture and calls the subclass hooks around glDrawArrays.
 * Subclasses extend onInit, onInitialized and onDestroy, and keep the sizes passed to
 * onInputSizeChanged and onDisplaySizeChanged.
 */
package com.raltalix.effect.Filter;

import android.opengl.GLES20;

import com.raltalix.qsapp.utils.L;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL program that draws one input texture (unit 0, "inputImageTexture") over the whole viewport.
 * The shaders name their attributes "position" and "inputTextureCoordinate". Filters with more
 * inputs bind them in onDrawArraysPre and unbind them in onDrawArraysAfter. init() builds the
 * program in the GL context current then; releaseProgram() frees it in that same context.
 */
public class GPUImageFilter {
    private static final String TAG = "GPUImageFilter";

    /**
     * The corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right), so a
     * four-vertex GL_TRIANGLE_STRIP covers all of clip space from -1 to 1.
     */
    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Pairs with CUBE vertex by vertex: (-1,-1) takes texel (0,0) and (1,1) takes (1,1), so the
     * texture is drawn as it lies in GL texture space, unrotated and unflipped.
     */
    private static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final String mVertexShader;
    private final String mFragmentShader;
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;

    private int mGLProgId;
    private int mGLAttribPosition;
    private int mGLUniformTexture;
    private int mGLAttribTextureCoordinate;
    /**
     * True only between init() and releaseProgram(); onDrawFrame returns -1 while it is false.
     */
    private boolean mIsInitialized;

    protected int mInputWidth;
    protected int mInputHeight;
    protected int mDisplayWidth;
    protected int mDisplayHeight;

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        mCubeBuffer = floatBuffer(CUBE);
        mTextureBuffer = floatBuffer(TEXTURE_NO_ROTATION);
    }

    /**
     * onInit runs before the flag is set and onInitialized after it, so overrides of onInitialized
     * see isInitialized() as true; an onInit override must call super to get a program.
     */
    public final void init() {
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    protected void onInit() {
        mGLProgId = loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
    }

    protected void onInitialized() {
    }

    /**
     * Deletes the program; a GL context must be current. init() builds it again.
     */
    public final void releaseProgram() {
        // Cleared before the delete, so a later draw returns -1 rather than using program 0.
        mIsInitialized = false;
        GLES20.glDeleteProgram(mGLProgId);
        mGLProgId = 0;
        onDestroy();
    }

    protected void onDestroy() {
    }

    public void onInputSizeChanged(int width, int height) {
        mInputWidth = width;
        mInputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    public int getProgram() {
        return mGLProgId;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Draws textureId over the viewport. Returns 1 when drawn, -1 when the filter is not initialized.
     */
    public int onDrawFrame(int textureId) {
        return onDrawFrame(textureId, mCubeBuffer, mTextureBuffer);
    }

    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!mIsInitialized) {
            return -1;
        }
        GLES20.glUseProgram(mGLProgId);

        // glVertexAttribPointer reads from the buffer's current position, so a caller's buffer
        // left elsewhere is rewound first.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // With -1 nothing is bound here, and the texture already on unit 0 is drawn.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        onDrawArraysAfter();
        // Unbinds TEXTURE_2D on whichever unit is active once onDrawArraysAfter has run.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return 1;
    }

    protected void onDrawArraysPre() {
    }

    protected void onDrawArraysAfter() {
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, in a direct buffer in native byte order, as GL reads this memory
        // itself; position 0 makes readers start at the first vertex.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is only logged; the program id is returned either way.
        if (status[0] != GLES20.GL_TRUE) {
            L.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // Both shaders are attached to the program, so GL frees them only when the program is
        // deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed compile is only logged; the shader is still returned, and linking it reports
        // the error again.
        if (compiled[0] == 0) {
            L.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
