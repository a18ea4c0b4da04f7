/*
 * Base holder for chat-detail video messages that can play inline in a list. bindData reads the
 * IMVideoInfo body, sets isSnap from type "1" and picks the thumbnail. The send-status callbacks
 * and updateFileStatus then switch between the snap overlay, the play button and the progress
 * ring. intMediaListener2 registers the holder's container with a ListVideoUtil and reacts to its
 * status codes; resetOnVideoCompletion and showTextImg handle the end of playback and an image
 * overlay read from the decrypted video file. Snap handlers read snapView, ivHint and tvHint
 * directly, so a layout used for snap videos needs all three.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.camera.camerautil.ViewTransformUtil;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.main.view.NumberCircleProgressBar;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.VideoUtils;
import com.sankuai.xm.im.IMVideoInfo;
import com.shuyu.gsyvideoplayer.listener.VideoUiChangeListerer;
import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;

import java.io.File;

public abstract class CVFullScreenBaseVH extends BaseChatDetailVH {
    /**
     * Log tag taken from the runtime subclass name, so each subclass logs under its own name.
     */
    public final String TAG = getClass().getSimpleName();
    @BindView(R.id.container_of_video_player)
    public FrameLayout videoContainer;
    @BindView(R.id.cover_view)
    protected ImageView coverView;
    @BindView(R.id.layout_progress_bar)
    protected View layout_progress;
    @BindView(R.id.progress_bar)
    protected NumberCircleProgressBar mProgressBar;
    @Nullable
    @BindView(R.id.btn_play)
    protected View btnPlay;
    @Nullable
    @BindView(R.id.snap_view)
    protected LinearLayout snapView;
    @Nullable
    @BindView(R.id.iv_tx)
    public ImageView iv_tx;
    @Nullable
    @BindView(R.id.iv_hint_once_video)
    protected View ivHint;
    @Nullable
    @BindView(R.id.tv_hint_once_video)
    protected TextView tvHint;
    /**
     * Thumbnail source chosen in bindData: the remote thumbUrl, or the local thumbCache while
     * sending if that file exists.
     */
    protected String thumbUrl;
    @Nullable
    @BindView(R.id.tv_add_friend_video)
    protected View addFriend;
    /**
     * True when the video type is "1"; most status handlers branch on it to choose between the
     * snap overlay and the play button.
     */
    public boolean isSnap = false;
    public IMVideoInfo videoInfo;

    public CVFullScreenBaseVH(View view, ChatDetailAdapter adapter) {
        super(view, adapter);
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        videoInfo = (IMVideoInfo) msg.body;
        // equals is called on type, so the body must carry a non-null type.
        isSnap = videoInfo.type.equals("1");
        thumbUrl = videoInfo.thumbUrl;
        if (isSending && new File(videoInfo.thumbCache).exists()) {
            thumbUrl = videoInfo.thumbCache;
        }

        updateMsgStatus();

        // The add-friend prompt shows only for a received one-to-one video while the adapter
        // reports friend status 7. Otherwise it is hidden but keeps its layout space.
        if (!isGroup && !isSending && mAdapter.getFriendStatus() == 7) {
            if (addFriend != null)
                addFriend.setVisibility(View.VISIBLE);
        } else {
            if (addFriend != null)
                addFriend.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Hides the add-friend prompt without rebinding the row.
     */
    public void changeView() {
        if (addFriend != null)
            this.addFriend.setVisibility(View.INVISIBLE);
    }

    public void intMediaListener2(ListVideoUtil listVideoUtil, String url) {
        // Registers this row's container under its adapter position and maps status codes to view
        // states. Codes 1, 4 and 8 show the cover and play button and hide the overlay image.
        // Codes 3 and 9 hide them and load the overlay from the decrypted file. Code 7 runs the
        // completion reset, and other codes are ignored.
        listVideoUtil.addVideoPlayer(getAdapterPosition(), url, videoContainer, new VideoUiChangeListerer() {
            @Override
            public void onVideoUiChange(int status) {
                L.i("CVFullScreenBaseVH", "status-->" + status);
                switch (status) {
                    case 1:
                    case 4:
                    case 8:
                        if (coverView != null)
                            coverView.setVisibility(View.VISIBLE);
                        if (btnPlay != null)
                            btnPlay.setVisibility(View.VISIBLE);
                        if (iv_tx != null)
                            iv_tx.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                    case 9:
                        if (coverView != null)
                            coverView.setVisibility(View.INVISIBLE);
                        if (btnPlay != null)
                            btnPlay.setVisibility(View.INVISIBLE);
                        // Snap videos also hide their hint icon and text while playing.
                        if (isSnap) {
                            ivHint.setVisibility(View.INVISIBLE);
                            tvHint.setVisibility(View.INVISIBLE);
                        } else {
                            btnPlay.setVisibility(View.INVISIBLE);
                        }
                        // The overlay is read from the decrypted copy at the path FileUtils
                        // derives from videoId, the same file deleted when a snap finishes.
                        showTextImg(FileUtils.getDecVideoPath(videoInfo.videoId));

                        break;
                    case 7:
                        resetOnVideoCompletion();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void onAddedToBlacklist() {
        super.onAddedToBlacklist();
        if (isSnap) {
            snapView.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);

        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }

        layout_progress.setVisibility(View.INVISIBLE);

    }

    @Optional
    @OnClick({R.id.snap_view, R.id.btn_play, R.id.tv_add_friend_video})
    public void onClick(View view) {
        // A tap on the snap overlay or the play button asks the adapter to play this row. The
        // add-friend prompt passes the chat id as a string.
        switch (view.getId()) {
            case R.id.snap_view:
            case R.id.btn_play:
                mAdapter.onContentClicked(this);
                break;
            case R.id.tv_add_friend_video:
                mAdapter.addFriend(String.valueOf(msg.chatId), this);
                break;
        }
    }

    @Override
    protected void onClickFailView(View view) {
        // Retry applies only while still sending and only when the body is a video. The upload
        // manager reruns the task and the row switches to the sending look at once.
        if (isSending && (msg.body instanceof IMVideoInfo)) {
            VideoUploadManager.getInstance().retryTask(msg, (IMVideoInfo) msg.body);
            onMsgSending();
        }
    }

    protected void onMsgDeleted() {
        // Shows the destroyed warning for snaps or hides the play button for normal videos, and
        // hides both the fail marker and the progress ring.
        L.i(TAG, "onMsgDeleted");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (isSnap) {
            snapView.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_video_destroyed);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgPlayed() {
        // After playback is reported, a snap shows the destroyed warning, while a normal video
        // keeps its play button visible.
        super.onMsgPlayed();
        if (isSnap) {
            snapView.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_video_destroyed);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMsgRead() {
        super.onMsgRead();
        // The view changes go through the application's runOnUiThread instead of being applied
        // directly. A read snap shows the received warning with the icon unselected; no other
        // state here clears that selection.
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSnap) {
                    snapView.setVisibility(View.VISIBLE);
                    tvHint.setText(R.string.warn_once_video_received);
                    ivHint.setSelected(false);
                } else {
                    btnPlay.setVisibility(View.VISIBLE);
                }
                layout_progress.setVisibility(View.INVISIBLE);
            }
        });

    }

    @Override
    protected void onMsgSendFail() {
        super.onMsgSendFail();
        // On failure a snap hides its overlay, while after success the overlay is shown.
        if (isSnap) {
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
            snapView.setVisibility(View.INVISIBLE);
        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSendSuccess() {
        super.onMsgSendSuccess();
        if (isSnap) {
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
            snapView.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSended() {
        // Ends in the same view state as onMsgSendSuccess: overlay or play button shown, sent
        // warning, progress hidden.
        super.onMsgSended();
        if (isSnap) {
            snapView.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSending() {
        super.onMsgSending();
        // While sending, the progress ring is the only control shown; updateFileStatus then
        // advances it.
        if (isSnap) {
            snapView.setVisibility(View.INVISIBLE);
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }
        layout_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the cover after playback ends; a snap video is marked destroyed and its decrypted file deleted.
     */
    private void resetOnVideoCompletion() {
        mAdapter.onVideoCompletion(this);
        if (coverView != null)
            coverView.setVisibility(View.VISIBLE);
        // The overlay image is cleared only if it is showing, by hiding it and setting resource 0.
        if (iv_tx != null && iv_tx.getVisibility() == View.VISIBLE) {
            iv_tx.setVisibility(View.INVISIBLE);
            iv_tx.setImageResource(0);
        }
        if (videoInfo.type.equals("1")) {
            ivHint.setSelected(true);
            ivHint.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_video_destroyed);
            tvHint.setVisibility(View.VISIBLE);

            // Status 11 is written straight onto the message, so later binds of this message see
            // the new status.
            msg.msgStatus = 11;
            FileUtils.deleteFile(FileUtils.getDecVideoPath(videoInfo.videoId));
        } else {
            if (btnPlay != null)
                btnPlay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hands the file to VideoUtils. Its listener decodes non-empty text into a bitmap for iv_tx,
     * or hides iv_tx when the text is empty, and a read failure leaves the view unchanged. Nothing
     * happens when the layout has no iv_tx.
     */
    public void showTextImg(String videoURL) {
        if (iv_tx != null)
            VideoUtils.showVideoText(iv_tx, videoURL, new VideoUtils.onReadVideoInfoListener() {
                @Override
                public void onReadSuccess(ImageView mImage, String videoTxt) {
                    if (!TextUtils.isEmpty(videoTxt)) {
                        L.i(TAG, "have bitmap");
                        mImage.setImageBitmap(ViewTransformUtil.stringtoBit(videoTxt));
                        mImage.setVisibility(View.VISIBLE);
                    } else {
                        L.i(TAG, "no have bitmap");
                        mImage.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onReadFail() {

                }
            });
    }

    @Override
    public void updateFileStatus(int progress) {
        L.i(TAG, "updateFileStatus,progress=" + progress);
        // Progress above 99 counts as done: the controls return, the ring hides and the bar is
        // reset to 15.
        if (progress > 99) {
            if (isSnap) {
                if (snapView != null)
                    snapView.setVisibility(View.VISIBLE);
            } else {
                if (btnPlay != null)
                    btnPlay.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(15);
            layout_progress.setVisibility(View.INVISIBLE);
        } else if (progress > 15) {
            if (isSnap) {
                if (snapView != null)
                    snapView.setVisibility(View.INVISIBLE);
            } else {
                if (btnPlay != null)
                    btnPlay.setVisibility(View.INVISIBLE);
            }
            mProgressBar.setProgress(progress);
            layout_progress.setVisibility(View.VISIBLE);
        }
    }

}
