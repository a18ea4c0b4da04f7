package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The friends grid of one game kind: the friends (the user's own cell among them), the user's own
 * amount for the header and the two hint lines. Before a friend is eaten it checks that the two
 * are still friends.
 */
public class NyedFriendsPresenter extends NyedBasePresenter<NyedFriendsPresenter.NyedFriendsView> {

    public interface NyedFriendsView extends PresenterView<NyedFriendsPresenter> {
        void updateFriendsView(List<NyedFriend> list);

        void updateWithdrawText(String text);

        void updateWithdrawSubText(String text);

        void initHeaderView(NyedFriend me);

        void checkFriendResult(boolean isFriend, NyedFriend friend);
    }

    private final List<NyedFriend> mFriends = new ArrayList<>();
    private NyedFriend mMe;
    private NyedFriend mEatFriend;

    public NyedFriendsPresenter(NyedFriendsView view, int nyedType) {
        super(view, nyedType);
    }

    @Override
    public void start() {
        refresh();
    }

    public void refresh() {
        ServiceManager.gameService.friends(getPath()).enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                applyFriends(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                showToast(R.string.hint_net_disconnected);
            }
        });
    }

    /** The user's own cell comes from the list; without one it is made from the account and amount. */
    private void applyFriends(NyedData<List<NyedFriend>> data) {
        mFriends.clear();
        if (data.items != null) mFriends.addAll(data.items);
        User user = Account.getUser();
        mMe = null;
        for (NyedFriend f : mFriends) {
            if (user != null && TextUtils.equals(user.uid, f.uid)) mMe = f;
        }
        if (mMe == null) {
            mMe = new NyedFriend();
            if (user != null) {
                mMe.uid = user.uid;
                mMe.username = user.username;
                mMe.headurl = user.headurl;
            }
            mMe.amount = data.amount;
            mFriends.add(0, mMe);
        }
        getView().initHeaderView(mMe);
        getView().updateWithdrawText(data.rp_text);
        getView().updateWithdrawSubText(data.subtitle);
        getView().updateFriendsView(mFriends);
    }

    /** The friend the user tapped last. */
    public void setEatFriend(NyedFriend friend) {
        mEatFriend = friend;
    }

    /** Asks the friend service whether the two are still friends (status 4, or 7: one-way). */
    public void checkFriends(final NyedFriend friend) {
        showLoading();
        FriendDataSource.getInstance().getFriendInfoForNet(friend.uid, new HuluDataSourceCallback<Friend>(this) {
            @Override
            protected void onSafeSuccess(Friend data) {
                closeLoading();
                boolean isFriend = data != null && (data.getStatus() == 4 || data.getStatus() == 7);
                getView().checkFriendResult(isFriend, friend);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                closeLoading();
                showToast(R.string.hint_try_later);
            }
        });
    }

    /** A round against this friend went through: its status and wait come from the result. */
    public void updateFriendStatus(NyedFriend friend) {
        if (friend == null) return;
        for (NyedFriend f : mFriends) {
            if (TextUtils.equals(f.uid, friend.uid)) {
                f.status = friend.status;
                f.minute = friend.minute;
            }
        }
        getView().updateFriendsView(mFriends);
    }

    /** Adds a change (hundredths, may be negative) to the user's own amount. */
    public void updateMoney(int amount) {
        if (mMe == null) return;
        mMe.amount += amount;
        getView().initHeaderView(mMe);
        getView().updateFriendsView(mFriends);
    }
}
