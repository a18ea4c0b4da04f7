/*
 * Header view for a list, inflated from header_fc_list. It shows an upload's thumbnail and
 * progress and an unread-message count, and forwards clicks on five child ids to one listener set
 * from outside. Hosts drive the upload display through onUploadStart, onUploadProgress and
 * onUploadEnd, in that order.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.ImageLoader;

public class FcListHeadView extends RelativeLayout {

    private OnClickListener mListener;

    @BindView(R.id.iv_video_cover)
    public ImageView videoCover;

    @BindView(R.id.uploadProgress)
    public ProgressBar progressBar;

    @BindView(R.id.btn_re_upload_video)
    public View btnReUploadVideo;

    @BindView(R.id.fc_hint_new_msg)
    public View layoutHintNewMsg;

    @BindView(R.id.fc_actionbar_uploading)
    public View layoutUploading;

    @BindView(R.id.tv_unread_msg_num)
    public TextView tvUnreadMsg;

    public FcListHeadView(Context context) {
        super(context);
    }

    public FcListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static FcListHeadView newInstance(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the view.
        return (FcListHeadView) LayoutInflater.from(parent.getContext()).inflate(R.layout.header_fc_list, parent, false);
    }

    public void onUploadStart(String path) {
        ImageLoader.loadVideoThumbnail(null, path, videoCover);
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);
        layoutUploading.setVisibility(VISIBLE);
    }

    public void onUploadProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * On failure, the uploading layout stays visible and the re-upload button is shown; on
     * success, the layout is hidden.
     */
    public void onUploadEnd(boolean success) {

        progressBar.setVisibility(INVISIBLE);

        if (success) {
            layoutUploading.setVisibility(INVISIBLE);
        } else {
            btnReUploadVideo.setVisibility(VISIBLE);
        }
    }

    public void checkUnreadCommentOrPraise() {
        // Reads the count inside a posted task, so it runs on the UI thread after pending work. A
        // count of 0 hides the hint but still sets the text to "0".
        this.post(new Runnable() {
            @Override
            public void run() {
                int count = HuluConfig.getUnReadFcMsg();
                tvUnreadMsg.setText(String.valueOf(count));
                layoutHintNewMsg.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
            }
        });
    }

    @Optional
    @OnClick({R.id.fc_hint_new_msg,
            R.id.fc_actionbar_uploading,
            R.id.btn_re_upload_video,
            R.id.fc_camera, R.id.fc_avatar})
    void onClick(View view) {
        if (mListener != null) {
            mListener.onClick(view);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void hideHintLayout() {
        layoutHintNewMsg.setVisibility(INVISIBLE);
    }

    public void setClickListener(OnClickListener listener) {
        mListener = listener;
    }
}
