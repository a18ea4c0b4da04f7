/*
 * Mostly read-only view of a contact-matched user. The stored fields have getters only, so values
 * come from the table mapping, apart from status, which is public and can be written directly. ex
 * has a setter but no @Column, so it lives only on the device.
 */
package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A user found among the phone contacts (table "tel_friend", keyed by uid), with the friend
 * status as in Friend. ex is list state on the device.
 */
@Table(name = "tel_friend")
public class TelFriend {
    @Column(name = "uid", isId = true, autoGen = false)
    private String uid;
    @Column(name = "phone")
    private String phone;
    @Column(name = "username")
    private String username;
    @Column(name = "remark")
    private String remark;
    @Column(name = "pyuname")
    private String pyuname;
    @Column(name = "pyremark")
    private String pyremark;
    @Column(name = "headurl")
    private String headurl;
    /**
     * Public and a column, so a direct write is saved with the row; its codes follow Friend's
     * status values.
     */
    @Column(name = "status")
    public int status;
    /**
     * Not stored, so each instance starts with false, including every row loaded from the table.
     */
    private boolean ex;

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public String getRemark() {
        return remark;
    }

    public String getPyuname() {
        return pyuname;
    }

    public String getPyremark() {
        return pyremark;
    }

    public String getHeadurl() {
        return headurl;
    }

    public int getStatus() {
        return status;
    }

    public boolean isEx() {
        return ex;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }
}
