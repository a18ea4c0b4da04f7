/*
 * Loads the user's groups and friends and sorts the friends into up to four display sections. The
 * sections are kept as two parallel lists: mGroupList holds one header per section and mChildList
 * the friends at the same index. start() creates the lists and starts the load; the server's group
 * list contributes only its size, shown as a count. delFriend and searchFriends work on the lists
 * already built, so they depend on a load having finished.
 */
package com.raltalix.qsapp.presenter;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Group;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友列表界面
 */
public class FriendsPresenter extends AbstractPresenter<FriendsPresenter.FriendsView> {

    /**
     * Size of the server's group list; it keeps its old value when that list is null.
     */
    private int mGroupCount;
    /**
     * Section headers; index i describes mChildList.get(i), and every change must keep both lists
     * aligned.
     */
    private List<Group> mGroupList;
    private List<List<Friend>> mChildList;

    public FriendsPresenter(FriendsView view) {
        super(view);
    }

    /**
     * Empty buckets add nothing, so section indexes shift when a bucket is empty.
     */
    private void addGroup(int gid, List<Friend> friends) {
        if (friends == null || friends.isEmpty()) {
            return;
        }

        mGroupList.add(Group.build(gid, friends.size()));
        List<List<Friend>> childList = new ArrayList<List<Friend>>(1);
        childList.add(friends);
        mChildList.addAll(childList);
    }

    /**
     * Case-sensitive substring test; a null or empty field never matches, while an empty search
     * text matches any non-empty field.
     */
    private boolean containsText(String srcText, String dstText) {
        boolean ret;
        if (TextUtils.isEmpty(srcText)) {
            ret = false;
        } else {
            ret = srcText.contains(dstText);
        }

        return ret;
    }

    /**
     * Finds the first group holding uid and removes that friend. It then shrinks the header's size
     * or, when the group is empty, removes the header and the child list at the same index. An
     * unknown uid changes nothing and skips the view update; uid must be non-null.
     */
    public void delFriend(String uid) {
        int size = mGroupList.size();
        Friend delFriend = null;
        int groupPos = 0;
        List<Friend> friendList = null;
        for (; groupPos < size; ++groupPos) {
            friendList = mChildList.get(groupPos);
            for (Friend tempFriend : friendList) {
                if (uid.equals(tempFriend.getUid())) {
                    delFriend = tempFriend;
                    break;
                }
            }

            if (delFriend != null) {
                break;
            }
        }

        if (delFriend == null) {
            return;
        }

        friendList.remove(delFriend);

        int childSize = friendList.size();
        if (childSize > 0) {
            mGroupList.get(groupPos).setSize(childSize);
        } else {
            mGroupList.remove(groupPos);
            mChildList.remove(groupPos);
        }

        if (!isCancel()) {
            getView().updateFriendListView(mGroupList, mChildList);
        }
    }

    public void getFirendList() {
        FriendDataSource.getInstance().getGroupsAndFriends(new HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>>(this) {
            @Override
            protected void onSafeSuccess(Pair<List<MyGroup>, List<Friend>> result) {
                onGroupsAndFriendsLoaded(result);
            }

            // data.first supplies only the group count; data.second holds the friends to sort.
            protected void onGroupsAndFriendsLoaded(Pair<List<MyGroup>, List<Friend>> data) {
                if (data.first != null) {
                    mGroupCount = data.first.size();
                }
                getView().updateGroupCount(mGroupCount);

                onFirendDataHandler(data.second);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast("加载好友列表失败(" + error.getErrorMsg() + ")");
            }
        });
    }

    public int getGroupCount() {
        return mGroupCount;
    }

    /**
     * 分门别类的处理加载的好友数据
     */
    public void onFirendDataHandler(List<Friend> fhClist) {
        // Sorts the given list in place in descending natural order, then gives each friend the
        // gid of the first rule it meets: isnewfriend 1 gets 3; otherwise relation 16 or more gets
        // 1; otherwise relation 1 or more gets 2; otherwise 4. Example: relation 20 with
        // isnewfriend 1 goes to the new-friend bucket.
        List<Friend> gidZeros = new ArrayList<Friend>();
        List<Friend> gidOnes = new ArrayList<Friend>();
        List<Friend> gidTwos = new ArrayList<Friend>();
        List<Friend> gidThrees = new ArrayList<Friend>();

        Collections.sort(fhClist, Collections.reverseOrder());
        for (Friend rcmendFrds : fhClist) {
            if (rcmendFrds.getIsnewfriend() == 1) {
                rcmendFrds.setGid(3);
                gidThrees.add(rcmendFrds);
                continue;
            }

            if (rcmendFrds.getRelation() >= 16) {
                rcmendFrds.setGid(1);
                gidZeros.add(rcmendFrds);
                continue;
            }

            if (rcmendFrds.getRelation() >= 1) {
                rcmendFrds.setGid(2);
                gidOnes.add(rcmendFrds);
                continue;
            }

            rcmendFrds.setGid(4);
            gidTwos.add(rcmendFrds);
        }

        // mChildList -> List<List<Friend>>  mGroupList -> List<Group>
        mGroupList.clear();
        mChildList.clear();
        // Header ids 0 to 3 follow this order and differ from the gid stored on each friend: the
        // gid 1 bucket gets header 0, gid 2 header 1, gid 3 header 2 and gid 4 header 3.
        addGroup(0, gidZeros);
        addGroup(1, gidOnes);
        addGroup(2, gidThrees);
        addGroup(3, gidTwos);
        getView().updateFriendListView(mGroupList, mChildList);
    }

    /**
     * Scans every section and adds a friend once if any of remark, pyremark, username, pyuname or
     * phone contains the text; results keep section order.
     */
    public List<Friend> searchFriends(String text) {
        List<Friend> ret = new ArrayList<Friend>();
        if (mChildList == null || mChildList.isEmpty()) {
            return ret;
        }

        for (List<Friend> friendList : mChildList) {
            for (Friend tempFriend : friendList) {
                if (containsText(tempFriend.getRemark(), text) ||
                        containsText(tempFriend.getPyremark(), text) ||
                        containsText(tempFriend.getUsername(), text) ||
                        containsText(tempFriend.getPyuname(), text) ||
                        containsText(tempFriend.getPhone(), text)) {
                    //模糊匹配
                    ret.add(tempFriend);
                }
            }
        }

        return ret;
    }

    @Override
    public void start() {
        // The lists are created before the load, so the load callbacks and delFriend can use them.
        mGroupList = new ArrayList<Group>();
        mChildList = new ArrayList<List<Friend>>();

        getFirendList();
    }

    public interface FriendsView extends PresenterView<FriendsPresenter> {
        void updateFriendListView(List<Group> groupList, List<List<Friend>> childList);
        void updateGroupCount(int count);
    }
}
