package com.raltalix.qsapp.model;

/**
 * The sender's name and avatar, sent as JSON with group messages ("name", "headurl").
 */
public class FromNick {
    public String name;
    public String headurl;

    public FromNick(String name, String headurl) {
        this.name = name;
        this.headurl = headurl;
    }
}
