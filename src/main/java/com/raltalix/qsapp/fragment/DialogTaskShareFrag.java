/*
 * Shows a dialog for one task that pages through a list of chat messages, shows the task's score
 * and lets the user share a link to it. newInstance packs the task id and messages into the
 * arguments. onInflated reads them back, fills the pager at once and starts two network calls: one
 * fills the score views, the other stores the share link. The share button reads that stored link.
 * Every share outcome shows a toast and closes the dialog.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.CvTaskDiagAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.model.task.TaskBeautyInfo;
import com.raltalix.qsapp.model.task.TaskShareUrl;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ToastUtils;
import com.sankuai.xm.im.IMVideoInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class DialogTaskShareFrag extends BaseDialogFragment {
    @BindView(R.id.tv_perecent)
    TextView tvPercent;
    @BindView(R.id.iv_king)
    ImageView ivKing;
    @BindView(R.id.vp_viewpager)
    ViewPager vpViewPager;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Each of the three outcomes shows a toast naming the platform and then dismisses the dialog,
     * so the dialog closes whether sharing succeeds, fails or is cancelled.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            ToastUtils.showToast(share_media + " 分享成功啦");
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(share_media + " 没有安装该应用哦");
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast(share_media + " 分享取消了");
            dismiss();
        }
    };

    String taskId;
    ArrayList<UIMessage> messages;
    TaskBeautyInfo beautyInfo;
    TaskShareUrl shareUrl;

    /**
     * Builds a share to the given platform from the stored link: its desc is the text, its title
     * the title, its url the target, and its thumburl is loaded as the image; results go to
     * umShareListener.
     */
    private void shareToPlatform(SHARE_MEDIA flag) {
        // the share link is loaded asynchronously and may not be there yet
        if (shareUrl == null) {
            return;
        }
        String thumbUrl = shareUrl.thumburl;
        UMImage image = new UMImage(getActivity(), thumbUrl);
        if (image != null) {
            new ShareAction(getActivity()).setPlatform(flag)
                    .withText(shareUrl.desc)
                    .withTitle(shareUrl.title)
                    .withTargetUrl(shareUrl.url)
                    .withMedia(image)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * The task id goes under "taskId" and the message list under "data"; onInflated reads both
     * keys back, so the keys here and there must stay in step.
     */
    public static DialogTaskShareFrag newInstance(String id, ArrayList<UIMessage> messages) {
        DialogTaskShareFrag fragment = new DialogTaskShareFrag();
        Bundle args = new Bundle();
        args.putString("taskId", id);
        args.putSerializable("data", messages);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests the score info for the task; only the onOk handler touches views, so on a rejected
     * or failed call the score views keep their layout content.
     */
    public void getButiInfo(String id) {
        ServiceManager.taskService.getBeautifulInfo(id).enqueue(new HuluCallback<HuluResponse<TaskBeautyInfo>>() {
            @Override
            protected void onOk(Call<HuluResponse<TaskBeautyInfo>> call, @NonNull Response<HuluResponse<TaskBeautyInfo>> response) {
                TaskBeautyInfo info = response.body().data;
                tvPercent.setText(info.desc);
                tvScore.setText(info.score+"分");
                // The score picks the coin background: 95 or more is gold and also shows ivKing,
                // 80 to 94 is copper, and below 80 is silver. For example, 87 fails the first test
                // and passes the second, which gives copper. ivKing is only ever made visible here
                // and is never hidden.
                if (info.getScore()>=95){
                    ivKing.setVisibility(View.VISIBLE);
                    tvScore.setBackgroundResource(R.drawable.ic_task_glod_coin);
                }else if (info.getScore()<95&&info.getScore()>=80){
                    tvScore.setBackgroundResource(R.drawable.ic_task_copper_coin);
                }else {
                    tvScore.setBackgroundResource(R.drawable.ic_task_silver_coin);
                }

                tvTitle.setText(info.title);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TaskBeautyInfo>> call, Response<HuluResponse<TaskBeautyInfo>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TaskBeautyInfo>> call, Throwable t) {

            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_task_share;
    }

    /**
     * Requests the share link for the task and the given id, storing it through initShare on
     * success; until that happens shareUrl stays null.
     */
    public void getShare(String id, String uid) {
        ServiceManager.taskService.getShareUrl(id, uid).enqueue(new HuluCallback<HuluResponse<TaskShareUrl>>() {
            @Override
            protected void onOk(Call<HuluResponse<TaskShareUrl>> call, @NonNull Response<HuluResponse<TaskShareUrl>> response) {
                initShare(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TaskShareUrl>> call, Response<HuluResponse<TaskShareUrl>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TaskShareUrl>> call, Throwable t) {

            }
        });
    }

    public void initBeatuy(TaskBeautyInfo beatuy) {
        beautyInfo = beatuy;
    }

    public void initShare(TaskShareUrl share) {
        shareUrl = share;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        super.onInflated(view, savedInstanceState);
        // Both network calls start here and may finish in either order; the pager is filled
        // straight from the arguments without waiting for them.
        taskId = getArguments().getString("taskId");
        getButiInfo(taskId);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        messages = (ArrayList<UIMessage>) getArguments().getSerializable("data");
        // Requires at least one message, and the first one's body must be an IMVideoInfo; its
        // videoId is what the share request sends as its second argument.
        final String videoId = ((IMVideoInfo)messages.get(0).body).videoId;
        getShare(taskId,videoId);
        CvTaskDiagAdapter adapter = new CvTaskDiagAdapter(messages, inflater);
        vpViewPager.setAdapter(adapter);
    }

    @OnClick({R.id.btn_close, R.id.tv_share})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close: {
                dismiss();
                break;
            }
            case R.id.tv_share: {
                // Sharing always targets SHARE_MEDIA.WEIXIN_CIRCLE, while the close button only
                // dismisses.
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            }
        }
    }
}
