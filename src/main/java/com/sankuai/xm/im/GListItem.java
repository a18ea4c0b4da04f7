package com.sankuai.xm.im;

/**
 * One group of my group list (a row of glist): jts is when I joined it.
 */
public class GListItem {
    public long gid = 0;
    public int type = 0;
    public long jts = 0;
    public String name = null;

    @Override
    public String toString() {
        return "GListItem{gid=" + gid + ", name=" + name + ", type=" + type + ", jts=" + jts + "}";
    }
}
