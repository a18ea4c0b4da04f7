/*
 * Sends one recorded video in two stages: UploadUtils uploads the file, and its key is handed to
 * sendToFriend, which asks the game service to deliver it to fid and gets back the round's fkey.
 * mSending allows one send at a time; it is cleared on success, on each failure path and on a
 * forced destroy. Upload callbacks reach the view only through onUi, so once isCancel is true they
 * are dropped.
 */
package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.UploadUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends a recorded game video to the friend of the round: the video is encrypted and uploaded,
 * then the game service is told of it and answers the round's key (fkey).
 */
public class NyedPreviewPresenter extends NyedBasePresenter<NyedPreviewPresenter.NyedPreview> {

    public interface NyedPreview extends PresenterView<NyedPreviewPresenter> {
        void sendVideoSuccess(String fkey, String videoKey);

        void sendVideoFailure(String msg);

        void sendVideoProgress(int progress);
    }

    private NyedParams mParams;
    /**
     * True from the start of sendVideo until the game service answers or a step fails; a second
     * sendVideo in that time is ignored.
     */
    private boolean mSending;
    /** Set by a forced destroy: what is still to come of a send is dropped. */
    private boolean mCancelled;

    public NyedPreviewPresenter(NyedPreview view, int nyedType) {
        super(view, nyedType);
    }

    @Override
    public void start() {
    }

    public void setParams(NyedParams params) {
        mParams = params;
    }

    public boolean isSending() {
        return mSending;
    }

    /**
     * The screen goes away. force drops a send in progress; otherwise an upload already started
     * still goes out.
     */
    public void destroy(boolean force) {
        if (force) {
            mCancelled = true;
            // Cleared here so a later sendVideo is not blocked by the dropped send.
            mSending = false;
        }
    }

    @Override
    public boolean isCancel() {
        // Adds the forced-destroy flag to the base check, so onUi drops callbacks after
        // destroy(true) as well as whenever the base presenter counts as cancelled.
        return mCancelled || super.isCancel();
    }

    public void sendVideo(String videoPath, final boolean snap, final String fid) {
        if (mSending) return;
        mSending = true;
        // Reset so that, after a forced destroy, a new send's callbacks reach the view again.
        mCancelled = false;
        UploadUtils.uploadSmallVideoFile(null, videoPath, new UploadUtils.UploadListener() {
            @Override
            public void onNotOk(final String msg) {
                onUi(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty message from the uploader is replaced by a default text.
                        failed(msg == null || msg.isEmpty() ? "视频上传失败" : msg);
                    }
                });
            }

            @Override
            public void onOK(final String key, String url, String modifyTime) {
                onUi(new Runnable() {
                    @Override
                    public void run() {
                        sendToFriend(key, snap, fid);
                    }
                });
            }

            @Override
            public void onProgress(final double percent) {
                onUi(new Runnable() {
                    @Override
                    public void run() {
                        // percent is read as a fraction: 0.375 becomes 37, because the cast drops
                        // the rest.
                        getView().sendVideoProgress((int) (percent * 100));
                    }
                });
            }
        });
    }

    /** Upload callbacks may come on a worker thread; nothing reaches a cancelled screen. */
    private void onUi(final Runnable r) {
        LibApp.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the UI thread, not when it was posted, so a
                // destroy between the two still drops it.
                if (!isCancel()) r.run();
            }
        });
    }

    private void failed(String msg) {
        mSending = false;
        getView().sendVideoFailure(msg);
    }

    private void sendToFriend(final String videoKey, boolean snap, String fid) {
        // snap goes to the service as 1 or 0; the uploader's key is the videoKey handed back on
        // success.
        ServiceManager.gameService.sendVideo(getPath(), fid, videoKey, snap ? 1 : 0).enqueue(new HuluCallback<HuluResponse<NyedParams>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<NyedParams>> call, @NonNull Response<HuluResponse<NyedParams>> response) {
                mSending = false;
                // The bar is set to 100 here as well, so it ends full even if the upload's last
                // progress was lower.
                getView().sendVideoProgress(100);
                getView().sendVideoSuccess(response.body().data.fkey, videoKey);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedParams>> call, Response<HuluResponse<NyedParams>> response) {
                failed(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedParams>> call, Throwable t) {
                failed("你的网络好像有问题哦！");
            }
        });
    }
}
