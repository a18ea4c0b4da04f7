/*
 * Drives a friend-circle feed of themes, kept in one mixed list. ThemeList items are paged in from
 * the server, or read from a JSON cache when offline, and the recommended-friends list is spliced
 * in as one extra element. start() creates the lists and must run before any other call; refresh()
 * and loadMore() then reload or page through themes, while recommended videos and friends are
 * fetched alongside. Each load that changes the list ends in updateListView, which closes the
 * spinner, splices in the friends element and hands the whole list to the view. Comment results
 * and deletions edit the themes already in the list in place, then ask the view to redraw.
 */
package com.raltalix.qsapp.presenter;

import android.text.TextUtils;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.RecommendVideo;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈专题列表
 */
public class FcListPresenter extends AbstractPresenter<FcListPresenter.FcListView> {

    /**
     * True from the start of a theme-list request until its success callback or finishLoading
     * runs; recommended-friend callbacks check it before pushing the list.
     */
    private boolean mLoading;
    /**
     * The server's ismore flag from the last page that had items; loadMore reads it.
     */
    private boolean mHasMore;
    /**
     * False while mDatas holds cached themes; the first network page seen in that state clears
     * them out, and paging takes its cursor from the list only when this is true.
     */
    private boolean mIsFromNet;
    /**
     * Paging cursor sent with each theme request: 0 for a refresh, otherwise the morderby of the
     * last ThemeList in mDatas.
     */
    private long morderby;
    /**
     * Raw list mixing ThemeList entries with at most one extra element, the mRecFriends list
     * object itself; view positions index into this list.
     */
    private List mDatas;
    /**
     * The same list object is stored inside mDatas, so clearing or refilling it changes that
     * element in place.
     */
    private List<ReCommendFriend> mRecFriends;

    public FcListPresenter(FcListView view) {
        super(view);
    }

    /**
     * Parses the cached JSON into ThemeList items and shows them as a refresh; an empty string, an
     * empty list or a parse failure leaves mDatas and the view untouched.
     */
    private void loadFcCache() {
        L.d(TAG, "loadCache!");

        // Marks the data as cached, so the next network page replaces it instead of being appended
        // to it.
        mIsFromNet = false;
        String data = HuluConfig.getFcCache();
        if (!TextUtils.isEmpty(data)) {
            try {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ThemeList objects.
                Type type = new TypeToken<List<ThemeList>>() {
                }.getType();
                List<ThemeList> themelist = new Gson().fromJson(data, type);
                if (themelist != null && !themelist.isEmpty()) {
                    mDatas.addAll(themelist);
                    updateListView(true);
                }
            } catch (Exception e) {

            }
        }
    }

    //修改评论状态 ident：状态（true:发送成功，false:发送失败）
    private void applyCommentResult(Comment comment, final int pos, int fcIndex, boolean ident) {
        // Each guard checks that the item at pos is still the theme and post the comment belongs
        // to; if the list has shifted (for example after the friends element was spliced in at
        // index 2) or been reloaded, the result is dropped.
        if (pos < 0 || pos >= mDatas.size()) {
            return;
        }
        Object themeObj = mDatas.get(pos);
        if (!(themeObj instanceof ThemeList)) {
            return;
        }

        ThemeList themeList = (ThemeList) themeObj;
        if (themeList._id != comment.themeid) {
            return;
        }

        List<FriendCircle> fclist = themeList.fclist;
        if (fcIndex < 0 || fcIndex >= fclist.size()) {
            return;
        }

        FriendCircle fc = fclist.get(fcIndex);
        if (fc._id != comment.msg_id) {
            return;
        }

        List<Comment> commentlist = fc.commentlist;
        replacePendingComment(fc, commentlist, comment, ident, pos);
    }

    /**
     * 处理评论状态
     */
    private void replacePendingComment(FriendCircle fc, List<Comment> commentlist, Comment comment, boolean ident, int pos) {
        // Pending comments are those with an _id of 0 or less, and only the first one is handled.
        // Example: ids [12, 0, 0] with ident true put the server comment at index 1 and leave
        // index 2 pending; with ident false, index 1 is removed and total_comment drops by one.
        int len = commentlist.size();
        for (int i = 0; i < len; i++) {
            Comment tempComment = commentlist.get(i);
            if (tempComment._id > 0) {
                continue;
            }

            commentlist.remove(i);
            if (ident) {
                commentlist.add(i, comment);
            } else {
                fc.total_comment -= 1;
            }

            break;
        }

        // The row at pos is redrawn even when no pending comment was found.
        getView().updateCommentView(pos);
    }

    private void handleThemeData(ItemData<List<ThemeList>> data, boolean needClear) {
        mHasMore = data.ismore;
        // Cached themes are cleared even on a paged load, so a network result never mixes with
        // cache; clearing also drops the friends element, which updateListView puts back.
        if (needClear || !mIsFromNet) {
            mDatas.clear();
        }

        List<ThemeList> themelist = data.items;
        if (themelist != null && !themelist.isEmpty()) {
            mDatas.addAll(themelist);
        }

        updateListView(needClear);
        // Only a refresh writes the cache, and it stores just that page's items.
        if (needClear) {
            HuluConfig.setFcListCache(themelist, new TypeToken<List<Data>>() {
            });
        }
    }

    /**
     * 处理评论发送
     */
    private void doSendComment(String sendTxt, final Comment comment, final int pos, final int fcIndex) {
        // On success the returned comment is matched by its own themeid and msg_id; on failure the
        // ids of the original pending comment are used.
        FcDataSource.getInstance().sendComment(comment.uid, comment.themeid, comment.msg_id, sendTxt, comment.atuid,
                new HuluDataSourceCallback() {
                    @Override
                    protected void onSafeSuccess(Object result) {
                        onCommentSent((Comment) result);
                    }

                    //返回评论结果
                    protected void onCommentSent(Comment sentComment) {
                        applyCommentResult(sentComment, pos, fcIndex, true);
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        applyCommentResult(comment, pos, fcIndex, false);
                    }
                });
    }

    /**
     * 从网络接口获取专题列表数据
     */
    private void loadThemeList(final boolean needClear) {
        mLoading = true;
        // A refresh restarts paging from cursor 0.
        if (needClear) {
            morderby = 0;
        }
        // For a next page the cursor comes from the last ThemeList, scanning backwards past the
        // friends element. Example: [T1, T2, friends, T3] takes T3.morderby, and [T1, T2, friends]
        // takes T2.morderby. Cached data keeps the current cursor.
        if (mIsFromNet && !needClear) {
            if (mDatas != null && !mDatas.isEmpty()) {
                for (int i = mDatas.size() - 1; i > -1; i--) {
                    Object obj = mDatas.get(i);
                    if (obj instanceof ThemeList) {
                        morderby = ((ThemeList) obj).morderby;
                        break;
                    }
                }
            }
        }

        FcDataSource.getInstance().getThemelist(morderby, new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object result) {
                onThemeListLoaded((ItemData<List<ThemeList>>) result);
            }

            protected void onThemeListLoaded(ItemData<List<ThemeList>> data) {
                mLoading = false;
                // The refresh time is stamped on any successful refresh, even an empty one.
                if (needClear) HuluConfig.setLastRefreshTime(System.currentTimeMillis());

                List<ThemeList> themelist = data.items;
                // An empty page only ends the loading state: existing items stay, even on a
                // refresh, and mHasMore keeps its old value.
                if (themelist == null || themelist.isEmpty()) {
                    finishLoading(needClear);
                } else {
                    handleThemeData(data, needClear);
                }

                // Set after handleThemeData, so that call still sees whether the list held cached
                // data.
                mIsFromNet = true;
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                finishLoading(needClear);
            }
        });
    }

    /**
     * 获取推荐视频
     */
    private void loadRecommendVideos() {
        FcDataSource.getInstance()
                .getRecommendVideo(new HuluDataSourceCallback(this) {
                    // Only success reaches the view; failures are ignored.
                    protected void onRecommendVideosLoaded(ItemData<List<RecommendVideo>> data) {
                        getView().updateFcRecommendVideo(data.theme, data.items);
                    }

                    @Override
                    protected void onSafeSuccess(Object result) {
                        onRecommendVideosLoaded((ItemData<List<RecommendVideo>>) result);
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                    }
                });
    }

    /**
     * Ends a load that added nothing: it resets the flag and spinner but leaves the list and the
     * no-data view as they are.
     */
    private void finishLoading(boolean needClear) {
        mLoading = false;
        closeLoading();
        getView().onLoadFcListFinish(needClear);
    }

    /**
     * The empty check runs before the friends element is spliced in, so recommended friends alone
     * never hide the no-data view.
     */
    private void updateListView(boolean needClear) {
        closeLoading();
        getView().onLoadFcListFinish(needClear);
        if (needClear) {
            getView().showNoDataView(mDatas == null || mDatas.isEmpty());
        }

        insertRecFriends();
        getView().updateFcListView(mDatas);
    }

    /**
     * An empty list counts as expired; otherwise one entry whose overdue_time, scaled by 1000,
     * lies before the clock from IMSDKManager.getTime is enough. Example: an overdue_time of 1700
     * is compared as 1,700,000.
     */
    private boolean isRecFriendsExpired() {
        boolean ret = mRecFriends.isEmpty();
        if (!ret) {
            long now = IMSDKManager.getInstance().getTime(System.currentTimeMillis());
            for (ReCommendFriend recFriend : mRecFriends) {
                if (now > recFriend.overdue_time * 1000L) {
                    return true;
                }
            }
        }

        return ret;
    }

    /**
     * Inserts the friends element once while mRecFriends is non-empty, as the third item, or at
     * the end when mDatas has two or fewer items; removes it once mRecFriends is empty. An empty
     * mDatas is left alone, so friends never show without themes.
     */
    private void insertRecFriends() {
        if (mDatas != null && !mDatas.isEmpty()) {
            boolean isEmpty = mRecFriends.isEmpty();
            boolean contains = mDatas.contains(mRecFriends);
            if (!isEmpty) {
                if (!contains) {
                    if (mDatas.size() > 2) {
                        mDatas.add(2, mRecFriends);
                    } else {
                        mDatas.add(mRecFriends);
                    }
                }
            } else {
                if (contains) {
                    mDatas.remove(mRecFriends);
                }
            }
        }
    }

    private void loadRecFriends(boolean force) {
        // Users whose sex field is empty get no recommendations.
        if (TextUtils.isEmpty(Account.getUser().sex)) {
            return;
        }

        // Without force, the current recommendations are reused until isRecFriendsExpired reports
        // true.
        if (force || isRecFriendsExpired()) {
            FriendDataSource.getInstance().getRecommendFriends(new HuluDataSourceCallback(this) {
                @Override
                protected void onSafeSuccess(Object result) {
                    onRecFriendsLoaded((List<ReCommendFriend>) result);
                }

                protected void onRecFriendsLoaded(List<ReCommendFriend> datas) {
                    mRecFriends.clear();

                    if (datas != null && !datas.isEmpty()) {
                        mRecFriends.addAll(datas);
                    }

                    insertRecFriends();
                    // While a theme load is running, its own updateListView will push the list, so
                    // the list is pushed here only when idle.
                    if (!isLoading()) {
                        getView().updateFcListView(mDatas);
                    }
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    L.e(error.getErrorMsg());
                    Object tag = error.getTag();
                    // Only failures whose tag is a server response clear the recommendations;
                    // other failures keep the current ones.
                    if (tag != null && tag instanceof HuluResponse) {
                        mRecFriends.clear();
                        insertRecFriends();
                        if (!isLoading()) {
                            getView().updateFcListView(mDatas);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a friend request to the recommended user. On success it toasts for statuses 3 and 4
     * and, for any status, removes the card through popRecommendFriend; failures only toast the
     * error.
     */
    public void addRecommendFriend(final ReCommendFriend recFriend) {
        FriendDataSource.getInstance()
                .addfriend(recFriend.u_info.uid, new HuluDataSourceCallback(this) {
                    @Override
                    protected void onSafeSuccess(Object result) {
                        onAddFriendResult((ItemData<Friend>) result);
                    }

                    protected void onAddFriendResult(ItemData<Friend> data) {
                        switch (data.status) {
                            case 3:
                                showToast("等待对方验证");
                                break;
                            case 4:
                                showToast("已经是好友");
                                break;
                            default:
                        }

                        popRecommendFriend(recFriend);
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        showToast(error.getErrorMsg());
                    }
                });
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * When there are no more pages, the view is still told loading has ended. mLoading is not
     * checked here.
     */
    public void loadMore() {
        if (mHasMore) {
            loadThemeList(false);
        } else {
            getView().onLoadFcListFinish(false);
        }
    }

    /**
     * Dismisses a recommendation on the server, then forces a fresh fetch, which rebuilds the
     * friends element.
     */
    public void popRecommendFriend(final ReCommendFriend recFriend) {
        FriendDataSource.getInstance()
                .popRecommendFriend(recFriend.u_info.uid, new HuluDataSourceCallback(this) {
                    @Override
                    protected void onSafeSuccess(Object result) {
                        loadRecFriends(true);
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        showToast(error.getErrorMsg());
                    }
                });
    }

    /**
     * Offline, nothing is reloaded; the view is told the refresh has ended and a hint is shown.
     */
    public void refresh() {
        boolean isConnect = NetworkUtils.isNetworkConnected(LibApp.getAppContext());
        if (isConnect) {
            loadThemeList(true);
            loadRecommendVideos();
            loadRecFriends(false);
        } else {
            getView().onLoadFcListFinish(true);
            showToast(R.string.hint_net_disconnected);
        }
    }

    /**
     * 上传视频评论
     */
    public void sendCommentVideo(final Comment comment, String videoPath, final int pos, final int fcIndex) {
        // The uploaded file's key becomes the comment text. Only onOK continues; upload failure
        // and progress are not acted on.
        UploadUtils.uploadSmallVideoFile(null, videoPath, new UploadUtils.UploadListener() {
            @Override
            public void onOK(String key, String host, String verify) {
                doSendComment(key, comment, pos, fcIndex);
            }

            @Override
            public void onNotOk(String msg) {
            }

            @Override
            public void onProgress(double percent) {

            }
        });
    }

    @Override
    public void start() {
        // The lists are created here, so the other public methods depend on start() having run.
        mDatas = new ArrayList();
        mRecFriends = new ArrayList<>();
        mIsFromNet = false;
        mHasMore = false;

        showLoading();

        // Connectivity is stored in mIsFromNet: true sends the request to the server, and false
        // falls back to the cache.
        mIsFromNet = NetworkUtils.isNetworkConnected(LibApp.getAppContext());
        if (mIsFromNet) {
            loadThemeList(true);
            loadRecommendVideos();
            loadRecFriends(false);
        } else {
            loadFcCache();
        }
    }

    /**
     * Removes a deleted post from its theme by matching themeid and _id, and drops the theme when
     * its last post goes. It always redraws as a refresh, even when nothing matched.
     */
    public void updateDeleteFc(FriendCircle fc) {
        if (fc == null || mDatas.isEmpty()) {
            return;
        }

        FriendCircle deleFc = null;
        List<FriendCircle> fcList = null;
        ThemeList theme = null;
        for (Object obj : mDatas) {
            if (!(obj instanceof ThemeList)) {
                continue;
            }

            theme = (ThemeList) obj;
            if (fc.themeid != theme._id) {
                continue;
            }

            fcList = theme.fclist;
            if (fcList != null && !fcList.isEmpty()) {
                for (FriendCircle tempFc : fcList) {
                    if (fc._id == tempFc._id) {
                        deleFc = tempFc;
                        break;
                    }
                }
            }

            if (deleFc != null) {
                break;
            }
        }

        if (deleFc != null && theme != null && fcList != null && !fcList.isEmpty()) {
            fcList.remove(deleFc);
            if (fcList.isEmpty()) {
                mDatas.remove(theme);
            }
        }

        updateListView(true);
    }

    /**
     * updateFcListView receives the mixed list of ThemeList entries plus the friends list element.
     */
    public interface FcListView extends PresenterView<FcListPresenter> {
        void showNoDataView(boolean empty);

        void onLoadFcListFinish(boolean refresh);

        void updateFcListView(List datas);

        void updateCommentView(int pos);

        void updateFcRecommendVideo(String theme, List<RecommendVideo> datas);
    }
}
