/*
 * Singleton facade over the friend-circle network service: each public method builds one request
 * from fcService() and hands it, with the caller's callback, to the inherited execute helper, so
 * results and errors reach the callback through the base class. sendComment is the exception: it
 * enqueues its call directly so it can stamp the given user id onto the returned comment before
 * delivering it. No state is kept between calls; the only field is the lazily created instance.
 */
package com.raltalix.qsapp.datasource;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.datasource.base.BaseDataSource;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.RecommendVideo;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.Praise;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FcDataSource extends BaseDataSource {
    private FcDataSource() {

    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this nested class, once
     * per class loader, with no explicit locking.
     */
    private static class InstanceHolder {
        private static FcDataSource INSTANCE = new FcDataSource();
    }

    public static FcDataSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void deleteFc(long fcId, HuluDataSourceCallback callback) {
        execute(fcService().delfcmsg(fcId), callback);
    }

    public void getCommentList(long gid, long index, final HuluDataSourceCallback<ItemData<List<Comment>>> callback) {
        execute(fcService().commentListFc(gid, index), callback);
    }

    public void getPrise(long gid, long index, final HuluDataSourceCallback<ItemData<List<Praise>>> callback) {
        execute(fcService().getPrise(gid, index), callback);
    }

    public void getRecommendVideo(final HuluDataSourceCallback<ItemData<List<RecommendVideo>>> callback) {
        execute(fcService().recommendVideo(), callback);
    }

    public void getThemeinfo(long typeId, long index, final HuluDataSourceCallback<ItemData<List<FriendCircle>>> callback) {
        execute(fcService().friendThemeInfo(typeId, index), callback);
    }

    public void getThemelist(long groupid, final HuluDataSourceCallback<ItemData<List<ThemeList>>> callback) {
        execute(fcService().themelist(groupid), callback);
    }

    /**
     * userId is never sent to the server; it is only written onto the returned comment locally.
     * The HuluCallback is built with the callback's own caller, unlike the plain execute path used
     * by the other methods.
     */
    public void sendComment(final String userId, long gid, long toUid, String content, String toname, final HuluDataSourceCallback<Comment> callback) {
        fcService().sendComment(gid, toUid, content, toname).enqueue(new HuluCallback<HuluResponse<Comment>>(callback.getCaller()) {

            @Override
            protected void onNotOk(Call<HuluResponse<Comment>> call, Response<HuluResponse<Comment>> response) {
                // A failed server reply is turned into an error built from the response body;
                // transport failures below go through the Throwable overload of buildError
                // instead.
                callback.onFaile(buildError(response.body()));
            }

            @Override
            protected void onOk(Call<HuluResponse<Comment>> call, @NonNull Response<HuluResponse<Comment>> response) {
                Comment data = response.body().data;
                // Setting the uid before onSuccess means the receiver gets a comment already
                // attributed to the userId passed in, whatever the server put there.
                data.setUid(userId);
                callback.onSuccess(data);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Comment>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    public void sendFriend(String uid, int id, final HuluDataSourceCallback<ThemeList> callback) {
        execute(fcService().sendFriend(uid, id), callback);
    }

}
