/*
 * Confirmation dialog for clearing a cache. The clear button calls the registered delCacheListener
 * if one is set, then closes the dialog; cancel only closes it. The dialog takes no arguments, so
 * the caller has to set the listener for clear to have any effect.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

public class DialogForDelCacheFrag extends BaseDialogFragment {

    /**
     * Public, and also set through setDelCacheListener; while it is null, the clear button just
     * closes the dialog.
     */
    public delCacheListener delCacheListener;

    public interface delCacheListener {
        void delCache();
    }

    public static DialogForDelCacheFrag newInstance() {
        DialogForDelCacheFrag fragment = new DialogForDelCacheFrag();
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_cache_del;
    }

    @OnClick({R.id.clear, R.id.cancel})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.clear:
                // The listener runs before dismiss, so its work starts while the dialog is still
                // showing.
                if (delCacheListener != null) {
                    delCacheListener.delCache();
                }
                dismiss();
                break;

            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Replaces any listener set earlier; passing null makes clear behave like cancel.
     */
    public void setDelCacheListener(com.raltalix.qsapp.fragment.DialogForDelCacheFrag.delCacheListener delCacheListener) {
        this.delCacheListener = delCacheListener;
    }
}
