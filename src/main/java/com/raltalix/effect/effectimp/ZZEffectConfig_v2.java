package com.raltalix.effect.effectimp;

import android.content.Context;

import com.raltalix.effect.utils.ZIPExtract;

import java.io.File;

/**
 * Unpacking of downloaded effect packages.
 */
public class ZZEffectConfig_v2 {

    /**
     * Unpacks the package downloaded from url (saved at ZIPExtract.obtSaveString(url)) next to it,
     * into a directory of the same name without ".zip". Returns that directory's path ending with
     * a separator (the directory inside it when the zip holds one folder only), or null when the
     * zip is missing or cannot be unpacked. Slow: call it off the UI thread.
     */
    public static String effectConfigUnZip(Context context, String url) {
        String zipPath = ZIPExtract.obtSaveString(url);
        File zip = new File(zipPath);
        if (!zip.isFile() || zip.length() < 1) {
            return null;
        }
        File dir = new File(zipPath.substring(0, zipPath.length() - ".zip".length()));
        if (!ZIPExtract.unzip(zipPath, dir.getAbsolutePath())) {
            return null;
        }
        File[] children = dir.listFiles();
        if (children != null && children.length == 1 && children[0].isDirectory()) {
            dir = children[0];
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
