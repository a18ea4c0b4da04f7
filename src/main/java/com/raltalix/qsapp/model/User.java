package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The account as the login endpoints return it, and other users as DbManager2 stores them (table
 * "user", keyed by uid). Flags are 1 for on.
 */
@Table(name = "user")
public class User {
    @Column(name = "uid", isId = true, autoGen = false)
    public String uid;
    @Column(name = "username")
    public String username;
    @Column(name = "headurl")
    public String headurl;
    public String token;
    public String myincode;
    public String fincode;
    public String phone;
    public String sex;
    public String modifytime;
    public String mypage;
    public String pagebgurl;
    public String alipayaccount;
    public String effect_v;
    public int isunamevalid;
    public int issetpaypwd;
    public int isbindalipay;
    public int matchphone;
    public int dealreqway;
    public int is_recommend;
    public int isnyed;

    /** Whether the game is open to this account (the drawer shows its entry). */
    public boolean isNyed() {
        return isnyed == 1;
    }
}
