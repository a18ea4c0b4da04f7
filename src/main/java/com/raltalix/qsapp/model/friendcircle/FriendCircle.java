package com.raltalix.qsapp.model.friendcircle;

import java.io.Serializable;
import java.util.List;

/**
 * One post (a video) of a friend-circle theme, with its comments and likes. Times are in seconds.
 * currUserPraise is the signed-in user's like, found or made on the device.
 */
public class FriendCircle implements Serializable {
    public long _id;
    public long themeid;
    public String uid;
    public String username;
    public String headurl;
    public String videourl;
    public String thumburl;
    public long cts;
    public int total_comment;
    public int total_praise;
    public boolean ispraise;
    public boolean iscommentmore;
    public boolean ispraisemore;
    public List<Comment> commentlist;
    public List<Praise> praiselist;
    public Praise currUserPraise;

    public long get_id() {
        return _id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getThumburl() {
        return thumburl;
    }
}
