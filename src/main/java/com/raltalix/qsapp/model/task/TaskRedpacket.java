package com.raltalix.qsapp.model.task;

/**
 * The red packet a task paid out; money is in hundredths of a yuan, getMoney in yuan.
 */
public class TaskRedpacket {
    public int money;

    public float getMoney() {
        return money / 100f;
    }
}
