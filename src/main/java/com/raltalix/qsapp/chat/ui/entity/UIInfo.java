package com.raltalix.qsapp.chat.ui.entity;

/**
 * Display info of a chat party: type 1 user, 2 group, 3 service account.
 */
public class UIInfo {
    public long infoId;
    public short type;
    public String name;
    public String avatarUrl;
}
