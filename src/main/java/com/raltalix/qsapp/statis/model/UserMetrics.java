package com.raltalix.qsapp.statis.model;

/** Who uses the app: the install channel (lc), the uid ("guest" when logged out) and isLogin "1"/"0". */
public class UserMetrics implements IMetrics {
    public String lc;
    public String uid;
    public String isLogin;
}
