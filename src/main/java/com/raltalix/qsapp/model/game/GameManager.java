package com.raltalix.qsapp.model.game;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.GameRecord;

/**
 * The game state per friend, kept in DbManager2's game records. Eat status 2: this friend was
 * eaten, so eating back is not offered. IM status 2: a game video to this friend waits for its
 * upload before its IM packet goes out; the record keeps that message's uuid.
 */
public class GameManager {

    public static boolean canShowEatBack(String uid) {
        DbManager2 db = DbManager2.getInstance();
        return db == null || db.getGameEatStatus(uid) != 2;
    }

    public static void setGameEatStatus(String uid, int status) {
        DbManager2 db = DbManager2.getInstance();
        if (db != null) db.setGameEatStatus(uid, status);
    }

    /** After a game video goes to this friend, the friend counts as eaten. */
    public static void checkToUpdateGameEatStatusToDB(String uid) {
        DbManager2 db = DbManager2.getInstance();
        if (db != null && db.getGameEatStatus(uid) != 2) db.setGameEatStatus(uid, 2);
    }

    public static void setGameIMMsgUuid(String uid, String msgUuid) {
        DbManager2 db = DbManager2.getInstance();
        if (db != null) db.setGameMsgUuid(uid, msgUuid);
    }

    public static void setGameIMStatus(String uid, int status) {
        DbManager2 db = DbManager2.getInstance();
        if (db != null) db.setGameIMStatus(uid, status);
    }

    /** A game message is stored once: not again when this friend's record already holds its uuid. */
    public static boolean canSaveMsgToDb(long uid, String msgUuid) {
        GameRecord record = record(uid);
        return record == null || msgUuid == null || !msgUuid.equals(record.getUuid());
    }

    /**
     * True once for the pending game message of this friend; its IM status is then set back to 1,
     * so the packet is not sent twice.
     */
    public static boolean needSendIM(long uid, String msgUuid) {
        GameRecord record = record(uid);
        if (record == null || record.getImStatus() != 2 || msgUuid == null || !msgUuid.equals(record.getUuid())) {
            return false;
        }
        setGameIMStatus(String.valueOf(uid), 1);
        return true;
    }

    private static GameRecord record(long uid) {
        DbManager2 db = DbManager2.getInstance();
        return db == null ? null : db.getGameRecord(String.valueOf(uid));
    }
}
