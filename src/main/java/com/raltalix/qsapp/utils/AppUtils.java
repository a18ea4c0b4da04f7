/*
 * Asks the system to index a file so it shows up in the gallery. It first sends the legacy scan
 * broadcast, swallowing and printing any exception. It then starts a MediaScannerConnection scan
 * through LibApp.poolExecute and logs the path when the scan completes.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.raltalix.qsapp.LibApp;

import java.io.File;

/**
 * 一些工具方法
 */
public class AppUtils {

    /**
     * 系统更新图库
     */
    public static void updateMediaHub(final Context appContext, final String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setData(uri);
            appContext.sendBroadcast(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
        // This runs even when the broadcast threw, so the file is still handed to the media
        // scanner.
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                MediaScannerConnection.scanFile(appContext, new String[]{filePath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                L.e("onScanCompleted-->" + path);
                            }
                        });
            }
        });
    }
}
