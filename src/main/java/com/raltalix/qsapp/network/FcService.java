/*
 * Declares the friend-circle endpoints: theme lists, posts under a theme, recommended videos,
 * comment and praise lists, and sending, deleting and praising posts. Each method is a POST whose
 * @PostQuery arguments become form fields. List calls page by passing back a cursor from the
 * previous page (morderby, lastmsgid or lastindex). Most replies are wrapped in HuluResponse,
 * while delFriend uses the nested Data type, so their callbacks must be typed to match.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.RecommendVideo;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.Praise;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

/**
 * ServiceManager.baseUrl picks one of these by debug mode and may swap its scheme, host and port.
 * The trailing slash lets relative paths such as fc/themelist resolve under api/.
 */
@ServiceUrl(debugurl = "https://dev.api.example:9000/api/", releaseurl = "https://apifc.api.example/api/")
public interface FcService {

    //朋友圈主题列表
    @POST("fc/themelist")
    Call<HuluResponse<ItemData<List<ThemeList>>>> themelist(@PostQuery("morderby") long morderby);

    //主题下的朋友圈
    @POST("fc/friendthemeinfo")
    Call<HuluResponse<ItemData<List<FriendCircle>>>> friendThemeInfo(@PostQuery("themeid") long themeId,
                                                                    @PostQuery("lastmsgid") long lastMsgId);

    /**
     * Sends no arguments. The reply is a single list of videos, wrapped the same way as the paged
     * lists.
     */
    @POST("fc/recommendvideo")
    Call<HuluResponse<ItemData<List<RecommendVideo>>>> recommendVideo();

    //评论列表
    @POST("fc/commentlist")
    Call<HuluResponse<ItemData<List<Comment>>>> commentListFc(@PostQuery("msgid") long msgId,
                                                             @PostQuery("lastindex") long lastIndex);

    //点赞列表
    @POST("fc/praiselist")
    Call<HuluResponse<ItemData<List<Praise>>>> getPrise(@PostQuery("msgid") long msgId,
                                                        @PostQuery("lastindex") long lastIndex);

    //评论 (callers pass the theme id, the post id, the text and the uid answered to)
    @POST("fc/sendcomment")
    Call<HuluResponse<Comment>> sendComment(@PostQuery("themeid") long themeId,
                                            @PostQuery("msgid") long msgId,
                                            @PostQuery("content") String content,
                                            @PostQuery("atuid") String atUid);

    //发朋友圈
    @POST("fc/sendfriend")
    Call<HuluResponse<ThemeList>> sendFriend(@PostQuery("videokey") String videoKey,
                                             @PostQuery("permission") int permission);

    /**
     * Deletes by message id like delFriend, but replies as HuluResponse with an untyped Object
     * payload, so a caller learns only success or failure from errno.
     */
    @POST("fc/delfcmsg")
    Call<HuluResponse<Object>> delfcmsg(@PostQuery("msgid") long msgId);

    //删除朋友圈
    @POST("fc/delfriend")
    Call<Data<Data<Object, List<Data>>, Object>> delFriend(@PostQuery("msgid") long msgId);

    //点赞
    @POST("fc/praise")
    Call<HuluResponse<CommonData>> praise(@PostQuery("themeid") long themeId, @PostQuery("msgid") long msgId);
}
