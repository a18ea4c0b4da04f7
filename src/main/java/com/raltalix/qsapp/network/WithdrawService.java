/*
 * Declares the withdrawal and exchange endpoints. Each is a POST with at most one parameter, and
 * each response is parsed into HuluResponse.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.OffiDrawMoney;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.api.example:9000/api/", releaseurl = "https://apiwithdraw.api.example/api/")
public interface WithdrawService {

    @POST("withdraw/offi/toWithdraw")
    Call<HuluResponse<OffiDrawMoney>> toWithdraw();

    @POST("withdraw/offi/applyWithdraw")
    Call<HuluResponse<NyedData>> applyWithdraw();

    /**
     * With the leading slash, Retrofit resolves this path from the host root. Because the base
     * path ends in api/, the result matches the relative form used above.
     */
    @POST("/api/withdraw/offi/toExchange")
    Call<HuluResponse<OffiDrawMoney>> toExchange();

    @POST("/api/withdraw/offi/exchangeCash")
    Call<HuluResponse<OffiDrawMoney>> exChangeCash(@PostQuery("money") int money);

}
