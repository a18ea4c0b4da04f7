package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * A group chat as the group endpoints return it, and as DbManager2 stores it (table "my_group",
 * keyed by gid). issave marks the groups kept in the contacts on the device; issavetolist is the
 * server's flag. ex and isselected are list state on the device.
 */
@Table(name = "my_group")
public class MyGroup {
    @Column(name = "gid", isId = true, autoGen = false)
    public String gid;
    @Column(name = "name")
    public String name;
    @Column(name = "gheadurl")
    public String gheadurl;
    @Column(name = "mheadurl")
    public String mheadurl;
    @Column(name = "groupsize")
    public int groupsize;
    @Column(name = "ismanager")
    public int ismanager;
    @Column(name = "isnotify")
    public int isnotify;
    @Column(name = "issavetolist")
    public int issavetolist;
    @Column(name = "issave")
    public boolean issave;
    public List<MyGroupOne> items;
    public boolean isselected;
    private boolean ex;

    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGheadurl() {
        return gheadurl;
    }

    public int getIsnotify() {
        return isnotify;
    }

    public int getIssavetolist() {
        return issavetolist;
    }

    public void setIssavetolist(int issavetolist) {
        this.issavetolist = issavetolist;
    }

    public void setIssave(boolean issave) {
        this.issave = issave;
    }

    public boolean isEx() {
        return ex;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }
}
