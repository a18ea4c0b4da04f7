/*
 * Declares the game endpoints: the friend grid and home data, rankings, reporting and replaying
 * rounds, sending round videos, share links, red-packet draws, recharge orders, wealth exchange
 * and withdrawal. Calls under nyed/{path} serve both game kinds, with the caller passing "v2" or
 * "offi" first; the other calls are fixed to one route. List replies arrive as NyedData pages of
 * NyedFriend rows, with money in hundredths of a yuan. A round's NyedParams.toMap output fits
 * receiptport's @FieldMap, and sendVideo's reply carries a round's fkey.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.GameStatus;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.model.game.NyedRecord;
import com.raltalix.qsapp.model.game.OffiDrawMoney;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

/** {path} is the game's kind: "v2" or "offi". */
@ServiceUrl(debugurl = "https://dev.api.example:9000/api/", releaseurl = "https://apigame.api.example/api/")
public interface GameService {

    //排行榜 ("redpacket" or "recharge")
    @POST("nyed/gametop")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> getGameTop(@PostQuery("type") String type,
                                                              @PostQuery("lastindex") int lastIndex);

    //上报一局的结果
    @POST("nyed/{path}/receiptport")
    Call<HuluResponse<NyedData>> receiptport(@Path("path") String path, @FieldMap Map<String, ?> params);

    /**
     * Gives the same kind of share reply as FileService.getShareUrl, but it is keyed by a round's
     * fkey instead of a video id.
     */
    @POST("nyed/{path}/shareurl")
    Call<HuluResponse<ShareMod>> getShareUrl(@Path("path") String path, @PostQuery("fkey") String fkey);

    /**
     * Replies with the friends-style page of NyedFriend rows. fid names the friend, and distance
     * is sent unchanged as an int field.
     */
    @POST("nyed/{path}/drawmoneys")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> drawMoneys(@Path("path") String path,
                                                              @PostQuery("fid") String fid,
                                                              @PostQuery("distance") int distance);

    //分享领钱 (0-3: platform)
    @POST("nyed/sharegetmoney")
    Call<HuluResponse<NyedData>> shareGetMoney(@PostQuery("type") int type);

    //充值下单 (fen)
    @POST("nyed/createorder")
    Call<HuluResponse<CommonData>> createOrder(@PostQuery("amount") int amount);

    /**
     * Gets the detail of one round, chosen by type and the round's fkey, as a page of NyedFriend
     * rows.
     */
    @POST("nyed/{path}/detail")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> detail(@Path("path") String path,
                                                          @PostQuery("type") int type,
                                                          @PostQuery("fkey") String fkey);

    /**
     * Pages the play log: pass the lastindex of the previous NyedData reply and keep calling while
     * ismore is true.
     */
    @POST("nyed/{path}/playlogs")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> playLogs(@Path("path") String path,
                                                            @PostQuery("lastindex") int lastIndex);

    /**
     * Not under {path}. Returns one played video's result by video id, as a NyedRecord whose
     * rp_amount is in hundredths of a yuan.
     */
    @POST("nyed/playlog")
    Call<HuluResponse<NyedRecord>> playLog(@PostQuery("videoid") String videoId);

    /**
     * Asks by chat id whether the friend can be eaten back. A GameStatus of 2 means already eaten.
     */
    @POST("nyed/{path}/fstatus")
    Call<HuluResponse<GameStatus>> getFstatus(@Path("path") String path, @PostQuery("chatid") String chatId);

    //游戏首页: 好友格子 (含自己), 我的金额, 提示文字
    @POST("nyed/{path}/friends")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> friends(@Path("path") String path);

    //排行榜 (type: 1 财富, 2 土豪, 3 达人; index: 0 今日, 1 总榜)
    @POST("nyed/toplist")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> topList(@PostQuery("type") int type, @PostQuery("index") int index);

    //官方财富兑换页
    @POST("nyed/offi/exchangelist")
    Call<HuluResponse<OffiDrawMoney>> exchangeList();

    //财富兑换现金红包 (money: 兑换项所需的财富)
    @POST("nyed/offi/exchange")
    Call<HuluResponse<OffiDrawMoney>> exchange(@PostQuery("money") int money);

    //土豪红包转出到零钱 (fen)
    @POST("nyed/v2/withdraw")
    Call<HuluResponse<NyedData>> withdraw(@PostQuery("amount") int amount);

    //游戏视频发给好友 (videokey: 上传后的视频; snap: 阅后即焚), data: fid, fkey
    @POST("nyed/{path}/sendvideo")
    Call<HuluResponse<NyedParams>> sendVideo(@Path("path") String path,
                                             @PostQuery("fid") String fid,
                                             @PostQuery("videokey") String videoKey,
                                             @PostQuery("snap") int snap);

    //一局的游戏视频 (fid 在 t 时玩的那一局): url, thumburl, title
    @POST("nyed/{path}/playvideo")
    Call<HuluResponse<ShareMod>> playVideo(@Path("path") String path,
                                           @PostQuery("fid") String fid,
                                           @PostQuery("t") long t);
}
