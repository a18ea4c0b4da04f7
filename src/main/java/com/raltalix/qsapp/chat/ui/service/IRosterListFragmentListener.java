package com.raltalix.qsapp.chat.ui.service;

import com.raltalix.qsapp.chat.ui.entity.UIInfo;

import java.util.ArrayList;

/**
 * A friend list screen: told about the buddy list and a user's info.
 */
public interface IRosterListFragmentListener {
    void onGetBuddyList(ArrayList<UIInfo> infos);

    void onQueryUInfoRes(long uid, UIInfo info);
}
