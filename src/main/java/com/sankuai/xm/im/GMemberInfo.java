package com.sankuai.xm.im;

/**
 * One member of a group (a row of gmember): jts is when the member joined, role e.g. "moderator"
 * or "participant".
 */
public class GMemberInfo {
    public long gid = 0;
    public long uid = 0;
    public long jts = 0;
    public String role = null;
    public String jsonExt = null;

    @Override
    public String toString() {
        return "GMemberInfo{gid=" + gid + ", uid=" + uid + ", jts=" + jts + ", role=" + role + "}";
    }
}
