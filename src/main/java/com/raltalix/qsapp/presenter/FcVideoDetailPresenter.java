/*
 * Loads one friend-circle theme as a paged list of posts and handles commenting, deleting and
 * liking within it. setThemeid, and optionally setDatas, must be called before start(), which
 * loads the first page; later getThemeinfo(false) calls page onward, using the last loaded post id
 * as cursor. Video comments take two steps: uploadSmallVideoFile stores the upload key in the
 * Bundle, then sendVideoComment posts it with the ids from that same Bundle. Deleting a post
 * updates the local list, closes the screen when no posts remain and posts the deletion on the
 * EventBus.
 */
package com.raltalix.qsapp.presenter;

import android.os.Bundle;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.handler.LikeHandler;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.UploadUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 朋友圈视频专题详情
 */
public class FcVideoDetailPresenter extends AbstractPresenter<FcVideoDetailPresenter.FcVideoDetailView> {

    private long mThemeid;
    /**
     * Starts false, so no next page is requested before the first page arrives.
     */
    private boolean mHasMore;
    /**
     * Cursor for the next page: the _id of the last post of the latest non-empty page.
     */
    private long loadedLastMsgId;
    /**
     * When set through setDatas, this is the caller's own list and is changed in place.
     */
    private List<FriendCircle> mDatas;

    public FcVideoDetailPresenter(FcVideoDetailView view) {
        super(view);
    }

    /**
     * Expects key_video_key, filled in by uploadSmallVideoFile; missing ids default to -1 and the
     * at uid to an empty string. On failure the view receives the msg id.
     */
    private void sendVideoComment(Bundle bundle) {
        String key = bundle.getString("key_video_key");
        long themeid = bundle.getLong("key_fc_theme_id", -1);
        final long msgid = bundle.getLong("key_fc_msg_id", -1);
        String at_uid = bundle.getString("key_fc_at_uid", "");

        FcDataSource.getInstance().sendComment(Account.getUser().uid, themeid, msgid, key, at_uid, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object result) {
                onCommentSent((Comment) result);
            }

            protected void onCommentSent(Comment comment) {
                getView().onSendCommentSuccess(comment);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                getView().onSendCommentFaile(msgid);
            }
        });
    }

    public void deleteVideo(final FriendCircle fc, int pos) {
        if (fc == null) {
            showToast("删除朋友圈数据不能为空");
            return;
        }

        FcDataSource.getInstance().deleteFc(fc._id, new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object result) {
                if (mDatas.contains(fc)) {
                    mDatas.remove(fc);
                }

                // With no posts left the screen is closed; otherwise the whole remaining list is
                // passed with update=true.
                if (mDatas.isEmpty()) {
                    getView().finishView();
                } else {
                    getView().onUpdateThemeInfo(mDatas, true);
                }

                // Posted in both branches, carrying the deleted post under the
                // event_delete_friendCircle key.
                EventBus.getDefault().post(new CommonEvent<FriendCircle>("event_delete_friendCircle", fc));
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast("删除朋友圈失败(" + error.getErrorMsg() + ")");
            }
        });
    }

    /**
     * A refresh restarts from cursor 0 and replaces mDatas; a non-refresh call does nothing unless
     * the last page reported more.
     */
    public void getThemeinfo(final boolean refresh){
        if(!refresh && !mHasMore){
            return;
        }

        FcDataSource.getInstance()
                .getThemeinfo(mThemeid, refresh ? 0 : loadedLastMsgId, new HuluDataSourceCallback() {
                    @Override
                    protected void onSafeSuccess(Object result) {
                        onThemeInfoLoaded((ItemData<List<FriendCircle>>)result);
                    }

                    protected void onThemeInfoLoaded(ItemData<List<FriendCircle>> data) {
                        List<FriendCircle> themeinfo = data.items;
                        mHasMore = data.ismore;
                        // An empty page changes only mHasMore; mDatas and the cursor stay as they
                        // are, even on a refresh.
                        if(themeinfo == null || themeinfo.isEmpty()){
                            return;
                        }

                        FriendCircle lastFc = themeinfo.get(themeinfo.size() - 1);
                        loadedLastMsgId = lastFc._id;

                        // Created here only when setDatas was never called.
                        if(mDatas == null){
                            mDatas = new ArrayList<FriendCircle>(themeinfo.size());
                        }

                        if(refresh){
                            mDatas.clear();
                        }

                        mDatas.addAll(themeinfo);

                        // Only the newly loaded page goes to the view, with update=false.
                        getView().onUpdateThemeInfo(themeinfo,false);
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {

                    }
                });
    }

    public void like(FriendCircle fc) {
        LikeHandler.like(fc.themeid, fc._id, new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object result) {
                onLikeResult((CommonData) result);
            }

            //点赞
            protected void onLikeResult(CommonData result) {

            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
            }
        });
    }

    public void setDatas(List<FriendCircle> datas){
        // Stores the reference, not a copy.
        mDatas = datas;
    }

    public void setThemeid(long themeid){
        mThemeid = themeid;
    }

    /**
     * Requires mThemeid to have been set through setThemeid.
     */
    @Override
    public void start() {
        getThemeinfo(true);
    }

    /**
     * Uploads the file named by key_video_un_enc; results that arrive after cancellation are
     * dropped. On failure the view receives the msg id, or -1 when it is absent.
     */
    public void uploadSmallVideoFile(final Bundle bundle) {
        UploadUtils.uploadSmallVideoFile(null, bundle.getString("key_video_un_enc"), new UploadUtils.UploadListener() {
            @Override
            public void onOK(String key, String host, String verify) {
                if (!isCancel()) {
                    bundle.putString("key_video_key", key);
                    sendVideoComment(bundle);
                }
            }

            @Override
            public void onNotOk(String msg) {
                if (!isCancel()) {
                    getView().onSendCommentFaile(bundle.getLong("key_fc_msg_id", -1));
                }
            }

            @Override
            public void onProgress(double percent) {
                L.i(TAG, "onProgress,percent=" + percent);
            }
        });
    }

    public interface FcVideoDetailView extends PresenterView<FcVideoDetailPresenter> {
        void onUpdateThemeInfo(List<FriendCircle> themeinfo, boolean update);
        void onSendCommentFaile(long msgid);
        void onSendCommentSuccess(Comment comment);
        void finishView();
    }
}
