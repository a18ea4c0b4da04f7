package com.raltalix.effect.utils;

/**
 * How far an input texture is turned (clockwise) before it is drawn.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
