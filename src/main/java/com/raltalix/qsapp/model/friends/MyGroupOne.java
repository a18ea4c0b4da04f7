/*
 * Plain getters and setters over the group_member columns, with oid the only key. autoGen is
 * false, and no constructor derives oid, so callers must call setOid before saving. Unlike Friend
 * and TelFriend, ex is a column here, so the expanded state is stored with the row.
 */
package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A member of a group chat (table "group_member", keyed by oid, which joins the member's uid and
 * the gid). del is true while the member is in the group; ex is list state on the device.
 */
@Table(name = "group_member")
public class MyGroupOne {
    /**
     * Set by setOid only; nothing here keeps it in step with the uid and gid fields, so changing
     * either one leaves the key as it was.
     */
    @Column(name = "oid", isId = true, autoGen = false)
    private String oid;
    @Column(name = "gid")
    private String gid;
    @Column(name = "uid")
    private String uid;
    @Column(name = "username")
    private String username;
    @Column(name = "pyuname")
    private String pyuname;
    @Column(name = "remark")
    private String remark;
    @Column(name = "headurl")
    private String headurl;
    /**
     * Stored as text, unlike MyGroup's int ismanager, so it must be compared as a string.
     */
    @Column(name = "ismanager")
    private String ismanager;
    @Column(name = "usertype")
    private String usertype;
    /**
     * qmd, usertype and del can be set and are stored, but this class offers no getter for them.
     */
    @Column(name = "qmd")
    private int qmd;
    @Column(name = "del")
    private boolean del;
    /**
     * Marked as a column, so whatever ex holds when the row is saved is read back with it.
     */
    @Column(name = "ex")
    private boolean ex;

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPyuname() {
        return pyuname;
    }

    public void setPyuname(String pyuname) {
        this.pyuname = pyuname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getIsmanager() {
        return ismanager;
    }

    public void setIsmanager(String ismanager) {
        this.ismanager = ismanager;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setQmd(int qmd) {
        this.qmd = qmd;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public boolean isEx() {
        return ex;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }
}
