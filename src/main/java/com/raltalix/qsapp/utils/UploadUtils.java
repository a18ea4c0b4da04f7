/*
 * Uploads chat and friend-circle videos, and standalone images, to Qiniu or Aliyun OSS, whichever
 * one the token request answers with (Qiniu wins when both are present). A video first gets a
 * generated key, a copy of the original and asynchronous encryption. Then a token is fetched and
 * the encrypted video is uploaded, followed by its thumbnail under the same key. The final step
 * either posts to the friend circle through sendFc, resends the pending chat message through
 * MsgManager, or reports to a caller's UploadListener. Every Qiniu upload polls the one static
 * isCancelled flag. utilityOptions is built once at class load and later feeds FFmpeg for
 * handleWaterMark, which writes a bitmap-derived string into a video's metadata.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.camera.camerautil.ViewTransformUtil;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.AliyunToken;
import com.raltalix.qsapp.model.QiniuToken;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.AliUploadMgr;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.sankuai.xm.im.IMVideoInfo;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All members are static, so the only state shared between calls is utilityOptions and
 * isCancelled.
 */
public class UploadUtils {
    public static final String TAG = UploadUtils.class.getSimpleName();

    /**
     * Callbacks for caller-driven uploads. onOK's url and modifyTime come from the "data" object
     * of the server's JSON reply. The thumbnail step of a video upload passes "" and null instead.
     * In the Aliyun paths onProgress gets currentSize / totalSize, so 512 of 2048 bytes reports
     * 0.25.
     */
    public interface UploadListener {
        void onNotOk(String msg);

        void onOK(String key, String url, String modifyTime);

        void onProgress(double percent);
    }

    /**
     * Query-string style device and app description, filled once by the static block below and
     * handed to FFmpegInit on every handleWaterMark call.
     */
    private static String utilityOptions;

    static {
        String options = "versionName=%s&versionCode=%d&sdkVersion=%s&android=%s&device=%s";
        // Runs when the class is first loaded, so LibApp must already hold an application context
        // by then.
        String versionName = getVersionName(LibApp.getAppContext());
        int versionCode = getVersionCode(LibApp.getAppContext());
        // The sdkVersion slot is always the literal shown. The others come from the package
        // manager and android.os.Build.
        utilityOptions = String.format(options,
                versionName,
                versionCode,
                "1.2.0",
                getOsVersion(),
                getDeviceModel()
        );
    }

    /**
     * Passes the OS release string through makeSafe rather than using it raw.
     */
    private static String getOsVersion() {
        return com.raltalix.qsapp.camera.StringUtils.makeSafe(android.os.Build.VERSION.RELEASE);
    }

    /**
     * Yields -1 when the package manager cannot find this app's own package.
     */
    private static int getVersionCode(Context context) {
        int version_code = -1;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return version_code;
    }

    /**
     * Yields "" when the package lookup fails.
     */
    private static String getVersionName(Context context) {
        String version_name = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return version_name;
    }

    /**
     * Sends one video message per id on a pool thread. A non-empty userIds wins, and groupIds is
     * then ignored. Messages go out one after another with a 100 ms pause between them. The send
     * error code is only passed to L.i and does not stop the loop.
     */
    public static void forwardVideoMessage(final String userIds, final String groupIds, final int msgFmt, final IMVideoInfo videoInfo) {

        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                ArrayList<UIMessage> uiMessages = new ArrayList<>();
                if (!TextUtils.isEmpty(userIds)) {
                    uiMessages.addAll(createVideoMessages(null, msgFmt, userIds, false, videoInfo));
                } else if (!TextUtils.isEmpty(groupIds)) {
                    uiMessages.addAll(createVideoMessages(null, msgFmt, groupIds, true, videoInfo));
                }
                // Empty when both id strings are empty or when no id parsed to a positive number.
                if (uiMessages.isEmpty()) {
                    return;
                }
                for (UIMessage msg : uiMessages) {
                    int error = MsgManager.getInstance().sendMessage(msg);
                    try {
                        TimeUnit.MILLISECONDS.sleep(100l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    L.i(TAG, "error=" + error);
                }
            }
        });
    }

    /**
     * Splits a comma-separated id list and builds one message per usable id, all from the same
     * info and videoInfo. For example, "12,abc,0,34" yields messages for 12 and 34 only.
     */
    private static ArrayList<UIMessage> createVideoMessages(Bundle info, int msgFormat, String uidley, boolean isGroup, IMVideoInfo videoInfo) {
        String[] arrays = uidley.split(",");
        ArrayList<UIMessage> uiMessageList = new ArrayList<>();
        for (int x = 0; x < arrays.length; x++) {
            // Stays 0 when parsing fails, so the toUid > 0 check drops bad and non-positive
            // entries alike.
            long toUid = 0;
            try {
                toUid = Long.parseLong(arrays[x]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (toUid > 0) {
                UIMessage msg = UIMessage.createVideoUIMessage(info, msgFormat, videoInfo);
                {
                    msg.chatId = toUid;
                    msg.isGroup = isGroup;
                }
                uiMessageList.add(msg);
            }
        }
        return uiMessageList;
    }

    /**
     * Posts a local video to the friend circle. Token request, copy, encryption, Qiniu or Aliyun
     * upload of video then thumbnail, and sendFc run as a chain of callbacks. A missing file
     * returns at once with nothing reported.
     */
    public static void sendFcVideoOnly(final String videoFile) {
        final File file = new File(videoFile);
        if (file == null || !file.exists()) {
            return;
        }

        // Asks for upload type 2, the same value fetchTokenAndUploadVideo uses when it has no user
        // list.
        Call<HuluResponse<CommonData>> call = ServiceManager.fileService.getUploadVIMGToken(false, 2, "", "");
        call.enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {

                // Encryption needs the user's uid, so without a logged-in user the post stops here
                // silently.
                User user = Account.getUser();
                if (user == null) {
                    return;
                }
                // This one generated key names the copied original and the encrypted file. It is
                // also the object key for both the video and its thumbnail uploads.
                final String origNameVideo = FileUtils.generateVideoKey();
                FileUtils.copyOriginVideo(videoFile, origNameVideo);
                final File videofile = FileUtils.getEncVideoFile(origNameVideo);

                VideoEncryptUtils.encryptVideoASync(user.uid, videofile, true, new VideoEncryptUtils.VideoCallBack() {

                    @Override
                    public void doCallBack(boolean result, File encVideoFile, File encThumbFile) {
                        L.i(TAG, "encryptVideo,ended,result=" + result);
                        // A failed encryption stops the chain before onUploadStart, so MsgManager
                        // never hears of this post.
                        if (!result) {
                            return;
                        }
                        // Moving the original runs on the pool in parallel with the upload that
                        // follows, not before it.
                        HuLuApplication.poolExecute(new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.moveOriginVideo(videoFile, origNameVideo);
                            }
                        });
                        // The token response captured from the enclosing onOk is read only now,
                        // after encryption finished.
                        QiniuToken qiniuToken = response.body().data.qiniu;
                        if (qiniuToken != null)
                            uploadVideoQiniuMsg(videoFile, origNameVideo, qiniuToken.token, qiniuToken.tokenimg, encVideoFile, encThumbFile);
                        else if (response.body().data.aliyun != null) {
                            uploadVideoAliyunMsg(videoFile, origNameVideo, response.body().data.aliyun, encVideoFile, encThumbFile);
                        }

                    }
                });
            }

            // Token failures end the post silently, before any upload is reported as started.
            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
            }
        });
    }


    /**
     * Friend-circle video upload to Aliyun. It reports start with the thumbnail file and forwards
     * progress to MsgManager. A successful video upload chains to uploadThumbAliForFc with the
     * same object key. A failure ends the upload in MsgManager with false.
     */
    private static void uploadVideoAliyunMsg(String url, final String origNameVideo, AliyunToken aliyunToken, final File videofile, final File imagefile) {
        MsgManager.getInstance().onUploadStart(imagefile);

        final String key = origNameVideo;
        // The token object is changed in place: type 2 and video vars here, then type 1 and
        // thumbnail vars in the thumbnail step that reuses it.
        aliyunToken.uploadType = 2;
        aliyunToken.callbackVars = aliyunToken.getVideoVars(key, "", "");
        final AliyunToken token = aliyunToken;
        OSSProgressCallback<PutObjectRequest> callback = new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Fraction of the video sent so far. For example, 3 MB of 4 MB gives 0.75,
                // forwarded to MsgManager's progress.
                double percent = currentSize * 1.0 / totalSize;
                MsgManager.getInstance().onUploadProgress(null, percent, true, true);
            }
        };
        OSSCompletedCallback oPutResultSSCompletedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure(request, clientException, serviceException);
            }


            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            private void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                MsgManager.getInstance().onUploadEnd(false);
            }

            private void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                // getObjectKey returns the key this request was built with, so the thumbnail lands
                // under the video's key.
                uploadThumbAliForFc(imagefile, request.getObjectKey(), token);

            }
        };
        AliUploadMgr.getInstance().upload(videofile, key, aliyunToken, oPutResultSSCompletedCallback, callback);
    }

    /**
     * Second Aliyun step of a friend-circle post. On success the object key, not a download URL,
     * goes to sendFc, which ends the upload in MsgManager. A failure ends it with false. Progress
     * is only passed to L.i here.
     */
    private static void uploadThumbAliForFc(final File imagefile, final String key, final AliyunToken aliyunToken) {
        aliyunToken.uploadType = 1;
        aliyunToken.callbackVars = aliyunToken.getThumbVars(key);
        AliUploadMgr.getInstance().upload(imagefile, key, aliyunToken, new OSSCompletedCallback() {
            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure((PutObjectRequest)request, clientException, serviceException);
            }


            @Override
            public void onSuccess(OSSRequest r, OSSResult result) {
                PutObjectRequest request = (PutObjectRequest) r;
                handleSuccess(request, (PutObjectResult) result);
            }
            private void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException){
                MsgManager.getInstance().onUploadEnd(false);
            }
            private void handleSuccess(PutObjectRequest request,PutObjectResult result){
                sendFc(request.getObjectKey());
            }
        }, new OSSProgressCallback() {
            @Override public void onProgress(Object request, long currentSize, long totalSize) {
                logProgress((PutObjectRequest)request, currentSize, totalSize);
            }

            private void logProgress(PutObjectRequest request, long currentSize, long totalSize) {

                L.i(TAG, "uploadThumbForFcAli -> playProgressBar=" + currentSize * 1.0f / totalSize);
            }
        });
    }


    /**
     * Aliyun image upload for uploadImage under a freshly generated key. Progress, failure text
     * and the parsed download URL and modify time all go to the listener.
     */
    private static void uploadThumbAli(final File imagefile, AliyunToken aliyunToken, final UploadListener listener) {
        OSSProgressCallback<PutObjectRequest> callback = new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                double percent = currentSize * 1.0 / totalSize;
                listener.onProgress(percent);
            }
        };
        String key = FileUtils.generateVideoKey();
        aliyunToken.uploadType = 1;
        aliyunToken.callbackVars = aliyunToken.getThumbVars(key);
        AliUploadMgr.getInstance().upload(imagefile, key, aliyunToken, new OSSCompletedCallback() {
            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure((PutObjectRequest)request, clientException, serviceException);
            }


            @Override
            public void onSuccess(OSSRequest r, OSSResult result) {
                PutObjectRequest request = (PutObjectRequest) r;
                handleSuccess(request, (PutObjectResult) result);
            }
            private void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException){
                // Stays "" when neither exception is set. When both are set, the service message
                // below overwrites the client one.
                String msg = "";
                if (clientException != null) {
                    clientException.printStackTrace();
                    msg = clientException.getMessage();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                    msg = serviceException.getRawMessage();
                }
                listener.onNotOk(msg);
            }
            private void handleSuccess(PutObjectRequest request,PutObjectResult result){
                String serverCallbackReturnBody = result.getServerCallbackReturnBody();
                L.d("onSuccess ->" + serverCallbackReturnBody);
                // With an empty callback body, or JSON lacking "data", the listener gets neither
                // onOK nor onNotOk.
                if(!TextUtils.isEmpty(serverCallbackReturnBody)) {
                    try {
                        JSONObject returnObject = new JSONObject(serverCallbackReturnBody);
                        JSONObject dataJsonObject = returnObject.getJSONObject("data");
                        String downloadUrl = dataJsonObject.optString("downloadUrl");
                        String modifyTime = dataJsonObject.optString("modifytime");
                        listener.onOK(request.getObjectKey(), downloadUrl, modifyTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }, callback);
    }

    /**
     * Qiniu image upload under a freshly generated key. Progress and info.error go straight to the
     * listener. On success "downloadUrl" and "modifytime" are read from the reply's "data" object.
     */
    private static void uploadImageQiniu(File imagefile, String uploadToken, final UploadListener listener) {
        // Arguments are custom params (none), MIME type, CRC check on, progress handler and
        // cancellation signal.
        UploadOptions options = new UploadOptions(null, "image/jpg", true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                listener.onProgress(percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Every Qiniu upload in this class polls this one static flag, so it cancels all
                // of them together.
                return isCancelled;
            }
        });
        HuLuApplication.getUploadManager().put(imagefile, FileUtils.generateVideoKey(), uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {

                if (!info.isOK()) {
                    listener.onNotOk(info.error);
                    return;
                }
                try {
                    L.i(TAG, "on complete,res=" + res.toString());
                    // If the reply has no "data" object the JSONException is swallowed, and the
                    // listener hears nothing.
                    JSONObject jsonObject = res.getJSONObject("data");
                    String downloadUrl = jsonObject.optString("downloadUrl");
                    String modifyTime = jsonObject.optString("modifytime");

                    listener.onOK(key, downloadUrl, modifyTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, options);
    }

    /**
     * A failed upload ends the upload in MsgManager with false. Success posts keyq to the friend
     * circle.
     */
    private static void uploadQiniuPicForFc(final File imagefile, final String key, String uploadToken) {
        UploadOptions options = new UploadOptions(null, "image/jpg", true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                L.i(TAG, "uploadQiniuPic2FoFc,playProgressBar=" + percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });
        // key here is the video's key, passed in from uploadVideoQiniuMsg, so the thumbnail shares
        // it.
        HuLuApplication.getUploadManager().put(imagefile, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String keyq, ResponseInfo info, JSONObject res) {
                if (!info.isOK()) {
                    MsgManager.getInstance().onUploadEnd(false);
                    return;
                }
                // keyq is the key the upload result reports, and it becomes the value posted to
                // the friend circle.
                sendFc(keyq);
            }
        }, options);

    }



    /**
     * Qiniu counterpart of uploadVideoAliyunMsg. It reports start, forwards progress to MsgManager
     * and uploads the video under origNameVideo with uploadToken. On success the thumbnail follows
     * under the returned key with thumbToken. A failure ends the upload with false.
     */
    private static void uploadVideoQiniuMsg(String url, final String origNameVideo, String uploadToken, String thumbToken, final File videofile, final File imagefile) {
        // Left empty, so the video upload carries no custom parameters.
        HashMap<String, String> params = new HashMap<>();
        MsgManager.getInstance().onUploadStart(imagefile);
        L.i(TAG, "uploadQiniuVideo,params=" + params.toString());

        UploadOptions options = new UploadOptions(params, "video/mp4", true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                MsgManager.getInstance().onUploadProgress(null, percent, true, true);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });

        HuLuApplication.getUploadManager().put(videofile, origNameVideo, uploadToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        L.i(TAG, "complete,key=" + key + ",info=" + info + "\n ,res=" + res);
                                        if (info.isOK()) {
                                            uploadQiniuPicForFc(imagefile,key,thumbToken);
                                        } else {
                                            MsgManager.getInstance().onUploadEnd(false);
                                        }
                                    }
                                }

                , options);
    }

    /**
     * Fetches a token, type 1 with a user list and 2 without, then routes to the Qiniu or Aliyun
     * video upload. If the response holds neither token, nothing further happens and no listener
     * is called.
     */
    private static void fetchTokenAndUploadVideo(final String msgUuid, final String userList, final String videoFile, final String key, final String imagefile, final boolean isGroup, final UploadListener listener) {
        Call<HuluResponse<CommonData>> call = ServiceManager.fileService.getUploadVIMGToken(false, (userList == null ? 2 : 1), "", "");
        call.enqueue(new HuluCallback<HuluResponse<CommonData>>() {

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                QiniuToken qiniuToken = response.body().data.qiniu;
                if (qiniuToken != null) {
                    // Without a listener the chain ends by resending chat message msgUuid, so the
                    // chat fields are passed through.
                    if (listener == null) {
                        if (isGroup) {
                            uploadVideoQiniuWithListener(msgUuid, key, isGroup, userList, videoFile, imagefile, qiniuToken.token, qiniuToken.tokenimg, null);
                        } else {
                            uploadVideoQiniuWithListener(msgUuid, key, isGroup, userList, videoFile, imagefile, qiniuToken.token, qiniuToken.tokenimg, null);
                        }
                    } else {
                        // With a listener the chat fields are replaced by null and false. No
                        // custom params are sent, and the result goes only to the listener.
                        uploadVideoQiniuWithListener(null, key, false, null, videoFile, imagefile, qiniuToken.token, qiniuToken.tokenimg, listener);
                    }
                } else if (response.body().data.aliyun != null) {
                    // Unlike the Qiniu branch, the Aliyun branch passes every argument as given,
                    // listener or not.
                    uploadVideoAliyunWithListener(msgUuid, key, isGroup, userList, videoFile, imagefile, response.body().data.aliyun, listener);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // Token errors reach only a listener. Chat uploads without one fail silently here.
                if (listener != null) {
                    listener.onNotOk(response.body().errmsg);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                if (listener != null) {
                    listener.onNotOk(t.getMessage());
                }
            }
        });
    }

    /**
     * Aliyun video upload for chat or listener use, with no progress callback. Success chains to
     * uploadAliyunAndResend with the same key and the shared, mutated token. A failure only
     * reaches a non-null listener.
     */
    private static void uploadVideoAliyunWithListener(final String msgUuid, final String key, final boolean isGroup, final String userList, final String videoFile, final String imagefile, AliyunToken aliyunToken, final UploadListener listener) {
        aliyunToken.uploadType = 2;
        // userList fills both list slots of the video vars.
        aliyunToken.callbackVars = aliyunToken.getVideoVars(key, userList, userList);
        final AliyunToken token = aliyunToken;
        AliUploadMgr.getInstance().upload(videoFile, key, aliyunToken, new OSSCompletedCallback() {
            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure((PutObjectRequest)request, clientException, serviceException);
            }


            @Override
            public void onSuccess(OSSRequest r, OSSResult result) {
                PutObjectRequest request = (PutObjectRequest) r;
                handleSuccess(request, (PutObjectResult) result);
            }


            private void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException){
                if (listener != null) {
                    // The service exception's raw message wins over the client exception's
                    // message, and "" is used when both are null.
                    listener.onNotOk(serviceException != null ? serviceException.getRawMessage() : clientException != null ? clientException.getMessage() : "");
                }
            }
            private void handleSuccess(PutObjectRequest request,PutObjectResult result){
                uploadAliyunAndResend(msgUuid, isGroup, imagefile, key, token, listener);
            }
        }, null);
    }

    /**
     * Posts the value to the friend circle with the configured view permission. It closes the
     * upload the friend-circle paths opened with onUploadStart, ending true on success and false
     * on failure.
     */
    public static void sendFc(String videoUrl) {
        FcDataSource.getInstance().sendFriend(videoUrl, HuluConfig.getViewFcPermission(), new HuluDataSourceCallback<ThemeList>() {
            @Override
            protected void onSafeFaile(DataSourceError dataSourceError) {
                MsgManager.getInstance().onUploadEnd(false);
            }

            @Override
            protected void onSafeSuccess(ThemeList model) {
                handleThemeList(model);
            }

            private void handleThemeList(ThemeList model) {
                MsgManager.getInstance().onUploadEnd(true);

            }
        });
    }


    /**
     * Qiniu video upload for chat or listener use. Without a listener userList travels as custom
     * param x:grouplist or x:userlist, chosen by isGroup. With a listener no params are sent.
     * Progress is ignored, and success chains to uploadQiniuAndResend with the key the server
     * returned.
     */
    private static void uploadVideoQiniuWithListener(final String msgUuid, final String key, final boolean isGroup, final String userList, final String videoFile, final String imagefile, String uploadToken, final String thumbToken, final UploadListener listener) {
        Map<String, String> params = new HashMap<>();
        if (listener == null) {
            if (isGroup) {
                params.put("x:grouplist", userList);
            } else {
                params.put("x:userlist", userList);
            }
        }
        UploadOptions options = new UploadOptions(params, "video/mp4", true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });

        HuLuApplication.getUploadManager().put(videoFile, key, uploadToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if (info.isOK()) {
                                            // This key is the completion handler's parameter,
                                            // which shadows the outer key, so the thumbnail uses
                                            // the key reported by the video upload.
                                            uploadQiniuAndResend(msgUuid, isGroup, imagefile, key, thumbToken, listener);
                                        } else if (listener != null) {
                                            listener.onNotOk(info.error);
                                        }
                                    }
                                }

                , options);
    }


    /**
     * Aliyun thumbnail step of a chat or listener video upload. thumbUrl holds the local thumbnail
     * path the callers pass in. It is uploaded under the video's key, then either resends chat
     * message msgUuid or tells the listener.
     */
    private static void uploadAliyunAndResend(final String msgUuid, final boolean isGroup, final String thumbUrl, final String key, AliyunToken aliyunToken, final UploadListener listener) {
        aliyunToken.uploadType = 1;
        aliyunToken.callbackVars = aliyunToken.getThumbVars(key);
        AliUploadMgr.getInstance().upload(thumbUrl, key, aliyunToken, new OSSCompletedCallback() {
            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure((PutObjectRequest)request, clientException, serviceException);
            }


            @Override
            public void onSuccess(OSSRequest r, OSSResult result) {
                PutObjectRequest request = (PutObjectRequest) r;
                handleSuccess(request, (PutObjectResult) result);
            }

            private void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException){
                if (listener != null) {
                    listener.onNotOk(serviceException != null ? serviceException.getRawMessage() : clientException != null ? clientException.getMessage() : "");
                }
            }
            private void handleSuccess(PutObjectRequest request,PutObjectResult result){
                // A callback body that is not JSON, or lacks "data", is swallowed here, leaving
                // the chat message unresent and the listener uncalled.
                try {
                    JSONObject returnObject = new JSONObject(result.getServerCallbackReturnBody());
                    final String keyq = request.getObjectKey();
                    if(listener == null){
                        JSONObject jsonObject = returnObject.getJSONObject("data");
                        final String imageurl = getThumbUrl(jsonObject.optString("downloadUrl"));
                        // The resent message gets the object key, the display URL from getThumbUrl
                        // and the local thumbnail path.
                        MsgManager.getInstance().resendMessage(new VideoInfo(msgUuid, isGroup), keyq, imageurl, thumbUrl);
                    }else{
                        // The listener's onOK carries only the key, with url "" and modifyTime
                        // null.
                        listener.onOK(keyq, "", null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * The Qiniu counterpart of uploadAliyunAndResend, with the same listener rules. A failed
     * upload reports info.error to a listener.
     */
    private static void uploadQiniuAndResend(final String msgUuid, final boolean isGroup, final String thumbUrl, final String key, String thumbToken, final UploadListener listener) {
        // Thumbnail progress is ignored; only completion matters here.
        UploadOptions options = new UploadOptions(null, "image/jpg", true, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {

            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        });
        HuLuApplication.getUploadManager().put(thumbUrl, key, thumbToken, new UpCompletionHandler() {
            @Override
            public void complete(String keyq, ResponseInfo info, JSONObject res) {
                if (!info.isOK()) {
                    if (listener != null) {
                        listener.onNotOk(info.error);
                    }
                    return;
                }
                JSONObject jsonObject = res.optJSONObject("data");

                if(listener == null){
                    final String imageurl = getThumbUrl(jsonObject.optString("downloadUrl"));
                    // Resends the chat message with the returned key, the display URL and the
                    // local thumbnail path, as the Aliyun path does.
                    MsgManager.getInstance().resendMessage(new VideoInfo(msgUuid, isGroup), keyq, imageurl, thumbUrl);
                }else{
                    listener.onOK(keyq, "", null);
                }
            }
        }, options);

    }

    /**
     * Encrypts and uploads a short video in one of two modes. With no listener it first sends a
     * mini chat message showing the local thumbnail, then uploads. The upload resends that message
     * once the files are stored. With a listener it only uploads and reports. A missing file, no
     * user or failed encryption returns silently, without calling the listener.
     */
    public static void uploadSmallVideoFile(@Nullable final String userList, final String videoFile, @Nullable final UploadListener listener) {
        File file = new File(videoFile);
        if (!file.exists()) {
            return;
        }
        User user = Account.getUser();
        if (user == null) {
            return;
        }

        final String origNameVideo = FileUtils.generateVideoKey();
        FileUtils.copyOriginVideo(videoFile, origNameVideo);
        final File videofile = FileUtils.getEncVideoFile(origNameVideo);
        VideoEncryptUtils.encryptVideoASync(user.uid, videofile, true, new VideoEncryptUtils.VideoCallBack() {

            @Override
            public void doCallBack(boolean result, File encVideoFile, File encThumbFile) {
                L.i(TAG, "encryptVideo,ended,result=" + result);
                if (!result) {
                    return;
                }

                // The original is moved on the pool thread while the upload starts here, as in
                // sendFcVideoOnly.
                HuLuApplication.poolExecute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.moveOriginVideo(videoFile, origNameVideo);
                    }
                });


                if (listener == null) {

                    // Read before sending, so the group flag reflects the chat the message is sent
                    // into.
                    short msgFmt = MsgManager.getInstance().getChatFormat();
                    final UIMessage uiMessage = UIMessage.createVideoMiniUIMessage(origNameVideo, encThumbFile.getAbsolutePath());
                    // Only a send result of 0 starts the upload. Otherwise the message is left
                    // without its uploaded video.
                    int error = MsgManager.getInstance().sendMessage(uiMessage);
                    if (error == 0) {
                        // chat format 2 marks a group chat
                        fetchTokenAndUploadVideo(uiMessage.msgUuid, userList, encVideoFile.getAbsolutePath(), origNameVideo, encThumbFile.getAbsolutePath(), msgFmt == 2, null);
                    }
                } else {
                    fetchTokenAndUploadVideo(null, null, encVideoFile.getAbsolutePath(), origNameVideo, encThumbFile.getAbsolutePath(), false, listener);
                }

            }
        });
    }


    /**
     * The imageType value is passed to the token request as is. A failed token request is reported
     * to listener.
     */
    public static void uploadImage(int imageType, final File file, final UploadListener listener) {

        // Only the Qiniu token or, failing that, the Aliyun one is used. A response with neither
        // leaves the listener uncalled.
        Call<HuluResponse<CommonData>> call = ServiceManager.fileService.getImageUploadToken(imageType);
        call.enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {

                if (response.body().data.qiniu != null) {
                    uploadImageQiniu(file, response.body().data.qiniu.token, listener);
                } else if (response.body().data.aliyun != null) {
                    uploadThumbAli(file, response.body().data.aliyun, listener);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                listener.onNotOk(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                listener.onNotOk(t.getMessage());
            }
        });
    }


    /**
     * Adds an image-processing suffix only when the URL ends with "?". For example, "x.jpg?"
     * becomes "x.jpg?imageView2/0/format/webp", and "x.jpg" comes back unchanged.
     */
    private static String getThumbUrl(String imageurl) {
        L.i(TAG, "getThumbUrl,url=" + imageurl);
        if (imageurl.endsWith("?")) {
            return imageurl + "imageView2/0/format/webp";
        } else {
            return imageurl;
        }
    }

    /**
     * Trims the device model name before it goes into utilityOptions.
     */
    private static String getDeviceModel() {
        return com.raltalix.qsapp.camera.StringUtils.trim(android.os.Build.MODEL);
    }

    /**
     * Written nowhere else in this class, and read by every Qiniu cancellation signal above.
     */
    private static boolean isCancelled = false;

    /**
     * Copies inpath to outpath through FFmpeg, adding an album metadata tag built from the
     * bitmap's string form. FFmpeg is initialised with utilityOptions on every call, and
     * FFmpegRun's return value is passed back unchanged.
     */
    public static int handleWaterMark(Context context, Bitmap bitmap, String inpath, String outpath) {
        UtilityAdapter.FFmpegInit(context, utilityOptions);
        StringBuilder stringBuilder = ViewTransformUtil.bittoString(bitmap, 80);
        // The metadata value is not quoted in the command, unlike the two paths. Replacing spaces
        // and newlines with fixed characters keeps it a single argument.
        String tgString = stringBuilder.toString().replace(" ", "杨").replace("\n", "懿");
        // The same string is also stored in ViewTransformUtil.tg, which any later call overwrites.
        ViewTransformUtil.tg = tgString;
        String metaData = "album=" + tgString;
        String strCommand = "ffmpeg  -i " + "\"" + inpath + "\" " + "-metadata " + metaData + "  " + "\"" + outpath + "\"";
        //调用adapter执行ffmpeg命令
        return UtilityAdapter.FFmpegRun("", strCommand);
    }


}
