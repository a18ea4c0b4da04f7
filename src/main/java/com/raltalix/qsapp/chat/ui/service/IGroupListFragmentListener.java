package com.raltalix.qsapp.chat.ui.service;

import com.raltalix.qsapp.chat.ui.entity.UIInfo;

import java.util.ArrayList;

/**
 * The group list screen: told about the group list and a group's info.
 */
public interface IGroupListFragmentListener {
    void onGrpListGetRes(ArrayList<UIInfo> infos);

    void onQueryGInfoRes(long gid, UIInfo info);
}
