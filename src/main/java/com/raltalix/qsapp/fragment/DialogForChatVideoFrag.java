/*
 * Long-press menu for one chat message. showFor packs the message and its serializable body into
 * the arguments and shows the dialog. onInflated reads them back. For a video body it keeps
 * videoInfo and requests share data in the background, then shows or hides each action by msgType.
 * Taps share to a social platform through the UMeng ShareAction (only once share data has
 * arrived), forward via HuluNavigator, save the video with permission callbacks on request 288,
 * revoke through MsgManager or delete by uuid. Almost every path ends in dismiss.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.LocalFileMger;
import com.raltalix.qsapp.utils.ToastUtils;
import com.sankuai.xm.im.IMVideoInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Response;

public class DialogForChatVideoFrag extends BaseDialogFragment {

    @BindView(R.id.layout_revoke)
    protected View layoutRevoke;
    @BindView(R.id.layout_delete)
    protected View layoutDelete;
    @BindView(R.id.layout_forward)
    protected View layoutForward;
    @BindView(R.id.layout_save)
    protected View layoutSave;
    @BindView(R.id.action_report)
    protected View layoutReport;
    @BindView(R.id.ll_share)
    protected View sharePanal;

    /**
     * Stays null until the getShare request succeeds; before that, share taps do nothing except
     * close the menu.
     */
    private ShareMod shareMod;
    /**
     * Read from the uiMessage argument in onInflated, which dereferences it at once, so the bundle
     * must contain it.
     */
    private UIMessage uiMsg;
    private Serializable body;
    private boolean mIsShareing = false;

    public static DialogForChatVideoFrag newInstance(@NonNull Bundle args) {
        DialogForChatVideoFrag fragment = new DialogForChatVideoFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /** A long press on a message (in the chat or on its full-screen page) opens its menu over the screen. */
    public static boolean showFor(View view, UIMessage msg) {
        // Returns false and shows nothing when there is no message, or when the view's context is
        // not itself a FragmentActivity.
        if (msg == null || !(view.getContext() instanceof FragmentActivity)) {
            return false;
        }
        Bundle args = new Bundle();
        args.putSerializable("uiMessage", msg);
        // A body that is not Serializable is stored as null, so the menu then gets no videoInfo
        // and makes no share request.
        args.putSerializable("body", msg.body instanceof Serializable ? (Serializable) msg.body : null);
        FragmentActivity activity = (FragmentActivity) view.getContext();
        newInstance(args).show(activity, activity.getSupportFragmentManager(), "msgMenu");
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_chat_video_more;
    }


    public void getShare(String videoid) {
        // Runs in the background. onNotOk and onSafeFailure do nothing, so on an error shareMod
        // keeps its previous value, which is null for a fresh menu.
        ServiceManager.fileService.getShareUrl(videoid).enqueue(new HuluCallback<HuluResponse<ShareMod>>() {
            @Override
            protected void onNotOk(Call<HuluResponse<ShareMod>> call, Response<HuluResponse<ShareMod>> response) {
            }

            @Override
            protected void onOk(Call<HuluResponse<ShareMod>> call, @NonNull Response<HuluResponse<ShareMod>> response) {
                initShare(response.body().data);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ShareMod>> call, Throwable t) {

            }
        });
    }

    public void initShare(ShareMod shareMod) {
        this.shareMod = shareMod;
    }

    /**
     * Set only when the body is an IMVideoInfo. The save action and the permission success
     * callback both read it.
     */
    private IMVideoInfo videoInfo;

    @OnClick({R.id.btn_cancel, R.id.ll_circle_friend, R.id.ll_qq_space, R.id.ll_webchat_friend, R.id.ll_qq_friend,
            R.id.layout_forward, R.id.layout_save, R.id.layout_revoke,
            R.id.layout_delete, R.id.layout_dismiss})
    @Optional

    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.ll_circle_friend:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_qq_space:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.ll_webchat_friend:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_qq_friend:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.layout_forward:
                forwardMsg();
                break;
            case R.id.layout_save:
                // Without videoInfo, the save tap only closes the menu.
                if (videoInfo != null) {
                    String videoPath = FileUtils.getDecVideoPath(videoInfo.videoId);
                    LocalFileMger.getInstance().saveVideo(this, videoPath);
                    // Asking for the storage permission: the menu stays for the answer (onRequestSuccess, onRequestFail).
                    if (!FileUtils.hasStoragePermission(getContext())) {
                        return;
                    }
                }
                break;
            case R.id.layout_revoke:
                // A message whose msgId is still 0 is not revoked; a hint asks to try later, and
                // the menu closes.
                if (uiMsg.msgId == 0) {
                    showToast(R.string.hint_revoke_later);
                } else {
                    revokeMsg2(Account.getUid(), uiMsg.chatId, uiMsg.msgId, uiMsg.isGroup);
                }
                break;
            case R.id.layout_delete:
                // Deleting goes by msgUuid, so it does not depend on msgId being set.
                final String msuuid = uiMsg.msgUuid;
                MsgManager.getInstance().deleteMessage(msuuid);
                break;
        }
        // Every action but a save waiting for its permission closes the menu at once. Share
        // outcomes also call dismiss in umShareListener.
        dismiss();
    }

    @Override
    protected void onInflated(View rootView, Bundle savedInstanceState) {

        uiMsg = (UIMessage) getArguments().getSerializable("uiMessage");
        body = getArguments().getSerializable("body");
        mIsShareing = false;

        // Only video bodies start the share request; for other bodies shareMod stays null.
        if (body instanceof IMVideoInfo) {
            videoInfo = (IMVideoInfo) body;
            getShare(((IMVideoInfo) body).videoId);

        }
        // Report is hidden for every message type.
        layoutReport.setVisibility(View.GONE);

        // Example: msgType 14 with video type "2" and direction 0 shows share, forward, save,
        // delete and revoke. Type 49 shows all but revoke. Any other type shows delete only.
        switch (uiMsg.msgType) {
            case 14:
                // For msgType 14 the body must be an IMVideoInfo with a non-null type, or the cast
                // or the equals call throws.
                if (((IMVideoInfo) body).type.equals("1")) {
                    layoutSave.setVisibility(View.GONE);
                    layoutForward.setVisibility(View.GONE);
                    layoutDelete.setVisibility(View.VISIBLE);
                    layoutRevoke.setVisibility(View.GONE);
                    sharePanal.setVisibility(View.GONE);

                } else {
                    sharePanal.setVisibility(View.VISIBLE);
                    layoutForward.setVisibility(View.VISIBLE);
                    layoutSave.setVisibility(View.VISIBLE);
                    layoutDelete.setVisibility(View.VISIBLE);
                    // revoking is offered only for messages with direction 0
                    boolean outgoing = uiMsg.direction == 0;
                    layoutRevoke.setVisibility(outgoing ? View.VISIBLE : View.GONE);
                }
                break;
            case 49:
                sharePanal.setVisibility(View.VISIBLE);
                layoutForward.setVisibility(View.VISIBLE);
                layoutSave.setVisibility(View.VISIBLE);
                layoutDelete.setVisibility(View.VISIBLE);
                layoutRevoke.setVisibility(View.GONE);

                break;
            default:
                sharePanal.setVisibility(View.GONE);
                layoutForward.setVisibility(View.GONE);
                layoutSave.setVisibility(View.GONE);
                layoutDelete.setVisibility(View.VISIBLE);
                layoutRevoke.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Request 288 pairs with the save permission; denial shows a toast and closes the menu that
     * the save tap left open.
     */
    @PermissionFail(288)
    public void onRequestFail() {
        String denyTip = getString(R.string.save_fail_hint);
        showToast(denyTip);
        dismiss();
    }

    @PermissionSuccess(288)
    public void onRequestSuccess() {
        // Runs the save again now that storage access is granted, then closes the menu.
        String videoPath = FileUtils.getDecVideoPath(videoInfo.videoId);
        LocalFileMger.getInstance().saveVideo(this, videoPath);
        dismiss();
    }

    public void share(SHARE_MEDIA share_media) {
        if (shareMod != null) {
            // thumbUrl is preferred, and thumbCache is used when thumbUrl is null or empty.
            String url = ((IMVideoInfo) body).thumbUrl;
            if (TextUtils.isEmpty(url)) {
                url = ((IMVideoInfo) body).thumbCache;
            }
            shareToPlatform(share_media, new UMImage(getActivity(), url));
        }
    }


    /**
     * Each outcome shows a toast with the platform name and closes the menu.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override

        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast(platform + " 分享成功啦");
            dismiss();

        }

        @Override

        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(platform + " 没有安装该应用哦");
            dismiss();

        }


        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(platform + " 分享取消了");
            dismiss();
        }

    };

    private void shareToPlatform(SHARE_MEDIA share_media, UMImage imagethumb) {
        // Text, title and target URL come from shareMod; the thumbnail image is the media, and
        // umShareListener receives the outcome.
        new ShareAction(getActivity()).setPlatform(share_media).withText(shareMod.desc)
                .withTitle(shareMod.title)//标题
                .withTargetUrl(shareMod.url)//设置一个url地址
                .withMedia(imagethumb)//直接分享图片
                .setCallback(umShareListener)
                .share();
        mIsShareing = false;
    }

    private void revokeMsg2(long uid, long sessionId, long msgId, boolean isGroup) {
        MsgManager.getInstance().revokeMsg(uid, sessionId, msgId, isGroup);
    }

    private void forwardMsg() {
        // The flags are written into this fragment's own arguments bundle, which then goes to the
        // navigator as the extras.
        Bundle extras = getArguments();
        extras.putBoolean("key_is_foward_msg", true);
        extras.putInt("key_msg_type", uiMsg.msgType);
        HuluNavigator.navToSetVideoReceiver(getContext(), extras, -1);
    }
}
