package com.raltalix.qsapp.model.task;

/**
 * One step of a task with its status (1 or 2).
 */
public class TaskIndicator {
    public String name;
    public int status;
}
