package com.sankuai.xm.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.db.DBSQLs;
import com.raltalix.qsapp.model.UnreadInfo;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.GMemberInfo;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.IMSyncReadItem;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.env.EnvType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM store of one user over the tables of DBSQLs. createDatabase opens the user's database;
 * every table getter returns null while none is open. Values always go in as parameters.
 */
public class DBService {
    /**
     * MsgInfo.flag: -1 writes the whole row, 0 (on add) inserts only a missing row, any other value
     * writes the columns of its bits.
     */
    private static final int F_MSG_ID = 1, F_MSG_STATUS = 2, F_FILE_STATUS = 4, F_SSTAMP = 8, F_CONTENT = 16,
            F_CONTENT_RESERVE2 = 32, F_CONTENT_RESERVE1 = 64, F_EXTENSION = 65536;
    private static DBService sInstance;
    private Context mContext;
    private SQLiteOpenHelper mHelper;
    private MsgTable mMsgTable;
    private GrpMsgTable mGrpMsgTable;
    private ChatListTable mChatListTable;
    private SyncReadTable mSyncReadTable;
    private GroupTable mGroupTable;

    public static synchronized DBService getInstance() {
        if (sInstance == null) {
            sInstance = new DBService();
        }
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** Opens (creating on first use) the database of this user, app and environment. */
    public synchronized void createDatabase(long uid, short appId, EnvType env) {
        release();
        final String name = "im_" + uid + "_" + appId + "_" + String.valueOf(env).toLowerCase() + ".db";
        mHelper = new SQLiteOpenHelper(mContext, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : new String[]{DBSQLs.CREATE_TABLE_GINFO, DBSQLs.CREAT_GINFO_UNIQUE_INDEX,
                        DBSQLs.CREATE_TABLE_LOCAL_PUBINFO_SEARCH, DBSQLs.CREATE_TABLE_GLIST, DBSQLs.CREAT_GLIST_UNIQUE_INDEX,
                        DBSQLs.CREATE_TABLE_GMEMBER, DBSQLs.CREAT_GMEMBER_UNIQUE_INDEX, DBSQLs.CREAT_GMEMBER_GID_INDEX,
                        DBSQLs.CREATE_TABLE_GPERMIT, DBSQLs.CREATE_TABLE_MSG_INFO, DBSQLs.CREATE_TABLE_GROUP_MSG_INFO,
                        DBSQLs.CREATE_TABLE_CHAT_LIST, DBSQLs.CREATE_CHATLIST_UNIQUE_INDEX, DBSQLs.CREATE_MSG_UNIQUE_INDEX,
                        DBSQLs.CREATE_GRP_MSG_UNIQUE_INDEX, DBSQLs.CREATE_MSG_SESSION_ID_INDEX,
                        DBSQLs.CREATE_GRP_MSG_SESSION_ID_INDEX, DBSQLs.CREATE_MSG_STATUS_INDEX, DBSQLs.CREATE_GRP_MSG_STATUS_INDEX,
                        DBSQLs.CREATE_TABLE_MSG_READ_SYNC, DBSQLs.CREAT_MSG_READ_SYNC_INDEX}) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = mHelper.getWritableDatabase();
        mMsgTable = new MsgTable(db);
        mGrpMsgTable = new GrpMsgTable(db);
        mChatListTable = new ChatListTable(db);
        mSyncReadTable = new SyncReadTable(db);
        mGroupTable = new GroupTable(db);
        IMLog.log("DBService.createDatabase, " + name);
    }

    public synchronized void release() {
        mMsgTable = null;
        mGrpMsgTable = null;
        mChatListTable = null;
        mSyncReadTable = null;
        mGroupTable = null;
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
        }
    }

    public MsgTable getMsgTable() {
        return mMsgTable;
    }

    public GrpMsgTable getGrpMsgTable() {
        return mGrpMsgTable;
    }

    public ChatListTable getChatListTable() {
        return mChatListTable;
    }

    public SyncReadTable getSyncReadTable() {
        return mSyncReadTable;
    }

    public GroupTable getGroupTable() {
        return mGroupTable;
    }

    /** The counts object for a user's unplayed messages of a type (the object has no fields yet). */
    public UnreadInfo searchUnPlayedMsgCount(String userid, int msgtype) {
        return new UnreadInfo();
    }

    /** The chat-list key of a message's chat (slId, or the peer when slId is not set). */
    public static String chatKey(MsgInfo m) {
        long chatId = m.slId;
        if (chatId == 0) {
            chatId = (m.category == 2 || m.sender == Account.getUid()) ? m.recver : m.sender;
        }
        return IMMsgHelper.getChatlistKey(chatId, m.category);
    }

    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    private static long l(Cursor c, String col) {
        return c.getLong(c.getColumnIndexOrThrow(col));
    }

    private static int i(Cursor c, String col) {
        return c.getInt(c.getColumnIndexOrThrow(col));
    }

    private static String s(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    /** msg_info and grp_msg_info: the same rows, category 1 or 2. */
    public abstract static class MsgStore {
        final SQLiteDatabase mDb;
        final String mTable;
        final int mCategory;

        MsgStore(SQLiteDatabase db, String table, int category) {
            mDb = db;
            mTable = table;
            mCategory = category;
        }

        private ContentValues values(MsgInfo m, int flag) {
            ContentValues v = new ContentValues();
            if (flag == -1 || flag == 0) {
                v.put("slId", m.slId);
                v.put("peerAppid", m.peerAppid);
                v.put("type", m.msgtype);
                v.put("sender", m.sender);
                v.put("recver", m.recver);
                v.put("dir", m.dir);
                v.put("fromName", m.fromName);
                if (mCategory == 2) {
                    v.put("groupName", m.groupName);
                }
                v.put("msgUuid", m.msgUuid);
                v.put("content_reserve3", m.content_reserve3);
                v.put("reserve_string1", m.reserve_string1);
                v.put("reserve_string2", m.reserve_string2);
                v.put("reserve_string3", m.reserve_string3);
                v.put("extension1", m.extension1);
                v.put("extension2", m.extension2);
                v.put("extension3", m.extension3);
                v.put("status_v", m.status_v);
                v.put("subDict", m.subDict);
                v.put("reserve64_1", m.reserve64_1);
                v.put("reserve64_2", m.reserve64_2);
                v.put("reserve64_3", m.reserve64_3);
                v.put("reserve64_4", m.reserve64_4);
                v.put("reserve64_5", m.reserve64_5);
                v.put("reserve32_1", m.reserve32_1);
                v.put("reserve32_2", m.reserve32_2);
                v.put("reserve32_3", m.reserve32_3);
                v.put("reserve32_4", m.reserve32_4);
                v.put("reserve32_5", m.reserve32_5);
                flag = -1;
            }
            if ((flag & F_MSG_ID) != 0) v.put("msgid", m.msgId);
            if ((flag & F_MSG_STATUS) != 0) v.put("msgStatus", m.msgStatus);
            if ((flag & F_FILE_STATUS) != 0) v.put("fileStatus", m.fileStatus);
            if ((flag & F_SSTAMP) != 0) v.put("sstamp", m.sstamp);
            if ((flag & F_CONTENT) != 0) v.put("content", m.content);
            if ((flag & F_CONTENT_RESERVE1) != 0) v.put("content_reserve1", m.content_reserve1);
            if ((flag & F_CONTENT_RESERVE2) != 0) v.put("content_reserve2", m.content_reserve2);
            if ((flag & F_EXTENSION) != 0) v.put("extension", m.extension);
            return v;
        }

        private MsgInfo read(Cursor c) {
            MsgInfo m = new MsgInfo();
            m.category = mCategory;
            m.slId = l(c, "slId");
            m.peerAppid = (short) i(c, "peerAppid");
            m.msgtype = i(c, "type");
            m.msgId = l(c, "msgid");
            m.sender = l(c, "sender");
            m.recver = l(c, "recver");
            m.sstamp = l(c, "sstamp");
            m.dir = i(c, "dir");
            m.msgStatus = i(c, "msgStatus");
            m.fileStatus = i(c, "fileStatus");
            m.fromName = s(c, "fromName");
            if (mCategory == 2) {
                m.groupName = s(c, "groupName");
            }
            m.msgUuid = s(c, "msgUuid");
            m.content = s(c, "content");
            m.content_reserve1 = s(c, "content_reserve1");
            m.content_reserve2 = s(c, "content_reserve2");
            m.content_reserve3 = s(c, "content_reserve3");
            m.reserve_string1 = s(c, "reserve_string1");
            m.reserve_string2 = s(c, "reserve_string2");
            m.reserve_string3 = s(c, "reserve_string3");
            m.extension1 = s(c, "extension1");
            m.extension2 = s(c, "extension2");
            m.extension3 = s(c, "extension3");
            m.status_v = i(c, "status_v");
            m.subDict = s(c, "subDict");
            m.reserve64_1 = l(c, "reserve64_1");
            m.reserve64_2 = l(c, "reserve64_2");
            m.reserve64_3 = l(c, "reserve64_3");
            m.reserve64_4 = l(c, "reserve64_4");
            m.reserve64_5 = l(c, "reserve64_5");
            m.reserve32_1 = i(c, "reserve32_1");
            m.reserve32_2 = i(c, "reserve32_2");
            m.reserve32_3 = i(c, "reserve32_3");
            m.reserve32_4 = i(c, "reserve32_4");
            m.reserve32_5 = i(c, "reserve32_5");
            m.extension = s(c, "extension");
            return m;
        }

        ArrayList<MsgInfo> query(String where, String[] whereArgs, String order, String limit) {
            ArrayList<MsgInfo> list = new ArrayList<MsgInfo>();
            Cursor c = mDb.query(mTable, null, where, whereArgs, null, null, order, limit);
            try {
                while (c.moveToNext()) {
                    list.add(read(c));
                }
            } finally {
                c.close();
            }
            return list;
        }

        MsgInfo first(String where, String[] whereArgs) {
            ArrayList<MsgInfo> list = query(where, whereArgs, null, "1");
            return list.isEmpty() ? null : list.get(0);
        }

        public MsgInfo getByUuid(String uuid) {
            return uuid == null ? null : first("msgUuid=?", args(uuid));
        }

        /** The nums messages of a chat just before sstamp (all when sstamp is 0), oldest first. */
        ArrayList<MsgInfo> page(long slId, long sstamp, int nums) {
            ArrayList<MsgInfo> list = sstamp > 0
                    ? query("slId=? AND sstamp<?", args(slId, sstamp), "sstamp DESC", String.valueOf(nums))
                    : query("slId=?", args(slId), "sstamp DESC", String.valueOf(nums));
            Collections.reverse(list);
            return list;
        }

        /** Up to nums messages of a chat from begin to end (no upper end when end is 0), oldest first. */
        ArrayList<MsgInfo> range(long slId, long begin, long end, int nums) {
            return end > 0
                    ? query("slId=? AND sstamp>=? AND sstamp<=?", args(slId, begin, end), "sstamp ASC", String.valueOf(nums))
                    : query("slId=? AND sstamp>=?", args(slId, begin), "sstamp ASC", String.valueOf(nums));
        }

        /** Text messages containing key, of one chat (of all chats when slId is 0), oldest first. */
        public List<MsgInfo> search(String key, long slId) {
            String like = "%" + key.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
            return slId != 0
                    ? query("type=1 AND slId=? AND content LIKE ? ESCAPE '\\'", args(slId, like), "sstamp ASC", null)
                    : query("type=1 AND content LIKE ? ESCAPE '\\'", args(like), "sstamp ASC", null);
        }

        public MsgInfo getByMsgId(long msgId) {
            return msgId == 0 ? null : first("msgid=?", args(msgId));
        }

        /** The newest message of a chat, or null. */
        public MsgInfo getLatest(long slId) {
            ArrayList<MsgInfo> list = query("slId=?", args(slId), "sstamp DESC", "1");
            return list.isEmpty() ? null : list.get(0);
        }

        /** Status 11: the message was opened or played. */
        public void markSpecificMsgClicked(String uuid) {
            ContentValues v = new ContentValues();
            v.put("msgStatus", 11);
            mDb.update(mTable, v, "msgUuid=?", args(uuid));
        }

        /** Writes a message by its flag; returns true when a new row was inserted. */
        public boolean add(MsgInfo m) {
            if (m.flag == 0) {
                return mDb.insertWithOnConflict(mTable, null, values(m, -1), SQLiteDatabase.CONFLICT_IGNORE) != -1;
            }
            if (m.flag != -1 && update(m) > 0) {
                return false;
            }
            if (m.flag == -1 && mDb.update(mTable, values(m, -1), "msgUuid=?", args(m.msgUuid)) > 0) {
                return false;
            }
            return mDb.insert(mTable, null, values(m, -1)) != -1;
        }

        /** Inserts the messages not stored yet, in one transaction; returns the ones inserted. */
        public ArrayList<MsgInfo> addAll(List<MsgInfo> list) {
            ArrayList<MsgInfo> added = new ArrayList<MsgInfo>();
            mDb.beginTransaction();
            try {
                for (MsgInfo m : list) {
                    if (mDb.insertWithOnConflict(mTable, null, values(m, -1), SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                        added.add(m);
                    }
                }
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
            return added;
        }

        /** Updates the stored message of the same uuid: the flagged columns, or all when flag is 0 or -1. */
        public int update(MsgInfo m) {
            return mDb.update(mTable, values(m, m.flag), "msgUuid=?", args(m.msgUuid));
        }

        public int delete(String uuid) {
            return mDb.delete(mTable, "msgUuid=?", args(uuid));
        }

        public int setVideoStatus(String uuid, int status) {
            ContentValues v = new ContentValues();
            v.put("status_v", status);
            return mDb.update(mTable, v, "msgUuid=?", args(uuid));
        }

        /** Deletes the messages of a chat older than sstamp. */
        public int clearBefore(long slId, long sstamp) {
            return mDb.delete(mTable, "slId=? AND sstamp<?", args(slId, sstamp));
        }

        /** Received unread messages (7) of a chat up to rstamp (all when 0) become read (9). */
        public int markRead(long slId, long rstamp) {
            ContentValues v = new ContentValues();
            v.put("msgStatus", 9);
            return rstamp > 0
                    ? mDb.update(mTable, v, "slId=? AND dir=1 AND msgStatus=7 AND sstamp<=?", args(slId, rstamp))
                    : mDb.update(mTable, v, "slId=? AND dir=1 AND msgStatus=7", args(slId));
        }

        public int countUnread(long slId) {
            Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM " + mTable + " WHERE slId=? AND dir=1 AND msgStatus=7", args(slId));
            try {
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                c.close();
            }
        }

        int removeChat(long slId) {
            return mDb.delete(mTable, "slId=?", args(slId));
        }
    }

    public static class MsgTable extends MsgStore {
        MsgTable(SQLiteDatabase db) {
            super(db, DBSQLs.TABLE_MSG, 1);
        }

        public MsgInfo getMsg(String uuid) {
            return getByUuid(uuid);
        }

        public ArrayList<MsgInfo> getMsgs(long sendId, long sstamp, int nums, short chatType) {
            return page(sendId, sstamp, nums);
        }

        /** As above, only messages of msgType (of type 34 with type >= 0, only those whose reserve32_1 is type). */
        public ArrayList<MsgInfo> getMsgs(long sendId, long sstamp, int nums, int msgType, int type) {
            long before = sstamp > 0 ? sstamp : Long.MAX_VALUE;
            ArrayList<MsgInfo> list = msgType == 34 && type >= 0
                    ? query("slId=? AND sstamp<? AND type=? AND reserve32_1=?", args(sendId, before, msgType, type), "sstamp DESC", String.valueOf(nums))
                    : query("slId=? AND sstamp<? AND type=?", args(sendId, before, msgType), "sstamp DESC", String.valueOf(nums));
            Collections.reverse(list);
            return list;
        }

        public List<MsgInfo> getMsgs(short cType, long chatId, long beginSstamp, long endSstamp, int nums) {
            return range(chatId, beginSstamp, endSstamp, nums);
        }

        /** Deletes every message of a chat. */
        public void removeMsg(long chatId) {
            removeChat(chatId);
        }
    }

    public static class GrpMsgTable extends MsgStore {
        GrpMsgTable(SQLiteDatabase db) {
            super(db, DBSQLs.TABLE_GRP_MSG, 2);
        }

        public MsgInfo getGrpMsg(String uuid) {
            return getByUuid(uuid);
        }

        public ArrayList<MsgInfo> getGrpMsgs(long groupId, long sstamp, int num) {
            return page(groupId, sstamp, num);
        }

        public List<MsgInfo> getGrpMsgs(long groupId, long beginSstamp, long endSstamp, int nums) {
            return range(groupId, beginSstamp, endSstamp, nums);
        }

        public void removeGrpMsg(long groupId) {
            removeChat(groupId);
        }
    }

    public static class ChatListTable {
        private final SQLiteDatabase mDb;

        ChatListTable(SQLiteDatabase db) {
            mDb = db;
        }

        private static ContentValues values(ChatListInfo c) {
            ContentValues v = new ContentValues();
            v.put("key", c.key);
            v.put("peerAppid", c.peerAppid);
            v.put("category", c.category);
            v.put("unread", c.unread);
            v.put("type", c.msgtype);
            v.put("msgid", c.msgId);
            v.put("sender", c.sender);
            v.put("recver", c.recver);
            v.put("sstamp", c.sstamp);
            v.put("msgStatus", c.msgStatus);
            v.put("fromName", c.fromName);
            v.put("groupName", c.groupName);
            v.put("msgUuid", c.msgUuid);
            v.put("extension1", c.extension1);
            v.put("extension2", c.extension2);
            v.put("extension3", c.extension3);
            v.put("status_v", c.status_v);
            v.put("subDict", c.subDict);
            v.put("content", c.content);
            v.put("content_reserve1", c.content_reserve1);
            v.put("content_reserve2", c.content_reserve2);
            v.put("content_reserve3", c.content_reserve3);
            v.put("reserve_string1", c.reserve_string1);
            v.put("reserve_string2", c.reserve_string2);
            v.put("reserve_string3", c.reserve_string3);
            v.put("reserve64_1", c.reserve64_1);
            v.put("reserve64_2", c.reserve64_2);
            v.put("reserve64_3", c.reserve64_3);
            v.put("unread_video", c.unreadVideo);
            v.put("video_uuid", c.latestVideoUuid);
            v.put("video_key", c.latestVideoKey);
            v.put("video_cover", c.latestVideoCover);
            v.put("video_type", c.latestVideoType);
            v.put("reserve32_1", c.reserve32_1);
            v.put("reserve32_2", c.reserve32_2);
            v.put("reserve32_3", c.reserve32_3);
            v.put("reserve32_4", c.reserve32_4);
            v.put("extension", c.extension);
            return v;
        }

        private static ChatListInfo read(Cursor c) {
            ChatListInfo r = new ChatListInfo();
            r.key = s(c, "key");
            r.peerAppid = (short) i(c, "peerAppid");
            r.category = i(c, "category");
            r.unread = i(c, "unread");
            r.msgtype = i(c, "type");
            r.msgId = l(c, "msgid");
            r.sender = l(c, "sender");
            r.recver = l(c, "recver");
            r.sstamp = l(c, "sstamp");
            r.msgStatus = i(c, "msgStatus");
            r.fromName = s(c, "fromName");
            r.groupName = s(c, "groupName");
            r.msgUuid = s(c, "msgUuid");
            r.extension1 = s(c, "extension1");
            r.extension2 = s(c, "extension2");
            r.extension3 = s(c, "extension3");
            r.status_v = i(c, "status_v");
            r.subDict = s(c, "subDict");
            r.content = s(c, "content");
            r.content_reserve1 = s(c, "content_reserve1");
            r.content_reserve2 = s(c, "content_reserve2");
            r.content_reserve3 = s(c, "content_reserve3");
            r.reserve_string1 = s(c, "reserve_string1");
            r.reserve_string2 = s(c, "reserve_string2");
            r.reserve_string3 = s(c, "reserve_string3");
            r.reserve64_1 = l(c, "reserve64_1");
            r.reserve64_2 = l(c, "reserve64_2");
            r.reserve64_3 = l(c, "reserve64_3");
            r.unreadVideo = i(c, "unread_video");
            r.latestVideoUuid = s(c, "video_uuid");
            r.latestVideoKey = s(c, "video_key");
            r.latestVideoCover = s(c, "video_cover");
            r.latestVideoType = s(c, "video_type");
            r.reserve32_1 = i(c, "reserve32_1");
            r.reserve32_2 = i(c, "reserve32_2");
            r.reserve32_3 = i(c, "reserve32_3");
            r.reserve32_4 = i(c, "reserve32_4");
            r.extension = s(c, "extension");
            return r;
        }

        private ArrayList<ChatListInfo> query(String where, String[] whereArgs) {
            ArrayList<ChatListInfo> list = new ArrayList<ChatListInfo>();
            Cursor c = mDb.query(DBSQLs.TABLE_CHAT_LIST, null, where, whereArgs, null, null, "sstamp DESC");
            try {
                while (c.moveToNext()) {
                    list.add(read(c));
                }
            } finally {
                c.close();
            }
            return list;
        }

        private int set(String key, String column, int value) {
            ContentValues v = new ContentValues();
            v.put(column, value);
            return mDb.update(DBSQLs.TABLE_CHAT_LIST, v, "key=?", args(key));
        }

        public ChatListInfo getChatList(String key) {
            ArrayList<ChatListInfo> list = query("key=?", args(key));
            return list.isEmpty() ? null : list.get(0);
        }

        /** Every chat, newest first. */
        public ArrayList<ChatListInfo> getAllChatList() {
            return query(null, null);
        }

        public ArrayList<ChatListInfo> getChatLists(Set<String> chatKeys) {
            ArrayList<ChatListInfo> list = new ArrayList<ChatListInfo>();
            for (String key : chatKeys) {
                ChatListInfo info = getChatList(key);
                if (info != null) {
                    list.add(info);
                }
            }
            return list;
        }

        /**
         * Shows m as its chat's last message, unless the row shows a newer message and not force,
         * and adds unreadAdd to the unread count (and one unread video for a video). Returns the row.
         */
        public ChatListInfo putMsg(MsgInfo m, int unreadAdd, boolean force) {
            String key = chatKey(m);
            ChatListInfo old = getChatList(key);
            ChatListInfo row;
            if (old != null && !force && old.sstamp > m.sstamp && !TextUtils.equals(old.msgUuid, m.msgUuid)) {
                row = old;
            } else {
                row = IMMsgHelper.msgInfo2ChatListInfo(m);
                row.key = key;
                if (old != null) {
                    row.unread = old.unread;
                    row.unreadVideo = old.unreadVideo;
                    if (row.latestVideoUuid == null) {
                        row.latestVideoUuid = old.latestVideoUuid;
                        row.latestVideoKey = old.latestVideoKey;
                        row.latestVideoCover = old.latestVideoCover;
                        row.latestVideoType = old.latestVideoType;
                    }
                }
            }
            if (unreadAdd > 0) {
                row.unread += unreadAdd;
                if (m.msgtype == 14 || m.msgtype == 49) {
                    row.unreadVideo++;
                }
            }
            put(row);
            return row;
        }

        /** Rewrites the row from m when the row shows m; returns the row, or null when it shows another message. */
        public ChatListInfo refreshIfLatest(MsgInfo m) {
            ChatListInfo old = getChatList(chatKey(m));
            return old != null && TextUtils.equals(old.msgUuid, m.msgUuid) ? putMsg(m, 0, true) : null;
        }

        /** Inserts the row or replaces the row of the same key. */
        public void put(ChatListInfo info) {
            mDb.insertWithOnConflict(DBSQLs.TABLE_CHAT_LIST, null, values(info), SQLiteDatabase.CONFLICT_REPLACE);
        }

        public int delete(String key) {
            return mDb.delete(DBSQLs.TABLE_CHAT_LIST, "key=?", args(key));
        }

        public void clearUnreadVideo(String key) {
            set(key, "unread_video", 0);
        }

        public void updateStatus(String key, int status) {
            set(key, "msgStatus", status);
        }

        public void setUnread(String key, int unread) {
            set(key, "unread", unread);
        }

        /** Sets the status and, when clearUnreadVideo, clears the unread video count. */
        public void updateVideoStatus(boolean clearUnreadVideo, String key, int status) {
            set(key, "msgStatus", status);
            if (clearUnreadVideo) {
                set(key, "unread_video", 0);
            }
        }

        /** Unread messages over all chats. */
        public int getUnreadCnt() {
            Cursor c = mDb.rawQuery("SELECT SUM(unread) FROM " + DBSQLs.TABLE_CHAT_LIST, null);
            try {
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                c.close();
            }
        }
    }

    /** msg_read_sync: the newest read stamp of each chat. */
    public static class SyncReadTable {
        private final SQLiteDatabase mDb;

        SyncReadTable(SQLiteDatabase db) {
            mDb = db;
        }

        /** Group items (type 2) are stored with peer app id 0, so for them the app id is not compared. */
        public IMSyncReadItem getSyncItem(long chatId, int chatType, short peerAppid) {
            Cursor c = chatType == 2
                    ? mDb.query(DBSQLs.TABLE_MSG_READ_SYNC, null, "chatId=? AND chatType=?", args(chatId, chatType),
                    null, null, "rstamp DESC", "1")
                    : mDb.query(DBSQLs.TABLE_MSG_READ_SYNC, null, "chatId=? AND chatType=? AND peerAppid=?",
                    args(chatId, chatType, peerAppid), null, null, "rstamp DESC", "1");
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                IMSyncReadItem item = new IMSyncReadItem();
                item.chatId = l(c, "chatId");
                item.chatType = (short) i(c, "chatType");
                item.peerAppid = (short) i(c, "peerAppid");
                item.lstamp = l(c, "lstamp");
                item.rstamp = l(c, "rstamp");
                return item;
            } finally {
                c.close();
            }
        }

        /** Stores the item unless a newer read stamp of the chat is stored; true when it was written. */
        public boolean put(IMSyncReadItem item) {
            IMSyncReadItem old = getSyncItem(item.chatId, item.chatType, item.peerAppid);
            if (old != null && old.rstamp >= item.rstamp) {
                return false;
            }
            ContentValues v = new ContentValues();
            v.put("chatId", item.chatId);
            v.put("chatType", item.chatType);
            v.put("peerAppid", item.peerAppid);
            v.put("lstamp", item.lstamp);
            v.put("rstamp", item.rstamp);
            if (old == null) {
                mDb.insert(DBSQLs.TABLE_MSG_READ_SYNC, null, v);
            } else {
                mDb.update(DBSQLs.TABLE_MSG_READ_SYNC, v, "chatId=? AND chatType=? AND peerAppid=?",
                        args(old.chatId, old.chatType, old.peerAppid));
            }
            return true;
        }
    }

    /** ginfo, glist, gmember and gpermit. */
    public static class GroupTable {
        private final SQLiteDatabase mDb;

        GroupTable(SQLiteDatabase db) {
            mDb = db;
        }

        /** Writes the fields the item carries (non-empty text, non-zero numbers) into the group's row. */
        public void putGInfo(GInfoItem g) {
            ContentValues v = new ContentValues();
            if (g.status != 0) v.put("status", g.status);
            if (g.cts != 0) v.put("cts", g.cts);
            if (g.uts != 0) v.put("uts", g.uts);
            if (g.name != null) v.put("name", g.name);
            if (g.avatarUrl != null) v.put("avatarUrl", g.avatarUrl);
            if (g.info != null) v.put("info", g.info);
            if (g.queryTs != 0) v.put("queryTs", g.queryTs);
            if (g.jsonExt != null) v.put("jsonExt", g.jsonExt);
            if (v.size() > 0 && mDb.update(DBSQLs.TABLE_GINFO, v, "gid=?", args(g.gid)) > 0) {
                return;
            }
            v.put("gid", g.gid);
            mDb.insertWithOnConflict(DBSQLs.TABLE_GINFO, null, v, SQLiteDatabase.CONFLICT_IGNORE);
        }

        public void removeGInfo(long gid) {
            mDb.delete(DBSQLs.TABLE_GINFO, "gid=?", args(gid));
        }

        /** Adds the group to my group list, or updates the fields the item carries. */
        public void putGList(GListItem item) {
            ContentValues v = new ContentValues();
            if (item.type != 0) v.put("type", item.type);
            if (item.jts != 0) v.put("jts", item.jts);
            if (item.name != null) v.put("name", item.name);
            if (v.size() > 0 && mDb.update(DBSQLs.TABLE_GLIST, v, "gid=?", args(item.gid)) > 0) {
                return;
            }
            v.put("gid", item.gid);
            mDb.insertWithOnConflict(DBSQLs.TABLE_GLIST, null, v, SQLiteDatabase.CONFLICT_IGNORE);
        }

        public void removeGList(long gid) {
            mDb.delete(DBSQLs.TABLE_GLIST, "gid=?", args(gid));
        }

        public void clearGList() {
            mDb.delete(DBSQLs.TABLE_GLIST, null, null);
        }

        /** Inserts the members not in the group yet. */
        public void addMembers(long gid, List<GMemberInfo> members) {
            SQLiteStatement st = mDb.compileStatement(DBSQLs.INTERT_MEMBERS_TO_GMEMBER);
            mDb.beginTransaction();
            try {
                for (GMemberInfo m : members) {
                    st.clearBindings();
                    st.bindLong(1, gid);
                    st.bindLong(2, m.uid);
                    st.bindLong(3, m.jts);
                    if (m.role != null) st.bindString(4, m.role);
                    if (m.jsonExt != null) st.bindString(5, m.jsonExt);
                    try {
                        st.executeInsert();
                    } catch (SQLiteConstraintException e) {
                        IMLog.log("GroupTable.addMembers, already a member, gid=" + gid + ", uid=" + m.uid);
                    }
                }
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
                st.close();
            }
        }

        public void deleteMembers(long gid, List<Long> uids) {
            for (Long uid : uids) {
                mDb.delete(DBSQLs.TABLE_GMEMBER, "gid=? AND uid=?", args(gid, uid));
            }
        }

        public void deleteMembers(long gid) {
            mDb.delete(DBSQLs.TABLE_GMEMBER, "gid=?", args(gid));
        }

        public void setRole(long gid, long uid, String role) {
            ContentValues v = new ContentValues();
            v.put("role", role);
            mDb.update(DBSQLs.TABLE_GMEMBER, v, "gid=? AND uid=?", args(gid, uid));
        }

        /** The (gid, permit) pairs replace their old rows (the table's conflict clause). */
        public void setPermits(long gid, Map<String, Boolean> permits) {
            for (Map.Entry<String, Boolean> e : permits.entrySet()) {
                ContentValues v = new ContentValues();
                v.put("gid", gid);
                v.put("permit", e.getKey());
                v.put("value", Boolean.TRUE.equals(e.getValue()) ? 1 : 0);
                mDb.insert(DBSQLs.TABLE_GPERMIT, null, v);
            }
        }

        public void deletePermits(long gid) {
            mDb.delete(DBSQLs.TABLE_GPERMIT, "gid=?", args(gid));
        }
    }
}
