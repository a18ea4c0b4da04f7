package com.raltalix.qsapp.model;

import java.io.Serializable;

/**
 * A red packet's summary: its words, how many shares it has and how many are opened, and the
 * seconds it took to be emptied.
 */
public class RedPacketInfo implements Serializable {
    public String words;
    public int intotal;
    public int beopens;
    public String finishTime;
}
