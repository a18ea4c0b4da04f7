/*
 * Loads one ranking list and handles a tap on a row. start fetches the list for the fixed type and
 * index and keeps it in mList, the list the view shows. operateFriend picks one of three paths: a
 * row that is not yet a friend gets a friend request through addFriend, a row with status 2 or 3
 * shows its status without any request, and any other row is checked with the friend service
 * before the AR game opens. addFriend marks the same row object and asks the view to redraw it by
 * its place in mList.
 */
package com.raltalix.qsapp.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One ranking list: type 1 wealth, 2 money (土豪), 3 super (达人); index 0 today, 1 all time. A row
 * that is not a friend yet is added as a friend; a friend's row opens the AR game unless that
 * friend was just eaten or has no money left.
 */
public class NyedTopPresenter extends AbstractPresenter<NyedTopPresenter.NyedTopView> {

    public interface NyedTopView extends PresenterView<NyedTopPresenter> {
        void updateTopListView(List<NyedFriend> list);

        void showFriendStatusView(NyedFriend friend);

        void showNotFriendWindow(NyedFriend friend);

        void goToARGame(NyedFriend friend, int operation);

        void updateListPosition(int index);
    }

    /**
     * Both are passed unchanged to topList on each start; one presenter serves one list only.
     */
    private final int mType;
    private final int mIndex;
    private final List<NyedFriend> mList = new ArrayList<>();

    public NyedTopPresenter(NyedTopView view, int type, int index) {
        super(view);
        mType = type;
        mIndex = index;
    }

    @Override
    public void start() {
        ServiceManager.gameService.topList(mType, mIndex).enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                // The old rows are removed first, so a second start replaces the list rather than
                // adding to it; null items leave it empty.
                mList.clear();
                if (response.body().data.items != null) mList.addAll(response.body().data.items);
                getView().updateTopListView(mList);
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

    /**
     * gameType is the game the row's button leads to (1 money, 2 official wealth). A friend whose
     * friendship is gone gets the not-a-friend popup.
     */
    public void operateFriend(final NyedFriend friend, final int gameType) {
        if (!friend.isFriend()) {
            addFriend(friend);
            return;
        }
        // Checked before any network call: these rows go straight to the status view.
        if (friend.status == 2 || friend.status == 3) {
            getView().showFriendStatusView(friend);
            return;
        }
        FriendDataSource.getInstance().getFriendInfoForNet(friend.uid, new HuluDataSourceCallback<Friend>(this) {
            @Override
            protected void onSafeSuccess(Friend data) {
                // A null answer counts as not a friend, so the popup shows instead of the game.
                if (data != null && (data.getStatus() == 4 || data.getStatus() == 7)) {
                    getView().goToARGame(friend, gameType);
                } else {
                    getView().showNotFriendWindow(friend);
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // On failure nothing opens; only a toast is shown.
                showToast(R.string.hint_try_later);
            }
        });
    }

    /** Status 4 or 7 after the request: friends now, and the row's button turns to the game. */
    private void addFriend(final NyedFriend friend) {
        FriendDataSource.getInstance().addfriend(friend.uid, new HuluDataSourceCallback<ItemData<Friend>>(this) {
            @Override
            protected void onSafeSuccess(ItemData<Friend> data) {
                if (data.status == 4 || data.status == 7) {
                    // Sets the flag on the row object itself, so the redrawn row and later
                    // operateFriend calls treat it as a friend.
                    friend.isfriend = true;
                    // indexOf compares by NyedFriend.equals; if no row matches (-1), no redraw is
                    // asked for.
                    int index = mList.indexOf(friend);
                    if (index >= 0) getView().updateListPosition(index);
                } else {
                    // Any other status means the request waits for the other side; the row stays a
                    // non-friend.
                    showToast("已发送好友请求");
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(error.getErrorMsg());
            }
        });
    }
}
