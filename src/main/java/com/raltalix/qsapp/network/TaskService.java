/*
 * Declares the task endpoints: a beauty result, a share link for a task and user, a task's detail,
 * and the red packet a task paid out. Each call posts one or two id fields and replies in
 * HuluResponse.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.task.TaskBeautyInfo;
import com.raltalix.qsapp.model.task.TaskInfo;
import com.raltalix.qsapp.model.task.TaskRedpacket;
import com.raltalix.qsapp.model.task.TaskShareUrl;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.api.example:9000/api/", releaseurl = "https://apitask.api.example/api/")
public interface TaskService {

    @POST("task/beautifulinfo")
    Call<HuluResponse<TaskBeautyInfo>> getBeautifulInfo(@PostQuery("id") String id);

    @POST("task/shareurl")
    Call<HuluResponse<TaskShareUrl>> getShareUrl(@PostQuery("id") String id, @PostQuery("uid") String uid);

    /**
     * The money in TaskInfo here and in TaskRedpacket below is in hundredths; their getMoney
     * methods give yuan.
     */
    @POST("task/detail")
    Call<HuluResponse<TaskInfo>> getTaskDetail(@PostQuery("taskid") String taskId);

    @POST("task/hadsendredpacket")
    Call<HuluResponse<TaskRedpacket>> hadSendRedpacket(@PostQuery("taskid") String taskId);
}
