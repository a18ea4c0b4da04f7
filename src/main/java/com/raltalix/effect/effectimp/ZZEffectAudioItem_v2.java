package com.raltalix.effect.effectimp;

import java.io.Serializable;

/**
 * One sound of an effect or AR game config ("audio" list); its files sit in the config's
 * directory, which the config loader sets after parsing.
 */
public class ZZEffectAudioItem_v2 implements Serializable {
    private String dirPath;

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
