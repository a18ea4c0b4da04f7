package com.raltalix.qsapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.raltalix.qsapp.permissionhelp.PermissionHelper;
import com.raltalix.qsapp.statis.Statistics;

import butterknife.ButterKnife;
import retrofit2.SafeCaller;

/**
 * Base of the app's activities: binds the @BindView/@OnClick members when the content view is set,
 * holds the presenter (P), plays the start and back animations, and routes permission results to
 * the @PermissionSuccess/@PermissionFail methods. Replies for a finishing activity are dropped
 * (SafeCaller).
 */
public class BaseActivity<P> extends AppCompatActivity implements SafeCaller {
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStartAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Statistics.onAppResume(this);
        Statistics.onPageStart(getWindow().getDecorView());
    }

    @Override
    protected void onPause() {
        Statistics.onPageEnd(getWindow().getDecorView());
        Statistics.onAppPause(this);
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isCancel() {
        return isFinishing() || isDestroyed();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** Shows the fragment in the container; with a tag it goes on the back stack under it. */
    public void showFragment(Fragment fragment, int containerId, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (tag != null) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Immersive: full screen, the status bar hidden. Otherwise the status bar shows and the page's
     * root (if given) keeps its content out from under it.
     */
    protected void switchImmersiveMode(boolean immersive, View pageRoot) {
        if (immersive) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (pageRoot != null) {
            pageRoot.setFitsSystemWindows(!immersive);
            ViewCompat.requestApplyInsets(pageRoot);
        }
    }

    /** The transition of this activity coming in. */
    protected void showStartAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** The transition of going back from this activity (or from a popped page). */
    protected void showBackAnimation() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void finish() {
        super.finish();
        showBackAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
