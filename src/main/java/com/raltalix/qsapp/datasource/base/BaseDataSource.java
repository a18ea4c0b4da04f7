package com.raltalix.qsapp.datasource.base;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.network.FcService;
import com.raltalix.qsapp.network.GroupService;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.UserService;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the data sources: the services, the local database, a single background thread for
 * database writes, and execute(), which turns a HuluResponse reply into a callback result.
 */
public abstract class BaseDataSource {
    /** One thread, so queued database writes run in order. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    protected UserService userService() {
        return ServiceManager.userService;
    }

    protected FcService fcService() {
        return ServiceManager.fcService;
    }

    protected GroupService groupService() {
        return ServiceManager.groupService;
    }

    protected DbManager2 dbManager() {
        return DbManager2.getInstance();
    }

    /** Runs the task on the data sources' background thread. */
    protected void enqueue(Runnable task) {
        WORKER.execute(task);
    }

    protected static boolean isNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Delivers the reply's data on success. */
    protected void execute(Call<? extends HuluResponse> call, HuluDataSourceCallback callback) {
        execute(call, true, callback);
    }

    /**
     * Delivers the reply's data on success; with wholeData false a paged reply (ItemData) is
     * delivered as its items alone.
     */
    @SuppressWarnings("unchecked")
    protected void execute(Call<? extends HuluResponse> call, final boolean wholeData, final HuluDataSourceCallback callback) {
        ((Call<HuluResponse>) call).enqueue(new HuluCallback<HuluResponse>(callback.getCaller()) {
            @Override
            protected void onOk(Call<HuluResponse> call, Response<HuluResponse> response) {
                Object data = response.body().data;
                if (!wholeData && data instanceof ItemData) {
                    data = ((ItemData) data).items;
                }
                callback.onSuccess(data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse> call, Response<HuluResponse> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /** The server answered with an error: its errno and errmsg, tagged with the reply. */
    protected DataSourceError buildError(HuluResponse response) {
        return new DataSourceError<>(response.errno, response.errmsg, response);
    }

    protected DataSourceError buildError(Throwable t) {
        return new DataSourceError<>(t);
    }
}
