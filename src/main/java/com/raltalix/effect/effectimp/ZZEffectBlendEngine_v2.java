/*
 * Holds the GLSL source for one shared vertex shader and two blend fragment shaders, and picks the
 * filter class that feeds them. The vertex shader passes each input's coordinates straight
 * through, so each texture is sampled at the coordinates its filter supplies. The fragment shaders
 * then mix the later inputs over the first by alpha. The returned filter carries only shader text
 * until init() runs with a GL context current.
 */
package com.raltalix.effect.effectimp;

import com.raltalix.effect.Filter.GPUImageFilter;
import com.raltalix.effect.Filter.GPUImageThreeInputFilter;
import com.raltalix.effect.Filter.GPUImageTwoInputFilter;

/**
 * Stand-in for the effect blend engine: there is no face tracking here, so the face item places
 * nothing. It gives the plain blend the recorder needs: the later inputs laid over the first by
 * their alpha.
 */
public class ZZEffectBlendEngine_v2 {

    /**
     * All three coordinate attributes are declared even for the two-input blend, and only the .xy
     * of each vec4 reaches the fragment stage.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "}\n";

    /**
     * mix(base, over, a) is base*(1-a) + over*a: base red (1,0,0) under blue (0,0,1) at a = 0.25
     * gives (0.75,0,0.25). The output keeps base.a, so the overlay never changes the frame's
     * alpha.
     */
    private static final String BLEND_2 =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 over = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = vec4(mix(base.rgb, over.rgb, over.a), base.a);\n" +
            "}\n";

    /**
     * Mixes in order, input 2 over the base and then input 3 over that result, so input 3 shows
     * where both overlap. Example: base 0, over2 1 at alpha 0.5 gives 0.5, then over3 0 at alpha
     * 0.5 gives 0.25.
     */
    private static final String BLEND_3 =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 over2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    vec4 over3 = texture2D(inputImageTexture3, textureCoordinate3);\n" +
            "    vec3 rgb = mix(base.rgb, over2.rgb, over2.a);\n" +
            "    gl_FragColor = vec4(mix(rgb, over3.rgb, over3.a), base.a);\n" +
            "}\n";

    /**
     * A filter blending blendNum inputs (2 or 3): a GPUImageTwoInputFilter for 2, a
     * GPUImageThreeInputFilter for 3. Call init() on it with a GL context current.
     */
    public static GPUImageFilter genBlendFilterWithItem(ZZEffectFaceItem_v2 item, int blendNum) {
        // flipVertical is false, so the second input uses NORMAL coordinates with (0,0) at the
        // bottom-left corner.
        switch (blendNum) {
            case 2:
                return new GPUImageTwoInputFilter(VERTEX_SHADER, BLEND_2, false);
            case 3:
                return new GPUImageThreeInputFilter(VERTEX_SHADER, BLEND_3, false);
            default:
                // Any other count, such as 1 or 4, fails at once, since neither shader fits it.
                throw new IllegalArgumentException("blendNum " + blendNum);
        }
    }
}
