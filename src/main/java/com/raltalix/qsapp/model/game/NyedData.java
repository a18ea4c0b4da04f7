package com.raltalix.qsapp.model.game;

/**
 * A game reply: a page of items (ismore, lastindex) with the totals around it. Money is in
 * hundredths of a yuan; the get... methods give yuan.
 */
public class NyedData<T> {
    public T items;
    public boolean ismore;
    public int lastindex;
    public int amount;
    public String text;
    public int tmoney;
    public int rpTotal;
    public int rp_amount;
    public int totalmoney;
    public int cashToMinute;
    public String subtitle;
    public String rp_text;
    public int rp_text_status;
    public int f_status;
    public int f_minute;

    public float getDisplayAmount() {
        return amount / 100f;
    }

    public float getTmoney() {
        return tmoney / 100f;
    }

    public float getRpTotal() {
        return rpTotal / 100f;
    }

    public float getTotalmoney() {
        return totalmoney / 100f;
    }
}
