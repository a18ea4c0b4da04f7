package com.raltalix.qsapp.ucenter.task;

import android.text.TextUtils;

import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.network.response.ItemData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One page of a user's story posts for the profile page, grouped by day. A user's posts are the
 * posts of their friend-circle theme: the theme is looked up in the theme list (page by page,
 * remembered per uid), then its posts are read after the cursor msid (0 for the first page).
 */
public class UInfoTask {

    public interface CallBack {
        /**
         * uinfoList maps each day key to its posts, times lists the keys in the order of the posts,
         * lastMsid is the cursor of the next page and isMore whether there is one.
         */
        void yes(Map<String, ArrayList<FriendCircle>> uinfoList, List<String> times, int lastMsid, boolean isMore);

        void no(String error);
    }

    /** uid -> the id of that user's theme, once found. */
    private static final Map<String, Long> THEME_IDS = new HashMap<>();

    public void getUinfoList(final String uid, final long msid, final CallBack callBack) {
        Long themeId;
        synchronized (THEME_IDS) {
            themeId = THEME_IDS.get(uid);
        }
        if (themeId != null) {
            loadPosts(themeId, msid, callBack);
        } else {
            findTheme(uid, 0, msid, callBack);
        }
    }

    /** Walks the theme list from cursor morderby until the user's theme turns up. */
    private void findTheme(final String uid, final long morderby, final long msid, final CallBack callBack) {
        FcDataSource.getInstance().getThemelist(morderby, new HuluDataSourceCallback<ItemData<List<ThemeList>>>() {
            @Override
            protected void onSafeSuccess(ItemData<List<ThemeList>> data) {
                List<ThemeList> themes = data == null ? null : data.items;
                if (themes == null || themes.isEmpty()) {
                    deliver(new ArrayList<FriendCircle>(), false, callBack);
                    return;
                }
                for (ThemeList theme : themes) {
                    if (TextUtils.equals(theme.uid, uid)) {
                        synchronized (THEME_IDS) {
                            THEME_IDS.put(uid, theme._id);
                        }
                        loadPosts(theme._id, msid, callBack);
                        return;
                    }
                }
                long next = themes.get(themes.size() - 1).morderby;
                if (data.ismore && next != morderby) {
                    findTheme(uid, next, msid, callBack);
                } else {
                    // The user has no theme: no posts yet, or none this user may see.
                    deliver(new ArrayList<FriendCircle>(), false, callBack);
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                callBack.no(error.getErrorMsg());
            }
        });
    }

    private void loadPosts(long themeId, long msid, final CallBack callBack) {
        FcDataSource.getInstance().getThemeinfo(themeId, msid, new HuluDataSourceCallback<ItemData<List<FriendCircle>>>() {
            @Override
            protected void onSafeSuccess(ItemData<List<FriendCircle>> data) {
                List<FriendCircle> posts = data == null || data.items == null ? new ArrayList<FriendCircle>() : data.items;
                deliver(posts, data != null && data.ismore && !posts.isEmpty(), callBack);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                callBack.no(error.getErrorMsg());
            }
        });
    }

    /** Groups the posts by the day they were posted (cts, seconds), keeping their order. */
    private static void deliver(List<FriendCircle> posts, boolean isMore, CallBack callBack) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Map<String, ArrayList<FriendCircle>> groups = new LinkedHashMap<>();
        List<String> times = new ArrayList<>();
        int lastMsid = 0;
        for (FriendCircle fc : posts) {
            String key = format.format(new Date(fc.cts * 1000L));
            ArrayList<FriendCircle> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
                times.add(key);
            }
            group.add(fc);
            lastMsid = (int) fc._id;
        }
        callBack.yes(groups, times, lastMsid, isMore);
    }
}
