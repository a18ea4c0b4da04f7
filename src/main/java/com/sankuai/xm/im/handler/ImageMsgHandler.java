/*
 * Handles image messages. pack turns an IMImageInfo body into a PIMImageInfo packet, and fillLocal
 * keeps the local path, thumbnail path and thumbnail size in the stored row. A message counts as
 * ready only once content_reserve3 holds the uploaded URL; until then BaseMsgHandler stores it
 * with file status 2 and calls onNotReady. onNotReady fetches an upload token, uploads the local
 * file through the application's upload manager and passes the resulting URL, or null on any
 * failure, to onUploaded. onUploaded reloads the stored row on the ProtoWorker thread, records the
 * outcome, stores it again and transmits it when a URL came back.
 */
package com.sankuai.xm.im.handler;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.FileUtils;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.PIMImageInfo;
import com.sankuai.xm.protobase.ProtoPacket;
import com.sankuai.xm.protobase.ProtoWorker;

import org.json.JSONObject;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Image messages (type 4). An image without its URL is stored and shown first, then uploaded
 * through the file service (progress to the listener); it goes out with its URL, or is marked
 * failed (status 4, file status 3) when the upload fails.
 */
public class ImageMsgHandler extends BaseMsgHandler {
    /**
     * Passed to getImageUploadToken as the kind of upload requested.
     */
    private static final int CHAT_IMAGE_TYPE = 1;

    public ImageMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    ProtoPacket pack(IMMessage msg) {
        if (!(msg.body instanceof IMImageInfo)) {
            return null;
        }
        IMImageInfo image = (IMImageInfo) msg.body;
        PIMImageInfo p = new PIMImageInfo();
        // An empty thumbnail URL falls back to the original URL.
        p.thumbImageUrl = TextUtils.isEmpty(image.thumbnailUrl) ? image.originUrl : image.thumbnailUrl;
        p.originalImageUrl = image.originUrl;
        p.localImagePath = image.localPath;
        p.thumbSize = image.thumbSize;
        // An empty image type becomes "image/jpg".
        p.type = "image/" + (TextUtils.isEmpty(image.type) ? "jpg" : image.type);
        return p;
    }

    @Override
    void fillLocal(MsgInfo info, IMMessage msg) {
        // sendMessage calls this only after pack accepted the body, so the body is an IMImageInfo
        // here; content becomes the file onNotReady uploads.
        IMImageInfo image = (IMImageInfo) msg.body;
        info.content = image.localPath;
        info.reserve_string1 = image.thumbnailPath;
        info.reserve32_2 = image.thumbnailWidth;
        info.reserve32_3 = image.thumbnailHeight;
    }

    @Override
    boolean isReady(MsgInfo info) {
        // content_reserve3 is where onUploaded writes the uploaded URL.
        return !TextUtils.isEmpty(info.content_reserve3);
    }

    @Override
    void onNotReady(final MsgInfo info) {
        final String path = info.content;
        // Without a local file there is nothing to upload, so the message is marked failed right
        // away.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            onUploaded(info, null);
            return;
        }
        ServiceManager.fileService.getImageUploadToken(CHAT_IMAGE_TYPE).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                CommonData data = response.body().data;
                // An answer without upload credentials counts as a failed upload.
                if (data == null || data.qiniu == null) {
                    onUploaded(info, null);
                    return;
                }
                // Progress is reported keyed by the local file path, not by the message uuid.
                UploadOptions options = new UploadOptions(null, "image/jpg", true, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        mIMMgr.notifyUploadProgress(path, percent);
                    }
                }, null);
                // Uploaded under a fresh key from generateVideoKey, with the token from the
                // answer.
                HuLuApplication.getUploadManager().put(new File(path), FileUtils.generateVideoKey(), data.qiniu.token,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo res, JSONObject body) {
                                // The URL is data.downloadUrl of the response body; a failed
                                // response, a missing body or a missing field all give null.
                                JSONObject d = res.isOK() && body != null ? body.optJSONObject("data") : null;
                                onUploaded(info, d == null ? null : d.optString("downloadUrl", null));
                            }
                        }, options);
            }

            // A token request that does not succeed ends the same way as a failed upload.
            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                onUploaded(info, null);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                onUploaded(info, null);
            }
        });
    }

    /** With the URL the image goes out; without it the message is marked failed. */
    private void onUploaded(final MsgInfo info, final String url) {
        // The row is read back from the store so the outcome is written onto what is stored; a
        // message not found is neither updated nor sent.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DBService.MsgStore store = info.category == 2 ? DBService.getInstance().getGrpMsgTable()
                        : DBService.getInstance().getMsgTable();
                MsgInfo stored = store == null ? null : store.getByUuid(info.msgUuid);
                if (stored == null) {
                    return;
                }
                IMLog.log("ImageMsgHandler.onUploaded, uuid=" + info.msgUuid + ", url=" + url);
                if (TextUtils.isEmpty(url)) {
                    // Failure: message status 4 and file status 3, which resendMessage later turns
                    // into file status 2 (still not ready) or 4.
                    stored.msgStatus = 4;
                    stored.fileStatus = 3;
                } else {
                    // Setting content_reserve3 makes isReady true for any later resend;
                    // content_reserve1 takes the URL only when it was empty, so an existing value
                    // is kept.
                    stored.content_reserve3 = url;
                    if (TextUtils.isEmpty(stored.content_reserve1)) {
                        stored.content_reserve1 = url;
                    }
                    stored.fileStatus = 4;
                }
                stored.flag = -1;
                ProtoWorker.getInstance().post(stored.category == 2 ? new DBAddGrpMsgTask(mIMMgr, stored, true)
                        : new DBAddMsgTask(mIMMgr, stored, true));
                // The chat list shows the new state whether the upload worked or not.
                mIMMgr.updateChatListStatus(stored);
                if (!TextUtils.isEmpty(url)) {
                    // The packet is rebuilt from the updated row rather than the first body, and
                    // gets the app id before marshalling as in sendMessage.
                    ProtoPacket body = pack(IMMsgHelper.msgInfo2IMMessage(stored));
                    body.setAppId(LoginMyInfo.getInstance().getAppId());
                    transmit(stored, body.marshall());
                }
            }
        });
    }
}
