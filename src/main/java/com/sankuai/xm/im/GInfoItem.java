package com.sankuai.xm.im;

/**
 * Information of one group (a row of ginfo). status 3 marks a destroyed group; flag tells the DB
 * task which columns to write.
 */
public class GInfoItem {
    public long gid = 0;
    public int status = 0;
    public long cts = 0;
    public long uts = 0;
    public String name = null;
    public String avatarUrl = null;
    public String info = null;
    public long queryTs = 0;
    public String jsonExt = null;
    public int flag = 0;

    @Override
    public String toString() {
        return "GInfoItem{gid=" + gid + ", name=" + name + ", status=" + status + ", uts=" + uts + "}";
    }
}
