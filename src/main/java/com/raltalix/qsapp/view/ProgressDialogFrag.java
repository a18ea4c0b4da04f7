package com.raltalix.qsapp.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;

/**
 * Upload progress of a game video: a title for the game type ("offi" for the official game,
 * anything else for a player's), a bar and the percentage. It cannot be cancelled; the screen
 * dismisses it when the upload ends. Progress set before the views exist is shown once they do.
 */
public class ProgressDialogFrag extends BaseDialogFragment {

    private static final String KEY_TYPE = "key_type";

    private int mProgress;
    private ProgressBar mProgressBar;
    private TextView mPercentView;

    public static ProgressDialogFrag newInstance(String type) {
        ProgressDialogFrag fragment = new ProgressDialogFrag();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_progress_frag;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        boolean offi = "offi".equals(getArguments().getString(KEY_TYPE));
        ((TextView) view.findViewById(R.id.tv_progress_title))
                .setText(offi ? R.string.progress_send_video_offi : R.string.progress_send_video);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mPercentView = (TextView) view.findViewById(R.id.tv_progress);
        showProgress();
    }

    @Override
    public void onDestroyView() {
        mProgressBar = null;
        mPercentView = null;
        super.onDestroyView();
    }

    /**
     * A percentage, 0..100.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        showProgress();
    }

    /**
     * Upload callbacks may come from a worker thread, so the views are updated on theirs.
     */
    private void showProgress() {
        final ProgressBar bar = mProgressBar;
        final TextView percent = mPercentView;
        if (bar == null) return;
        bar.post(new Runnable() {
            @Override
            public void run() {
                bar.setProgress(mProgress);
                percent.setText(mProgress + "%");
            }
        });
    }
}
