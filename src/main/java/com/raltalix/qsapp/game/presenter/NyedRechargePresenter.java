/*
 * Turns a typed amount into a recharge order. createOrder checks and converts the text, then sends
 * it through ServiceManager.gameService. On success it stores the returned CommonData in mData and
 * passes it to the view's showPayWindow. A server rejection goes to showErrorWindow with the
 * response's errmsg, and a network failure shows a disconnection toast. getOrderid reads mData, so
 * it reflects only the latest successful order.
 */
package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import retrofit2.Call;
import retrofit2.Response;

public class NyedRechargePresenter extends AbstractPresenter<NyedRechargePresenter.NyedRechargeView> {
    public interface NyedRechargeView extends PresenterView<NyedRechargePresenter> {
        void showErrorWindow(String msg);

        void showPayWindow(CommonData data);

    }

    /**
     * Last order returned by createOrder; null until a request succeeds, and replaced by each
     * later success.
     */
    private CommonData mData;

    public NyedRechargePresenter(NyedRechargeView view) {
        super(view);
    }

    @Override
    public void start() {

    }


    public void createOrder(String amount) {
        if (TextUtils.isEmpty(amount)) {
            showToast("金额不能为空");
            return;
        }
        float amo;
        try {
            // Float.valueOf rejects text such as "12a" with NumberFormatException, which ends the
            // call with a toast and sends no request.
            amo = Float.valueOf(amount);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请输入正确的金额");
            return;
        }
        // Sent as a whole number of hundredths: "12.5" becomes 1250. Digits past the second
        // decimal are rounded.
        int cnyAmount = Math.round(amo * 100);
        ServiceManager.gameService.createOrder(cnyAmount).enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                mData = response.body().data;
                getView().showPayWindow(mData);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                showToast(R.string.hint_net_disconnected);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                getView().showErrorWindow(response.body().errmsg);
            }

        });
    }

    /**
     * Gives an empty string rather than null before any order exists, so callers can use the
     * result directly.
     */
    public String getOrderid() {
        return mData != null ? mData.orderid : "";
    }
}
