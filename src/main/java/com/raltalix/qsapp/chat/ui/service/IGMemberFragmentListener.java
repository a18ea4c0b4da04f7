package com.raltalix.qsapp.chat.ui.service;

import com.raltalix.qsapp.chat.ui.entity.UIGMemberInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;

import java.util.ArrayList;

/**
 * The group member screen: told about the members, their changes and user and group info.
 */
public interface IGMemberFragmentListener {
    void onQueryGrpMembersRes(long gid, ArrayList<UIGMemberInfo> members);

    void onGroupMembersAddRes(int errCode, long gid, ArrayList<Long> uids);

    void onGroupMembersRemoveRes(int errCode, long gid, ArrayList<Long> uids);

    void onQueryUInfoRes(long uid, UIInfo info);

    void onQueryGInfoRes(long gid, UIInfo info);
}
