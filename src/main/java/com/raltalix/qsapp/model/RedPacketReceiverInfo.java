package com.raltalix.qsapp.model;

import java.io.Serializable;

/**
 * One opened share of a red packet; money is in hundredths of a yuan. isTheBest is set on the
 * device for the largest share.
 */
public class RedPacketReceiverInfo implements Serializable {
    public String uid;
    public String username;
    public String headurl;
    public long time;
    public long money;
    public boolean isTheBest;
}
