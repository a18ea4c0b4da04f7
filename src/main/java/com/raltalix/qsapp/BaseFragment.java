package com.raltalix.qsapp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalix.qsapp.permissionhelp.PermissionHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import retrofit2.SafeCaller;

/**
 * Base of the app's page fragments. The content view (getLayoutResId) is inflated once and kept
 * across view re-creation; each time the view is created the @BindView/@OnClick members and the
 * toolbar (btnLeft, btnRight, menuRight, title, all optional) are bound and onInflated runs.
 * onStartLoading runs once, when the page is first visible with its view. Replies for a page that
 * is no longer added are dropped (SafeCaller).
 */
public abstract class BaseFragment<P> extends Fragment implements SafeCaller {
    protected final String TAG = getClass().getSimpleName();
    protected P mPresenter;
    protected View contentView;
    protected View btnLeft;
    protected View btnRight;
    protected TextView menuRight;
    TextView toolbarTitle;
    private Unbinder unbinder;
    private boolean loadingStarted;

    protected abstract int getLayoutResId();

    /** The content view was created and bound. */
    protected abstract void onInflated(View contentView, Bundle savedInstanceState);

    protected abstract void onPrepareLoading();

    /** First load of the page, when it is first visible. */
    protected abstract void onStartLoading();

    /** The page name for statistics; null when the page is not tracked. */
    public String getPage() {
        return null;
    }

    /** The host made this page the visible one. */
    public void onVisible(@Nullable Bundle args) {
    }

    /** The host moved away from this page. */
    public void onNotVisible(@Nullable Bundle args) {
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isCancel() {
        return !isAdded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutResId(), container, false);
        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        onInflated(view, savedInstanceState);
        startLoadingIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        startLoadingIfVisible();
    }

    private void startLoadingIfVisible() {
        if (!loadingStarted && getView() != null && getUserVisibleHint()) {
            loadingStarted = true;
            onStartLoading();
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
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

    protected void setTitle(int resId) {
        setTitle(getString(resId));
    }

    protected void setTitle(CharSequence title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    protected void setRightMenuText(int resId) {
        if (menuRight != null) {
            menuRight.setText(resId);
        }
    }

    protected void setRightMenuIcon(int resId) {
        if (menuRight != null) {
            menuRight.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    /** Full screen (no status bar) for this page, through the host activity. */
    protected void switchFullScreen(boolean fullScreen) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).switchImmersiveMode(fullScreen, null);
        }
    }

    protected void hideKeyBoard() {
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the fragment over this page in the same container; Back returns to this page, which is then made visible (onVisible). */
    protected void showFragment(Fragment fragment, String tag) {
        int containerId = getId() != 0 ? getId() : android.R.id.content;
        final FragmentManager fm = getFragmentManager();
        fm.beginTransaction()
                .add(containerId, fragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commit();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (!isHidden()) {
                    fm.removeOnBackStackChangedListener(this);
                    if (isAdded()) onVisible(null);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
