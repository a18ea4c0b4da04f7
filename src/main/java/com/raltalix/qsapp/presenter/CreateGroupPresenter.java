/*
 * start loads the friend list into mFriends and clears every pick flag, so searchFriend finds
 * nothing until that load succeeds. addGroupMember and remoeGroupMember keep mSelected and each
 * friend's isEx in step. createGroup turns mSelected into a comma-separated uid list and a group
 * name, and lets only one request run at a time under mCreating. On success it passes the server's
 * group and the same uid list to IMSDKManager before telling the view.
 */
package com.raltalix.qsapp.presenter;

import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.ListConvertToMapBySort;
import com.raltalix.qsapp.utils.NameComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 创建群组界面: loads my friends grouped by the initial of their name, keeps the picked members
 * (isEx marks a picked friend) and creates the group on the server with me and the picked
 * members; the new group is then stored through the IM SDK.
 */
public class CreateGroupPresenter extends AbstractPresenter<CreateGroupPresenter.CreateGroupView> {

    /**
     * Replaced on every successful load; it is the list searchFriend scans.
     */
    private List<Friend> mFriends = new ArrayList<>();
    /** Picked members in the order they were picked. */
    private List<Friend> mSelected = new ArrayList<>();
    /**
     * True from sending the create request until one of its three callbacks runs, and createGroup
     * does nothing meanwhile, so a double tap sends one request.
     */
    private boolean mCreating;

    public interface CreateGroupView extends PresenterView<CreateGroupPresenter> {
        void createGroupSuccess();

        /** 没有好友 */
        void showNoDataView();

        void updateFriendListView(Map<String, List<Friend>> data);
    }

    public CreateGroupPresenter(CreateGroupView view) {
        super(view);
    }

    @Override
    public void start() {
        FriendDataSource.getInstance().getMyFriendList(new HuluDataSourceCallback<List<Friend>>(this) {
            @Override
            protected void onSafeSuccess(List<Friend> data) {
                // A null reply is treated as no friends and leads to showNoDataView.
                mFriends = data == null ? new ArrayList<Friend>() : data;
                for (Friend friend : mFriends) {
                    // A new screen starts with nothing picked.
                    friend.setEx(false);
                    friend.isselected = false;
                }
                if (mFriends.isEmpty()) {
                    getView().showNoDataView();
                    return;
                }
                ListConvertToMapBySort<Friend> sort = new ListConvertToMapBySort<>(new NameComparator.NameCompartorCall<Friend>() {
                    @Override
                    public String getName(Friend friend) {
                        return friend.getDisplayName();
                    }
                });
                getView().updateFriendListView(sort.conver(mFriends));
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast("获取好友失败(" + error.getErrorMsg() + ")");
            }
        });
    }

    /** Friends whose shown name contains the text (case-sensitive). */
    public List<Friend> searchFriend(String s) {
        List<Friend> result = new ArrayList<>();
        for (Friend friend : mFriends) {
            // Plain String.contains, so an empty search text matches every friend whose shown name
            // is not empty.
            if (!TextUtils.isEmpty(friend.getDisplayName()) && friend.getDisplayName().contains(s)) {
                result.add(friend);
            }
        }
        return result;
    }

    public void addGroupMember(Friend friend) {
        // A friend already picked, as judged by equals, is not added twice, so the uid list has no
        // repeat.
        if (!mSelected.contains(friend)) {
            mSelected.add(friend);
        }
        friend.setEx(true);
    }

    public void remoeGroupMember(Friend friend) {
        // Removing a friend who was not picked leaves the list as it is but still clears the flag.
        mSelected.remove(friend);
        friend.setEx(false);
    }

    /**
     * Creates the group with the picked members. Its name is my name followed by theirs (an
     * empty name leaves the naming to the server); the server makes me its manager.
     */
    public void createGroup() {
        if (mSelected.isEmpty() || mCreating) {
            return;
        }
        StringBuilder uids = new StringBuilder();
        StringBuilder name = new StringBuilder();
        if (Account.getUser() != null && !TextUtils.isEmpty(Account.getUser().username)) {
            name.append(Account.getUser().username);
        }
        for (Friend friend : mSelected) {
            if (uids.length() > 0) {
                uids.append(",");
            }
            uids.append(friend.getUid());
            if (TextUtils.isEmpty(friend.getDisplayName())) {
                continue;
            }
            if (name.length() > 0) {
                name.append("、");
            }
            name.append(friend.getDisplayName());
        }
        // Kept final so the success callback hands the same uid list to the IM SDK.
        final String memberUids = uids.toString();
        mCreating = true;
        showLoading();
        ServiceManager.groupService.createGroup(memberUids, name.toString()).enqueue(new HuluCallback<Data<MyGroup, Object>>(this) {
            @Override
            protected void onOk(Call<Data<MyGroup, Object>> call, Response<Data<MyGroup, Object>> response) {
                // Each of the three callbacks clears the flag and the loading dialog first, so
                // another attempt is possible after any outcome.
                mCreating = false;
                closeLoading();
                MyGroup group = response.body().data;
                // The group is registered in the IM layer before the view is told, with the member
                // uids sent to the server, which hold only the picked friends and not my own uid.
                IMSDKManager.getInstance().createGroup(group, memberUids);
                getView().createGroupSuccess();
            }

            @Override
            protected void onNotOk(Call<Data<MyGroup, Object>> call, Response<Data<MyGroup, Object>> response) {
                mCreating = false;
                closeLoading();
                showToast("创建群组失败(" + response.body().errmsg + ")");
            }

            @Override
            public void onSafeFailure(Call<Data<MyGroup, Object>> call, Throwable t) {
                mCreating = false;
                closeLoading();
                showToast("创建群组失败");
            }
        });
    }
}
