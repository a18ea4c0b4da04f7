package com.raltalix.qsapp.chat.uinfo;

/**
 * An entry of the buddy list (roster).
 */
public class RosterItem {
    public long uid;
    public String nick;
    public String avatar;
}
