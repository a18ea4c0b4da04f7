package com.raltalix.qsapp.model.friends;

/**
 * A section header of the friends list: its id (0 close friends, 1 friends, 2 new friends,
 * 3 others), title and number of friends.
 */
public class Group {
    private static final String[] TITLES = {"密友", "好友", "新朋友", "其他"};
    private int id;
    private int size;

    public static Group build(int id, int size) {
        Group group = new Group();
        group.id = id;
        group.size = size;
        return group;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return id >= 0 && id < TITLES.length ? TITLES[id] : "";
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
