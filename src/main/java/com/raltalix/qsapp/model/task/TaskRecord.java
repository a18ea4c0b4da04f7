package com.raltalix.qsapp.model.task;

/**
 * A line of a task's record list: who did what.
 */
public class TaskRecord {
    public String username;
    public String headurl;
    public String desc;
}
