package com.raltalix.qsapp.model.friends;

/**
 * The user found by a search, with the uid and status the actions on it use.
 */
public class Params {
    private String uid;
    private int status;
    private Friend friend;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }
}
