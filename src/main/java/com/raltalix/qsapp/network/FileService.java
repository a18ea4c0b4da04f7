/*
 * Requests upload grants for videos, images and avatars, the download URL of a stored key, and a
 * video's share link. Video and image grants come back in CommonData, whose qiniu and aliyun
 * fields hold the two token kinds.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.api.example:9000/api/", releaseurl = "https://apifile.api.example/api/")
public interface FileService {

    //视频/图片上传凭证 (qiniu or aliyun)
    @POST("file/uploadtoken")
    Call<HuluResponse<CommonData>> getUploadVIMGToken(@PostQuery("isvideo") boolean isVideoType,
                                                      @PostQuery("tokentype") int tokenType,
                                                      @PostQuery("videotype") String videoType,
                                                      @PostQuery("videoneedmoney") String videoNeedMoney);

    /**
     * Image grants vary only by imagetype; the reply is read from the same CommonData fields as
     * video grants.
     */
    @POST("file/imagetoken")
    Call<HuluResponse<CommonData>> getImageUploadToken(@PostQuery("imagetype") int imageType);

    //头像上传凭证
    @POST("file/figuretoken")
    Call<Data<Data, Object>> getFigureUploadToken();

    //下载地址 (data.download_url)
    @POST("file/downloadurl")
    Call<Data<Data, Object>> getDownloadUrl(@PostQuery("key") String key);

    /**
     * Returns the share link for a video id as a ShareMod.
     */
    @POST("file/shareurl")
    Call<HuluResponse<ShareMod>> getShareUrl(@PostQuery("videoid") String videoId);
}
