package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.GameStatus;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedRecord;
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
    Call<HuluResponse<NyedData<List<NyedFriend>>>> getGameTop(@PostQuery("type") String type);

    //上报一局的结果
    @POST("nyed/{path}/receiptport")
    Call<HuluResponse<NyedData>> receiptport(@Path("path") String path, @FieldMap Map<String, ?> params);

    @POST("nyed/{path}/shareurl")
    Call<HuluResponse<ShareMod>> getShareUrl(@Path("path") String path, @PostQuery("fkey") String fkey);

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

    @POST("nyed/{path}/detail")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> detail(@Path("path") String path,
                                                          @PostQuery("type") int type,
                                                          @PostQuery("fkey") String fkey);

    @POST("nyed/{path}/playlogs")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> playLogs(@Path("path") String path,
                                                            @PostQuery("lastindex") int lastIndex);

    @POST("nyed/playlog")
    Call<HuluResponse<NyedRecord>> playLog(@PostQuery("videoid") String videoId);

    @POST("nyed/{path}/fstatus")
    Call<HuluResponse<GameStatus>> getFstatus(@Path("path") String path, @PostQuery("chatid") String chatId);
}
