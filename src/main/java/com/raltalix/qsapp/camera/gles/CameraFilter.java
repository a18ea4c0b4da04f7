package com.raltalix.qsapp.camera.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.raltalix.qsapp.utils.L;

import java.nio.FloatBuffer;

/**
 * A GL program that draws a camera frame through a colour matrix (see QSFilterManager). It draws
 * the camera's external texture, or a plain 2D texture; each program is built the first time it is
 * drawn, in the GL context that is current then.
 */
public class CameraFilter {
    private static final String TAG = "CameraFilter";

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_BODY =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform %s sTexture;\n" +
            "uniform mat4 uColorMatrix;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    vec3 rgb = (uColorMatrix * vec4(color.rgb, 1.0)).rgb;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}\n";

    private final float[] mColorMatrix;
    private final Program mExternal = new Program(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    private final Program m2D = new Program(GLES20.GL_TEXTURE_2D);

    /**
     * @param colorMatrix column-major 4x4 matrix applied to (r, g, b, 1)
     */
    public CameraFilter(float[] colorMatrix) {
        mColorMatrix = colorMatrix;
    }

    void draw(int textureId, boolean texture2d, float[] mvpMatrix, float[] texMatrix,
              FloatBuffer vertices, FloatBuffer texCoords) {
        Program program = texture2d ? m2D : mExternal;
        program.build();
        GLES20.glUseProgram(program.id);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(program.target, textureId);
        GLES20.glUniform1i(program.uTexture, 0);
        GLES20.glUniformMatrix4fv(program.uMVPMatrix, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(program.uTexMatrix, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(program.uColorMatrix, 1, false, mColorMatrix, 0);

        GLES20.glEnableVertexAttribArray(program.aPosition);
        GLES20.glVertexAttribPointer(program.aPosition, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(program.aTextureCoord);
        GLES20.glVertexAttribPointer(program.aTextureCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(program.aPosition);
        GLES20.glDisableVertexAttribArray(program.aTextureCoord);
        GLES20.glBindTexture(program.target, 0);
        GLES20.glUseProgram(0);
    }

    void release() {
        mExternal.release();
        m2D.release();
    }

    private static class Program {
        final int target;
        int id;
        int aPosition;
        int aTextureCoord;
        int uMVPMatrix;
        int uTexMatrix;
        int uColorMatrix;
        int uTexture;

        Program(int target) {
            this.target = target;
        }

        void build() {
            if (id != 0) {
                return;
            }
            String fragment = target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                    ? "#extension GL_OES_EGL_image_external : require\n" + String.format(FRAGMENT_BODY, "samplerExternalOES")
                    : String.format(FRAGMENT_BODY, "sampler2D");
            int vs = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
            id = GLES20.glCreateProgram();
            GLES20.glAttachShader(id, vs);
            GLES20.glAttachShader(id, fs);
            GLES20.glLinkProgram(id);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                L.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(id));
            }
            GLES20.glDeleteShader(vs);
            GLES20.glDeleteShader(fs);
            aPosition = GLES20.glGetAttribLocation(id, "aPosition");
            aTextureCoord = GLES20.glGetAttribLocation(id, "aTextureCoord");
            uMVPMatrix = GLES20.glGetUniformLocation(id, "uMVPMatrix");
            uTexMatrix = GLES20.glGetUniformLocation(id, "uTexMatrix");
            uColorMatrix = GLES20.glGetUniformLocation(id, "uColorMatrix");
            uTexture = GLES20.glGetUniformLocation(id, "sTexture");
        }

        void release() {
            if (id != 0) {
                GLES20.glDeleteProgram(id);
                id = 0;
            }
        }

        private static int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                L.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            }
            return shader;
        }
    }
}
