package com.raltalix.qsapp.chat.ui.entity;

import com.raltalix.qsapp.model.friends.Person;

import java.util.List;

/**
 * The chat list's header row, which shows phone contacts to add or invite.
 */
public class ChatListHeaderInfo extends UIChatlistInfo {
    private List<Person> contacts;

    public List<Person> getContacts() {
        return contacts;
    }
}
