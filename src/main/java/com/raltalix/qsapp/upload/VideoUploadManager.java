package com.raltalix.qsapp.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.raltalix.qsapp.upload.task.TaskStatus;
import com.raltalix.qsapp.upload.task.UploadVideoTask;
import com.raltalix.qsapp.upload.task.VideoFlowStatus;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.VideoEncryptUtils;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes recorded videos to chats and the friend circle, one step after another on its own
 * worker thread: IDLE (copy the recording under the video's key), ENCRYPT (ready the copy and cut
 * its cover), IM_SEND (a video message to every receiver, shown as sending), UPLOAD_VIDEO
 * (UploadVideoTask), UPLOAD_THUMB (the cover with the same grant) and IM_RESEND (the messages go
 * out with the video's key and the cover's URL; a friend-circle post follows when asked). A failed
 * step marks the video's messages failed; retryTask runs the video again from that step.
 */
public class VideoUploadManager implements TaskCallBack {
    private static final String TAG = "VUM";

    /** Message type of a video message. */
    private static final int MSG_TYPE_VIDEO = 14;
    /** Message states as the IM store keeps them: sending, and failed. */
    private static final int MSG_STATUS_SENDING = 3, FILE_STATUS_UPLOADING = 2;
    private static final int MSG_STATUS_FAILED = 4, FILE_STATUS_FAILED = 3;

    private static VideoUploadManager sInstance;

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    /** Videos not yet published, so that a failed one can be retried from one of its messages. */
    private final List<VideoBean> mVideos = new CopyOnWriteArrayList<>();

    public static synchronized VideoUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoUploadManager();
        }
        return sInstance;
    }

    /** A new video to publish; the caller fills in what to send and to whom, then addTask. */
    public static VideoBean createVideoBean() {
        VideoBean video = new VideoBean();
        video.uuidList = new ArrayList<>();
        return video;
    }

    public void addTask(VideoBean video) {
        if (video.uuidList == null) {
            video.uuidList = new ArrayList<>();
        }
        mVideos.add(video);
        post(video);
    }

    /**
     * Runs a failed video message again. A video still known here restarts at the step that
     * failed; one that is not (the app was restarted) is uploaded again from its readied copy.
     */
    public void retryTask(UIMessage msg, IMVideoInfo info) {
        VideoBean video = findByUuid(msg.msgUuid);
        if (video == null) {
            video = fromMessage(msg, info);
            if (video == null) {
                L.e(TAG, "retryTask, nothing to upload for " + msg.msgUuid);
                MsgManager.getInstance().updateVideoStatus(msg.msgUuid, msg.isGroup, MSG_STATUS_FAILED, FILE_STATUS_FAILED, "no_video_file");
                return;
            }
            mVideos.add(video);
        } else if (video.mTaskStatus != TaskStatus.FAILURE) {
            // still on its way
            return;
        }
        video.mTaskStatus = TaskStatus.IDLE;
        video.isTaskCancel = false;
        video.errorMsg = null;
        for (VideoInfo vi : video.uuidList) {
            MsgManager.getInstance().updateVideoStatus(vi.uuid, vi.isGroup, MSG_STATUS_SENDING, FILE_STATUS_UPLOADING, "");
        }
        if (video.sendToFc) {
            MsgManager.getInstance().onUploadStart(new File(video.thumbCache));
        }
        post(video);
    }

    private VideoBean findByUuid(String uuid) {
        for (VideoBean video : mVideos) {
            for (VideoInfo vi : video.uuidList) {
                if (TextUtils.equals(vi.uuid, uuid)) {
                    return video;
                }
            }
        }
        return null;
    }

    /** The video of a sent message, from the copy readied under its key; null if that is gone. */
    private static VideoBean fromMessage(UIMessage msg, IMVideoInfo info) {
        if (TextUtils.isEmpty(info.videoId)) {
            return null;
        }
        File encFile = FileUtils.getEncVideoFile(info.videoId);
        if (!encFile.isFile()) {
            return null;
        }
        VideoBean video = createVideoBean();
        video.videoEncryptPath = encFile.getAbsolutePath();
        video.thumbCache = info.thumbCache;
        if (msg.isGroup) {
            video.gids = String.valueOf(msg.chatId);
        } else {
            video.uids = String.valueOf(msg.chatId);
        }
        video.video_type = info.type;
        video.video_sub_type = info.subType;
        video.video_sub_dict = info.subDict;
        video.uuidList.add(new VideoInfo(msg.msgUuid, msg.isGroup));
        video.mFlow = VideoFlowStatus.UPLOAD_VIDEO;
        return video;
    }

    private void post(final VideoBean video) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                runStep(video);
            }
        });
    }

    private void moveTo(VideoBean video, VideoFlowStatus flow) {
        video.mFlow = flow;
        video.mTaskStatus = TaskStatus.IDLE;
        post(video);
    }

    /** Runs the step video.mFlow names. */
    private void runStep(VideoBean video) {
        if (video.isTaskCancel) {
            return;
        }
        L.d(TAG, "runStep " + video.mFlow + " key=" + video.getKey());
        switch (video.mFlow) {
            case IDLE:
                copyVideo(video);
                break;
            case ENCRYPT:
                encryptVideo(video);
                break;
            case IM_SEND:
                sendMessages(video);
                break;
            case UPLOAD_VIDEO:
                if (!new UploadVideoTask(video, this).start() && video.mTaskStatus == TaskStatus.SUCCEED) {
                    moveTo(video, VideoFlowStatus.UPLOAD_THUMB);
                }
                break;
            case UPLOAD_THUMB:
                uploadThumb(video);
                break;
            default:
                break;
        }
    }

    private void copyVideo(VideoBean video) {
        if (TextUtils.isEmpty(video.videoPath) || !new File(video.videoPath).isFile()) {
            video.setErrorCode(2);
            video.errorMsg = "no_video_file";
            fail(video);
            return;
        }
        FileUtils.copyOriginVideo(video.videoPath, video.getKey());
        moveTo(video, VideoFlowStatus.ENCRYPT);
    }

    private void encryptVideo(final VideoBean video) {
        User user = Account.getUser();
        if (user == null) {
            video.errorMsg = "not_logged_in";
            fail(video);
            return;
        }
        video.mTaskStatus = TaskStatus.RUNNING;
        VideoEncryptUtils.encryptVideoASync(user.uid, FileUtils.getEncVideoFile(video.getKey()), true, new VideoEncryptUtils.VideoCallBack() {
            @Override
            public void doCallBack(boolean result, File encVideoFile, File encThumbFile) {
                if (!result) {
                    video.errorMsg = "encrypt_error";
                    fail(video);
                    return;
                }
                video.videoEncryptPath = encVideoFile.getAbsolutePath();
                video.thumbCache = encThumbFile.getAbsolutePath();
                // The sender plays the recording from the place of the video's key from now on.
                FileUtils.moveOriginVideo(video.videoPath, video.getKey());
                moveTo(video, VideoFlowStatus.IM_SEND);
            }
        });
    }

    /** A sending video message to each receiver in uids and gids (comma-separated ids). */
    private void sendMessages(VideoBean video) {
        if (video.uuidList.isEmpty()) {
            sendMessages(video, video.uids, false);
            sendMessages(video, video.gids, true);
        }
        if (video.uuidList.isEmpty() && !video.sendToFc) {
            L.e(TAG, "no receiver got the video " + video.getKey());
            mVideos.remove(video);
            return;
        }
        if (video.sendToFc) {
            final File cover = new File(video.thumbCache);
            // the friend-circle page shows the upload: it hears of it on the main thread
            LibApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MsgManager.getInstance().onUploadStart(cover);
                }
            });
        }
        moveTo(video, VideoFlowStatus.UPLOAD_VIDEO);
    }

    private void sendMessages(VideoBean video, String ids, boolean isGroup) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        for (String id : ids.split(",")) {
            long chatId;
            try {
                chatId = Long.parseLong(id.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (chatId <= 0) {
                continue;
            }
            IMVideoInfo info = new IMVideoInfo();
            info.videoId = video.getKey();
            info.thumbCache = video.thumbCache;
            info.type = video.video_type;
            info.subType = video.video_sub_type;
            info.subDict = video.video_sub_dict;
            info.size = (int) new File(video.videoEncryptPath).length();
            info.timestamp = System.currentTimeMillis();
            UIMessage msg = UIMessage.createVideoUIMessage(null, MSG_TYPE_VIDEO, info);
            msg.chatId = chatId;
            msg.isGroup = isGroup;
            int error = MsgManager.getInstance().sendMessage(msg);
            L.i(TAG, "sendMessage to " + chatId + " group=" + isGroup + " error=" + error);
            if (error == 0) {
                video.uuidList.add(new VideoInfo(msg.msgUuid, isGroup));
            }
        }
    }

    /** The cover goes up with the grant the video used; its URL goes with the messages. */
    private void uploadThumb(final VideoBean video) {
        File thumb = TextUtils.isEmpty(video.thumbCache) ? null : new File(video.thumbCache);
        if (thumb == null || !thumb.isFile()) {
            video.setErrorCode(2);
            video.errorMsg = "no_thumb_file";
            fail(video);
            return;
        }
        video.mTaskStatus = TaskStatus.RUNNING;
        if (!TextUtils.isEmpty(video.qiniuImgToken)) {
            // The picture token writes to the pictures' bucket, so the cover takes the video's key.
            HuLuApplication.getUploadManager().put(thumb, video.qiniuVideoKey, video.qiniuImgToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    JSONObject data = info.isOK() && res != null ? res.optJSONObject("data") : null;
                    if (data == null) {
                        video.errorMsg = "qiniu_thumb:" + info.error;
                        video.setErrorCode(24);
                        fail(video);
                    } else {
                        thumbUploaded(video, data.optString("downloadUrl"));
                    }
                }
            }, null);
        } else if (video.aliToken != null) {
            video.aliToken.uploadType = 1;
            video.aliToken.callbackVars = video.aliToken.getThumbVars(video.qiniuVideoKey);
            AliUploadMgr.getInstance().upload(thumb, video.qiniuVideoKey, video.aliToken, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    try {
                        JSONObject data = new JSONObject(result.getServerCallbackReturnBody()).getJSONObject("data");
                        thumbUploaded(video, data.optString("downloadUrl"));
                    } catch (JSONException | NullPointerException e) {
                        video.errorMsg = "ali_thumb:" + e.getMessage();
                        video.setErrorCode(24);
                        fail(video);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    video.errorMsg = "ali_thumb:" + (serviceException != null ? serviceException.getMessage()
                            : clientException != null ? clientException.getMessage() : "");
                    video.setErrorCode(24);
                    fail(video);
                }
            }, null);
        } else {
            video.errorMsg = "no_thumb_token";
            fail(video);
        }
    }

    private void thumbUploaded(final VideoBean video, final String thumbUrl) {
        video.mTaskStatus = TaskStatus.SUCCEED;
        video.mFlow = VideoFlowStatus.IM_RESEND;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                resendMessages(video, thumbUrl);
            }
        });
    }

    /** IM_RESEND: the messages go out with the uploaded video and cover; then the friend circle. */
    private void resendMessages(VideoBean video, String thumbUrl) {
        for (VideoInfo vi : video.uuidList) {
            int code = MsgManager.getInstance().resendMessage(vi, video.qiniuVideoKey, thumbUrl, video.thumbCache);
            L.i(TAG, "resendMessage " + vi.uuid + " code=" + code);
        }
        if (video.sendToFc) {
            FcDataSource.getInstance().sendFriend(video.qiniuVideoKey, HuluConfig.getViewFcPermission(), new HuluDataSourceCallback<ThemeList>() {
                @Override
                protected void onSafeSuccess(ThemeList data) {
                    MsgManager.getInstance().onUploadEnd(true);
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    MsgManager.getInstance().onUploadEnd(false);
                }
            });
        }
        video.mTaskStatus = TaskStatus.SUCCEED;
        mVideos.remove(video);
        L.d(TAG, "published " + video.qiniuVideoKey);
    }

    /** The video's messages show as failed (a tap on them retries); it stays here for that. */
    private void fail(VideoBean video) {
        video.mTaskStatus = TaskStatus.FAILURE;
        L.e(TAG, "step " + video.mFlow + " failed: " + video.errorMsg);
        for (VideoInfo vi : video.uuidList) {
            MsgManager.getInstance().updateVideoStatus(vi.uuid, vi.isGroup, MSG_STATUS_FAILED, FILE_STATUS_FAILED, video.errorMsg);
        }
        if (video.sendToFc) {
            LibApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MsgManager.getInstance().onUploadEnd(false);
                }
            });
        }
    }

    @Override
    public void onTaskSucceed(VideoBean video) {
        if (video.mFlow == VideoFlowStatus.UPLOAD_VIDEO) {
            moveTo(video, VideoFlowStatus.UPLOAD_THUMB);
        }
    }

    @Override
    public void onTaskFailure(VideoBean video) {
        fail(video);
    }

    @Override
    public void onTaskProgress(VideoBean video, int progress) {
        double percent = progress / 100.0;
        if (video.uuidList.isEmpty()) {
            MsgManager.getInstance().onUploadProgress(null, percent, true, true);
            return;
        }
        for (int i = 0; i < video.uuidList.size(); i++) {
            // Only the first message also reports to the friend-circle listener.
            boolean toFc = video.sendToFc && i == 0;
            MsgManager.getInstance().onUploadProgress(video.uuidList.get(i).uuid, percent, toFc, false);
        }
    }
}
