/*
 * Loads the result screen for one finished round and the data that follows it. start calls
 * receiptport, which sends mParams as a map to the server. Only a successful receipt goes on to
 * fill the result view, post an event about the friend, close the loading indicator, load the
 * draw-money list at distance 0 and fetch share data, so those last two requests never run after a
 * failed receipt. shareGetMoney is separate and reports the server's text as a toast. Errors from
 * the receipt and share requests go to showErrorView, and those from the draw-money list go to
 * getDrawMoneyFaile.
 */
package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.sankuai.xm.im.IMVideoInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class NyedResultPresenter extends NyedBasePresenter<NyedResultPresenter.NyedResultView> {
    /**
     * Supplied by the constructor and read by receiptport, getShare, drawMoney and
     * postSendVideoSuccess, so it must be non-null before start.
     */
    private NyedParams mParams;
    public IMVideoInfo videoInfo;


    public interface NyedResultView extends PresenterView<NyedResultPresenter> {

        void updateDrawMoneyView(List<NyedFriend> reds);

        void initResultView(NyedData data);
        void initShare(ShareMod share);

        void showErrorView(String msg);

        void getDrawMoneyFaile(String msg);
    }

    public NyedResultPresenter(NyedResultView view,NyedParams params, int nyedType) {
        super(view, nyedType);
        mParams = params;
    }

    @Override
    public void start() {
        receiptport();
    }

    public void receiptport() {
        showLoading();
        ServiceManager.gameService.receiptport(getPath(), mParams.toMap())
                .enqueue(new HuluCallback<HuluResponse<NyedData>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedData>> call,
                                        @NonNull Response<HuluResponse<NyedData>> response) {
                        // The same NyedData feeds both the result view and the posted event. The
                        // loading indicator closes before the two follow-up requests start, so
                        // they run without it.
                        getView().initResultView(response.body().data);
                        postSendVideoSuccess(response.body().data);
                        closeLoading();
                        drawMoney(0);
                        getShare();

                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData>> call,
                                           Response<HuluResponse<NyedData>> response) {
                        getView().showErrorView(response.body().errmsg);
                        closeLoading();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData>> call,
                                              Throwable t) {
                        getView().showErrorView(t.getMessage());
                        closeLoading();
                    }
                });
    }

    public void getShare() {
        ServiceManager.gameService
                .getShareUrl(getPath(), mParams.fkey).enqueue(new HuluCallback<HuluResponse<ShareMod>>(this) {
            @Override protected void onOk(Call<HuluResponse<ShareMod>> call, @NonNull Response<HuluResponse<ShareMod>> response) {
                    getView().initShare(response.body().data);
            }

            @Override protected void onNotOk(Call<HuluResponse<ShareMod>> call, Response<HuluResponse<ShareMod>> response) {
                getView().showErrorView(response.body().errmsg);
            }

            @Override public void onSafeFailure(Call<HuluResponse<ShareMod>> call, Throwable t) {
                getView().showErrorView(t.getMessage());
            }
        });
    }

    /**
     * The score comes from the parameters passed in, not from any server response, and is 0 when
     * no parameters were given.
     */
    public int getScore() {
        return mParams != null ? mParams.score : 0;
    }

    /**
     * Loads the draw-money list and hands it to the view.
     */
    private void drawMoney(int Distance) {
        // Distance is passed straight to drawMoneys along with mParams.fid; receiptport passes 0.
        ServiceManager.gameService.drawMoneys(getPath(), mParams.fid, Distance)
                .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call,
                                        @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        // A null or empty items list counts as a failure, and the view then
                        // receives the literal text "null" rather than a server message.
                        if (response.body().data.items != null && !response.body().data.items.isEmpty()) {
                            getView().updateDrawMoneyView(response.body().data.items);
                        } else {
                            getView().getDrawMoneyFaile("null");
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call,
                                           Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        getView().getDrawMoneyFaile(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call,
                                              Throwable t) {
                        getView().getDrawMoneyFaile("获取动态失败！");
                    }
                });
    }

    private void postSendVideoSuccess(NyedData data) {
        // Builds a NyedFriend with only uid, status and minute set: uid comes from the parameters,
        // and the other two come from the receipt's f_status and f_minute. It is posted on the
        // default EventBus under the key "event_sendvideo_success" for any subscriber.
        NyedFriend nyedFriend = new NyedFriend();
        nyedFriend.uid = mParams.fid;
        nyedFriend.status = data.f_status;
        nyedFriend.minute = data.f_minute;
        EventBus.getDefault()
                .post(new CommonEvent<>("event_sendvideo_success", nyedFriend));
    }


    public void shareGetMoney(SHARE_MEDIA platform) {
        // Maps the four checked SHARE_MEDIA constants to codes 0 to 3 in that order. Any other
        // platform, including null, keeps the starting 0, the same code as WEIXIN.
        int shareType = 0;
        if (SHARE_MEDIA.WEIXIN == platform) {
            shareType = 0;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            shareType = 1;
        } else if (SHARE_MEDIA.QQ == platform) {
            shareType = 2;
        } else if (SHARE_MEDIA.QZONE == platform) {
            shareType = 3;
        }
        ServiceManager.gameService.shareGetMoney(shareType).enqueue(
                new HuluCallback<HuluResponse<NyedData>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedData>> call,
                                        @NonNull Response<HuluResponse<NyedData>> response) {
                        // The toast text comes from data.text of the response.
                        showToast(response.body().data.text);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData>> call,
                                           Response<HuluResponse<NyedData>> response) {
                        showToast(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData>> call,
                                              Throwable t) {

                    }
                });
    }
}
