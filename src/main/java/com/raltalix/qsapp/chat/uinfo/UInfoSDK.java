package com.raltalix.qsapp.chat.uinfo;

import com.sankuai.xm.login.LoginSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry of the user info SDK: user info, buddy list, black list and user configs, over UInfoMgr.
 * Results reach the registered IUInfoListeners on UInfoMgr's worker thread.
 */
public class UInfoSDK {
    private static UInfoSDK sInstance;
    private final LoginSDK mLoginSDK;
    private final UInfoMgr mMgr;

    /** A user's info. relation is the friend relation the backend reports. */
    public static class UInfoItem {
        public long uid;
        public String nick;
        public String avatar;
        public String remark;
        public int relation;
        /** When the info was fetched, local time in ms. */
        public long stamp;

        @Override
        public String toString() {
            return "UInfoItem{uid=" + uid + ", nick=" + nick + ", avatar=" + avatar + ", remark=" + remark
                    + ", relation=" + relation + ", stamp=" + stamp + "}";
        }
    }

    public interface IUInfoListener {
        void onQueryUInfoRes(int res, long uid, UInfoItem info);

        void onBatchQueryUInfoRes(int res, HashMap<Long, UInfoItem> infos);

        void onUpdateUInfoRes(int res, UInfoItem[] infos);

        void onSearchUInfoRes(int res, UInfoItem[] infos);

        void onLocalSearchUInfo(String key, List<UInfoItem> infos);

        void onUpdateMyInfoRes(int res, UInfoItem info);

        void onUpdateMyPortraitRes(int res);

        void onUpdateMyExtendInfo(int res, Map<String, Object> infos);

        void onRemoveMyExtendInfo(int res, String key);

        void onGetBuddyList(int res, ArrayList<RosterItem> buddies);

        void onAddBuddyRes(int res, long uid);

        void onDeleteBuddyRes(int res, long uid);

        void onUpdateRosterInfoRes(int res, RosterItem roster);

        void onAddToBlackListRes(int res, long uid);

        void onRemoveFromBlackListRes(int res, long uid);

        void onQueryConfigRes(int res, ArrayList<UConfigItem> configs);

        void onSetConfigRes(int res, String key1, String key2, String value);

        void onSetConfigsRes(int res, ArrayList<UConfigItem> configs);

        void onDeleteConfigRes(int res, String key1, String key2);
    }

    private UInfoSDK(LoginSDK loginSDK) {
        mLoginSDK = loginSDK;
        mMgr = new UInfoMgr(this);
    }

    /** The one instance, created over the first LoginSDK given. */
    public static synchronized UInfoSDK getsInstance(LoginSDK loginSDK) {
        if (sInstance == null) {
            sInstance = new UInfoSDK(loginSDK);
        }
        return sInstance;
    }

    public LoginSDK getLoginSDK() {
        return mLoginSDK;
    }

    /** Starts the SDK for the logged-in uid. */
    public void init(long uid) {
        mMgr.init(uid, mLoginSDK.getAppid());
    }

    public void register(IUInfoListener listener) {
        mMgr.register(listener);
    }

    /** The user info kept on the device, or null. */
    public UInfoItem getUInfo(long uid) {
        return mMgr.getUInfo(uid);
    }

    /** Asks the backend for a user's info; the result comes in onQueryUInfoRes. */
    public void queryUInfo(long uid) {
        mMgr.queryUInfo(uid);
    }

    public ArrayList<RosterItem> getBuddyList() {
        return mMgr.getBuddyList();
    }

    public void addToBlackList(long uid) {
        mMgr.addToBlackList(uid);
    }

    public void removeFromBlackList(long uid) {
        mMgr.removeFromBlackList(uid);
    }

    public String getConfig(String key1, String key2) {
        return mMgr.getConfig(key1, key2);
    }

    public void setConfig(String key1, String key2, String value) {
        mMgr.setConfig(key1, key2, value);
    }
}
