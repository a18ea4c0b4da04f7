package com.raltalix.qsapp.model;

/**
 * A user recommended in the friend-circle feed; the card is dropped after overdue_time (seconds).
 */
public class ReCommendFriend {
    public User u_info;
    public long overdue_time;
}
