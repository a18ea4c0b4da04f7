/*
 * Holds SQLite schema and insert statements as string constants for a local store of group
 * records, group membership and permissions, one-to-one and group messages, a chat list and
 * read-sync stamps. Nothing here runs any SQL; callers must run each CREATE TABLE before any
 * CREATE INDEX on that table. The insert strings bind parameters by position, in the order their
 * columns are listed. The CREATE TABLE and ALTER strings build table names from the TABLE_
 * constants, but every index statement spells its table name literally, so renaming a table means
 * editing both.
 */
package com.raltalix.qsapp.db;

public class DBSQLs {

    /**
     * Auto-increment integer key column used by every table here except ginfo_local_search, which
     * keys on gid instead.
     */
    private static final String ID = "_id";

    public static final String TABLE_GINFO = "ginfo";
    public static final String TABLE_GLIST = "glist";
    public static final String TABLE_GMEMBER = "gmember";
    public static final String TABLE_GPERMIT = "gpermit";
    public static final String TABLE_MSG = "msg_info";
    public static final String TABLE_CHAT_LIST = "chat_list";
    public static final String TABLE_LOCAL_GINFO_SEARCH = "ginfo_local_search";
    public static final String TABLE_MSG_READ_SYNC = "msg_read_sync";
    public static final String TABLE_GRP_MSG = "grp_msg_info";
    
    /**
     * Only gid identifies a group row; _id is a local surrogate, and uniqueness of gid comes from
     * the separate index below.
     */
    public static final String CREATE_TABLE_GINFO = "CREATE TABLE " + TABLE_GINFO + "("
            + ID + " integer PRIMARY KEY AUTOINCREMENT,"
            + "gid integer, "
            + "status integer, "
            + "cts integer, "
            + "uts integer, "
            + "name text, "
            + "avatarUrl text, "
            + "info text, "
            + "queryTs integer, "
            + "jsonExt text)";

    /**
     * Allows one ginfo row per gid, so a plain insert of an existing gid fails with a constraint
     * error.
     */
    public static final String CREAT_GINFO_UNIQUE_INDEX = "CREATE UNIQUE INDEX ginfo_gid_index ON ginfo (gid);";

    /**
     * Declaring gid as INTEGER PRIMARY KEY makes it the SQLite rowid, so this table allows one row
     * per gid without a separate index, unlike ginfo.
     */
    public static final String CREATE_TABLE_LOCAL_PUBINFO_SEARCH = "CREATE TABLE " + TABLE_LOCAL_GINFO_SEARCH + "("
            + " gid integer PRIMARY KEY, "
            + "content text)";

    public static final String CREATE_TABLE_GLIST = "CREATE TABLE " + TABLE_GLIST + "("
            + ID + " integer PRIMARY KEY AUTOINCREMENT,"
            + "gid integer, "
            + "type integer, "
            + "jts integer, "
            + "name text)";

    /**
     * Allows one glist row per gid, matching the rule on ginfo.
     */
    public static final String CREAT_GLIST_UNIQUE_INDEX = "CREATE UNIQUE INDEX glist_gid_index ON glist (gid);";

    public static final String CREATE_TABLE_GMEMBER = "CREATE TABLE "
            + TABLE_GMEMBER + "("
            + ID + " integer PRIMARY KEY AUTOINCREMENT,"
            + "gid integer, "
            + "uid integer, "
            + "jts integer, "
            + "role text, "
            + "jsonExt text)";

    /**
     * A uid can appear at most once per gid, so inserting an existing pair through the member
     * insert below fails.
     */
    public static final String CREAT_GMEMBER_UNIQUE_INDEX = "CREATE UNIQUE INDEX gmember_index ON gmember (gid, uid);";
    /**
     * Serves lookups by gid alone; the unique index also starts with gid.
     */
    public static final String CREAT_GMEMBER_GID_INDEX = "CREATE INDEX gmember_gid_index ON gmember (gid);";

    /**
     * Binds five values in this order: gid, uid, jts, role, jsonExt.
     */
    public static final String INTERT_MEMBERS_TO_GMEMBER = "insert into gmember(gid, uid, jts, role, jsonExt) values(?,?,?,?,?)";

    /**
     * The table-level ON CONFLICT REPLACE means an insert for an existing gid and permit pair
     * deletes the old row and writes the new one under a fresh _id, so permit rows act as upserts.
     */
    public static final String CREATE_TABLE_GPERMIT = "CREATE TABLE "
            + TABLE_GPERMIT + "("
            + ID + " integer PRIMARY KEY AUTOINCREMENT,"
            + "gid integer, "
            + "permit text, "
            + "value integer, "
            + "UNIQUE (gid, permit) ON CONFLICT REPLACE)";
    
    /**
     * Direct-message rows; a session is the pair slId and peerAppid, which both indexes on this
     * table start with.
     */
    public static final String CREATE_TABLE_MSG_INFO = "CREATE TABLE "
            + TABLE_MSG + "("
            + ID + " integer PRIMARY KEY AUTOINCREMENT,"
            + "slId integer, "
            + "peerAppid integer,"
            + "type integer, "
            + "msgid integer, "
            + "sender integer,"
            + "recver integer, "
            + "sstamp integer, "
            + "dir integer, "
            + "msgStatus integer, "
            + "fileStatus integer, "
            + "fromName text, "
            + "msgUuid text,"
            + "content text, "
            + "content_reserve1 text, "
            + "content_reserve2 text, "
            + "content_reserve3 text, "
            + "reserve_string1 text,"
            + "extension1 text, "
            + "extension2 text, "
            + "extension3 text, "
            + "status_v integer, "
            + "subDict text,"
            + "reserve_string2 text, "
            + "reserve_string3 text, "
            + "reserve64_1 integer, "
            + "reserve64_2 integer, "
            + "reserve64_3 integer,"
            + "reserve64_4 integer, "
            + "reserve64_5 integer, "
            + "reserve32_1 integer, "
            + "reserve32_2 integer, "
            + "reserve32_3 integer,"
            + "reserve32_4 integer, "
            + "reserve32_5 integer, "
            + "extension text)";

    /**
     * Same columns as msg_info plus groupName; the indexes on this table key sessions by slId
     * alone, without peerAppid.
     */
    public static final String CREATE_TABLE_GROUP_MSG_INFO = "CREATE TABLE "
            + TABLE_GRP_MSG + "("
            + ID + " integer PRIMARY KEY AUTOINCREMENT,"
            + "slId integer, "
            + "peerAppid integer,"
            + "type integer, "
            + "msgid integer, "
            + "sender integer,"
            + "recver integer, "
            + "sstamp integer, "
            + "dir integer, "
            + "msgStatus integer, "
            + "fileStatus integer, "
            + "fromName text, "
            + "groupName text, "
            + "msgUuid text,"
            + "content text, "
            + "content_reserve1 text, "
            + "content_reserve2 text, "
            + "content_reserve3 text, "
            + "reserve_string1 text,"
            + "extension1 text, "
            + "extension2 text, "
            + "extension3 text, "
            + "status_v integer, "
            + "subDict text,"
            + "reserve_string2 text, "
            + "reserve_string3 text, "
            + "reserve64_1 integer, "
            + "reserve64_2 integer, "
            + "reserve64_3 integer,"
            + "reserve64_4 integer, "
            + "reserve64_5 integer, "
            + "reserve32_1 integer, "
            + "reserve32_2 integer, "
            + "reserve32_3 integer,"
            + "reserve32_4 integer, "
            + "reserve32_5 integer, "
            + "extension text)";

    /**
     * Lists 30 columns and 30 placeholders, so msgUuid is bound at index 12 and extension at index
     * 30. extension1 to extension3, status_v and subDict are not listed and stay NULL on insert.
     * Adding a column means adding a placeholder at the matching position.
     */
    public static final String INTERT_MSGS_TO_MSG_INFO = "insert into " + TABLE_MSG + "("
            +"slId, "
            + "peerAppid, "
            + "type, "
            + "msgid, "
            + "sender, "
            + "recver, "
            + "sstamp, "
            + "dir, "
            + "msgStatus, "
            + "fileStatus, "
            + "fromName, "
            + "msgUuid, "
            + "content, "
            + "content_reserve1, "
            + "content_reserve2, "
            + "content_reserve3, "
            + "reserve_string1, "
            + "reserve_string2,"
            + "reserve_string3, "
            + "reserve64_1, "
            + "reserve64_2, "
            + "reserve64_3, "
            + "reserve64_4, "
            + "reserve64_5, "
            + "reserve32_1, "
            + "reserve32_2, "
            + "reserve32_3, "
            + "reserve32_4, "
            + "reserve32_5, "
            + "extension) "
            + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Lists 31 columns and 31 placeholders. groupName is inserted at index 12, so every later bind
     * index is one higher than in the msg_info insert; for example, msgUuid is 13 here instead of
     * 12.
     */
    public static final String INTERT_MSGS_TO_GRP_MSG_INFO = "insert into " + TABLE_GRP_MSG + "("
            +"slId, "
            + "peerAppid, "
            + "type, "
            + "msgid, "
            + "sender, "
            + "recver, "
            + "sstamp, "
            + "dir, "
            + "msgStatus, "
            + "fileStatus, "
            + "fromName, "
            + "groupName, "
            + "msgUuid, "
            + "content, "
            + "content_reserve1, "
            + "content_reserve2, "
            + "content_reserve3, "
            + "reserve_string1, "
            + "reserve_string2,"
            + "reserve_string3, "
            + "reserve64_1, "
            + "reserve64_2, "
            + "reserve64_3, "
            + "reserve64_4, "
            + "reserve64_5, "
            + "reserve32_1, "
            + "reserve32_2, "
            + "reserve32_3, "
            + "reserve32_4, "
            + "reserve32_5, "
            + "extension) "
            + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Gives each chat_list row a distinct key; in SQLite, rows with a NULL key do not clash.
     */
    public static final String CREATE_CHATLIST_UNIQUE_INDEX = "CREATE UNIQUE INDEX chatlist_key_index "
            + "ON chat_list (key);";

    /**
     * A duplicate non-null msgUuid makes the plain insert above fail. Several rows may still have
     * a NULL msgUuid.
     */
    public static final String CREATE_MSG_UNIQUE_INDEX = "CREATE UNIQUE INDEX message_uuid_index "
            + "ON msg_info (msgUuid);";

    /**
     * The same uniqueness rule as msg_info, applied to group messages.
     */
    public static final String CREATE_GRP_MSG_UNIQUE_INDEX = "CREATE UNIQUE INDEX grp_message_uuid_index "
            + "ON grp_msg_info (msgUuid);";

    /**
     * Fits queries that filter by slId, or by slId and peerAppid, since SQLite can only use the
     * leading columns of the index.
     */
    public static final String CREATE_MSG_SESSION_ID_INDEX = "CREATE INDEX message_sid_index "
            + "ON msg_info (slId, peerAppid);";

    public static final String CREATE_GRP_MSG_SESSION_ID_INDEX = "CREATE INDEX grp_message_sid_index "
            + "ON grp_msg_info (slId);";

    /**
     * Adds msgStatus after the session columns, for status filters within one session.
     */
    public static final String CREATE_MSG_STATUS_INDEX = "CREATE INDEX message_status_index "
            + "ON msg_info (slId, peerAppid, msgStatus);";

    /**
     * The group counterpart to the status index, keyed on slId without peerAppid.
     */
    public static final String CREATE_GRP_MSG_STATUS_INDEX = "CREATE INDEX grp_message_status_index "
            + "ON grp_msg_info (slId, msgStatus);";

    /**
     * Holds one summary row per chat, keyed by key. It copies most message fields and adds unread
     * counts and video fields, but it has no slId, dir, fileStatus, reserve64_4, reserve64_5 or
     * reserve32_5.
     */
    public static final String CREATE_TABLE_CHAT_LIST = "CREATE TABLE "
            + TABLE_CHAT_LIST + "(" + ID
            + " integer PRIMARY KEY AUTOINCREMENT,"
            + "key text, "
            + "peerAppid integer, "
            + "category integer, "
            + "unread integer, "
            + "type integer, "
            + "msgid integer, "
            + "sender integer, "
            + "recver integer, "
            + "sstamp integer, "
            + "msgStatus integer, "
            + "fromName text, "
            + "groupName text, "
            + "msgUuid text,"
            + "extension1 text, "
            + "extension2 text, "
            + "extension3 text, "
            + "status_v integer, "
            + "subDict text,"
            + "content text, "
            + "content_reserve1 text, "
            + "content_reserve2 text, "
            + "content_reserve3 text, "
            + "reserve_string1 text,"
            + "reserve_string2 text, "
            + "reserve_string3 text, "
            + "reserve64_1 integer, "
            + "reserve64_2 integer, "
            + "reserve64_3 integer,"
            + "unread_video integer, "
            + "video_uuid text,"
            + "video_key text, "
            + "video_cover text, "
            + "video_type text,"
            + "reserve32_1 integer, "
            + "reserve32_2 integer, "
            + "reserve32_3 integer, "
            + "reserve32_4 integer, "
            + "extension text)";

    /**
     * This only works on a msg_info that lacks extension. The CREATE statement above already
     * declares that column, so running this statement on such a table fails with a duplicate
     * column error.
     */
    public static final String ALTER_MSG_INFO_TABLE = "alter table "
            + TABLE_MSG + " add COLUMN extension text";

    /**
     * Same precondition for chat_list: the table must not already have an extension column.
     */
    public static final String ALTER_CHAT_LIST_TABLE = "alter table "
            + TABLE_CHAT_LIST + " add COLUMN extension text";

    /**
     * Same precondition for grp_msg_info.
     */
    public static final String ALTER_GROUP_MSG_INFO_TABLE = "alter table "
            + TABLE_GRP_MSG + " add COLUMN extension text";

    /**
     * lstamp and rstamp are stored as integers next to the chat identity triple chatId, chatType
     * and peerAppid.
     */
    public static final String CREATE_TABLE_MSG_READ_SYNC = "CREATE TABLE "
            + TABLE_MSG_READ_SYNC + "(" + ID
            + " integer PRIMARY KEY AUTOINCREMENT,"
            + "chatId integer, "
            + "chatType integer, "
            + "peerAppid integer, "
            + "lstamp integer, "
            + "rstamp integer)";

    /**
     * This index is not unique, so several rows may share the same chatId, chatType and peerAppid;
     * callers decide which row counts.
     */
    public static final String CREAT_MSG_READ_SYNC_INDEX = "CREATE INDEX sync_index ON msg_read_sync (chatId, chatType, peerAppid);";
}
