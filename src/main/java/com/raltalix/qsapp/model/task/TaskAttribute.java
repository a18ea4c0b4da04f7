package com.raltalix.qsapp.model.task;

/**
 * The attributes carried in a task message's content; endTime is in milliseconds.
 */
public class TaskAttribute {
    public long endTime;
}
