package com.raltalix.qsapp.network.response;

/**
 * A reply payload that holds items: a page (ismore, page) of a list, or one item with the friend
 * status after an action. theme names a recommended-video list.
 */
public class ItemData<T> {
    public T items;
    public boolean ismore;
    public int page;
    public int status;
    public String theme;
}
