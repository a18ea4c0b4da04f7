/*
 * Singleton that serves friend and group data by combining a local database, reached through
 * dbManager(), with the user and group network services. Read methods mostly try the database
 * first and fall back to the network, and the network loaders write what they fetch back to the
 * database so later reads are served locally. Friend lists and saved-group lists are fetched page
 * by page into one accumulating list, which is delivered and then handed to enqueue for saving.
 * Mutating calls report to the callback and bring the stored friend in line through
 * updateFriendStatus, updateFriend or a refetch.
 */
package com.raltalix.qsapp.datasource;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.raltalix.qsapp.datasource.base.BaseDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

public class FriendDataSource extends BaseDataSource {

    private FriendDataSource() {

    }

    private static class InstanceHolder {
        private static FriendDataSource INSTANCE = new FriendDataSource();
    }

    public static FriendDataSource getInstance() {
        synchronized (FriendDataSource.class) {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * Adds the friend behind a scanned QR code id; the friend arrives in data.items and is
     * inserted into the database only after the callback has been told.
     */
    public void addFriendFoScanQr(String qrcodeId, final HuluDataSourceCallback<Friend> callback) {
        userService().scanQrAddFriend(qrcodeId).enqueue(new HuluCallback<HuluResponse<ItemData<Friend>>>() {

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<Friend>>> call, Response<HuluResponse<ItemData<Friend>>> response) {
                // Unlike most handlers here, the error is built from the whole Response rather
                // than from its body.
                callback.onFaile(new DataSourceError<>(response));
            }

            @Override
            protected void onOk(Call<HuluResponse<ItemData<Friend>>> call, @NonNull Response<HuluResponse<ItemData<Friend>>> response) {
                Friend friend = response.body().data.items;
                callback.onSuccess(friend);
                dbManager().insertFriend(friend);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<Friend>>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * The raw ItemData, status included, always goes to the callback; the database is touched only
     * afterwards and only for some statuses.
     */
    public void addfriend(final String friendId, final HuluDataSourceCallback<ItemData<Friend>> callback) {
        userService().addFriend(friendId).enqueue(new HuluCallback<HuluResponse<ItemData<Friend>>>() {

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<Friend>>> call, Response<HuluResponse<ItemData<Friend>>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            protected void onOk(Call<HuluResponse<ItemData<Friend>>> call, @NonNull Response<HuluResponse<ItemData<Friend>>> response) {
                ItemData<Friend> itemData = response.body().data;
                callback.onSuccess(itemData);
                // Only statuses 4, 6 and 7 lead to a local write; any other status stores nothing.
                // When the reply carries no friend object, it is fetched with a null callback,
                // which getFriendInfoForNet tolerates while still storing the result.
                if (itemData.status == 4 || itemData.status == 7 || itemData.status == 6) {
                    if (itemData.items != null) {
                        dbManager().insertFriend(itemData.items);
                    } else {
                        getFriendInfoForNet(friendId, null);
                    }
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<Friend>>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * isAdd is passed through unchanged to the server; whatever friend object comes back is
     * delivered and then inserted into the database.
     */
    public void agreefriendreq(String uid, int isAdd, final HuluDataSourceCallback<Friend> callback) {
        userService().dealaddfriendreq(uid, isAdd).enqueue(new HuluCallback<HuluResponse<Friend>>(callback.getCaller()) {

            @Override
            protected void onNotOk(Call<HuluResponse<Friend>> call, Response<HuluResponse<Friend>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            protected void onOk(Call<HuluResponse<Friend>> call, @NonNull Response<HuluResponse<Friend>> response) {
                callback.onSuccess(response.body().data);
                dbManager().insertFriend(response.body().data);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Friend>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    public void blockfriend(final String friendId, final HuluDataSourceCallback callback) {
        userService().blockfriend(friendId).enqueue(new HuluCallback<HuluResponse>() {

            @Override
            protected void onNotOk(Call<HuluResponse> call, Response<HuluResponse> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            protected void onOk(Call<HuluResponse> call, @NonNull Response<HuluResponse> response) {

                callback.onSuccess(response.body().data);

                // The stored friend moves to status 6 through updateFriendStatus, which may itself
                // fetch the friend from the network when it is not stored yet.
                updateFriendStatus(friendId, 6);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    public void delFriend(final String friend_id, final HuluDataSourceCallback callback) {
        userService().delFriend(friend_id).enqueue(new HuluCallback<HuluResponse<CommonData>>() {

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {

                callback.onSuccess(response.body().data);

                // Same pattern as blockfriend, but the stored friend ends up with status 1.
                updateFriendStatus(friend_id, 1);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Cache-first lookup: a stored friend is delivered directly within this call; only a miss
     * costs a network request, and that request also stores the result.
     */
    public void getFriendInfo(String friendId, final HuluDataSourceCallback<Friend> callback) {
        Friend friend = getFriendInfoForDB(friendId);
        if (friend == null) {
            getFriendInfoForNet(friendId, callback);
        } else {
            callback.onSuccess(friend);
        }
    }

    public Friend getFriendInfoForDB(String friendId) {
        return dbManager().getFriendByID(friendId);
    }

    /**
     * callback may be null; every handler returns early when it is null or reports cancelled.
     */
    public void getFriendInfoForNet(String friendId, final HuluDataSourceCallback<Friend> callback) {
        userService().getFriendInfo(friendId).enqueue(new HuluCallback<HuluResponse<Friend>>() {

            @Override
            protected void onNotOk(Call<HuluResponse<Friend>> call, Response<HuluResponse<Friend>> response) {
                if (callback == null || callback.isCancel()) {
                    return;
                }
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            protected void onOk(Call<HuluResponse<Friend>> call, @NonNull Response<HuluResponse<Friend>> response) {
                Friend friend = response.body().data;
                // The insert happens before the callback check, so the database is filled even
                // when nothing is waiting for the result.
                dbManager().insertFriend(friend);
                if (callback == null || callback.isCancel()) {
                    return;
                }
                callback.onSuccess(response.body().data);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Friend>> call, Throwable t) {
                if (callback == null || callback.isCancel()) {
                    return;
                }
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Same cache-first order as getFriendInfo, for groups; a miss goes to
     * queryGroupBaseInfoFromNet, which also saves the group.
     */
    public void getGroupBaseInfo(String groupId, final HuluDataSourceCallback<MyGroup> callback) {
        MyGroup group = dbManager().getGroupByID(groupId);
        if (group != null) {
            callback.onSuccess(group);
        } else {
            queryGroupBaseInfoFromNet(groupId, callback);
        }
    }

    /**
     * Paging starts at index 0 with an empty accumulator; loadGroupPage carries both through every
     * page.
     */
    public void getGroupListForNet(HuluDataSourceCallback<List<MyGroup>> callback) {
        loadGroupPage(0, callback, new ArrayList<MyGroup>());
    }

    /**
     * The cache decision rests only on the friends: if isNull treats the stored friend list as
     * null, both lists are refetched; otherwise the stored groups are returned with no check of
     * their own.
     */
    public void getGroupsAndFriends(final HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>> callback) {
        List<Friend> friends = dbManager().getMyFriends();
        if (isNull(friends)) {
            getGroupsAndFriendsForNet(callback);
        } else {
            callback.onSuccess(new Pair<>(dbManager().getMyGroups(), friends));
        }
    }

    /**
     * Runs the friend and group loaders at the same time and joins them: each side adds its result
     * to its shared list, sets its done flag and calls deliverGroupsAndFriends, which fires only
     * once both flags are set.
     */
    public void getGroupsAndFriendsForNet(final HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>> callback) {
        final AtomicBoolean groupsDone = new AtomicBoolean(false);
        final List<MyGroup> groups = new ArrayList<>();
        final AtomicBoolean friendsDone = new AtomicBoolean(false);
        final List<Friend> friends = new ArrayList<>();
        final AtomicBoolean failed = new AtomicBoolean(false);
        // Both inner callbacks are built on this one caller; it reports cancelled once the outer
        // callback is cancelled or either request has failed, so one side's failure makes the
        // other side's callback see itself as cancelled too.
        SafeCaller caller = new SafeCaller() {
            @Override
            public boolean isCancel() {
                return callback.isCancel() || failed.get();
            }
        };
        getMyFriendListForNet(new HuluDataSourceCallback<List<Friend>>(caller) {
            @Override
            protected void onSafeSuccess(List<Friend> data) {
                onFriendsLoaded(data);
            }

            protected void onFriendsLoaded(List<Friend> data) {
                friendsDone.set(true);
                if (data != null) {
                    friends.addAll(data);
                }
                deliverGroupsAndFriends(friends, friendsDone.get(), groups, groupsDone.get(), callback);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // failed is set before the error is forwarded, so the shared caller reports
                // cancelled from this point on.
                failed.set(true);
                callback.onFaile(error);
            }
        });

        getGroupListForNet(new HuluDataSourceCallback<List<MyGroup>>(caller) {
            @Override
            protected void onSafeSuccess(List<MyGroup> data) {
                onGroupsLoaded(data);
            }

            protected void onGroupsLoaded(List<MyGroup> data) {
                groupsDone.set(true);
                if (data != null) {
                    groups.addAll(data);
                }
                deliverGroupsAndFriends(friends, friendsDone.get(), groups, groupsDone.get(), callback);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                failed.set(true);
                callback.onFaile(error);
            }
        });
    }

    /**
     * The pair holds groups first, then friends, and both are the accumulator lists from
     * getGroupsAndFriendsForNet themselves, not copies.
     */
    private void deliverGroupsAndFriends(List<Friend> friends, boolean friendsDown, List<MyGroup> groups, boolean groupsDown, HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>> callback) {
        if (friendsDown && groupsDown) {
            callback.onSuccess(new Pair<>(groups, friends));
        }
    }

    /**
     * A missing or empty stored list falls back to the full paged network load, which also saves
     * what it fetches.
     */
    public void getMyFriendList(HuluDataSourceCallback<List<Friend>> callback) {
        List<Friend> friends = dbManager().getMyFriends();
        if (friends == null || friends.isEmpty()) {
            getMyFriendListForNet(callback);
        } else {
            callback.onSuccess(friends);
        }
    }

    public void getMyFriendListForNet(HuluDataSourceCallback<List<Friend>> callback) {
        loadFriendPage(0, callback, new ArrayList<Friend>());
    }

    /**
     * Passes the callback's caller into HuluCallback and delivers only data.recommendList, not the
     * rest of CommonData.
     */
    public void getRecommendFriends(final HuluDataSourceCallback<List<ReCommendFriend>> callback) {
        userService().getRecommendFriend().enqueue(new HuluCallback<HuluResponse<CommonData>>(callback.getCaller()) {

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                callback.onSuccess(response.body().data.recommendList);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    public void getReqAddList(final HuluDataSourceCallback<List<Friend>> callback) {
        execute(userService().reqAddList(), false, callback);
    }

    public void popRecommendFriend(String friendId, HuluDataSourceCallback callback) {
        execute(userService().popRecommendFriend(friendId), callback);
    }

    /**
     * callback may be null; each handler checks it before use.
     */
    public void queryGroupBaseInfoFromNet(String groupId, HuluDataSourceCallback<MyGroup> callback) {
        groupService().lookbasegroupinfo(groupId).enqueue(new HuluCallback<HuluResponse<MyGroup>>() {

            @Override
            protected void onNotOk(Call<HuluResponse<MyGroup>> call, Response<HuluResponse<MyGroup>> response) {
                if (callback != null) {
                    callback.onFaile(buildError(response.body()));
                }
            }

            @Override
            protected void onOk(Call<HuluResponse<MyGroup>> call, @NonNull Response<HuluResponse<MyGroup>> response) {
                // 存本地SQLite
                dbManager().saveOrUpdateGroup(response.body().data);
                // The group is saved before the null check, so a call without a callback still
                // refreshes the database.
                if (callback != null) {
                    callback.onSuccess(response.body().data);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<MyGroup>> call, Throwable t) {
                if (callback != null) {
                    callback.onFaile(buildError(t));
                }
            }

        });
    }

    public void searchuser(String searchKey, final HuluDataSourceCallback<Friend> callback) {
        execute(userService().searchUser(searchKey), callback);
    }

    /**
     * The local remark is written only after the server accepts it and after the callback has been
     * told, so a failed request leaves the stored friend unchanged.
     */
    public void setRemark(final String friendId, final String remark, final HuluDataSourceCallback callback) {

        userService().setFriendRemark(friendId, remark).enqueue(new HuluCallback<HuluResponse<CommonData>>() {

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                callback.onSuccess(response.body().data);
                dbManager().updateFriend(remark, friendId);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    public void unBlockfriend(final String friendId, final HuluDataSourceCallback callback) {

        userService().remblock(friendId).enqueue(new HuluCallback<HuluResponse>() {

            @Override
            protected void onNotOk(Call<HuluResponse> call, Response<HuluResponse> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            protected void onOk(Call<HuluResponse> call, @NonNull Response<HuluResponse> response) {
                // After an unblock, the friend is refetched from the server, stored, and then
                // passed to callback. If the refetch fails, callback receives the error.
                getFriendInfoForNet(friendId, new HuluDataSourceCallback() {

                    @Override
                    protected void onSafeSuccess(Object data) {
                        onFriendLoaded((Friend) data);
                    }

                    protected void onFriendLoaded(Friend friend) {
                        // getFriendInfoForNet has already stored this friend before this runs, so
                        // this insert writes the same object a second time.
                        dbManager().insertFriend(friend);
                        if (callback != null) {
                            callback.onSuccess(friend);
                        }
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        if (callback != null) {
                            callback.onFaile(error);
                        }
                    }
                });
            }

            @Override
            public void onSafeFailure(Call<HuluResponse> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Changes the stored friend's status, loading the friend first from the database or, on a
     * miss, from the network; load failures are ignored. Example: blockfriend passes 6, so a
     * stored friend with status 1 becomes status 6 with isnewfriend 0 and is re-inserted, while a
     * friend already at 6 causes no write.
     */
    public void updateFriendStatus(final String friendId, final int status) {

        getFriendInfo(friendId, new HuluDataSourceCallback() {

            @Override
            protected void onSafeSuccess(Object data) {
                onFriendLoaded((Friend) data);
            }

            protected void onFriendLoaded(Friend friend) {
                if (status != friend.status) {
                    // isnewfriend is recomputed from the new status: 1 only when the status is 4,
                    // otherwise 0.
                    friend.isnewfriend = status == 4 ? 1 : 0;
                    friend.status = status;
                    dbManager().insertFriend(friend);
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {

            }
        });
    }

    /**
     * Recursive pager: each reply appends its normalitems to the shared friends list and, while
     * ismore is set, requests the next page at the server-given lastindex. Example: page 0 returns
     * 20 friends with ismore true and lastindex 20; page 20 returns 5 with ismore false, so the
     * callback gets 25 friends. A failure on any page reports only the error, and the friends
     * gathered so far are not delivered.
     */
    private void loadFriendPage(final int index, final HuluDataSourceCallback<List<Friend>> callback, final List<Friend> friends) {
        userService().myFriendListPage(index).enqueue(new HuluCallback<HuluResponse<CommonData>>() {

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                CommonData commonData = response.body().data;
                if (commonData.normalitems != null) {
                    friends.addAll(commonData.normalitems);
                }
                if (commonData.ismore) {
                    loadFriendPage(commonData.lastindex, callback, friends);
                } else {
                    // The callback is told before the list is queued for saving, so its receiver
                    // holds the same list object that saveFriends later walks.
                    callback.onSuccess(friends);
                    saveFriends(friends);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(new DataSourceError<>(t));
            }

        });
    }

    /**
     * Same paging scheme as loadFriendPage, but the reply is the nested Data type and the groups
     * sit in data.items.
     */
    private void loadGroupPage(final int index, final HuluDataSourceCallback<List<MyGroup>> callback, final List<MyGroup> groups) {
        userService().mySaveGroupList(index).enqueue(new HuluCallback<Data<Data<Object, List<MyGroup>>, Object>>() {

            @Override
            protected void onNotOk(Call<Data<Data<Object, List<MyGroup>>, Object>> call, Response<Data<Data<Object, List<MyGroup>>, Object>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            protected void onOk(Call<Data<Data<Object, List<MyGroup>>, Object>> call, Response<Data<Data<Object, List<MyGroup>>, Object>> response) {
                Data<Object, List<MyGroup>> data = response.body().data;
                if (data.items != null) {
                    groups.addAll(data.items);
                }
                if (data.ismore) {
                    loadGroupPage(data.lastindex, callback, groups);
                } else {
                    callback.onSuccess(groups);
                    saveGroups(groups);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data<Object, List<MyGroup>>, Object>> call, Throwable t) {
                callback.onFaile(new DataSourceError<>(t));
            }
        });
    }

    /**
     * The work runs whenever enqueue schedules it; a null or empty list writes nothing. Friends
     * are inserted one at a time through DbManager2's instance.
     */
    private void saveFriends(final List<Friend> remoteFriends) {
        enqueue(new Runnable() {

            @Override
            public void run() {
                if (remoteFriends == null || remoteFriends.isEmpty()) {
                    return;
                }
                for (Friend remoteFriend : remoteFriends) {
                    dbManager();
                    DbManager2.getInstance().insertFriend(remoteFriend);
                }
            }
        });
    }

    private void saveGroups(final List<MyGroup> remoteGroups) {
        enqueue(new Runnable() {

            @Override
            public void run() {
                if (remoteGroups == null || remoteGroups.isEmpty()) {
                    return;
                }
                for (MyGroup remoteGroup : remoteGroups) {
                    // Groups from the mySaveGroupList pages are flagged issave before being
                    // stored.
                    remoteGroup.setIssave(true);
                    dbManager().saveOrUpdateGroup(remoteGroup);
                }
            }
        });
    }

    /**
     * Always queries the network, skipping the database check that getGroupBaseInfo does; the
     * result is still saved locally.
     */
    public void updateGroupBaseInfo(String groupId, HuluDataSourceCallback<MyGroup> callback) {
        queryGroupBaseInfoFromNet(groupId, callback);
    }

    public void updateGroupInfo() {

    }

}
