package com.raltalix.qsapp.model;

/**
 * A share link with its title and text.
 */
public class ShareMod {
    public String title;
    public String desc;
    public String url;
}
