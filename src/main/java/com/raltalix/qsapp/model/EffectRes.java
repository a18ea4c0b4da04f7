/*
 * Maps one effect resource to an xUtils row. Each private field is tied to its column by @Column,
 * and _id is the row key. Accessors drop the underscores (setEid for e_id, getResUrl for res_url),
 * and the field names keep the index's own spelling. Identity for sync comparisons is defined by
 * equals and hashCode over the package fields, not by the row key.
 */
package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An effect resource as the effect index lists it (snake_case names, as in its JSON) and as the
 * "effect" table stores it. The e_ columns are local: the id joining category and resource, the
 * unpacked path and whether a face is needed.
 */
@Table(name = "effect")
public class EffectRes {
    @Column(name = "_id", isId = true)
    private int _id;
    /**
     * Compared in equals and the only input to hashCode.
     */
    @Column(name = "e_id")
    private String e_id;
    /**
     * Where the resource was unpacked on the device.
     */
    @Column(name = "e_path")
    private String e_path;
    /**
     * Stored next to res_isfacerec, which keeps the index's integer form.
     */
    @Column(name = "e_loadface")
    private boolean e_loadface;
    @Column(name = "version")
    private String version;
    @Column(name = "category_id")
    private String category_id;
    @Column(name = "category_name")
    private String category_name;
    @Column(name = "category_icon")
    private String category_icon;
    @Column(name = "category_orderby")
    private String category_orderby;
    @Column(name = "res_id")
    private String res_id;
    @Column(name = "res_name")
    private String res_name;
    /**
     * An integer as the index gives it; the boolean e_loadface is the local counterpart.
     */
    @Column(name = "res_isfacerec")
    private int res_isfacerec;
    @Column(name = "tip")
    private String tip;
    @Column(name = "res_icon")
    private String res_icon;
    @Column(name = "res_type")
    private String res_type;
    /**
     * The package location; a changed url makes an otherwise identical row unequal.
     */
    @Column(name = "res_url")
    private String res_url;
    @Column(name = "res_stype")
    private int res_stype;
    @Column(name = "res_sourcename")
    private String res_sourcename;
    /**
     * A changed checksum makes two rows unequal even when e_id and url match.
     */
    @Column(name = "res_md5")
    private String res_md5;
    /**
     * A long, so its range is wider than the int columns.
     */
    @Column(name = "res_timestamp")
    private long res_timestamp;
    @Column(name = "res_orderby")
    private String res_orderby;

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * The setter name drops the underscore of the field it writes.
     */
    public void setEid(String e_id) {
        this.e_id = e_id;
    }

    /**
     * Returns null until a path has been set or loaded from the table.
     */
    public String getEpath() {
        return e_path;
    }

    public void setEpath(String e_path) {
        this.e_path = e_path;
    }

    public boolean isEloadface() {
        return e_loadface;
    }

    public void setEloadface(boolean e_loadface) {
        this.e_loadface = e_loadface;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCategoryId() {
        return category_id;
    }

    public void setCategoryId(String category_id) {
        this.category_id = category_id;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String category_name) {
        this.category_name = category_name;
    }

    public String getCategoryIcon() {
        return category_icon;
    }

    public void setCategoryIcon(String category_icon) {
        this.category_icon = category_icon;
    }

    public String getCategoryOrderby() {
        return category_orderby;
    }

    public void setCategoryOrderby(String category_orderby) {
        this.category_orderby = category_orderby;
    }

    public String getResId() {
        return res_id;
    }

    public void setResId(String res_id) {
        this.res_id = res_id;
    }

    public void setResName(String res_name) {
        this.res_name = res_name;
    }

    public void setResIsfacerec(int res_isfacerec) {
        this.res_isfacerec = res_isfacerec;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setResIcon(String res_icon) {
        this.res_icon = res_icon;
    }

    public void setResType(String res_type) {
        this.res_type = res_type;
    }

    public String getResUrl() {
        return res_url;
    }

    public void setResUrl(String res_url) {
        this.res_url = res_url;
    }

    public void setResStype(int res_stype) {
        this.res_stype = res_stype;
    }

    public String getResSourcename() {
        return res_sourcename;
    }

    public void setResSourcename(String res_sourcename) {
        this.res_sourcename = res_sourcename;
    }

    public void setResMd5(String res_md5) {
        this.res_md5 = res_md5;
    }

    public void setResTimestamp(long res_timestamp) {
        this.res_timestamp = res_timestamp;
    }

    public void setResOrderby(String res_orderby) {
        this.res_orderby = res_orderby;
    }

    /**
     * The same resource with the same package: e_id (category and resource id), url and md5. The
     * effect index sync keeps a stored row that equals one of the new index.
     */
    @Override
    public boolean equals(Object o) {
        // Same-instance check first, which also handles comparing a row with itself.
        if (this == o) return true;
        // The instanceof test also accepts the subclass Effect, so an Effect and a plain EffectRes
        // with the same three fields are equal.
        if (!(o instanceof EffectRes)) return false;
        EffectRes other = (EffectRes) o;
        // Only e_id, res_url and res_md5 count; for example, two rows that differ only in tip or
        // e_path are equal.
        return eq(e_id, other.e_id) && eq(res_url, other.res_url) && eq(res_md5, other.res_md5);
    }

    @Override
    public int hashCode() {
        // Equal rows always share e_id and so share a hash; rows that differ only in url or md5
        // fall into the same bucket and are then separated by equals. A null e_id hashes to 0.
        return e_id == null ? 0 : e_id.hashCode();
    }

    private static boolean eq(String a, String b) {
        // Null-safe: two nulls count as equal, and a null is never equal to a value.
        return a == null ? b == null : a.equals(b);
    }
}
