/*
 * Uploads one video file for an upload task and records the storage key it gets. taskInit lets the
 * task run only when the video's flow is UPLOAD_VIDEO, it has not already succeeded and it is not
 * cancelled. taskExecute sets progress to 0 and asks the server for an upload token. The response
 * picks the provider: a Qiniu token is used first, then an Aliyun token, and with neither the task
 * fails. Both upload paths work on the shared mVideo. They report progress from 0 to 100, store
 * the resulting key in mVideo.qiniuVideoKey and end in exactly one call to taskExeSucceed or
 * taskExeFailure.
 */
package com.raltalix.qsapp.upload.task;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.AliyunToken;
import com.raltalix.qsapp.model.QiniuToken;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.AliUploadMgr;
import com.raltalix.qsapp.upload.BaseTask;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.L;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 上传视频文件
 */
public class UploadVideoTask extends BaseTask {
    private static final String TAG = "VUM_T_UploadVideo";

    public UploadVideoTask(VideoBean mVideo, TaskCallBack mCallBack) {
        super(mVideo, mCallBack);
    }

    /**
     * Fails at once with error code 2 if the file is missing. Otherwise it fills callbackVars and
     * uploadType on the token and passes it to the AliUploadMgr singleton. That token object is
     * the same one kept on mVideo.aliToken, so these changes stay visible there.
     */
    private void uploadToAliyun(AliyunToken aliToken, String filePath, String key, String uids, String gids) {
        File file = new File(filePath);
        if (!file.exists()) {
            mVideo.setErrorCode(2);
            taskExeFailure();
            return;
        }
        aliToken.callbackVars = aliToken.getVideoVars(key, uids, gids);
        aliToken.uploadType = 2;

        AliUploadMgr.getInstance().upload(filePath, key, aliToken, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The Aliyun key also goes into qiniuVideoKey, so later code reads a single field
                // whichever provider was used.
                mVideo.qiniuVideoKey = request.getObjectKey();
                L.d(TAG, "上传视频成功 QiniuKey>>" + mVideo.qiniuVideoKey);
                taskExeSucceed();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // If both exceptions are present, the service message wins because it is assigned
                // last. If neither is present, errorMsg is just "ali:".
                String info = "";
                if (clientException != null) {
                    info = clientException.getMessage();
                }
                if (serviceException != null) {
                    info = serviceException.getMessage();
                }

                mVideo.errorMsg = "ali:" + info;
                mVideo.setErrorCode(24);
                L.e(TAG, "上传视频失败 QiniuKey>>" + request.getObjectKey());
                taskExeFailure();
            }
        }, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Multiplying by 1.0 avoids long division, which would give 0 until the upload is
                // done. For example, 25 of 100 bytes gives 0.25 * 100 = 25.
                int progress = (int) (100 * (currentSize * 1.0 / totalSize));
                updateProgress(progress);
            }
        });
    }

    /**
     * 上传视频文件到七牛
     */
    private void uploadToQiniu(String token, String filePath, final String videoKey, String uids, String gids) {
        File file = new File(filePath);
        if (!file.exists()) {
            mVideo.setErrorCode(2);
            taskExeFailure();
            return;
        }
        // The user and group lists travel with the upload as custom variables alongside the file.
        Map<String, String> params = new HashMap<>();
        params.put("x:userlist", uids);
        params.put("x:grouplist", gids);

        UploadOptions uploadOptions = new UploadOptions(params, "video/mp4", true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // percent runs from 0.0 to 1.0 and is truncated, so 0.456 reports 45.
                int progress = (int) (100 * percent);
                updateProgress(progress);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Polled by the upload manager, so setting mVideo.isTaskCancel elsewhere stops a
                // running upload.
                return mVideo.isTaskCancel;
            }
        });

        HuLuApplication.getUploadManager().put(file, videoKey, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        // Failures keep Qiniu's error text and use error code 24, the same code as
                        // the Aliyun path.
                        if (info.isOK()) {
                            mVideo.qiniuVideoKey = key;
                            L.d(TAG, "上传视频成功 QiniuKey>>" + key);
                            taskExeSucceed();
                        } else {
                            mVideo.errorMsg = "qiniu:" + info.error;
                            mVideo.setErrorCode(24);
                            L.e(TAG, "上传视频失败 QiniuKey>>" + key);
                            taskExeFailure();
                        }
                    }
                }, uploadOptions);
    }


    /**
     * 获取视频上传的授权信息
     */
    private void requestUploadToken(boolean isVideoType, final String filePath, final String thumbPath, final String key,
                                    final String uidList, final String gidList, List<VideoInfo> uuidList,
                                    boolean isChat, int videoType, int videoNeedMoney) {

        // Chat sends (sendToFc) ask for token type 3 and all other sends ask for 1. videoType and
        // videoNeedMoney are sent as strings.
        int tokenType;
        if (isChat) {
            tokenType = 3;
        } else {
            tokenType = 1;
        }
        ServiceManager.fileService.getUploadVIMGToken(isVideoType, tokenType, String.valueOf(videoType), String.valueOf(videoNeedMoney)).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                mVideo.errorMsg = "get_token_error" + response.body().errno;
                mVideo.setErrorCode(20);
                taskExeFailure();
            }

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                // Both the video and image tokens are saved on mVideo so they outlive this
                // callback.
                QiniuToken qiniuToken = response.body().data.qiniu;
                if (qiniuToken != null) {
                    mVideo.qiniuVideoToken = qiniuToken.token;
                    mVideo.qiniuImgToken = qiniuToken.tokenimg;
                    uploadToQiniu(qiniuToken.token, filePath, key, uidList, gidList);
                } else if (response.body().data.aliyun != null) {
                    mVideo.aliToken = response.body().data.aliyun;
                    uploadToAliyun(mVideo.aliToken, filePath, key, uidList, gidList);
                } else {
                    // A successful response with no provider token fails with the same code 20 as
                    // a refused token request.
                    mVideo.errorMsg = "get_token_error";
                    mVideo.setErrorCode(20);
                    taskExeFailure();
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                // Network or transport failures also map to code 20, with the throwable's message
                // appended.
                mVideo.setErrorCode(20);
                mVideo.errorMsg = "get_token_error:" + t.getMessage();
                taskExeFailure();
            }
        });
    }


    @Override
    protected boolean taskInit() {
        // Any other flow, a video that already succeeded, or a cancelled task returns false.
        switch (mVideo.mFlow) {
            case UPLOAD_VIDEO:
                return mVideo.mTaskStatus != TaskStatus.SUCCEED && !mVideo.isTaskCancel;
        }
        return false;

    }

    @Override
    protected void taskExecute() {
        L.d(TAG, "开始上传视频");
        // Progress resets to 0 before the token round trip, so a retried task does not show stale
        // progress.
        updateProgress(0);
        // video_type "1" becomes isVideoType true. The file uploaded is the encrypted copy
        // (videoEncryptPath), not the original.
        requestUploadToken(TextUtils.equals("1", mVideo.video_type), mVideo.videoEncryptPath, mVideo.thumbCache, mVideo.getKey(), mVideo.uids, mVideo.gids, mVideo.uuidList, mVideo.sendToFc, mVideo.videoType, mVideo.videoNeedMoney);
    }
}
