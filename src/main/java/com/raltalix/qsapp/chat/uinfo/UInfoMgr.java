/*
 * Manages a set of user-info listeners for a chat SDK and sends them the results of user, buddy,
 * config and blacklist operations. Listeners live in a copy-on-write set: register and unregister
 * swap in a new set under the instance lock, and each notify method posts a Runnable to the worker
 * that walks whichever set is current when it runs. The constructor hooks this object into the
 * login SDK, and a successful login runs the SDK's init and then queryConfig. User details come
 * either asynchronously from FriendDataSource through queryUInfo and notifyQueryUInfo, or
 * synchronously from the local database through getUInfo. The identity fields are set by init,
 * which calls release first when an already set uid changes.
 */
package com.raltalix.qsapp.chat.uinfo;

import android.text.TextUtils;

import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.login.LoginSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UInfoMgr implements LoginSDK.ILoginListener {

    private static final String TAG = "UInfoMgr";
    private UInfoSDK mSDK = null;
    private long mMyUid = 0;
    private short mAppid = 0;
    private String mCookie = null;
    private UInfoWorker mWorker = null;
    private long mLastQueryBuddyList = 0;
    /**
     * Volatile so that worker Runnables can iterate it without taking the lock. Writers never
     * change a set in place. They replace the reference, so an iteration already running keeps a
     * consistent snapshot and cannot hit a ConcurrentModificationException.
     */
    private volatile HashSet<UInfoSDK.IUInfoListener> mCallbacks = new HashSet<UInfoSDK.IUInfoListener>();
    /**
     * Written under the lock but only read in onLoginRes, where it is just logged.
     */
    private volatile boolean mAutoQueryBuddyList = true;

    private static final long MAX_SEND_INTERVAL = 500;
    private static final int QUERY_UINFO_REQUEST_INTERVAL = 500;

    /**
     * Builds the worker first and then registers itself with the login SDK's callback slot, with
     * null as the second argument. Creating a UInfoMgr therefore has the side effect of taking
     * login events.
     */
    public UInfoMgr(UInfoSDK sdk) {
        mWorker = new UInfoWorker();
        mSDK = sdk;
        mSDK.getLoginSDK().setCallbackForSDK(this, null);
    }

    /**
     * A listener already in the set is ignored, so registering it twice still delivers each event
     * once. A null listener can be added to the HashSet, and every notify loop skips it.
     */
    public void register(UInfoSDK.IUInfoListener callback) {
        synchronized (UInfoMgr.this) {
            if (mCallbacks.contains(callback)) {
                return;
            }
            // Copy, modify and swap, so a notify Runnable that is iterating the old set is never
            // disturbed by this change.
            HashSet<UInfoSDK.IUInfoListener> copy = new HashSet<UInfoSDK.IUInfoListener>(mCallbacks);
            copy.add(callback);
            mCallbacks = copy;
        }
    }

    /**
     * Removing a listener that is not registered returns at once, without copying.
     */
    public void unregister(UInfoSDK.IUInfoListener callback) {
        synchronized (UInfoMgr.this) {
            if (!mCallbacks.contains(callback)) {
                return;
            }
            HashSet<UInfoSDK.IUInfoListener> copy = new HashSet<UInfoSDK.IUInfoListener>(mCallbacks);
            copy.remove(callback);
            mCallbacks = copy;
        }
    }

    /**
     * Checks that the path is non-empty and names an existing file. Both failures are logged to L
     * and UInfoLog and then return without notifying any listener.
     */
    public void updateMyPortrait(String path) {
        synchronized (UInfoMgr.this) {
            L.d("Tarven", "uploadMyPortrait path: " + path);
            if (TextUtils.isEmpty(path)) {
                L.e("Tarven", "uploadMyPortrait path should not be null");
                UInfoLog.error("uploadMyPortrait path should not be null");
                return;
            }

            File imgFile = new File(path);
            if (!imgFile.exists()) {
                L.e("Tarven", "uploadMyPortrait file in path: " + path + " is not exist");
                UInfoLog.error("uploadMyPortrait file in path: " + path + " is not exist");
                return;
            }
        }
    }

    public short getAppid() {
        return mAppid;
    }

    public void setAppid(short appid) {
        this.mAppid = appid;
    }

    public long getMyUid() {
        return mMyUid;
    }

    public void setMyUid(long myuid) {
        this.mMyUid = myuid;
    }

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    /**
     * Synchronized for consistency with the other setters of shared state. The volatile field
     * alone already makes the write visible to other threads.
     */
    public void setAutoQueryBuddyList(boolean b) {
        synchronized (UInfoMgr.this) {
            mAutoQueryBuddyList = b;
        }
    }

    /**
     * @param peer 用户id
     * @param nickname 昵称
     */
    public void remarkBuddy(final long peer, final String nickname) {
        synchronized (UInfoMgr.this) {
            // Rejects non-positive peers and a null nickname. An empty nickname string passes this
            // check.
            if (peer <= 0 || nickname == null) {
                UInfoLog.log("UInfoMgr.remarkBuddy, peer<=0 or nickname is null");
                return;
            }
        }
    }

    public void queryConfig(final long myuid) {
        synchronized (UInfoMgr.this) {
        }
    }

    public void setConfig(final String key, final String value, final String ext) {
        synchronized (UInfoMgr.this) {
        }
    }

    public void setConfigs(final ArrayList<UConfigItem> ucfgs) {
    }

    public String getConfig(final String key, final String value) {
        synchronized (UInfoMgr.this) {
        }
        return null;
    }

    public void deleteConfig(final String key, final String value) {
        synchronized (UInfoMgr.this) {
        }
    }


    /**
     * Clears the last buddy-list query time, releases the worker and drops the USharedPreference
     * singleton. Any notifications still queued on the worker depend on how UInfoWorker.release
     * treats them.
     */
    public void release() {
        mLastQueryBuddyList = 0;
        mWorker.release();
        USharedPreference.releaseInstance();
    }

    public void updateMyInfo(final String nick, final String avatar, final int age, final int gender) {
        synchronized (UInfoMgr.this) {
            // Rejects the call only when all four fields are unset at once. For example, nick "",
            // avatar null, gender 0 and age 0 is rejected, but the same call with age 20 passes,
            // because a gender other than 1 or 2 counts as unset only together with the others.
            if ((TextUtils.isEmpty(nick) && TextUtils.isEmpty(avatar) && gender !=2 && gender !=1 && age <= 0)) {
                UInfoLog.error("UInfoMgr.uploadMyInfo, params is invalid");
                return;
            }
        }
    }

    public void updateMyExtendInfo(Map<String, Object> map) {
        // Runs without the instance lock. A null or empty map is reported with code 1 through
        // onUpdateMyExtendInfoRes, which does not post to the registered listeners.
        if (map == null || map.size() == 0) {
            L.e("Tarven", "updateMyExtendInfo map should not be null or empty");
            UInfoLog.error("updateMyExtendInfo map should not be null or empty");
            onUpdateMyExtendInfoRes(1, map, null);
            return;
        }
    }

    public void removeMyExtendInfo(String key) {
        // A null or zero-length key is reported with code 1 through onRemoveMyExtendInfoRes,
        // passing the key as it was received.
        if (key == null || key.length() == 0) {
            L.e("Tarven", "removeExtend map should not be null or empty");
            UInfoLog.error("removeExtend map should not be null or empty");
            onRemoveMyExtendInfoRes(1, key, null);
            return;
        }
    }

    /**
     * 更新用户信息
     */
    public void updateUInfo(final JSONObject uinfo) {
        synchronized (UInfoMgr.this) {
        }
    }

    /**
     * The lock covers only issuing the request. The anonymous callback runs later, on whatever
     * thread FriendDataSource uses, and sends its result through notifyQueryUInfo on the worker.
     */
    public void queryUInfo(final long pid) {
        synchronized (UInfoMgr.this) {
            //返回friend的userInfo部分，再组合成UinfoItem

            L.i("UInfoMgr", "queryUInfo,pid=" + pid);
            FriendDataSource instance = FriendDataSource.getInstance();
            // The pid is sent to the data source as its decimal string, so 42 becomes "42".
            instance.getFriendInfo(String.valueOf(pid), new HuluDataSourceCallback() {

                protected void notifyFriendInfo(Friend friend) {
                    // Builds a one-entry map keyed by pid. The stamp is the local time when the
                    // response arrives, not a server time, and remark is not copied here, unlike
                    // in getUInfo.
                    HashMap<Long, UInfoSDK.UInfoItem> list = new HashMap<>();
                    UInfoSDK.UInfoItem item = new UInfoSDK.UInfoItem();
                    item.nick = friend.getUsername();
                    item.avatar = friend.getHeadurl();
                    item.uid = pid;
                    item.stamp = System.currentTimeMillis();
                    item.relation = friend.getRelation();
                    list.put(pid, item);
                    // Result code 0 with batch false makes notifyQueryUInfo call
                    // onQueryUInfoRes(0, pid, item) on each listener.
                    notifyQueryUInfo(0, list, false);
                }

                @Override
                protected void onSafeFaile(DataSourceError e) {
                    HashMap<Long, UInfoSDK.UInfoItem> list = new HashMap<>();
                    // Mapping pid to null, rather than sending an empty map, lets listeners learn
                    // which uid failed. notifyQueryUInfo turns this into onQueryUInfoRes(1, pid,
                    // null).
                    list.put(pid, null);
                    notifyQueryUInfo(1, list, false);
                }

                @Override
                protected void onSafeSuccess(Object o) {
                    // Assumes the success payload is a Friend. Any other type fails the cast here,
                    // inside the data-source callback.
                    notifyFriendInfo((Friend) o);
                }
            });
        }
    }

    /**
     *
     * @param uids 用户id列表
     */
    public void queryUinfoLists(List<Long> uids) {
    }

    public void localSearchUInfo(String key) {
    }

    public void searchUInfo(final String key) {
        synchronized (UInfoMgr.this) {
        }
    }

    public void removeFromBlackList(long key) {
        // Uids of zero or below are rejected with code 1 through onRemoveFromBlackListRes.
        if (key <= 0) {
            L.e("Tarven", "removeFromBlackList invalid uid: " + key);
            UInfoLog.error("removeFromBlackList invalid uid: " + key);
            onRemoveFromBlackListRes(1, key);
            return;
        }
    }

    public void addToBlackList(long key) {
        // Same rule as removeFromBlackList: key <= 0 is logged and answered with code 1 through
        // onAddToBlackListRes.
        if (key <= 0) {
            L.e("Tarven", "addToBlackList invalid uid: " + key);
            UInfoLog.error("addToBlackList invalid uid: " + key);
            onAddToBlackListRes(1, key);
            return;
        }
    }

    public void queryBuddyList(boolean force) {
        synchronized (UInfoMgr.this) {
            // With force true the check is skipped. Otherwise it only writes a log line when a
            // previous query time is recorded and the computed difference is below 600000 ms,
            // which is 10*60*1000 or ten minutes.
            if (!force && mLastQueryBuddyList != 0 && mLastQueryBuddyList - System.currentTimeMillis() < 10*60*1000) {
                UInfoLog.log("UInfoMgr.queryBuddyList, ignore because just queried.");
            }
        }
    }

    public List<RosterItem> getBlackList() {
        return null;
    }

    /**
     * 获取好友列表
     * @return
     */
    public ArrayList<RosterItem> getBuddyList() {
        synchronized (UInfoMgr.this) {
        }
        return null;
    }

    public void addBuddy(long key) {
        synchronized (UInfoMgr.this) {

            // Only zero is rejected here, so a negative key passes, unlike the blacklist methods,
            // which reject anything <= 0.
            if (key == 0) {
                UInfoLog.log("UInfoMgr.addBuddy, peer==0");
                return;
            }

        }
    }

    public void deleteBuddy(long key) {
        synchronized (UInfoMgr.this) {
        }
    }

    /**
     * Gives callers the same worker that every notify method posts to.
     */
    public UInfoWorker getWorker() {
        return mWorker;
    }

    /**
     * Synchronous and lock-free. It reads the local database on the calling thread, returns null
     * when no friend row matches the uid, and sends nothing to listeners.
     */
    public UInfoSDK.UInfoItem getUInfo(long uid) {
        //从本地数据库读取好友信息
        Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(uid));
        if((friend) == null) {
            L.w(TAG, "getUInfo,friend==null");
            return null;
        }
        UInfoSDK.UInfoItem item = new UInfoSDK.UInfoItem();
        item.nick = friend.getUsername();
        item.avatar = friend.getHeadurl();
        item.uid = uid;
        // The stamp records when this item was built, not when the stored row was last updated.
        item.stamp = System.currentTimeMillis();
        item.relation = friend.getRelation();
        // Unlike the network path in queryUInfo, this copies the remark field from the stored
        // friend.
        item.remark = friend.getRemark();
        L.i(TAG, "getUInfo : relation = " + friend.getRelation());
        return item;
    }

    public UInfoSDK getSDK() {
        return mSDK;
    }

    /**
     * Re-initialises when the new uid is 0 or either the uid or appid differs from the stored
     * values. For example, stored uid 5 with init(7, a) releases first and then stores 7, while
     * init(5, a) with the same appid does nothing and does not refresh the cookie.
     */
    public void init(long myuid, short appid) {
        if (myuid ==0 || myuid != mMyUid || appid != mAppid) {
            // release runs only when switching from one non-zero uid to another one. Going from 0
            // to 7 skips it, and going from 5 to 0 releases.
            if (mMyUid !=0 && mMyUid != myuid) {
                release();
            }
            mMyUid = myuid;
            mAppid = appid;
            // The cookie is read from the login SDK at init time, so a cookie that changes later
            // is not seen until init runs again with different arguments.
            mCookie = mSDK.getLoginSDK().getCookie();
        }
    }

    @Override
    public void onConnecting() {
        synchronized (UInfoMgr.this) {
        }
    }

    @Override
    public void onConnected() {
        synchronized (UInfoMgr.this) {
            UInfoLog.log("UInfoMgr.onConnected");
        }
    }

    @Override
    public void onDisconnected() {
        synchronized (UInfoMgr.this) {
            UInfoLog.log("UInfoMgr.onDisConnected");
        }
    }

    @Override
    public void onLoginRes(int res, long uid, String cookie, String info) {
        synchronized (UInfoMgr.this) {
            UInfoLog.log("UInfoMgr.onLoginRes, res=" + res + ", uid=" + uid);
            if (res == 0) {
                mSDK.init(uid);
                L.d("Tarven", "onLoginRes mAutoQueryBuddyList: " + mAutoQueryBuddyList);

                queryConfig(uid);
            }
        }
    }

    @Override
    public void onIMError(int res) {
    }

    @Override
    public void onLogoff(boolean switchUser) {
        synchronized (UInfoMgr.this) {
            UInfoLog.log("UInfoMgr.onLogoff");
        }
    }

    @Override
    public void onKickoff(long type, int res) {
        synchronized (UInfoMgr.this) {
        }
    }

    @Override
    public void onProto(int type, byte[] proto) {
        synchronized (UInfoMgr.this) {
        }
    }

    /**
     * The lock is held only while posting. The loop runs later on the worker without the lock and
     * reads mCallbacks when it starts, so a listener registered after the post but before the run
     * still receives the event.
     */
    public void notifyQueryBuddyList(final int res, final ArrayList<RosterItem> buddies) {
        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onGetBuddyList(res, buddies);
                        }
                    }
                }
            });
        }
    }

    public void notifyAddBuddy(final int res, final long peer) {
        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onAddBuddyRes(res, peer);
                        }
                    }
                }
            });
        }
    }

    public void notifyDeleteBuddy(final int res, final long peer) {
        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onDeleteBuddyRes(res, peer);
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike most notify methods, this one posts without taking the instance lock, which the
     * volatile listener set makes possible.
     */
    public void notifyQueryConfigRes(final int res, final ArrayList<UConfigItem> ucfgs) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                // Logs a size of 0 when ucfgs is null, so a null list is still delivered to
                // listeners as null.
                UInfoLog.log("UInfoMgr.notifyQueryConfigRes, res=" + res + ", ucfgs.size=" + (ucfgs == null ? 0 : ucfgs.size()));
                for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                    if (callback != null) {
                        callback.onQueryConfigRes(res, ucfgs);
                    }
                }
            }
        });
    }

    /**
     * Also posts without the lock. The same list instance is handed to every listener, so a change
     * made by one listener is seen by the rest.
     */
    public void notifySetConfigsRes(final int res, final ArrayList<UConfigItem> ucfgs) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                    if (callback != null) {
                        callback.onSetConfigsRes(res, ucfgs);
                    }
                }
            }
        });
    }

    public void notifySetConfigRes(final int res, final String key, final String value, final String descript) {
        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onSetConfigRes(res, key, value, descript);
                        }
                    }
                }
            });
        }
    }

    public void notifyDeleteConfigRes(final int res, final String key, final String descript) {
        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onDeleteConfigRes(res, key, descript);
                        }
                    }
                }
            });
        }
    }

    /**
     * With batch true, listeners get one onBatchQueryUInfoRes call. With batch false, they get one
     * onQueryUInfoRes call per map entry, and a null or empty map is reported as a failure in
     * either mode.
     */
    public void notifyQueryUInfo(final int res, final HashMap<Long, UInfoSDK.UInfoItem> infos, final boolean batch) {
        synchronized (UInfoMgr.this) {

            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            if (batch) {
                                // A null or empty batch map is always reported as code 1 with
                                // null, whatever res was passed in.
                                if (infos == null || infos.isEmpty()) {
                                    callback.onBatchQueryUInfoRes(1, null);
                                } else {
                                    callback.onBatchQueryUInfoRes(res, infos);
                                }
                            } else {
                                if (infos == null || infos.isEmpty()) {
                                    // In single mode an empty map gives code 1 with uid 0, because
                                    // no key is available to report.
                                    callback.onQueryUInfoRes(1, 0, null);
                                } else {
                                    // Each key is reported separately, and a null value forces
                                    // code 1 for that key. For example, res 0 with {42: item, 43:
                                    // null} gives (0, 42, item) and (1, 43, null), in HashMap
                                    // iteration order, which is not specified.
                                    for (long key : infos.keySet()) {
                                        if (infos.get(key) == null) {
                                            callback.onQueryUInfoRes(1, key, null);
                                        } else {
                                            callback.onQueryUInfoRes(res, key, infos.get(key));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The same array instance goes to every listener.
     */
    public void notifyUpdateUInfo(final int res, final UInfoSDK.UInfoItem[] infos) {

        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    //遍历监听者列表，将结果返回给使用SDK的业务方
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onUpdateUInfoRes(res, infos);
                        }
                    }
                }
            });

        }

    }

    /**
     * The key and result list are passed through unchanged, so listeners can match a result to the
     * search that produced it.
     */
    public void notifyLocalSearchUInfo(final String key, final List<UInfoSDK.UInfoItem> infos) {

        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onLocalSearchUInfo(key, infos);
                        }
                    }
                }
            });
        }
    }

    public void notifyAddToBlackList(final int res, final long uid) {

        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onAddToBlackListRes(res, uid);
                        }
                    }
                }
            });
        }
    }

    public void notifyRemoveFromBlackList(final int res, final long uid) {

        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onRemoveFromBlackListRes(res, uid);
                        }
                    }
                }
            });
        }
    }

    /**
     * Delivers a single roster update to every listener in the set current when the Runnable runs.
     */
    public void notifyUpdateRoster(final int res, final RosterItem item) {
        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onUpdateRosterInfoRes(res, item);
                        }
                    }
                }
            });
        }
    }

    public void notifyUpdateMyExtendInfo(final int res, final Map<String, Object> map) {
        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onUpdateMyExtendInfo(res, map);
                        }
                    }
                }
            });
        }
    }

    public void notifyRemoveMyExtendInfo(final int res, final String key) {
        synchronized (UInfoMgr.this) {
            mWorker.post(new Runnable() {
                @Override
                public void run() {
                    for (UInfoSDK.IUInfoListener callback : mCallbacks) {
                        if (callback != null) {
                            callback.onRemoveMyExtendInfo(res, key);
                        }
                    }
                }
            });
        }
    }

    /**
     * Called directly by the validation path in updateMyExtendInfo. It is separate from
     * notifyUpdateMyExtendInfo, the method that reaches listeners through the worker.
     */
    public void onUpdateMyExtendInfoRes(int res, Map<String, Object> map, String reason) {
    }

    public void onRemoveMyExtendInfoRes(int res, String key, String reason) {
    }

    /**
     * Called with code 1 when addToBlackList rejects a uid. Listener delivery goes through
     * notifyAddToBlackList instead.
     */
    public void onAddToBlackListRes(int res, long uid) {
    }

    public void onRemoveFromBlackListRes(int res, long uid) {
    }
}
