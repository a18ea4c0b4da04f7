package com.raltalix.qsapp.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.model.AliyunToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts files into Aliyun OSS with the grant the file service issued (AliyunToken): its STS
 * credentials, endpoint and buckets. The token's uploadType picks the bucket (1 image, 2 video);
 * when the grant names a callback, OSS calls the app's server with the token's callbackVars after
 * the upload, and that server's reply comes back as the result's callback body.
 */
public class AliUploadMgr {
    private static AliUploadMgr sInstance;

    public static synchronized AliUploadMgr getInstance() {
        if (sInstance == null) {
            sInstance = new AliUploadMgr();
        }
        return sInstance;
    }

    public void upload(File file, String key, AliyunToken token,
                       OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback,
                       OSSProgressCallback<PutObjectRequest> progressCallback) {
        upload(file.getAbsolutePath(), key, token, completedCallback, progressCallback);
    }

    /** Starts the upload of filePath as object key; the callbacks come on the SDK's threads. */
    public void upload(String filePath, String key, AliyunToken token,
                       OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback,
                       OSSProgressCallback<PutObjectRequest> progressCallback) {
        // A grant is short-lived and carries its own credentials, so each upload gets its client.
        OSS oss = new OSSClient(LibApp.getAppContext(), token.endpoint,
                new OSSStsTokenCredentialProvider(token.accesskeyid, token.accesskeysecret, token.securitytoken));
        String bucket = token.uploadType == 1 ? token.imagebucket : token.videobucket;
        PutObjectRequest request = new PutObjectRequest(bucket, key, filePath);
        if (progressCallback != null) {
            request.setProgressCallback(progressCallback);
        }
        if (!TextUtils.isEmpty(token.callbackurl)) {
            Map<String, String> callbackParam = new HashMap<>();
            callbackParam.put("callbackUrl", token.callbackurl);
            callbackParam.put("callbackBody", token.callbackbody);
            request.setCallbackParam(callbackParam);
            if (token.callbackVars != null) {
                request.setCallbackVars(token.callbackVars);
            }
        }
        oss.asyncPutObject(request, completedCallback);
    }
}
