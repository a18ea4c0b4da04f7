package com.raltalix.qsapp.model.task;

import java.util.List;

/**
 * A task's detail: name, status and texts, whether it carries a red packet (money in hundredths
 * of a yuan, getMoney in yuan) and whether that was sent, whether it can be shared, its score, its
 * steps (item) and its record list (top). Flags are 1 for on.
 */
public class TaskInfo {
    public String taskName;
    public int status;
    public String statusDesc;
    public String subDesc;
    public int isRedpacketTask;
    public int hadSendMoney;
    public int money;
    public int share;
    public String scoreTitle;
    public String score;
    public List<TaskIndicator> item;
    public List<TaskRecord> top;

    public float getMoney() {
        return money / 100f;
    }
}
