package com.raltalix.qsapp.model;

/**
 * The result of opening a red packet, kept as JSON in the message extension; money is in
 * hundredths of a yuan.
 */
public class OpenRedInfo {
    public int status;
    public long money;

    public OpenRedInfo(int status, long money) {
        this.status = status;
        this.money = money;
    }
}
