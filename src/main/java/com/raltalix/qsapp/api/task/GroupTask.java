/*
 * Exposes the backend's group calls as static methods that each enqueue one asynchronous request
 * on ServiceManager.groupService. getGroupInfo adapts the reply to a ServerUtils.ServerCallback
 * through a HuluCallback, which sorts the outcome into onOk, onNotOk or onSafeFailure. The other
 * methods hand the caller's own Retrofit Callback straight to enqueue, so that caller must tell
 * success from a server error itself.
 */
package com.raltalix.qsapp.api.task;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.ServerUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The backend's group requests. Callbacks run on the main thread.
 */
public class GroupTask {

    /** The group's info with its members; onOk gets the reply, its data a MyGroup. */
    public static void getGroupInfo(String gid, final ServerUtils.ServerCallback callback) {
        ServiceManager.groupService.lookgroupinfo(gid).enqueue(new HuluCallback<Data<MyGroup, Object>>() {
            @Override
            protected void onOk(Call<Data<MyGroup, Object>> call, Response<Data<MyGroup, Object>> response) {
                callback.onOk(response.body());
            }

            @Override
            protected void onNotOk(Call<Data<MyGroup, Object>> call, Response<Data<MyGroup, Object>> response) {
                // A rejected reply still has a body carrying errno and errmsg, and both are passed
                // on so the caller can show the reason.
                callback.onNotOk(response.body().errno, response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<Data<MyGroup, Object>> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null", so onError
                // never gets a null string.
                callback.onError(String.valueOf(t.getMessage()));
            }
        });
    }

    /** uids: comma-separated. */
    public static void addGroupMember(String uids, String gid, Callback<Data<Data, Object>> callback) {
        // enqueue returns at once; the callback fires later and nothing here looks at the reply.
        ServiceManager.groupService.addGroupMember(uids, gid).enqueue(callback);
    }

    /** uids: comma-separated. */
    public static void delGroupMember(String uids, String gid, Callback<Data<Data, Object>> callback) {
        ServiceManager.groupService.delGroupMember(uids, gid).enqueue(callback);
    }

    /** value 1 saves the group to the contacts, 0 removes it. */
    public static void saveGroup(String gid, int value, Callback<Data<Data, Object>> callback) {
        ServiceManager.groupService.saveGroup(gid, value).enqueue(callback);
    }

    /**
     * Unlike the other member calls, this reply is typed Data<MyGroup, Object>, so the callback
     * reads its data as a MyGroup.
     */
    public static void exitGroup(String gid, Callback<Data<MyGroup, Object>> callback) {
        ServiceManager.groupService.exitGroup(gid).enqueue(callback);
    }

    public static void updateGroupName(String gid, String name, Callback<Data<Data, Object>> callback) {
        ServiceManager.groupService.updateGroupName(gid, name).enqueue(callback);
    }
}
