/*
 * Declares the Retrofit endpoints for login, profile settings, friends, contacts, recommendations,
 * effects, upgrade checks and invite codes. Every method is a POST that returns a Call whose body
 * is parsed into HuluResponse or Data wrappers. HuluInterceptor handles POST requests like these
 * in a fixed order. It reads the call's form or query parameters, merges the shared device
 * parameters into them, encrypts the result into the request body and appends the token while the
 * account is online. HuluResponseBodyConverter decrypts responses before Gson parses them. Calls
 * made before Account reports online use fixed keys; after that, the key is derived from the
 * stored uid and token.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.Version;
import com.raltalix.qsapp.model.effect.Categories;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.Query;
import retrofit2.http.ServiceUrl;

/**
 * Two base addresses are given, labelled debug and release, and every relative path below resolves
 * against the one in use.
 */
@ServiceUrl(debugurl = "https://dev.api.example:9000/api/", releaseurl = "https://apiuser.api.example/api/")
public interface UserService {

    //获取快速登陆验证码
    @POST("login/sms_codev1")
    Call<HuluResponse<CommonData>> sendCode(@PostQuery("phone_number") String phone,
                                            @PostQuery("device_id") String deviceId);

    //获取语音验证码
    @POST("login/voiceCode")
    Call<HuluResponse<CommonData>> voiceCode(@PostQuery("phone_number") String phone,
                                             @PostQuery("device_id") String deviceId);

    //验证手机
    @POST("login/checklogincode")
    Call<Data<User, Object>> checklogincode(@PostQuery("code") String code,
                                            @PostQuery("phone_number") String phone);

    //配置登录昵称
    @POST("login/setusername")
    Call<Data<User, Object>> setUserName(@PostQuery("username") String name);

    //登入
    @POST("login/loginv1")
    Call<Data<User, Object>> login(@PostQuery("code") String code,
                                   @PostQuery("phone_number") String phone);

    /**
     * Takes no arguments. HuluInterceptor matches this path and, while online, adds the stored
     * user's phone_number to the encrypted parameters. That makes the phone number the only
     * identifying field sent besides the common device parameters.
     */
    @POST("login/fastlogin")
    Call<Data<User, Object>> fastLogin();

    //添加好友
    @POST("friend/addfriend")
    Call<HuluResponse<ItemData<Friend>>> addFriend(@PostQuery("fuid") String fuid);

    //处理加好友请求
    @POST("friend/dealaddfriendreq")
    Call<HuluResponse<Friend>> dealaddfriendreq(@PostQuery("fuid") String fuid,
                                                @PostQuery("status") int status);

    //设置性别
    @POST("settings/setUserSex")
    Call<Data<User, Object>> setUserSex(@PostQuery("sex") int sex);

    //根据ID查询好友信息
    @POST("friend/getfriendinfo")
    Call<HuluResponse<Friend>> getFriendInfo(@PostQuery("fuid") String fuid);

    //获取好友列表
    @POST("friend/myfriendlistpage")
    Call<HuluResponse<CommonData>> myFriendListPage(@PostQuery("lastindex") int lastIndex);

    //好友申请列表
    @POST("friend/reqaddlist")
    Call<HuluResponse<ItemData<List<Friend>>>> reqAddList();

    //匹配手机通讯录
    @POST("friend/matchphone")
    Call<Data<Data, Object>> matchPhone(@PostQuery("matchphone") int matchphone);

    //黑名单列表
    @POST("friend/blocklist")
    Call<Data<Data<Object, List<Data>>, Object>> blocklist();

    //设置好友备注
    @POST("friend/setremark")
    Call<HuluResponse<CommonData>> setFriendRemark(@PostQuery("fuid") String fuid,
                                                   @PostQuery("remark") String remark);

    //搜索用户
    @POST("friend/searchuser")
    Call<HuluResponse<Friend>> searchUser(@PostQuery("key") String key);

    //拉黑
    @POST("friend/blockfriend")
    Call<HuluResponse> blockfriend(@PostQuery("fuid") String fuid);

    //移出黑名单
    @POST("friend/remblock")
    Call<HuluResponse> remblock(@PostQuery("fuid") String fuid);

    //为您推荐朋友
    @POST("contacts/get_recommendv1")
    Call<HuluResponse<CommonData>> getRecommendFriend();

    //修改单方好友为双方好友
    @POST("friend/changeOneWaytoTwoWayFriend")
    Call<Data<Data, Object>> changOneWayToTwoWay(@PostQuery("fuid") String fuid,
                                                 @PostQuery("status") int status);

    //上传手机通讯录
    @POST("friend/upaddressbookv1")
    Call<Data<Data<Object, List<TelFriend>>, Object>> upaddressbook(@PostQuery("phone_remark") String phone_remark);

    /**
     * lastindex pages through the saved groups, and the list comes back inside the second type
     * slot of the inner Data.
     */
    @POST("friend/mysavegrouplist")
    Call<Data<Data<Object, List<MyGroup>>, Object>> mySaveGroupList(@PostQuery("lastindex") int lastindex);

    /**
     * All requested ids travel in the single userids string, and the result is parsed loosely as
     * CommonData.
     */
    @POST("contacts/getInfos")
    Call<HuluResponse<CommonData>> getInfos(@PostQuery("userids") String userids);

    /**
     * The payload is parsed into a raw Map, so callers must read the fields by key and cast them
     * themselves.
     */
    @POST("contacts/pop_recommend")
    Call<HuluResponse<Map>> popRecommendFriend(@PostQuery("fuid") String fuid);

    /**
     * Sends no arguments of its own, though the interceptor still encrypts the common device
     * parameters into the body. The result carries no typed payload.
     */
    @POST("login/logout")
    Call<Data<Object, Object>> logout();

    /**
     * Same parameters as login plus incode, and parsed into the same User wrapper.
     */
    @POST("login/loginyx")
    Call<Data<User, Object>> loginyx(@PostQuery("code") String code,
                                     @PostQuery("phone_number") String phone,
                                     @PostQuery("incode") String incode);

    /**
     * All four keys also appear among the interceptor's common parameters, and putAll adds those
     * after the request's own. The values passed here are therefore replaced in the encrypted body
     * by the common values.
     */
    @POST("effect/index")
    Call<Data<Categories, Object>> effectIndex(
            @PostQuery("platform") String platform,
            @PostQuery("model") String model,
            @PostQuery("os_ver") String os_ver,
            @PostQuery("app_ver") String app_ver);

    @POST("system/upgrade")
    Call<HuluResponse<Version>> upGrade(@Query("app_ver") String app_ver,
                                        @Query("build_num") int build_num,
                                        @Query("platform") String platform);

    /**
     * The result is an untyped Data, so the fields must be read generically.
     */
    @POST("system/getInviteAttrv1")
    Call<Data<Data, Object>> getInviteAttrv();

    /**
     * The invite code is sent under the key code, and the response is a raw HuluResponse with no
     * typed payload.
     */
    @POST("settings/setFinviteCode")
    Call<HuluResponse> setFinviteCode(@PostQuery("code") String invitecode);

    /**
     * recommend is sent as an int flag under is_recommend, and the reply is parsed as User data.
     */
    @POST("settings/setIsRecommend")
    Call<Data<User, Object>> setIsRecommend(@PostQuery("is_recommend") int recommend);

    //删除好友
    @POST("friend/delfriend")
    Call<HuluResponse<CommonData>> delFriend(@PostQuery("fuid") String fuid);

    //扫描二维码添加好友
    @POST("friend/scanQRAddFriend")
    Call<HuluResponse<ItemData<Friend>>> scanQrAddFriend(@PostQuery("fuid") String fuid);

    //设置朋友好友验证
    @POST("friend/isdirectagreeadd")
    Call<Data<Data, Object>> directAgreeAdd(@PostQuery("status") int status);
}
