package com.raltalix.qsapp.model.task;

/**
 * A task's share link with its title, text and thumbnail.
 */
public class TaskShareUrl {
    public String url;
    public String title;
    public String desc;
    public String thumburl;
}
