package com.raltalix.effect.effectimp;

import java.io.Serializable;

/**
 * The face part of an effect or AR game config ("face"); its files sit in the config's directory,
 * which the config loader sets after parsing.
 */
public class ZZEffectFaceItem_v2 implements Serializable {
    private String dirPath;

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
