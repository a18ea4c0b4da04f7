/*
 * Shows a short toast pinned to the top of the screen, built from an inflated custom layout. Its
 * text view is stretched to the wider of two screen-width readings.
 */
package com.raltalix.qsapp.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;

/**
 * Toast 工具类
 *
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast tt = new Toast(LibApp.getAppContext());
        LayoutInflater li = LayoutInflater.from(LibApp.getAppContext());
        View toastView = li.inflate(R.layout.view_custom_toast, null);
        TextView text = toastView.findViewById(R.id.tv_content);
        // The cast needs tv_content to sit directly inside a FrameLayout in view_custom_toast;
        // under any other parent it throws ClassCastException.
        FrameLayout.LayoutParams layoutParams =  (FrameLayout.LayoutParams) text.getLayoutParams();
        int width = Math.max(HuluConfig.getScreenWidth(),ScreenUtils.getScreenWidth(LibApp.getAppContext()));
        layoutParams.width = width;
        toastView.setLayoutParams(layoutParams);
        text.setText(msg);
        tt.setView(toastView);
        // TOP gravity with zero offsets places the toast against the top edge.
        tt.setGravity(Gravity.TOP, 0, 0);
        tt.setDuration(Toast.LENGTH_SHORT);
        tt.show();
    }
}
