package com.raltalix.qsapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raltalix.qsapp.permissionhelp.PermissionHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's dialogs: the content view (getLayoutResId) is inflated and its
 * @BindView/@OnClick members bound, then onInflated runs. setStyle() picks the dialog style.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    /** The content view was created and bound. */
    protected void onInflated(View contentView, Bundle savedInstanceState) {
    }

    /** The page name for statistics; null when the dialog is not tracked. */
    public String getPage() {
        return null;
    }

    /** Sets the dialog style; by default a dialog without a title. */
    protected void setStyle() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, contentView);
        onInflated(contentView, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /** Shows the dialog for host (an activity or fragment) unless the host is already gone. */
    public void show(Object host, FragmentManager manager, String tag) {
        if (host instanceof Activity && ((Activity) host).isFinishing()
                || host instanceof Fragment && !((Fragment) host).isAdded()) {
            return;
        }
        show(manager, tag);
    }

    public void showToast(String msg) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        Context context = getContext();
        if (context != null) {
            showToast(context.getString(resId));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
