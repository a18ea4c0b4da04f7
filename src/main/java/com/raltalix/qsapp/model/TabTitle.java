package com.raltalix.qsapp.model;

/**
 * A tab's title and whether it is shown selected.
 */
public class TabTitle {
    public String title;
    public boolean selected;

    public TabTitle(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }
}
