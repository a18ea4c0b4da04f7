package com.raltalix.qsapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A server reply {errno, errmsg, data} with paging (items, ismore, lastindex). Several endpoints
 * answer with a raw Data as the payload, so the payload fields that callers read sit here too.
 */
public class Data<D, I> implements Serializable {
    public int errno;
    public String errmsg;
    public D data;
    public I items;
    public boolean ismore;
    public int lastindex;

    public String token;
    public String download_url;
    public String thumburl;
    public int invite_max;
    public int alreadysum;
    public int paytype;
    public String alipaysign;
    public String redpacketid;
    public int walletamount;
    public RedPacketInfo redpacketinfo;
    public ArrayList<RedPacketReceiverInfo> openrecords;

    public boolean isOk() {
        return errno == 0;
    }
}
