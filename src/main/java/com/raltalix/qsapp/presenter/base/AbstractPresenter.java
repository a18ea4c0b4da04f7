/*
 * The constructor hands the presenter to its view at once, and isCancel defers to the view, which
 * lets callbacks given this presenter drop replies for a closed screen. The loading and toast
 * helpers take their context from the view or from the application.
 */
package com.raltalix.qsapp.presenter.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.utils.DialogUtil;

import retrofit2.SafeCaller;

/**
 * Base of the presenters: holds the view and is cancelled when the view is (replies for a closed
 * screen are then dropped).
 */
public abstract class AbstractPresenter<V extends PresenterView> implements SafeCaller {
    protected final String TAG = getClass().getSimpleName();
    private final V mView;

    @SuppressWarnings("unchecked")
    public AbstractPresenter(V view) {
        mView = view;
        view.setPresenter(this);
    }

    protected V getView() {
        return mView;
    }

    /** Starts the presenter's first load. */
    public abstract void start();

    @Override
    public boolean isCancel() {
        // A view that is not a SafeCaller is never treated as cancelled.
        return mView instanceof SafeCaller && ((SafeCaller) mView).isCancel();
    }

    private Context viewContext() {
        if (mView instanceof Activity) {
            return (Activity) mView;
        }
        if (mView instanceof Fragment) {
            // getActivity is null for a detached fragment, and showLoading then shows no dialog.
            return ((Fragment) mView).getActivity();
        }
        return null;
    }

    protected void showLoading() {
        Context context = viewContext();
        if (context != null) {
            DialogUtil.getDialog(context);
        }
    }

    protected void closeLoading() {
        DialogUtil.cancel();
    }

    protected void showToast(String msg) {
        // The application context keeps toasts working after the screen has gone.
        Toast.makeText(LibApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        showToast(LibApp.getAppContext().getString(resId));
    }
}
