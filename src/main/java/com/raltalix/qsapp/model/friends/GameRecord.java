package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The game state kept for one friend (table "game_record", keyed by uid): the eat status, the IM
 * status of the game video sent to them, and that video's message uuid.
 */
@Table(name = "game_record")
public class GameRecord {
    @Column(name = "uid", isId = true, autoGen = false)
    private long uid;
    @Column(name = "eat_status")
    private int eatStatus;
    @Column(name = "im_status")
    private int imStatus;
    @Column(name = "uuid")
    private String uuid;

    public GameRecord() {
    }

    public GameRecord(long uid, int eatStatus, int imStatus) {
        this.uid = uid;
        this.eatStatus = eatStatus;
        this.imStatus = imStatus;
    }

    public GameRecord(long uid, int eatStatus, int imStatus, String uuid) {
        this(uid, eatStatus, imStatus);
        this.uuid = uuid;
    }

    public int getEatStatus() {
        return eatStatus;
    }

    public void setEatStatus(int eatStatus) {
        this.eatStatus = eatStatus;
    }

    public int getImStatus() {
        return imStatus;
    }

    public void setImStatus(int imStatus) {
        this.imStatus = imStatus;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
