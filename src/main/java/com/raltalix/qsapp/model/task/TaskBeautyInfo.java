package com.raltalix.qsapp.model.task;

/**
 * A beauty-task result: its score (0 to 100), title and description.
 */
public class TaskBeautyInfo {
    public int score;
    public String title;
    public String desc;

    public int getScore() {
        return score;
    }
}
