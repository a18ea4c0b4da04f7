/*
 * Sends analytics events, page changes and metrics to a fixed list of handlers, always on one
 * background thread, so handlers get calls one at a time in the order they were submitted. Page
 * names come from a breadth-first walk of the visible view tree, joining tags that were set with
 * setPageTag. A view marked with setAsStandalonePage replaces the joined name with its own tag.
 * The static initializer registers the handlers and queues user and state metrics first, so those
 * updates run before any event queued later. toBundle and toMap flatten metrics objects by
 * reflecting over their public instance fields.
 */
package com.raltalix.qsapp.statis;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.statis.model.IMetrics;
import com.raltalix.qsapp.statis.model.StateMetrics;
import com.raltalix.qsapp.statis.model.UserMetrics;
import com.raltalix.qsapp.statis.model.VideoMetrics;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Statistics {
    private static final String TAG = "Statistics";

    /**
     * Category names form the first segment of an event key; the debug logs print keys as
     * category.action.label.
     */
    public static final String CATEGORY_APP = "app";
    public static final String CATEGORY_BANNER = "banner";
    public static final String CATEGORY_DIALOG = "dialog";
    public static final String CATEGORY_FEED = "feed";
    public static final String CATEGORY_GUIDE = "guide";
    public static final String CATEGORY_NOTIFICATION = "notification";
    public static final String CATEGORY_PAGE = "page";
    public static final String CATEGORY_PERFORMANCE = "performance";
    public static final String CATEGORY_VIDEO = "video";
    public static final String CATEGORY_USER = "user";
    public static final String CATEGORY_TOPIC = "topic";
    public static final String CATEGORY_SYSTEM = "system";
    public static final String CATEGORY_COMMON = "common";
    public static final String CATEGORY_CHANNEL = "channel";
    public static final String CATEGORY_COMMERCE = "commerce";

    public static final String ACTION_FLOATING_BUTTON_CLICK = "floating_button_click";
    public static final String ACTION_MORE_BUTTON_CLICK = "more_button_click";
    public static final String ACTION_PREVIOUS_BUTTON_CLICK = "previous_button_click";
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_LOGIN_START = "login_start";
    public static final String ACTION_LOGIN_SUCCESS = "login_success";
    public static final String ACTION_LOGIN_FAILED = "login_failed";
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_TOGGLE_TODAY = "toggle_today";
    public static final String ACTION_TOGGLE_TODAY_VIA_HISTORY = "toggle_today_via_history";
    public static final String ACTION_POSITIVE_CLICK = "positive_click";
    public static final String ACTION_NEGATIVE_CLICK = "negative_click";
    public static final String ACTION_START_BUTTON_CLICK = "start_button_click";
    public static final String ACTION_SKIP_BUTTON_CLICK = "skip_button_click";
    public static final String ACTION_DISMISS_PLAYER = "dismiss_player";
    public static final String ACTION_MINIMIZE_PLAYER = "minimize_player";
    public static final String ACTION_PLAY_CLICK = "play_click";
    public static final String ACTION_PLAY_START = "play_start";
    public static final String ACTION_PLAY_START_CACHED = "play_start_cached";
    public static final String ACTION_PLAY_ERROR = "play_error";
    public static final String ACTION_PLAY_END = "play_end";
    public static final String ACTION_PLAY_STOP = "play_stop";
    public static final String ACTION_NOTIFICATION_SEND = "notification_send";
    public static final String ACTION_UP = "up";
    public static final String ACTION_UP_CANCEL = "up_cancel";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_START_DOWNLOAD = "start_download";
    public static final String ACTION_DOWNLOAD_COMPLETE = "download_complete";
    public static final String ACTION_CANCEL_DOWNLOAD = "cancel_download";
    public static final String ACTION_REMOVE_DOWNLOAD = "remove_download";
    public static final String ACTION_REFRESH = "action_refresh";
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_UNSUBSCRIBE = "unsubscribe";
    public static final String ACTION_FOLLOW = "follow";
    public static final String ACTION_FAVORITE = "favorite";
    public static final String ACTION_FAVORITE_CANCEL = "favorite_cancel";
    public static final String ACTION_SLIDE = "slide";
    public static final String ACTION_PURCHASE_CLICK = "purchase_click";
    public static final String ACTION_PURCHASE_SUCCESS = "purchase_success";
    public static final String ACTION_PURCHASE_FAILED = "purchase_failed";

    public static final String ACTION_ERROR = "error";

    public static final String VARIABLE_COUNT = "count";
    public static final String VARIABLE_PLAY_DURATION = "play_duration";
    public static final String VARIABLE_REQUEST_DURATION = "request_duration";
    public static final String VARIABLE_NETWORK_DURATION = "network_duration";
    public static final String VARIABLE_IMAGE_NETWORK_DURATION = "image_network_duration";
    public static final String VARIABLE_PLAYER_BUFFER_DURATION = "player_buffer_duration";
    public static final String VARIABLE_PLAYER_LOAD_DURATION = "player_load_duration";

    /**
     * Resource ids are used as tag keys because View.setTag(int, Object) rejects keys that are not
     * resource ids.
     */
    public static final int ID_PAGE_NAME = R.id.statis_page_name;
    public static final int ID_STANDALONE_PAGE = R.id.statis_standalone_page;

    /**
     * Only the static initializer adds to this list, so the background task can iterate it without
     * locking.
     */
    private static final List<IStatisticsHandler> HANDLERS = new ArrayList<>();
    /**
     * Both page fields are written in onPageStart on the caller's thread and read by the getters
     * without synchronization.
     */
    private static String previousPage;
    private static String currentPage;
    /**
     * A single worker keeps handler calls in submission order, so a page start is delivered before
     * an event queued after it.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        // Registration order is the order in which each event reaches the handlers.
        HANDLERS.add(new CustomStatisticsHandler());
        HANDLERS.add(new IFStatisticsHandler());
        // These run on the first use of Statistics and sit ahead of every later task in the queue.
        updateUserMetrics();
        updateStateMetrics();
    }

    /**
     * Only the ViewPager's current page is queued, so tags on pages that are off screen do not
     * count. If no current child is found, the pager's subtree is skipped. Views that are not
     * ViewGroups add nothing.
     */
    private static void addChildViews(@NonNull View v, List<View> queue) {
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            if (viewGroup instanceof ViewPager) {
                View view = ViewUtils.findCurrentChildView((ViewPager) viewGroup);
                if (view != null) {
                    queue.add(view);
                }
            } else {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    queue.add(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Nullable
    public static String buildPageName(View matchedChild) {
        // Stays null only when matchedChild is null. If no visible view has a tag, TextUtils.join
        // returns an empty string, which the callers treat as no page.
        String pageName = null;

        if (matchedChild != null) {
            List<String> pn = new LinkedList<>();
            // The walk starts at the window's root, not at matchedChild, so every visible tagged
            // view in that window contributes to the name.
            View root = matchedChild.getRootView();
            List<View> queue = new LinkedList<>();

            queue.add(root);
            while(!queue.isEmpty()) {
                // Removing from the head makes the walk breadth-first: shallower tags come first
                // and siblings follow child index order. For example, a root tagged "main" whose
                // pager page is tagged "home" gives "main.home".
                View v = queue.remove(0);
                // A GONE view is skipped before its children are queued, so its whole subtree is
                // left out. INVISIBLE views still count.
                if (v.getVisibility() == View.GONE) {
                    continue;
                }
                addChildViews(v, queue);
                String childPageName = getPageTag(v);

                if (childPageName != null) {
                    // The first standalone view in breadth-first order wins and drops every name
                    // gathered so far. With "main" collected and a standalone view tagged "player"
                    // reached next, the result is "player", not "main.player".
                    if (isStandalonePage(v)) {
                        return childPageName;
                    }
                    pn.add(childPageName);
                }
            }

            pageName = TextUtils.join(".", pn);
        }

        return pageName;
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    /**
     * get the tag of pageName
     *
     */
    @Nullable
    public static String getPageTag(View view) {
        // The tag must be a String, or the cast throws; setPageTag is the method in this class
        // that stores it.
        return (String) view.getTag(ID_PAGE_NAME);
    }

    public static String getPreviousPage() {
        return previousPage;
    }

    public static boolean isStandalonePage(View view) {
        // Only presence is checked, so any non-null value, even Boolean false, marks the view as
        // standalone.
        Object isStandalonePage = view.getTag(ID_STANDALONE_PAGE);
        return isStandalonePage != null;
    }

    public static void onActionEvent(@NonNull String category, @NonNull String action, @Nullable String label) {
        // An empty list is passed so handlers never receive a null metrics list.
        onActionEvent(category, action, label, new ArrayList<IMetrics>());
    }

    /**
     * A null metrics object becomes an empty list instead of a list holding null.
     */
    public static void onActionEvent(@NonNull String category, @NonNull String action, @Nullable String label, @Nullable IMetrics metrics) {
        List<IMetrics> metricsList = new ArrayList<>();

        if (metrics != null) {
            metricsList.add(metrics);
        }

        onActionEvent(category, action, label, metricsList);
    }

    public static void onActionEvent(@NonNull final String category, @NonNull final String action, @Nullable final String label, @NonNull final List<IMetrics> metrics) {
        // The key is built only in debug builds and leaves out the label when it is null, for
        // example "video.play_start" or "video.play_start.feed".
        if (LibApp.getInstance().isDebugBuild()) {
            StringBuilder sb = new StringBuilder();
            sb.append(category).append(".").append(action);

            if (label != null) {
                sb.append(".").append(label);
            }

            Log.d(TAG, "onActionEvent: " + sb.toString());
        }

        // The metrics list goes to the background task as is, so changes the caller makes after
        // this call may be seen by the handlers.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IStatisticsHandler handler : HANDLERS) {
                    // Handlers get the application context, not a context from the caller, so an
                    // Activity is not held while the task waits in the queue.
                    handler.onActionEvent(LibApp.getAppContext(), category, action, label, metrics);
                }
            }
        });
    }

    public static void onAppPause(final Context context) {
        // Unlike the event methods, this passes on the caller's context, which stays referenced
        // until the queued task runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IStatisticsHandler handler : HANDLERS) {
                    handler.onAppPause(context);
                }
            }
        });
    }

    public static void onAppResume(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IStatisticsHandler handler : HANDLERS) {
                    handler.onAppResume(context);
                }
            }
        });
    }

    public static void onAppShareAction(@NonNull String category, @NonNull String action, @Nullable String label, @Nullable VideoInfo videoInfo) {
        // If parse returns null, the single-metrics overload turns it into an empty list.
        onActionEvent(category, action, label, VideoMetrics.parse(videoInfo));
    }

    public static void onPageEnd(View root) {
        // The name is rebuilt from the current view state, so it can differ from the name sent at
        // page start if tags or visibility changed in between.
        final String pageName = buildPageName(root);

        // Unlike onPageStart, this neither filters repeats nor changes currentPage or
        // previousPage.
        if (!TextUtils.isEmpty(pageName)) {
            L.d(TAG, "onPageEnd: " + pageName);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IStatisticsHandler handler : HANDLERS) {
                        handler.onPageEnd(pageName);
                    }
                }
            });
        }


    }

    public static void onPageStart(View root) {
        onPageStart(buildPageName(root));
    }

    public static void onPageStart(final String pageName) {
        // Null or empty names are ignored, and so is a repeat of the current page, so handlers see
        // one start per change.
        if (!TextUtils.isEmpty(pageName) && !pageName.equals(currentPage)) {
            // The fields change on the caller's thread before dispatch, so getCurrentPage is up to
            // date right away. If the current page is "main.home" and "main.profile" starts,
            // previousPage becomes "main.home" and currentPage becomes "main.profile".
            previousPage = currentPage;
            currentPage = pageName;

            L.d(TAG, "onPageStart: " + pageName);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (IStatisticsHandler handler : HANDLERS) {
                        handler.onPageStart(pageName);
                    }
                }
            });
        }
    }

    public static void onValueEvent(@NonNull String category, @NonNull String action, @Nullable String label, long value) {
        // Same as the action path, with an empty metrics list so handlers never receive null.
        onValueEvent(category, action, label, value, new ArrayList<IMetrics>());
    }

    public static void onValueEvent(@NonNull String category, @NonNull String action, @Nullable String label, long value, @Nullable IMetrics metrics) {
        List<IMetrics> metricsList = new ArrayList<>();

        // A null metrics object is dropped rather than added to the list.
        if (metrics != null) {
            metricsList.add(metrics);
        }

        onValueEvent(category, action, label, value, metricsList);
    }

    public static void onValueEvent(@NonNull final String category, @NonNull final String action, @Nullable final String label, final long value, @NonNull final List<IMetrics> metrics) {
        if (LibApp.getInstance().isDebugBuild()) {
            StringBuilder sb = new StringBuilder();
            sb.append(category).append(".").append(action);

            if (label != null) {
                sb.append(".").append(label);
            }

            // Printed like the action key, with the numeric value added, for example
            // "performance.play_start, value=350".
            Log.d(TAG, "onValueEvent: " + sb.toString() + ", value=" + value);
        }


        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (IStatisticsHandler handler : HANDLERS) {
                    // The value is captured as a final long, so the handlers receive the number
                    // that was passed at call time.
                    handler.onValueEvent(LibApp.getAppContext(), category, action, label, value, metrics);
                }
            }
        });
    }

    public static void onVideoAction(@NonNull String category, @NonNull String action, @Nullable VideoInfo videoInfo) {
        // The null label means the debug key has only two segments.
        onActionEvent(category, action, null, VideoMetrics.parse(videoInfo));
    }

    public static void onVideoAction(@NonNull String category, @NonNull String action, @Nullable String label, @Nullable VideoInfo videoInfo) {
        onActionEvent(category, action, label, VideoMetrics.parse(videoInfo));
    }

    public static void onVideoValue(String category, String action, String label, long value, VideoInfo videoInfo) {
        // A null videoInfo takes the same path as in onVideoAction and reaches parse unchanged.
        onValueEvent(category, action, label, value, VideoMetrics.parse(videoInfo));
    }

    /**
     * Set the view as a standalone page while it visible means no to take into account its parents' tag.
     *
     */
    public static void setAsStandalonePage(View view) {
        // The stored true is never read; isStandalonePage only checks that a tag exists.
        view.setTag(ID_STANDALONE_PAGE, true);
    }

    /**
     * Set page tag name
     */
    public static void setPageTag(@NonNull View view, @NonNull String pageName) {
        view.setTag(ID_PAGE_NAME, pageName);
    }

    /**
     * getFields returns public fields, including inherited ones, and only instance fields are
     * read. Each must hold a String, because the cast's ClassCastException is not caught. Null or
     * empty values are skipped, and a later metrics object overwrites a key that an earlier one
     * set. For example, a UserMetrics with uid "guest", isLogin "0" and lc null gives the keys uid
     * and isLogin only.
     */
    public static Bundle toBundle(List<IMetrics> metricsList) {
        final Bundle bundle = new Bundle();

        if (metricsList != null && !metricsList.isEmpty()) {
            for (IMetrics metrics : metricsList) {
                for (Field field : metrics.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        try {
                            final String value = (String) field.get(metrics);

                            if (!TextUtils.isEmpty(value)) {
                                bundle.putString(field.getName(), value);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return bundle;
    }

    /**
     * Same flattening rules as toBundle, into a HashMap, so the key order is not kept.
     */
    public static Map<String, String> toMap(List<IMetrics> metricsList) {
        final Map<String, String> map = new HashMap<>();

        if (metricsList != null && !metricsList.isEmpty()) {
            for (IMetrics metrics : metricsList) {
                for (Field field : metrics.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        try {
                            final String value = (String) field.get(metrics);

                            if (!TextUtils.isEmpty(value)) {
                                map.put(field.getName(), value);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return map;
    }

    public static void updateStateMetrics() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final StateMetrics stateMetrics = new StateMetrics();
                // The network type is read when the task runs on the worker thread, not when this
                // method is called.
                stateMetrics.network = NetworkUtils.getNetworkTypeName(LibApp.getAppContext());

                List<IMetrics> metricsList = new ArrayList<>();
                metricsList.add(stateMetrics);

                for (IStatisticsHandler handler : HANDLERS) {
                    // State metrics go to the handlers through updateUserMetrics, the same entry
                    // point that user metrics use.
                    handler.updateUserMetrics(metricsList);
                }
            }
        });
    }

    public static void updateUserMetrics() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                UserMetrics userMetrics = new UserMetrics();

                // The value comes from the manifest meta-data under this key.
                userMetrics.lc = SystemUtils.getMetaData(LibApp.getAppContext(), "com.suapp.dailycast.LC");
                // The account is read when the task runs, so the uid reflects the login state at
                // that moment.
                User user = Account.getUser();

                if (user != null) {
                    userMetrics.uid = user.uid;
                    // The login flag is stored as the string "1" or "0" because toBundle and toMap
                    // only read String fields.
                    userMetrics.isLogin = "1";
                } else {
                    // With no signed-in user, "guest" stands in for the uid, so the uid key is
                    // present for every event.
                    userMetrics.uid = "guest";
                    userMetrics.isLogin = "0";
                }

                List<IMetrics> metricsList = new ArrayList<>();
                metricsList.add(userMetrics);

                for (IStatisticsHandler handler : HANDLERS) {
                    handler.updateUserMetrics(metricsList);
                }
            }
        });
    }
}
