package com.raltalix.qsapp.model.friendcircle;

import java.util.List;

/**
 * A friend-circle theme of one user with its posts; morderby is the paging cursor of the theme
 * list. position is the post shown on the device.
 */
public class ThemeList {
    public long _id;
    public String uid;
    public long morderby;
    public List<FriendCircle> fclist;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
