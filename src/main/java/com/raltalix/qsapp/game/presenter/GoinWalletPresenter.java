package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Moves money from the game balance (hundredths of a yuan) to the wallet. A refused withdrawal
 * shows the wait popup; a done one returns the amount moved.
 */
public class GoinWalletPresenter extends AbstractPresenter<GoinWalletPresenter.GoinWalletView> {

    public interface GoinWalletView extends PresenterView<GoinWalletPresenter> {
        void withdrawFail(boolean king);

        void withdrawSuccess(int money);
    }

    private final int mAmount;

    public GoinWalletPresenter(GoinWalletView view, int amount) {
        super(view);
        mAmount = amount;
    }

    @Override
    public void start() {
    }

    public int getAmount() {
        return mAmount;
    }

    /** The typed yuan in hundredths, or -1 when it is not a number. */
    private static int toCents(String money) {
        if (TextUtils.isEmpty(money)) return -1;
        try {
            return Math.round(Float.parseFloat(money) * 100);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether the typed amount is above zero and within the balance. */
    public boolean checkMoney(String money) {
        int cents = toCents(money);
        return cents > 0 && cents <= mAmount;
    }

    /** Sends the withdrawal when the amount checks out; false when nothing was sent. */
    public boolean withdraw(String money) {
        if (!checkMoney(money)) {
            showToast("请输入正确的金额");
            return false;
        }
        final int cents = toCents(money);
        ServiceManager.gameService.withdraw(cents).enqueue(new HuluCallback<HuluResponse<NyedData>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<NyedData>> call, @NonNull Response<HuluResponse<NyedData>> response) {
                getView().withdrawSuccess(cents);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedData>> call, Response<HuluResponse<NyedData>> response) {
                getView().withdrawFail(true);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData>> call, Throwable t) {
                showToast(R.string.hint_net_disconnected);
                getView().withdrawFail(false);
            }
        });
        return true;
    }
}
