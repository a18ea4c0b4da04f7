/*
 * The annotated fields map to the friend table through xUtils, while isselected, gid, ex, isfriend
 * and showname carry no @Column and are not stored. The class is Serializable, so all of these
 * non-transient fields, list state included, travel when a Friend is serialized. compareTo orders
 * by relation alone, so in a sorted set two friends with equal relation count as one element.
 */
package com.raltalix.qsapp.model.friends;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A user as the friend endpoints return it, and as DbManager2 stores it (table "friend", keyed by
 * uid). status: 1 add, 2 they asked you, 3 waiting, 4 friends, 5 self, 6 blocked, 7 one-way.
 * The natural order is by relation (closeness). gid, ex, isselected, isfriend and showname are
 * list state on the device.
 */
@Table(name = "friend")
public class Friend implements Serializable, Comparable<Friend> {
    @Column(name = "uid", isId = true, autoGen = false)
    public String uid;
    @Column(name = "username")
    public String username;
    @Column(name = "remark")
    public String remark;
    @Column(name = "pyuname")
    public String pyuname;
    @Column(name = "pyremark")
    public String pyremark;
    @Column(name = "headurl")
    public String headurl;
    @Column(name = "pagebgurl")
    public String pagebgurl;
    @Column(name = "phone")
    public String phone;
    @Column(name = "status")
    public int status;
    @Column(name = "relation")
    public int relation;
    @Column(name = "isnewfriend")
    public int isnewfriend;
    /**
     * Public and without a column, so a selection is lost once the row is reloaded from the table.
     */
    public boolean isselected;
    private int gid;
    private boolean ex;
    private boolean isfriend;
    private String showname;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** The remark when there is one, else the username. */
    public String getDisplayName() {
        // An empty remark counts as none: remark "" with username "amy" gives "amy". With no
        // remark and a null username, the result is null.
        return remark != null && remark.length() > 0 ? remark : username;
    }

    public String getPyuname() {
        return pyuname;
    }

    public void setPyuname(String pyuname) {
        this.pyuname = pyuname;
    }

    public String getPyremark() {
        return pyremark;
    }

    public void setPyremark(String pyremark) {
        this.pyremark = pyremark;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getPagebgurl() {
        return pagebgurl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getIsnewfriend() {
        return isnewfriend;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public boolean isEx() {
        return ex;
    }

    public void setEx(boolean ex) {
        this.ex = ex;
    }

    public boolean isselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public void setIsfriend(boolean isfriend) {
        this.isfriend = isfriend;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    @Override
    public int compareTo(Friend other) {
        // Compares with < and == instead of subtracting, so extreme relation values cannot
        // overflow. Relation 1 against 3 gives -1, so the relation-1 friend sorts first. Equal
        // relations give 0, and a stable sort keeps their incoming order.
        return relation < other.relation ? -1 : (relation == other.relation ? 0 : 1);
    }
}
