/*
 * Callbacks for group operations and queries. Every method except onGroupNoticeRes pairs a result
 * code with the group id and the details the request carried, so a reply can be matched to its
 * request.
 */
package com.sankuai.xm.im;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Results of group operations and group queries.
 */
public interface IGInfoListener {
    void onGroupCreateRes(int result, long gid);

    void onGroupDestroyRes(int result, long gid);

    void onGroupExitRes(int result, long gid);

    void onGroupManagerTransferRes(int result, long gid, long newManager);

    void onGroupMembersAddRes(int result, long gid, ArrayList<Long> uids);

    void onGroupMembersRemoveRes(int result, long gid, ArrayList<Long> uids);

    /**
     * The only method with no result code; it carries the notice's type and text instead.
     */
    void onGroupNoticeRes(long gid, int type, String notice);

    void onQueryGInfoRes(int result, long gid, GInfoItem ginfo);

    void onQueryGrpMembersRes(int result, long gid, ArrayList<GMemberInfo> members);

    void onQueryGrpPermitsRes(int result, long gid, HashMap<String, Boolean> permits);

    void onSetGrpPermitsRes(int result, long gid, HashMap<String, Boolean> permits);

    void onUpdateGInfoRes(int result, long gid, String name, String info, String avatarUrl);

    void onAddGrpListRes(int result, long gid);

    void onRemoveGrpListRes(int result, long gid);
}
