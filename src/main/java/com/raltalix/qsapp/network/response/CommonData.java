package com.raltalix.qsapp.network.response;

import com.raltalix.qsapp.model.AliyunToken;
import com.raltalix.qsapp.model.QiniuToken;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.friends.Friend;

import java.util.List;

/**
 * The payload shared by several endpoints: whether login needs an invite code, a friends page
 * (normalitems, ismore, lastindex), recommended users, upload grants, and a recharge order.
 */
public class CommonData {
    public boolean needcode;
    public List<Friend> normalitems;
    public boolean ismore;
    public int lastindex;
    public List<ReCommendFriend> recommendList;
    public QiniuToken qiniu;
    public AliyunToken aliyun;
    public String orderid;
    public double amount;
    public int paytype;
    public String alipaysign;
}
