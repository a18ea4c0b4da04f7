package com.raltalix.qsapp.model.friendcircle;

import java.io.Serializable;

/**
 * A comment on a friend-circle post (msg_id) of a theme (themeid): a small video, optionally
 * addressed to a user (atuid, atusername).
 */
public class Comment implements Serializable {
    public long _id;
    public long themeid;
    public long msg_id;
    public String uid;
    public String username;
    public String atuid;
    public String atusername;
    public String videourl;
    public String thumburl;
    public long cts;

    public String getUsername() {
        return username;
    }

    public String getAtuid() {
        return atuid;
    }

    public String getAtusername() {
        return atusername;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAtuid(String atuid) {
        this.atuid = atuid;
    }

    public void setThemeid(long themeid) {
        this.themeid = themeid;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }
}
