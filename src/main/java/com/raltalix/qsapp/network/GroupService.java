/*
 * Declares the group endpoints: basic and full group info, adding and removing members, and
 * creating, saving, leaving and renaming a group. Replies mix HuluResponse and the Data wrapper,
 * so each callback must match its method's type.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.api.example:9000/api/", releaseurl = "https://apigroup.api.example/api/")
public interface GroupService {

    //群基本信息
    @POST("group/lookbasegroupinfo")
    Call<HuluResponse<MyGroup>> lookbasegroupinfo(@PostQuery("gid") String groupId);

    //群详细信息(含成员)
    @POST("group/lookgroupinfo")
    Call<Data<MyGroup, Object>> lookgroupinfo(@PostQuery("gid") String groupId);

    /**
     * Members go in as one uids string field together with the group id. The reply payload is
     * untyped Data.
     */
    @POST("group/addgroupmember")
    Call<Data<Data, Object>> addGroupMember(@PostQuery("uids") String uids, @PostQuery("gid") String groupId);

    @POST("group/delgroupmember")
    Call<Data<Data, Object>> delGroupMember(@PostQuery("uids") String uids, @PostQuery("gid") String groupId);

    //保存到通讯录: 1 保存, 0 取消
    @POST("group/creategroup")
    Call<Data<MyGroup, Object>> createGroup(@PostQuery("uids") String uids, @PostQuery("name") String name);

    /**
     * Sends value as the issavetolist field. Unlike createGroup, it replies with untyped Data.
     */
    @POST("group/savegroup")
    Call<Data<Data, Object>> saveGroup(@PostQuery("gid") String groupId, @PostQuery("issavetolist") int value);

    @POST("group/exitgroup")
    Call<Data<MyGroup, Object>> exitGroup(@PostQuery("gid") String groupId);

    /**
     * Renames by group id and replies with untyped Data rather than the MyGroup that exitGroup
     * returns.
     */
    @POST("group/updategroupname")
    Call<Data<Data, Object>> updateGroupName(@PostQuery("gid") String groupId, @PostQuery("name") String name);
}
