/*
 * Keeps the local store of groups, group lists, member lists and permissions in step with server
 * replies and pushed group notices. Requests leave through AsyncExecutor tasks or GroupTask. The
 * matching on*Res handlers post database tasks to ProtoWorker, save version strings in
 * IMSharedPreference and then report to IMMgr. Notices arrive in onGroupNotice, which posts its
 * tasks to ProtoLPWorker instead. The per-group version keys ("gmlist_version_"+gid,
 * "gpermit_version_"+gid) and mQueryGPermitStamp are the state shared between the request, reply
 * and notice paths.
 */
package com.sankuai.xm.im.helper;

import android.util.Log;

import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.utils.ServerUtils;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.GMemberInfo;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSharedPreference;
import com.sankuai.xm.im.db.task.DBAddGInfoTask;
import com.sankuai.xm.im.db.task.DBAddGrpListTask;
import com.sankuai.xm.im.db.task.DBAddGrpMemberTask;
import com.sankuai.xm.im.db.task.DBCreateGroupTask;
import com.sankuai.xm.im.db.task.DBDeleteGMemberByGidTask;
import com.sankuai.xm.im.db.task.DBDeleteGrpListTask;
import com.sankuai.xm.im.db.task.DBDeleteGrpMemberTask;
import com.sankuai.xm.im.db.task.DBDeleteGrpPermitTask;
import com.sankuai.xm.im.db.task.DBRemoveGroupTask;
import com.sankuai.xm.im.db.task.DBRemoveGrpListTask;
import com.sankuai.xm.im.db.task.DBReplaceGMembersTask;
import com.sankuai.xm.im.db.task.DBReplaceGrpListTask;
import com.sankuai.xm.im.db.task.DBSetGrpPermitTask;
import com.sankuai.xm.im.db.task.DBTransferGrpManagerTask;
import com.sankuai.xm.im.db.task.DBUpdateGMemberRoleTask;
import com.sankuai.xm.im.http.task.GrpDestroyTask;
import com.sankuai.xm.im.http.task.GrpExitTask;
import com.sankuai.xm.im.http.task.GrpInfoSetTask;
import com.sankuai.xm.im.util.ConcurrentHashSet;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.JSONObjectWrapper;
import com.sankuai.xm.proto.im.PIMGroupNotice;
import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to one IMMgr, which supplies the own uid, login appid and cookie and
 * receives every notify callback.
 */
public class GInfoHelper {
    private static final String TAG = "GInfoHelper";

    /**
     * 3600 * 1000 ms is 3,600,000 ms, one hour.
     */
    private static final long    GINFO_QUERY_INTERVAL = 3600 * 1000;//群信息拉取间隔时间
    private static final long  GPERMIT_QUERY_INTERVAL = 3600 * 1000;//1小时

    private static final int QUERY_UINFO_REQUEST_INTERVAL = 500;//批量拉取用户信息时，每个请求之间的间隔时间

    private IMMgr mIMMgr = null;
    private ConcurrentHashSet<Long> mQueryGInfoRequests = null;
    /** key: gid, value: 上次拉取群信息的时间 */
    private ConcurrentHashMap<Long, Long> mQueryGInfoStamp = new ConcurrentHashMap<>();;
    /**
     * Key is gid and value is the millisecond time of the last permit fetch answered with code 0.
     * onGrpPermitsGetRes sets it on code 0 and removes it on codes 10 and 15. queryGroupPermits
     * reads it to decide whether to answer from local data.
     */
    private ConcurrentHashMap<Long, Long> mQueryGPermitStamp = new ConcurrentHashMap<>();


    /**
     * Reads up to three optional role arrays and files each one under the same name. A key that is
     * absent or holds an empty array is left out of the map, so callers see no key rather than an
     * empty list. For example {"moderator":[5,6],"participant":[]} gives {"moderator":[5,6]}. A
     * non-numeric entry makes getLong throw JSONException, which propagates to the caller.
     */
    private HashMap<String, ArrayList<Long>> parseRoleMembers(String s) throws JSONException {
        HashMap<String, ArrayList<Long>> roleMembers = new HashMap<>();
        JSONObject json = new JSONObject(s);
        if (json.has("moderator")) {
            JSONArray array =json.getJSONArray("moderator");
            if (array != null && array.length() > 0) {
                ArrayList<Long> list = new ArrayList<>();
                for (int i=0; i<array.length(); ++i) {
                    list.add(array.getLong(i));
                }
                roleMembers.put("moderator", list);
            }
        }
        if (json.has("participant")) {
            JSONArray array =json.getJSONArray("participant");
            if (array != null && array.length() > 0) {
                ArrayList<Long> list = new ArrayList<>();
                for (int i=0; i<array.length(); ++i) {
                    list.add(array.getLong(i));
                }
                roleMembers.put("participant", list);
            }
        }
        if (json.has("employee")) {
            JSONArray array =json.getJSONArray("employee");
            if (array != null && array.length() > 0) {
                ArrayList<Long> list = new ArrayList<>();
                for (int i=0; i<array.length(); ++i) {
                    list.add(array.getLong(i));
                }
                roleMembers.put("employee", list);
            }
        }
        return roleMembers;
    }

    /**
     * Sorts in place in ascending jts order. Comparing with > and < instead of subtracting keeps
     * large long values from overflowing an int result. Example: jts 30, 10, 20 become 10, 20, 30.
     */
    private void sortMembersByJts(ArrayList<GMemberInfo> members) {
        Collections.sort(members, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                GMemberInfo m1 = (GMemberInfo)o1;
                GMemberInfo m2 = (GMemberInfo)o2;
                return (m1.jts > m2.jts ? 1 : (m1.jts < m2.jts ? -1: 0));
            }
        });
    }

    /**
     * Returns true when the notice's "versionBefore" differs from the stored member-list version
     * for gid, including when nothing is stored yet. Only false means the local list sits at the
     * version the notice's increment builds on. Example: stored "v7" and versionBefore "v7" give
     * false, so the increment applies; stored "v6" gives true, so a full query follows.
     */
    private boolean isMemberListChanged(String s, long gid) throws JSONException {
        boolean ok = false;
        final JSONObjectWrapper json = new JSONObjectWrapper(s);
        final String versionBefore = json.getString("versionBefore");
        if (versionBefore.equals(IMSharedPreference.getInstance().getString("gmlist_version_"+gid, null))) {
            ok = false;
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Copies name, info and uts only when present, so missing keys leave the item's existing
     * values. The return value is true only when "name" was present, which tells onGroupNotice to
     * update the group-list entry as well.
     */
    private boolean fillGInfoItem(String s, GInfoItem item) throws JSONException {
        boolean hasName = false;
        JSONObject json = new JSONObject(s);
        if (json.has("name")) {
            item.name = json.getString("name");
            hasName = true;
        }
        if (json.has("info")) {
            item.info = json.getString("info");
        }
        if (json.has("uts")) {
            item.uts = json.getLong("uts");
        }
        return hasName;
    }

    /**
     * Collects the uids in "ul" and drops zeros, so [3,0,8] becomes [3,8]. As a side effect it
     * stores "versionAfter" as the new member-list version. It must therefore run only after
     * isMemberListChanged has compared versionBefore against the old stored value.
     */
    private ArrayList<Long> parseMemberUids(String s, long gid) throws JSONException {
        final ArrayList<Long> uids = new ArrayList<>();
        final JSONObjectWrapper json = new JSONObjectWrapper(s);
        final String versionAfter = json.getString("versionAfter");
        final JSONArray array = json.getJsonArray("ul");
        if (array != null && array.length() > 0) {
            for (int i=0; i<array.length(); ++i) {
                long uid = array.getLong(i);
                if (uid != 0) {
                    uids.add(uid);
                }
            }
        }
        IMLog.log("GInfoHelper.parseGMemberList,e="+String.valueOf(array));
        // The version is saved here, before the caller has even built the database task that
        // applies these uids.
        IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("gmlist_version_"+gid, versionAfter));
        return uids;
    }

    /**
     * mQueryGInfoStamp and mQueryGPermitStamp are set in their declarations. Only the request set
     * is built here.
     */
    public GInfoHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
        mQueryGInfoRequests = new ConcurrentHashSet<>();
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    /**
     *从服务器拉群信息列表
     */
    public void pullGrpList(long uid, int type) {

    }

    /**
     * 通过网络更新群信息
     * @param desGid
     * @param name
     * @param info
     * @param gHeadUrl 群的头像url
     * @param infoType 要更新的信息类型
     */
    public void updateGInfo(long desGid, String name, String info, String gHeadUrl, int infoType) {
        // A gid of 0 returns at once, with no request and no callback.
        if (desGid == 0) {
            /* TODO notify UI */
            return;
        }
        long selfUid = mIMMgr.getMyUid();
        // The request runs on AsyncExecutor, so this method returns before the server answers.
        AsyncExecutor.getInstance().post(new GrpInfoSetTask(this, mIMMgr, selfUid, desGid, name, info,
                gHeadUrl, infoType));
    }

    /**
     * 同步方法，从数据库里拉取群信息
     * @param gid 群id
     * @return MyGroup对象
     */
    public MyGroup getGInfo(String gid) {
        // Synchronous database read keyed by the gid as a string. The result is null when the
        // group is not stored, and only a warning is logged, so callers must handle null.
        MyGroup group = DbManager2.getInstance().getGroupByID(gid);
        if (group == null) {
            Log.w(TAG, "getUInfo,group==null");
        }
        return group;
    }

    /**
     * 获取群成员信息
     * @param gid
     * @return
     */
    public GMemberInfo getGMemberInfo(long gid, long uid) {
        //todo 成员的信息哪里来
        return null;
    }

    /**
     * 获取群成员列表
     * @param gid
     * @return 返回列表
     */
    public ArrayList<GMemberInfo> getGroupMembers(long gid) {
        //todo 成员的信息哪里来
        return null;
    }

    /**
     * 同步方法，获取群权限数据
     * @param gid
     * @return 权限map，key:权限字符串，value: true/false
     */
    public HashMap<String, Boolean> getGroupPermits(long gid) {
        return null;
    }

    /**
     * 设置群权限
     * @param gid
     * @param permits @see getGroupPermits
     */
    public void setGroupPermits(long gid, HashMap<String, Boolean> permits) {
        long selfUid  = mIMMgr.getMyUid();
        String appid  = String.valueOf(mIMMgr.getSDK().getLoginSDK().getAppid());
        String cookie = mIMMgr.getSDK().getLoginSDK().getCookie();
    }

    /**
     * 获取群成员列表
     * @param gid
     * @param needChat 是否加载群的聊天对象
     */
    public void queryGroupMembers(String gid, boolean needChat) {
        long selfUid  = mIMMgr.getMyUid();
        String appid  = String.valueOf(mIMMgr.getSDK().getLoginSDK().getAppid());
        String cookie = mIMMgr.getSDK().getLoginSDK().getCookie();
        // The member-list version key matches the one written by parseMemberUids and
        // onGrpMembersGetRes.
        String oldVersion = IMSharedPreference.getInstance().getString("gmlist_version_"+gid, null);
    }

    /**
     * 查询群权限
     * @param gid
     */
    public void queryGroupPermits(long gid) {
        // Returns from the cache when a nonzero stamp is younger than 10,000 ms: IMMgr gets code 0
        // and the local permits, and no request is made. Example: a stamp at 1,000,000 read at
        // 1,008,000 is 8,000 ms old and is answered locally; read at 1,012,000 it falls through.
        if (mQueryGPermitStamp.containsKey(gid)) {
            long stamp = mQueryGPermitStamp.get(gid);
            if (stamp != 0 && System.currentTimeMillis() - stamp < 10000L) {
                HashMap<String, Boolean> permit = getGroupPermits(gid);
                mIMMgr.notifyQueryGrpPermitsRes(0, gid, permit);//直接回调
                return;
            }
        }

        long selfUid  = mIMMgr.getMyUid();
        String appid  = String.valueOf(mIMMgr.getSDK().getLoginSDK().getAppid());
        String cookie = mIMMgr.getSDK().getLoginSDK().getCookie();
        // onGrpPermitsGetRes writes this key on code 0 and resets it to null on codes 10 and 15.
        String oldVersion = IMSharedPreference.getInstance().getString("gpermit_version_"+gid, null);
    }

    /**
     * 通过网络拉取群信息
     * @param group 群id
     * @param  lazy
     */
    public void queryGInfo(long group, boolean lazy) {
        // The group id goes out as a string. A reply whose payload is a MyGroup is stored through
        // onGInfoGetRes with code 0. Both failure callbacks pass code 1 and null, which
        // onGInfoGetRes ignores.
        GroupTask.getGroupInfo(String.valueOf(group), new ServerUtils.ServerCallback() {
            @Override
            public void onOk(Data data) {
                // instanceof is also false when data.data is null, so such a reply triggers no
                // call at all.
                if (data.data instanceof MyGroup) {
                    onGInfoGetRes(0, (MyGroup)data.data);
                }
            }

            @Override
            public void onNotOk(int code, String msg) {
                onGInfoGetRes(1, null);//TODO: 更合适的错误码
            }

            @Override
            public void onError(String errMsg) {
                onGInfoGetRes(1, null);//TODO: 更合适的错误码
            }
        });
    }

    /**
     * 新增一个群用户列表(来自网络回调)
     * @param uid 对应的用户
     * @param command 命令
     */
    public void addMember(long uid, String command) {
        // Unlike most writes in this class, this task runs on AsyncExecutor rather than
        // ProtoWorker.
        DBAddGrpMemberTask task = new DBAddGrpMemberTask(mIMMgr, uid, command);
        AsyncExecutor.getInstance().post(task);
    }

    /**
     * 创建群的方法
     * @param group
     * @param members
     */
    public void createGroup(MyGroup group, String members) {
        DBCreateGroupTask task = new DBCreateGroupTask(mIMMgr, group, members);
        AsyncExecutor.getInstance().post(task);
    }

    public void addGrpList(long uid) {
        long selfUid  = mIMMgr.getMyUid();
        String appid  = String.valueOf(mIMMgr.getSDK().getLoginSDK().getAppid());
        String cookie = mIMMgr.getSDK().getLoginSDK().getCookie();
    }

    public void removeGrpList(long gid) {
        long selfUid  = mIMMgr.getMyUid();
        String appid  = String.valueOf(mIMMgr.getSDK().getLoginSDK().getAppid());
        String cookie = mIMMgr.getSDK().getLoginSDK().getCookie();
    }

    /**
     * On code 0 with a nonzero gid, only the database removal is posted and no notification is
     * sent from here. Any other code, or a gid of 0, is reported straight to IMMgr with the code
     * unchanged, so code 0 with gid 0 is reported as 0.
     */
    public void onRemoveGrpListRes(int retCode, long gid) {
        if (retCode == 0 && gid != 0) {
            DBRemoveGrpListTask task = new DBRemoveGrpListTask(mIMMgr, gid);
            ProtoWorker.getInstance().post(task);
        } else {
            mIMMgr.notifyRemoveGrpListRes(retCode, gid);
            return;
        }
    }

    /**
     * 通过网络拉取群组列表数据(由handler->获取数据,直接回调给上层)
     * @param
     */
    public void onGrpListGetRes(int retCode, String version, ArrayList<GListItem> ginfoList) {
        IMLog.log("GInfoHelper.onGrpListGetRes, res="+retCode+", list.size="+((ginfoList==null)?0:ginfoList.size()));
        // Code 0 with an empty list wipes the whole local group list, while a non-empty list
        // replaces it. A null list returns early, which skips both the version save and the IMMgr
        // callback.
        if (retCode == 0) {
            if (ginfoList == null) {
                return;
            } else if (ginfoList.isEmpty()) {
                DBDeleteGrpListTask task = new DBDeleteGrpListTask();
                ProtoWorker.getInstance().post(task);
            } else {
                DBReplaceGrpListTask task = new DBReplaceGrpListTask(ginfoList);
                ProtoWorker.getInstance().post(task);
            }
            // The version is saved only after the delete or replace task has been posted.
            IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("glist_version", version));
        }
        // Every result except a successful null list reaches IMMgr here, failures included, with
        // the list passed through unchanged.
        mIMMgr.onGrpListGetRes(retCode, ginfoList);
    }

    /**
     * 拉群的成员
     * @param retCode
     * @param gid
     * @param version
     * @param deleted
     * @param uids
     * @param needChat
     */
    public void onGrpMembersGetRes(int retCode, long gid, String version, boolean deleted, ArrayList<GMemberInfo> uids, boolean needChat) {
        IMLog.log("GInfoHelper.onGrpMembersGetRes, res="+retCode+", gid="+gid);
        switch (retCode) {
            case 0:
                // Members are rewritten only when the reply marks the list as changed. Otherwise
                // the stored members and version stay as they are.
                if (deleted && uids != null) {//成员列表有变化
                    if (uids.isEmpty()) {
                        DBDeleteGMemberByGidTask task = new DBDeleteGMemberByGidTask(gid);
                        ProtoWorker.getInstance().post(task);
                    } else {
                        DBReplaceGMembersTask task = new DBReplaceGMembersTask(gid, uids);
                        ProtoWorker.getInstance().post(task);
                    }
                    IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("gmlist_version_"+gid, version));
                }
                break;
            // Code 4 removes the group and writes a GInfoItem with status 3 and flag 8.
            // onGrpDestroyRes and notice type 3 write the same pair.
            case 4:
                DBRemoveGroupTask task = new DBRemoveGroupTask(gid);
                ProtoWorker.getInstance().post(task);
                GInfoItem item = new GInfoItem();
                if (item != null) {
                    item.status = 3;
                    item.flag = 8;
                    HashMap<Long, GInfoItem> ginfoMap = new HashMap<>();
                    ginfoMap.put(gid, item);
                    DBAddGInfoTask taskGIf = new DBAddGInfoTask(ginfoMap);
                    ProtoWorker.getInstance().post(taskGIf);
                }
                break;
        }
        // Calls from onGroupNotice pass needChat as false through queryGroupMembers, so those
        // refreshes update storage without notifying IMMgr.
        if (needChat) {//接口上来的标注需要聊天，标注从notcie过来的回调
            // Sorting happens only for a successful, non-empty list. IMMgr therefore receives
            // members in ascending jts order on success and the raw list otherwise.
            if (retCode == 0 && uids != null && !uids.isEmpty()) {
                sortMembersByJts(uids);
            }
            mIMMgr.notifyQueryGrpMembersRes(retCode, gid, uids);
        }
    }

    /**
     * 从自己的服务器拉取更新群信息
     * @param retCode
     * @param ginfo
     */
    public void onGInfoGetRes(int retCode, MyGroup ginfo) {
        // Failures and null results are dropped with no notification, so a failed refresh leaves
        // stored data and callers unchanged.
        if (retCode == 0 && ginfo != null) {
            DBAddGInfoTask task = new DBAddGInfoTask(mIMMgr, ginfo);
            ProtoWorker.getInstance().post(task);
        }
    }

    public void onGrpPermitsGetRes(int retCode, long gid, HashMap<String, Boolean> permits, String permitVersion) {
        IMLog.log("GInfoHelper.onGrpPermitsGetRes, res="+retCode+", gid="+gid);
        switch (retCode) {
            case 0:
                // On code 0 with a null map, the stored permits and version are left alone but the
                // stamp is still refreshed below. An empty map deletes the stored permits, and a
                // non-empty map overwrites them.
                if (permits != null) {
                    if (permits.isEmpty()) {
                        DBDeleteGrpPermitTask task = new DBDeleteGrpPermitTask(gid);
                        ProtoWorker.getInstance().post(task);
                    } else {
                        DBSetGrpPermitTask task = new DBSetGrpPermitTask(gid, permits);
                        ProtoWorker.getInstance().post(task);
                    }
                    IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("gpermit_version_"+gid, permitVersion));
                }
                // The stamp is set on every code-0 reply, so queryGroupPermits answers from local
                // data for the next 10 seconds.
                mQueryGPermitStamp.put(gid, System.currentTimeMillis());
                break;
            case 10:
            case 15:
                DBDeleteGrpPermitTask task = new DBDeleteGrpPermitTask(gid);
                ProtoWorker.getInstance().post(task);
                // After this, reading the key with a null default yields null, the same as a group
                // never fetched, and dropping the stamp forces the next query to the network.
                IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("gpermit_version_"+gid, null));
                mQueryGPermitStamp.remove(gid);
        }
        // Every code reaches IMMgr. Codes other than 0, 10 and 15 touch neither storage nor the
        // stamp.
        mIMMgr.notifyQueryGrpPermitsRes(retCode, gid, permits);
    }

    public void onAddGrpListRes(int retCode, long gid) {
        if (retCode == 0 && gid != 0) {
            // The group-list pull is requested before the local add is posted and the caller
            // notified.
            pullGrpList(mIMMgr.getMyUid(), 0);

            DBAddGrpListTask task = new DBAddGrpListTask(gid);
            ProtoWorker.getInstance().post(task);
            mIMMgr.notifyAddGrpListRes(0, gid);
        } else {
            mIMMgr.notifyAddGrpListRes(retCode, gid);
            return;
        }
    }

    /**
     * permitChanged is written as given, so only the keys it holds are set.
     */
    public void onGrpPermitsSetRes(int retCode, long gid, HashMap<String, Boolean> permitChanged) {
        IMLog.log("GInfoHelper.onGrpPermitsSetRes, res="+retCode+", gid="+gid);
        switch (retCode) {
            case 0:
                if (gid != 0) {
                    DBSetGrpPermitTask task = new DBSetGrpPermitTask(gid, permitChanged);
                    ProtoWorker.getInstance().post(task);
                    //TODO: 应用版本号至sharedpreference
                } else {
                    // A success reply without a gid is reported to IMMgr as code 1.
                    retCode = 1;//TODO: 替换成更合适的错误码
                }
                break;
            // Code 15 deletes the stored permits for the group. Any other code only reaches the
            // notification below.
            case 15:
                if (gid != 0) {
                    DBDeleteGrpPermitTask task = new DBDeleteGrpPermitTask(gid);
                    ProtoWorker.getInstance().post(task);
                }
                break;
        }
        mIMMgr.notifySetGrpPermitsRes(retCode, gid, permitChanged);
    }

    public void onUpdateGInfoRes(int retCode, long gid, String gName, String details, String gHeadUrl, int infoType) {/* 收到服务器的回复后，再去修改本地数据库, 性能略差保证成功的前提  */
        if (retCode == 0) {
            // Only code 0 reaches this point; any other code returns with no notification.
            MyGroup ground = DbManager2.getInstance().getGroupByID(String.valueOf(gid));
            if (ground != null) {
                // infoType is read as bit flags: value 1 updates the name and value 4 the head
                // url. Example: 5 (1|4) updates both, while 2 matches neither check, yet the group
                // is still saved again and the notification is still sent.
                if ((infoType & 1) != 0) {
                    ground.name = gName;
                }
                if ((infoType & 4) != 0) {
                    ground.gheadurl = gHeadUrl;
                }
                DBAddGInfoTask task = new DBAddGInfoTask(mIMMgr, ground);
                ProtoWorker.getInstance().post(task);
            }
            // The notification is sent even when the group is missing locally and nothing was
            // written.
            mIMMgr.notifyUpdateGInfoRes(retCode, gid, gName, details, gHeadUrl);
        }
    }

    /**
     * 通过群邮通知添加群用户
     * @param retCode
     * @param gid 群id
     * @param desUids 添加的人
     */
    public void onGrpMemberAddRes(int retCode, long gid, ArrayList<Long> desUids) {
        // Only logs and forwards the result; no database write happens here.
        IMLog.log("GInfoHelper.onGrpMemberAddRes, res="+retCode+", gid="+gid);
        mIMMgr.notifyAddGrpMemberRes(retCode, gid, desUids);
    }

    public void delMember(long gid, ArrayList<Long> desUids) {
        // Code 0 is passed so that a local deletion runs through the same path as a successful
        // server reply.
        onGrpMemberDeleteRes(0, gid, desUids);
    }

    /**
     * 群成员删除
     * @param retCode
     * @param gid
     * @param desUids
     */
    public void onGrpMemberDeleteRes(int retCode, long gid, ArrayList<Long> desUids) {
        IMLog.log("GInfoHelper.onGrpMemberDeleteRes, res="+retCode+", gid="+gid);
        // Only a successful result deletes rows, and IMMgr is not notified from this method.
        if (retCode == 0) {
            DBDeleteGrpMemberTask task = new DBDeleteGrpMemberTask(mIMMgr, gid, desUids);
            ProtoWorker.getInstance().post(task);
        }
    }

    public void exitGroup(long gid) {
        GrpExitTask task = new GrpExitTask(this, mIMMgr.getMyUid(), mIMMgr.getSDK().getLoginSDK().getAppid(),
                mIMMgr.getSDK().getLoginSDK().getCookie(), gid);
        AsyncExecutor.getInstance().post(task);
    }

    /**
     * 退出群
     * @param retCode
     * @param gid
     */
    public void onGrpExitRes(int retCode, long gid) {
        // On success with a nonzero gid, the group is removed along with this user's own member
        // row. IMMgr is notified for every result.
        IMLog.log("GInfoHelper.onGrpExitRes, res="+retCode+", gid="+gid);
        if (retCode == 0 && gid != 0) {
            DBRemoveGroupTask task = new DBRemoveGroupTask(gid);
            ProtoWorker.getInstance().post(task);

            // A one-element list holding the own uid lets the generic member-deletion task remove
            // just this user.
            ArrayList<Long> uids = new ArrayList<Long>();
            uids.add(mIMMgr.getMyUid());
            DBDeleteGrpMemberTask taskMem = new DBDeleteGrpMemberTask(mIMMgr, gid, uids);
            ProtoWorker.getInstance().post(taskMem);
        }
        mIMMgr.notifyExitGroupRes(retCode, gid);
    }

    public void destroyGroup(long gid) {
        GrpDestroyTask task = new GrpDestroyTask(this, mIMMgr.getMyUid(), mIMMgr.getSDK().getLoginSDK().getAppid(),
                mIMMgr.getSDK().getLoginSDK().getCookie(), gid);
        AsyncExecutor.getInstance().post(task);
    }

    /**
     * 解散群
     * @param retCode
     * @param gid
     */
    public void onGrpDestroyRes(int retCode, long gid) {
        IMLog.log("GInfoHelper.onGrpDestroyRes, res="+retCode+", gid="+gid);
        // Removes the group and all of its members, then writes the status 3 / flag 8 item also
        // used by onGrpMembersGetRes code 4 and notice type 3.
        if (retCode == 0 && gid != 0) {
            DBRemoveGroupTask task = new DBRemoveGroupTask(gid);
            ProtoWorker.getInstance().post(task);
            DBDeleteGMemberByGidTask taskMem = new DBDeleteGMemberByGidTask(gid);
            ProtoWorker.getInstance().post(taskMem);

            GInfoItem item = new GInfoItem();
            if (item != null) {
                item.status = 3;
                item.flag = 8;
                HashMap<Long, GInfoItem> ginfoMap = new HashMap<Long, GInfoItem>();
                ginfoMap.put(gid, item);
                DBAddGInfoTask taskGinfo = new DBAddGInfoTask(ginfoMap);
                ProtoWorker.getInstance().post(taskGinfo);
            }
        }
        mIMMgr.notifyDestroyGroupRes(retCode, gid);
    }

    /**
     * 移交群管理员权限
     * @param gid
     * @param desUid
     */
    public void transferGroupManager(long gid, long desUid) {
        long selfUid  = mIMMgr.getMyUid();
        String appid  = String.valueOf(mIMMgr.getSDK().getLoginSDK().getAppid());
        String cookie = mIMMgr.getSDK().getLoginSDK().getCookie();
    }

    /**
     * 移交群管理员权限
     * @param ret
     * @param gid
     * @param desUid
     */
    public void onGrpManagerTransferRes(int ret, long gid, long desUid) {
        // On success, the transfer task gets the group, the new manager and the own uid. IMMgr is
        // notified whatever the result.
        IMLog.log("GInfoHelper.onGrpManagerTransferRes, res="+ret+", gid="+gid+",desUid="+desUid);
        if (ret == 0) {
            DBTransferGrpManagerTask taskTransfer = new DBTransferGrpManagerTask(gid, desUid, mIMMgr.getMyUid());
            ProtoWorker.getInstance().post(taskTransfer);
        }
        mIMMgr.notifyTransferGroupManagerRes(ret, gid, desUid);
    }

    /**
     * 群公告通知入口
     * @param notice
     */
    public void onGroupNotice(PIMGroupNotice notice) {
        // A null notice returns without any IMMgr callback. Any non-null notice, even one with an
        // unknown type, reaches notifyGrpNoticeRes at the end.
        if (notice == null) {
            return;
        }
        long gid = notice.getToGuid();
        int type = notice.getType();
        String data = notice.getData();
        try {
            // Type 4 adds members and type 5 removes them. Type 1 changes group fields, type 2
            // refetches members, type 3 deletes the group and type 6 updates roles. Any other type
            // only produces the final notification.
            switch (type) {
                case 4:
                    //成员变更,成员列表比较长的群（无法在群公告中一次性更新成功），或者一个月之内都没有查过群成员的群，这种情况下服务器不会给增量信息，而是只提供一个version更新，客户端需要拉取群成员列表
                    if (isMemberListChanged(data, gid)) {
                        queryGroupMembers(String.valueOf(gid), false);
                    } else {
                        // By the time this task is posted, parseMemberUids has already advanced
                        // the stored version to versionAfter.
                        DBAddGrpMemberTask task = new DBAddGrpMemberTask(gid, parseMemberUids(data, gid));
                        ProtoLPWorker.getInstance().post(task);
                    }
                    queryGInfo(gid, true);//成员变更，群成员数可能也变了，需要更新一下
                    break;
                case 5:
                    if (isMemberListChanged(data, gid)) {
                        queryGroupMembers(String.valueOf(gid), false);
                    } else {
                        // Mirrors type 4, but the parsed uids are deleted instead of added.
                        DBDeleteGrpMemberTask task = new DBDeleteGrpMemberTask(mIMMgr, gid, parseMemberUids(data, gid));
                        ProtoLPWorker.getInstance().post(task);
                    }
                    queryGInfo(gid, true);//成员变更，群成员数可能也变了，需要更新一下
                    break;
                case 1:
                    //群信息变更
                    GInfoItem item = new GInfoItem();
                    if (item != null) {
                        // Fields missing from the notice stay as newly built defaults in the item
                        // passed to DBAddGInfoTask.
                        boolean hasName = fillGInfoItem(data, item);

                        HashMap<Long, GInfoItem> ginfoMap = new HashMap<Long, GInfoItem>();
                        ginfoMap.put(gid, item);
                        DBAddGInfoTask task = new DBAddGInfoTask(ginfoMap);
                        ProtoLPWorker.getInstance().post(task);

                        // Only a renamed group also gets its group-list entry updated, carrying
                        // just the new name.
                        if (hasName) {
                            IMLog.log("GIM_GINFO_UPDATE.GListUpdate,name="+item.name);
                            GListItem listItem = new GListItem();
                            if (listItem != null) {
                                listItem.name = item.name;
                                DBAddGrpListTask taskList = new DBAddGrpListTask(gid, listItem);
                                ProtoLPWorker.getInstance().post(taskList);
                            }
                        }
                    }
                    break;
                case 2:
                    // This is always a full refetch without an IMMgr query callback, because
                    // needChat is false.
                    queryGroupMembers(String.valueOf(gid), false);
                    break;
                case 3:
                    //直接删除群
                    DBDeleteGMemberByGidTask taskMem = new DBDeleteGMemberByGidTask(gid);
                    ProtoLPWorker.getInstance().post(taskMem);
                    DBRemoveGroupTask taskRemove = new DBRemoveGroupTask(gid);
                    ProtoLPWorker.getInstance().post(taskRemove);

                    GInfoItem delItem = new GInfoItem();
                    if (delItem != null) {
                        delItem.status = 3;
                        delItem.flag = 8;
                        HashMap<Long, GInfoItem> ginfoMap = new HashMap<Long, GInfoItem>();
                        ginfoMap.put(gid, delItem);
                        DBAddGInfoTask taskGinfo = new DBAddGInfoTask(ginfoMap);
                        ProtoLPWorker.getInstance().post(taskGinfo);
                    }
                    break;
                case 6:
                    // If parseRoleMembers throws, no task is posted, so malformed data changes no
                    // roles.
                    DBUpdateGMemberRoleTask taskUpdateRole = new DBUpdateGMemberRoleTask(gid, parseRoleMembers(data));
                    ProtoLPWorker.getInstance().post(taskUpdateRole);
                    break;

            }
        } catch (JSONException e) {
            // A parse failure stops its case at the failing call. For example, in type 4 a throw
            // from parseMemberUids also skips queryGInfo, while tasks posted before the throw
            // still run.
            IMLog.log("GInfoHelper.onGroupNotice,e="+e.getMessage());
        }
        // Runs after both normal and failed parsing, passing the raw data string through.
        mIMMgr.notifyGrpNoticeRes(gid, type, data);
    }
}
