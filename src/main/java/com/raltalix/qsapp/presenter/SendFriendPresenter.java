/*
 * Lets the user choose friends and groups, with an optional Fc flag, and then send a local video
 * or forward an IM video to them. start() creates the section map and the selection list and loads
 * groups and friends. Recent contacts, letter sections and the "群" section are added in that
 * order. Ids given to setSelectIds beforehand are preselected. The shared Friend and MyGroup
 * objects carry the isselected and setEx flags. Uid and gid strings are joined from mSelectedItems
 * at send time. A sticky event is posted after a local send is queued.
 */
package com.raltalix.qsapp.presenter;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.utils.ListConvertToMapBySort;
import com.raltalix.qsapp.utils.NameComparator;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SendFriendPresenter extends AbstractPresenter<SendFriendPresenter.SendFriendView> {

    private List<Friend> mFriends;
    private List<MyGroup> mGroups;
    /**
     * Section title to items. Insertion order is "最近联系", then the name sections, then "群"; the
     * list types are mixed, so values are wildcard lists.
     */
    private Map<String, List<?>> mDataMaps;
    /**
     * Raw list that mixes Friend and MyGroup objects; the joined uid and gid strings and the
     * selected names are all derived from it.
     */
    private List mSelectedItems;
    /**
     * Ids to preselect; they are only applied when the load completes, so setSelectIds must come
     * first.
     */
    private String[] mSelectUids;
    private String[] mSelectGids;
    private boolean mSendFc;
    /**
     * In game mode groups are neither preselected nor listed, and group chats are skipped among
     * recent contacts.
     */
    private boolean mIsGame;

    public SendFriendPresenter(SendFriendView view, boolean isGame) {
        super(view);
        this.mIsGame = isGame;
    }

    /**
     * Linear scan; TextUtils.equals compares by value and accepts nulls on either side.
     */
    private MyGroup findGroupByGid(String gid) {
        if (mGroups == null || mGroups.isEmpty()) {
            return null;
        }

        for (MyGroup group : mGroups) {
            if (TextUtils.equals(gid, group.gid)) {
                return group;
            }
        }

        return null;
    }

    /**
     * 加载群与好友列表数据
     */
    private void loadGroupsAndFriends() {
        FriendDataSource.getInstance().getGroupsAndFriends(new HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>>(this) {
            @Override
            protected void onSafeSuccess(Pair<List<MyGroup>, List<Friend>> obj) {
                onGroupsAndFriendsLoaded(obj);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast("获取好友失败");
            }

            protected void onGroupsAndFriendsLoaded(Pair<List<MyGroup>, List<Friend>> pair) {
                mGroups = pair.first;
                mFriends = pair.second;

                // An empty friend list shows the empty view even when groups exist.
                if (mFriends == null || mFriends.isEmpty()) {
                    showEmptyState();
                } else {
                    // Order matters: recent contacts must be inserted first so their section
                    // appears first in the LinkedHashMap, and groups go last.
                    loadRecentContacts();

                    groupFriendsByName(mFriends);

                    if (!mIsGame) {
                        markSelectedGroups(mGroups);
                    }

                    getView().updateFriendListView(mDataMaps);
                    getView().initSelectedView(mSelectedItems, getFcSelected());
                }
            }
        });
    }

    /**
     * 初始化已选群数据，并更新已分组数据，以及显示已选view
     *
     * @param groups
     */
    private void markSelectedGroups(List<MyGroup> groups) {
        // Without groups the "群" section is never added.
        if (groups == null || groups.isEmpty()) {
            return;
        }

        if (mSelectGids != null) {
            for (int j = 0; j < mSelectGids.length; j++) {
                for (MyGroup group : groups) {
                    // The break stops at the first matching group, so each selected gid adds at
                    // most one item.
                    if (group.getGid().equals(mSelectGids[j])) {
                        group.isselected = true;
                        group.setEx(true);
                        mSelectedItems.add(group);
                        break;
                    }
                }
            }
        }

        mDataMaps.put("群", groups);
    }

    private boolean sendLocalVideo(Bundle data) {
        if (data == null) {
            showToast("发送视频信息为空");
            return false;
        }

        // The unencrypted path under "key_video_un_enc" must point to an existing file, or sending
        // stops with a warning.
        String filePath = data.getString("key_video_un_enc");
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            showToast(R.string.warn_video_not_exists);
            return false;
        }

        String uids = getSelectedUids();
        String gids = getSelectedGids();
        // FC-only means Fc is selected with no uid and no gid, and it uses its own upload call
        // instead of a VideoBean.
        boolean sendToFCOnly = TextUtils.isEmpty(uids) && TextUtils.isEmpty(gids) && getFcSelected();

        if (sendToFCOnly) {
            //只能发虎洞，发送虎洞
            UploadUtils.sendFcVideoOnly(filePath);
        } else {
            // 这里只涉及普通视频的发送
            VideoBean videoBean = VideoUploadManager.createVideoBean();

            // video-burn-after-reading
            final boolean isBurnAfterReading = data.getBoolean("key_is_burn_after_reading");
            videoBean.videoPath = filePath;
            videoBean.uids = getSelectedUids();
            videoBean.gids = getSelectedGids();
            videoBean.sendToFc = getFcSelected();

            videoBean.videoType = 0;
            videoBean.videoNeedMoney = 0;
            videoBean.video_sub_dict = "";
            videoBean.video_sub_type = "100";
            // "1" marks burn-after-reading and "n" a normal video; the other fields fix the video
            // as free of charge with subtype "100".
            videoBean.video_type = isBurnAfterReading ? "1" : "n";

            VideoUploadManager.getInstance().addTask(videoBean);
        }

        // The sticky event value is 2 for an FC-only send and 0 otherwise, so it survives until a
        // subscriber reads it.
        EventBus.getDefault().postSticky(new CommonEvent<>(
                "event_send_video",
                Integer.valueOf(sendToFCOnly ? 2 : 0)
        ));
        return true;
    }

    private boolean forwardVideo(IMVideoInfo videoInfo, int msgType) {
        if (videoInfo == null) {
            showToast("转发视频信息为空");
            return false;
        }

        // When Fc is selected, only sendFc runs with the video id, and the selected uids and gids
        // are not forwarded in this branch.
        if (getFcSelected()) {
            UploadUtils.sendFc(videoInfo.videoId);
        } else {
            UploadUtils.forwardVideoMessage(
                    getSelectedUids(),
                    getSelectedGids(),
                    msgType,
                    videoInfo
            );
        }

        return true;
    }

    /**
     * Same lookup as findGroupByGid, but by uid over the loaded friends.
     */
    private Friend findFriendByUid(String uid) {
        if (mFriends == null || mFriends.isEmpty()) {
            return null;
        }

        for (Friend friend : mFriends) {
            if (TextUtils.equals(uid, friend.uid)) {
                return friend;
            }
        }

        return null;
    }

    /**
     * 加载最近联系人
     */
    private void loadRecentContacts() {
        List<UIChatlistInfo> recentContacts = getRecentlyContacts();

        if (recentContacts == null || recentContacts.isEmpty()) {
            return;
        }

        // sort first
        try {
            // Pinned chats come first, then newer stamps. Example: a pinned chat with stamp 5
            // sorts before an unpinned one with stamp 9, and two unpinned chats with stamps 9 and
            // 5 sort 9 first. A thrown exception is printed and the list is processed as it
            // stands.
            Collections.sort(recentContacts, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    UIChatlistInfo left = (UIChatlistInfo) obj1;
                    UIChatlistInfo right = (UIChatlistInfo) obj2;
                    int result = -1;
                    if (left.topDialog && !right.topDialog) {
                        result = -1;
                    } else if (!left.topDialog && right.topDialog) {
                        result = 1;
                    } else if (left.stamp > right.stamp) {
                        result = -1;
                    } else if (left.stamp < right.stamp) {
                        result = 1;
                    } else if (left.stamp == right.stamp) {
                        result = 0;
                    }
                    return result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // then process
        List<Object> contacts = new ArrayList<>();
        for (UIChatlistInfo session : recentContacts) {
            Object contact = null;
            // 2: 群聊, 1: 单聊
            if (!isGame() && session.chatListType == 2) {
                contact = findGroupByGid(String.valueOf(session.chatId));
            } else if (session.chatListType == 1) {
                contact = findFriendByUid(String.valueOf(session.chatId));
            }

            if (contact != null) {
                contacts.add(contact);
            }
        }

        // finally
        if (!contacts.isEmpty()) {
            mDataMaps.put("最近联系", contacts);
        }
    }

    /**
     * 将好友按首字母分组，并设置分组已选好友
     *
     * @param data
     */
    private void groupFriendsByName(List<Friend> data) {
        ListConvertToMapBySort sort = new ListConvertToMapBySort<Friend>(new NameComparator.NameCompartorCall<Friend>() {
            @Override
            public String getName(Friend friend) {
                return friend.getDisplayName();
            }
        });
        // Friends are sectioned by display name; a null result from the converter skips both the
        // sections and the preselection.
        Map<String, List<Friend>> map = sort.conver(data);
        if (map != null) {
            mDataMaps.putAll(map);

            // 处理已选好友
            if (mSelectUids != null) {
                // Each friend is checked against every preselected uid and, when one matches,
                // marked and added to mSelectedItems once.
                for (Friend friend : data) {
                    for (int j = 0; j < mSelectUids.length; j++) {
                        if (friend.getUid().equals(mSelectUids[j])) {
                            friend.isselected = true;
                            friend.setEx(true);
                            mSelectedItems.add(friend);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void showEmptyState() {
        getView().showNoDataView();
    }

    // region PUBLIC-API
    public void setSelectIds(String[] uids, String[] gids, boolean sendToFC) {
        this.mSelectUids = uids;
        this.mSelectGids = gids;
        this.mSendFc = sendToFC;
    }

    /**
     * True when at least one uid, gid or the Fc flag is selected.
     */
    public boolean checkSendReceiver() {
        return !(TextUtils.isEmpty(getSelectedUids())
                && TextUtils.isEmpty(getSelectedGids())
                && !getFcSelected());
    }

    public void fcSelectedChange(boolean isSelected) {
        mSendFc = isSelected;
    }

    public boolean getFcSelected() {
        return mSendFc;
    }

    public List<UIChatlistInfo> getRecentlyContacts() {
        // A null or empty source list is returned unchanged, so callers must handle null.
        List<UIChatlistInfo> chatListInfos = MsgManager.getInstance().getChatListInfos();
        if (chatListInfos == null || chatListInfos.isEmpty()) {
            return chatListInfos;
        }

        List<UIChatlistInfo> recentContacts = new ArrayList<>();
        long myUid = Long.parseLong(Account.getUser().uid);
        for (UIChatlistInfo session : chatListInfos) {
            // Keeps sessions for which filterChatList returns true, but the chat with the user's
            // own uid is always excluded.
            boolean filtered = IMMsgHandler.filterChatList(session.msgType, session.chatId);
            if (session.chatId == myUid) {
                filtered = false;
            }

            if (filtered) {
                recentContacts.add(session);
            }
        }

        return recentContacts;
    }

    public ArrayList<String> getSelectedAllNames() {
        // Returns null, not an empty list, when nothing is selected.
        if (mSelectedItems == null || mSelectedItems.isEmpty()) {
            return null;
        }

        ArrayList<String> names = new ArrayList<>();
        for (Object item : mSelectedItems) {
            if (item instanceof MyGroup) {
                names.add(((MyGroup) item).name);
            } else if (item instanceof Friend) {
                names.add(((Friend) item).getDisplayName());
            }
        }

        return names;
    }

    public String getSelectedGids() {
        if (mSelectedItems == null || mSelectedItems.isEmpty()) {
            return "";
        }

        StringBuilder gids = new StringBuilder();
        for (Object item : mSelectedItems) {
            if (item instanceof MyGroup) {
                gids.append(((MyGroup) item).getGid()).append(",");
            }
        }

        // Joins with commas and drops the trailing one; groups "7" and "9" give "7,9". A buffer
        // holding only "," counts as empty.
        return gids.length() > 1 ? gids.deleteCharAt(gids.lastIndexOf(",")).toString() : "";
    }

    public String getSelectedUids() {
        if (mSelectedItems == null || mSelectedItems.isEmpty()) {
            return "";
        }

        StringBuilder uids = new StringBuilder();
        for (Object item : mSelectedItems) {
            if (item instanceof Friend) {
                uids.append(((Friend) item).getUid()).append(",");
            }
        }

        // Same joining as the gids, using only the Friend items.
        return uids.length() > 1 ? uids.deleteCharAt(uids.lastIndexOf(",")).toString() : "";
    }

    public boolean isGame() {
        return mIsGame;
    }

    /**
     * Toggles membership using equals and sets setEx to the new state; the isselected field is not
     * changed here.
     */
    public void itemSelectedChange(Object item) {
        boolean isSelected = mSelectedItems.contains(item);
        if (isSelected) {
            mSelectedItems.remove(item);
        } else {
            mSelectedItems.add(item);
        }

        if (item instanceof Friend) {
            ((Friend) item).setEx(!isSelected);
        } else if (item instanceof MyGroup) {
            ((MyGroup) item).setEx(!isSelected);
        }
    }

    public void notifyFriends(int notifyType) {
        // Only Friend items are notified; a uid that fails Long.valueOf is printed and skipped.
        // The toast is shown whatever happens.
        List<Long> uids = new ArrayList<>(mSelectedItems.size());
        for (Object item : mSelectedItems) {
            if (item instanceof Friend) {
                try {
                    uids.add(Long.valueOf(((Friend) item).getUid()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        MsgManager.getInstance().sendNotifyMsgs(uids, notifyType);

        ToastUtils.showToast("通知已发送");
    }

    /**
     * Friends are matched by display name and groups by name, friends first. Groups are searched
     * whenever they have been loaded.
     */
    public List<?> searchData(String s) {
        List<Object> result = new ArrayList<>();

        if (mFriends != null) {
            for (Friend f : mFriends) {
                if (!TextUtils.isEmpty(f.getDisplayName())) {
                    if (f.getDisplayName().contains(s)) {
                        result.add(f);
                    }
                }
            }
        }
        if (mGroups != null && !mGroups.isEmpty()) {
            for (MyGroup group : mGroups) {
                if (!TextUtils.isEmpty(group.name) && group.name.contains(s)) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    /**
     * Replaces the whole selection with all friends, which drops any selected groups; the selected
     * view is given false for Fc whatever mSendFc holds.
     */
    public void selectAll() {
        if (mFriends == null || mFriends.isEmpty()) {
            return;
        }

        for (Friend friend : mFriends) {
            friend.setEx(true);
            friend.isselected = true;
        }

        mSelectedItems.clear();
        mSelectedItems.addAll(mFriends);

        //更新好友列表
        getView().updateFriendListView(mDataMaps);
        //更新选中好友列表
        getView().initSelectedView(mFriends, false);
    }

    public boolean sendVideo(boolean forward, int forwardMsgType, Bundle data, IMVideoInfo videoInfo) {
        // A send needs at least one receiver; then forward chooses between forwarding the IM video
        // and uploading the local file.
        if (!checkSendReceiver()) {
            showToast(R.string.warn_select_receiver);
            return false;
        }

        if (forward) {
            return forwardVideo(videoInfo, forwardMsgType);
        } else {
            return sendLocalVideo(data);
        }
    }
    //endregion

    @Override
    public void start() {
        // Creates the map and selection list that the load callback and the public methods all
        // use, so it must run before them.
        mDataMaps = new LinkedHashMap<>();
        mSelectedItems = new ArrayList<>();

        loadGroupsAndFriends();
    }

    public interface SendFriendView extends PresenterView<SendFriendPresenter> {
        void showNoDataView();

        void updateFriendListView(Map<String, List<?>> data);

        /**
         * Receives the selected items and the Fc flag to build the selected-receivers view.
         */
        void initSelectedView(List data, boolean isFcSelected);
    }
}
