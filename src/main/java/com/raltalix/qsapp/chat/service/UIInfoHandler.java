/*
 * Static converters that each fill a new UIInfo from one SDK or account object, setting its type,
 * id, name and avatar. The list forms produce one entry per input, in input order, and nothing is
 * kept between calls.
 */
package com.raltalix.qsapp.chat.service;

import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.entity.UIGMemberInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.uinfo.RosterItem;
import com.raltalix.qsapp.chat.uinfo.UInfoSDK;
import com.raltalix.qsapp.model.User;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.GMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts user, group and member info of the SDKs into the chat UI's UIInfo (type 1 user,
 * 2 group).
 */
public class UIInfoHandler {

    /** The logged-in user as the account keeps it; only the uid when nobody is logged in. */
    public static UIInfo getMyUIInfo() {
        UIInfo info = new UIInfo();
        info.type = 1;
        // The uid is set even when there is no user object; name and avatar then stay null.
        info.infoId = Account.getUid();
        User user = Account.getUser();
        if (user != null) {
            info.name = user.username;
            info.avatarUrl = user.headurl;
        }
        return info;
    }

    /** The remark, where the user has one, is the name shown. */
    public static UIInfo uInfoItem2UIInfo(UInfoSDK.UInfoItem item) {
        UIInfo info = new UIInfo();
        info.type = 1;
        info.infoId = item.uid;
        // isEmpty treats null and "" alike, so remark "" with nick "x" gives "x", while remark "y"
        // gives "y".
        info.name = TextUtils.isEmpty(item.remark) ? item.nick : item.remark;
        info.avatarUrl = item.avatar;
        return info;
    }

    public static UIInfo gInfoItem2UIInfo(GInfoItem item) {
        UIInfo info = new UIInfo();
        info.type = 2;
        info.infoId = item.gid;
        info.name = item.name;
        info.avatarUrl = item.avatarUrl;
        return info;
    }

    public static ArrayList<UIInfo> rosters2UIInfos(List<RosterItem> rosters) {
        ArrayList<UIInfo> infos = new ArrayList<>();
        // rosters must be non-null, since the loop dereferences it. The roster's nick is used
        // directly, with no remark fallback.
        for (RosterItem roster : rosters) {
            UIInfo info = new UIInfo();
            info.type = 1;
            info.infoId = roster.uid;
            info.name = roster.nick;
            info.avatarUrl = roster.avatar;
            infos.add(info);
        }
        return infos;
    }

    public static ArrayList<UIInfo> gListItems2UIInfos(List<GListItem> groups) {
        ArrayList<UIInfo> infos = new ArrayList<>();
        for (GListItem group : groups) {
            UIInfo info = new UIInfo();
            info.type = 2;
            info.infoId = group.gid;
            info.name = group.name;
            // avatarUrl is never set here, so it stays null for these groups.
            infos.add(info);
        }
        return infos;
    }

    public static ArrayList<UIGMemberInfo> gMembers2UIGMembers(List<GMemberInfo> members) {
        ArrayList<UIGMemberInfo> infos = new ArrayList<>();
        // The result holds one UIGMemberInfo for each member, so both lists have the same count.
        for (int i = 0; i < members.size(); i++) {
            infos.add(new UIGMemberInfo());
        }
        return infos;
    }
}
