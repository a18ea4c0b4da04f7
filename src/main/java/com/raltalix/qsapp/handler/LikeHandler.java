/*
 * Posts one praise request per call and maps its three outcomes onto the optional callback: the
 * response's data on success, and otherwise a DataSourceError built from the refused response or
 * from the thrown error.
 */
package com.raltalix.qsapp.handler;

import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends a like (心动) of a friend-circle post. Each tap is one like; the callback may be null.
 */
public class LikeHandler {

    public static void like(long themeId, long msgId, final HuluDataSourceCallback callback) {
        ServiceManager.fcService.praise(themeId, msgId).enqueue(
                new HuluCallback<HuluResponse<CommonData>>(callback == null ? null : callback.getCaller()) {
                    // The callback is of a raw type, so passing data to onSuccess is an unchecked
                    // call.
                    @Override
                    @SuppressWarnings("unchecked")
                    protected void onOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        // With a null callback every outcome is dropped: the like is still sent,
                        // but no answer reaches anyone.
                        if (callback != null) {
                            callback.onSuccess(response.body().data);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        if (callback != null) {
                            callback.onFaile(new DataSourceError<>(response));
                        }
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        if (callback != null) {
                            callback.onFaile(new DataSourceError<>(t));
                        }
                    }
                });
    }
}
