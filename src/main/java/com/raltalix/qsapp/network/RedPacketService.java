/*
 * Declares the red-packet and wallet endpoints: creating, opening, inspecting and wallet-paying
 * red packets; setting and resetting the pay password with secret answers; balance; secret
 * questions; Alipay binding; and withdrawals. Money fields are in fen, hundredths of a yuan. Most
 * calls reply with the Data wrapper and openRedPacket with HuluResponse. secretQuestionGet replies
 * with a bare list, in which HuluCallback finds no errno, so it always calls onOk.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.OpenRedInfo;
import com.raltalix.qsapp.model.Secret;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

/**
 * As with the other services, the base URL is chosen, and may be overridden, in
 * ServiceManager.baseUrl.
 */
@ServiceUrl(debugurl = "https://dev.api.example:9000/api/", releaseurl = "https://apiredpacket.api.example/api/")
public interface RedPacketService {

    //发红包 (amount in fen)
    @POST("redpacket/create")
    Call<Data<Data, Object>> getRebPacketId(@PostQuery("amount") long amount,
                                            @PostQuery("number") int number,
                                            @PostQuery("words") String words,
                                            @PostQuery("type") String type,
                                            @PostQuery("recipienttype") String recipientType,
                                            @PostQuery("recipientid") String recipientId);

    //拆红包
    @POST("redpacket/open")
    Call<HuluResponse<OpenRedInfo>> openRedPacket(@PostQuery("redpacketid") String redPacketId);

    /**
     * Looks up a red packet by the same id that openRedPacket and walletPay take. The payload is
     * untyped Data.
     */
    @POST("redpacket/info")
    Call<Data<Data, Object>> getRedPacketInfo(@PostQuery("redpacketid") String redPacketId);

    //钱包支付
    @POST("redpacket/walletpay")
    Call<Data<Data, Object>> walletPay(@PostQuery("redpacketid") String redPacketId, @PostQuery("pwd") String pwd);

    //设置支付密码
    @POST("wallet/setpaypwd")
    Call<Data<Data, Object>> setPayPwd(@PostQuery("pwd") String pwd,
                                       @PostQuery("secretanswer1") String answer1,
                                       @PostQuery("secretanswer2") String answer2,
                                       @PostQuery("secrettype1") String secretType1,
                                       @PostQuery("secrettype2") int secretType2);

    /**
     * Sends only the new pwd field.
     */
    @POST("wallet/resetpaypwd")
    Call<Data<Data, Object>> resetPayPwd(@PostQuery("pwd") String pwd);

    //验证密保答案 (before resetPayPwd)
    @POST("wallet/checksecret")
    Call<Data<Data, Object>> checkSecret(@PostQuery("secrettype") int secretType, @PostQuery("secretanswer") String answer);

    //零钱余额 (data.walletamount, in fen)
    @POST("wallet/balance")
    Call<Data<Data, Object>> getWalletAmount();

    //密保问题
    @POST("wallet/secretquestion")
    Call<List<Secret>> secretQuestionGet();

    /**
     * Sends no fields, and the reply payload is untyped Data.
     */
    @POST("wallet/bindalipay")
    Call<Data<Data, Object>> bindAlipayAccount();

    //提现 (amount in fen)
    @POST("wallet/withdrawals")
    Call<Data<Data, Object>> withDrawals(@PostQuery("amount") int amount,
                                         @PostQuery("pwd") String pwd,
                                         @PostQuery("realname") String realName);
}
