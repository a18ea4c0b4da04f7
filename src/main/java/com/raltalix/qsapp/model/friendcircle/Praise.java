package com.raltalix.qsapp.model.friendcircle;

import java.io.Serializable;

/**
 * A user's likes (praises) on a friend-circle post (msgid) of a theme.
 */
public class Praise implements Serializable {
    public String uid;
    public String username;
    public String headurl;
    public int praises;
    public long msgid;
    public long theme;

    public String getUsername() {
        return username;
    }

    public String getHeadurl() {
        return headurl;
    }
}
