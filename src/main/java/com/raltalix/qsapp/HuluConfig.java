/*
 * Keeps app settings and per-user state in two Android SharedPreferences stores. spCommon is the
 * file "config", opened once when the class loads and shared by all users. userPrefs is a per-user
 * file that initUserRelatedSharePreference opens or swaps. Each getter reads one fixed key and
 * falls back to a default, and each setter writes that key with apply(), which is asynchronous.
 * Methods that touch userPrefs need initUserRelatedSharePreference to have run first: the ones
 * with a null check then do nothing or return their default, and the rest throw
 * NullPointerException.
 */
package com.raltalix.qsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HuluConfig
{
    /**
     * Names of the stored entries. The methods below write the same strings as literals and do not
     * reference these constants, so changing a constant alone does not change what gets read or
     * written.
     */
    public static final String KEY_AUTO_MEIYAN = "key_auto_meiyan";
    public static final String KEY_AVATAR_CAMERA_TIMESTAMP = "avatar_camera_timestamp";
    public static final String KEY_AVATAR_CROP_TIMESTAMP = "avatar_crop_timestamp";
    public static final String KEY_CONTACT_VERSION = "key_contact_version";
    private static final String KEY_DEVELOP_MODE = "develop_mode_debug";
    private static final String KEY_DEVICE_ID = "if_device_id";
    private static final String KEY_FC_PRAISE = "fc_praise";
    private static final String KEY_FC_UN_READ_MSG = "fc_unread_msg";
    private static final String KEY_FILTER_TAG = "hl_filter_tag";
    public static final String KEY_FRIEND_LIST_CACHE = "friend_list_cache";
    public static final String KEY_FRIEND_LIST_LAST_MORDERBY = "friend_list_last_morderby";
    public static final String KEY_FRIEND_LIST_VIEW_PERMISSION = "friend_list_view_permission";
    private static final String KEY_HAS_UPLOAD_CONTACT = "has_upload_contact";
    public static final String KEY_IS_NEED_SHOW_AVATAR_STATUS = "isNeedShowAvatarStatus";
    public static final String KEY_IS_NEED_SHOW_CONTACT_STATUS = "isNeedshowContactStatus";
    private static final String KEY_LAST_CHECK_UPDATE_TIME = "last_check_update_time";
    public static final String KEY_LAST_DEV_MODE = "key_last_dev_mode";
    public static final String KEY_LAST_LOGIN_PHONE = "last_login_phone";
    public static final String KEY_LAST_LOGIN_UID = "last_login_uid";
    public static final String KEY_LAST_LOGIN_USER = "last_login_user";
    public static final String KEY_LAST_REFRESH_FC_TIME = "last_refresh_fc_time";
    public static final String KEY_LAST_SEND_LIKE_TIME = "last_send_like_time";
    public static final String KEY_LAST_SESSION_TIME = "session_time";
    public static final String KEY_LOGIN_STATUS = "login_status";
    public static final String KEY_MEIYAN_DIALOG = "key_meiyan_dialog";
    public static final String KEY_REFRESH_AVATA = "refresh_avatar";
    public static final String KEY_SCAN_CACHES = "key_scan_caches";
    public static final String KEY_SCAN_LOGS = "key_scan_logs";
    public static final String KEY_SCREEN_HEIGHT = "screen_height";
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_SEARCH_BY_PHONE = "earch_by_phone";
    public static final String KEY_TODAY_SESSION_COUNT = "session_count";
    public static final String KEY_TOTAL_APP_DURATION = "app_duration";
    public static final String KEY_TRENDSETTTER_MODE = "is_trendsetter_mode";
    public static final String KEY_TX_SYNBEING = "tx_synbeing";
    public static final String KEY_TX_SYNNEED = "tx_synneed";
    public static final String KEY_TX_SYNTIMENEWLY = "tx_syntimenewly";
    public static final String KEY_TX_VERSIONNEW = "tx_versionnew";
    public static final String KEY_TX_VERSIONOLD = "tx_versionold";
    public static final String KEY_UNHANDLED_FRIEND_COUNT = "unhandled_friend_count";
    public static final String KEY_UN_READ_MYMONEY_COUNT = "un_read_my_money_count";
    public static final String KEY_UN_READ_MYOFFI_COUNT = "un_read_my_offi_count";
    public static final String KEY_UN_READ_NYED_COUNT = "un_read_nyed_count";
    public static final String KEY_VERIFY_WEHN_ADD_FRIENDS = "verify_when_add_friends";
    /**
     * Per-user store. It is null until initUserRelatedSharePreference runs and is replaced when
     * the user id or the debug/release mode changes.
     */
    private static SharedPreferences userPrefs;
    /**
     * Store shared by every user and mode. It is assigned once in the static block at the end of
     * the class.
     */
    private static SharedPreferences spCommon;

    /**
     * Returns defValue both when no user store is open and when the key is absent, so callers
     * cannot tell these two cases apart.
     */
    private static String getUserString(String key, @Nullable String defValue)
    {
        String str = defValue;
        if (userPrefs != null)
            str = userPrefs.getString(key, defValue);
        return str;
    }

    /**
     * If no user store is open yet, the write is dropped without any error.
     */
    private static void putUserString(String key, String value)
    {
        if (userPrefs != null)
            userPrefs.edit().putString(key, value).apply();
    }

    public static void clearFcListCache()
    {
        if (userPrefs != null)
            userPrefs.edit().remove("friend_list_cache").apply();
    }

    /**
     * Unlike clearFcListCache, this does not check userPrefs, so it needs the user store to be
     * open.
     */
    public static void clearPraise()
    {
        userPrefs.edit().remove("fc_praise").apply();
    }

    public static void clearUser(Context context)
    {
        spCommon.edit().remove("last_login_user").apply();
    }

    /**
     * Holds the running total that setAppDuration accumulates, or 0 before the first call.
     */
    public static long getAppDuratioin()
    {
        return spCommon.getLong("app_duration", 0L);
    }

    public static boolean getAutoMeiYan()
    {
        return spCommon.getBoolean("key_auto_meiyan", false);
    }

    public static boolean getChatHint()
    {
        return userPrefs.getBoolean("chat_hint", true);
    }

    public static String getContactVersion(String defValue)
    {
        return getUserString("key_contact_version", defValue);
    }

    /**
     * Returns "" when nothing is stored. setDeviceId never stores an empty id, so "" means no id
     * has been set.
     */
    public static String getDeviceId()
    {
        return spCommon.getString("if_device_id", "");
    }

    public static boolean getEffectHint()
    {
        return userPrefs.getBoolean("effect_hint", true);
    }

    public static String getFcCache()
    {
        return userPrefs.getString("friend_list_cache", "");
    }

    /**
     * setFilterTag ignores empty tags, so the value read here is either a real tag or this
     * default.
     */
    public static String getFilterTag()
    {
        return spCommon.getString("hl_filter_tag", "Zhigyx");
    }

    public static boolean getKeyIsNeedShowAvatarStatus()
    {
        return userPrefs.getBoolean("isNeedShowAvatarStatus", true);
    }

    public static boolean getKeyIsNeedShowContactStatus()
    {
        return userPrefs.getBoolean("isNeedshowContactStatus", true);
    }

    public static boolean getLastDevMode()
    {
        return spCommon.getBoolean("key_last_dev_mode", false);
    }

    public static String getLastLoginPhone(Context context)
    {
        return spCommon.getString("last_login_phone", "");
    }

    public static String getLastLoginedUid()
    {
        return spCommon.getString("last_login_uid", "");
    }

    /**
     * -1 means no refresh time has been recorded for this user.
     */
    public static long getLastRefreshFcTime()
    {
        return userPrefs.getLong("last_refresh_fc_time", -1L);
    }

    public static boolean getLoginStatus(Context context)
    {
        return spCommon.getBoolean("login_status", false);
    }

    public static boolean getMeiYanDialog()
    {
        return spCommon.getBoolean("key_meiyan_dialog", false);
    }

    /**
     * Returns -1 when setModerBy has never been called for this user.
     */
    public static long getModerBy()
    {
        return userPrefs.getLong("friend_list_last_morderby", -1L);
    }

    /**
     * Returns false both when no user store is open and when the flag was never set.
     */
    public static boolean getNeedRefreshAvatar()
    {
        boolean bool = false;
        if (userPrefs != null)
            bool = userPrefs.getBoolean("refresh_avatar", false);
        return bool;
    }

    /**
     * Chooses a typed getter from the simple class name of defValue. For example, getParam("k", 5)
     * autoboxes 5 to Integer and reads getInt("k", 5). Any other type returns null, a null
     * defValue throws at getClass(), and a stored value of a different type makes the typed getter
     * throw ClassCastException.
     */
    @Deprecated
    public static Object getParam(String key, Object defValue)
    {
        String str = defValue.getClass().getSimpleName();
        Object result;
        if ("String".equals(str))
            result = userPrefs.getString(key, (String)defValue);
        else if ("Integer".equals(str))
            result = Integer.valueOf(userPrefs.getInt(key, ((Integer)defValue).intValue()));
        else if ("Boolean".equals(str))
            result = Boolean.valueOf(userPrefs.getBoolean(key, ((Boolean)defValue).booleanValue()));
        else if ("Float".equals(str))
            result = Float.valueOf(userPrefs.getFloat(key, ((Float)defValue).floatValue()));
        else if ("Long".equals(str))
            result = Long.valueOf(userPrefs.getLong(key, ((Long)defValue).longValue()));
        else
            result = null;
        return result;
    }

    /**
     * Returns null rather than "" when nothing is stored, so callers must check for null.
     */
    public static String getPraiseList()
    {
        return userPrefs.getString("fc_praise", null);
    }

    public static boolean getScanCaches()
    {
        return spCommon.getBoolean("key_scan_caches", false);
    }

    public static boolean getScanLogs()
    {
        return spCommon.getBoolean("key_scan_logs", false);
    }

    public static int getScreenHeight()
    {
        return spCommon.getInt("screen_height", 0);
    }

    public static int getScreenWidth()
    {
        return spCommon.getInt("screen_width", 0);
    }

    /**
     * Returns the counter that setSessionCount keeps, with 0 before the first write.
     */
    public static int getSesssinCount()
    {
        return spCommon.getInt("session_count", 0);
    }

    public static long getSesssinTime()
    {
        return spCommon.getLong("session_time", 0L);
    }

    public static boolean getShowPreHint()
    {
        return userPrefs.getBoolean("pre_hint", true);
    }

    /**
     * The TX values live in the common store and are written through setTXItem using the KEY_TX_*
     * strings. The caller supplies the default.
     */
    public static int getTXNewVersion(int defValue)
    {
        return spCommon.getInt("tx_versionnew", defValue);
    }

    public static int getTXOldVersion(int defValue)
    {
        return spCommon.getInt("tx_versionold", defValue);
    }

    public static int getTXSynBeing(int defValue)
    {
        return spCommon.getInt("tx_synbeing", defValue);
    }

    public static int getTXSynNeed(int defValue)
    {
        return spCommon.getInt("tx_synneed", defValue);
    }

    /**
     * defValue is unboxed, so it must not be null. The stored entry must be a long, so it has to
     * have been written through setTXItem with a Long.
     */
    public static Long getTXSynTimeNewly(Long defValue)
    {
        return Long.valueOf(spCommon.getLong("tx_syntimenewly", defValue.longValue()));
    }

    public static int getUnHandledFriendCount()
    {
        return userPrefs.getInt("unhandled_friend_count", 0);
    }

    public static int getUnReadFcMsg()
    {
        return userPrefs.getInt("fc_unread_msg", 0);
    }

    public static int getUnReadNyedMsgCount()
    {
        return userPrefs.getInt("un_read_nyed_count", 0);
    }

    public static int getUnreadMyMoneyMsgCount()
    {
        return userPrefs.getInt("un_read_my_money_count", 0);
    }

    public static int getUnreadMyOffiMsgCount()
    {
        return userPrefs.getInt("un_read_my_offi_count", 0);
    }

    public static String getUser(Context context)
    {
        return spCommon.getString("last_login_user", "");
    }

    public static boolean getVidedoPlayHint()
    {
        return userPrefs.getBoolean("video_paly_hint", true);
    }

    public static int getViewFcPermission()
    {
        return userPrefs.getInt("friend_list_view_permission", 0);
    }

    /**
     * Turns the stored permission code into a Chinese label. 1 gives friends only, 2 gives only
     * myself, and 0, which is also the default when nothing is stored, or any other value gives
     * everyone.
     */
    public static String getViewFcPermissionText()
    {
        String str = "所有人可见";
        switch (getViewFcPermission())
        {
        case 1:
            str = "朋友可见";
            break;
        case 2:
            str = "仅自己可见";
            break;
        default:
            break;
        }
        return str;
    }

    public static long getlastCheckUpdateTime()
    {
        return spCommon.getLong("last_check_update_time", 0L);
    }

    public static boolean hasUploadContact()
    {
        return userPrefs.getBoolean("has_upload_contact", false);
    }

    // Opens a preferences file per user and per debug/release mode, reopening it when either changes.
    public static void initUserRelatedSharePreference(Context context, String uid)
    {
        // The file is reopened if none is open, if no last uid is stored, if the uid differs, or
        // if the stored last mode differs from the current debug flag. This method writes neither
        // last_login_uid nor key_last_dev_mode, so setLastLoginUid and setLastDevMode must update
        // them. Otherwise the condition stays true and the file is reopened on every call.
        // Example: stored uid "42", uid "42", both modes false, and a store already open means
        // nothing changes.
        String str = getLastLoginedUid();
        if ((userPrefs == null) || (TextUtils.isEmpty(str)) || (!str.equals(uid)) || (getLastDevMode() != isDebugMode()))
        {
            StringBuilder builder = new StringBuilder().append(uid).append("_");
            String mode;
            if (isDebugMode())
                mode = "DEBUG";
            else
                mode = "RELEASE";
            // Mode 0 is Context.MODE_PRIVATE. For uid "42" in release mode the file name is
            // "42_RELEASE", so debug and release data for a user stay separate.
            userPrefs = context.getSharedPreferences(builder.append(mode).toString(), 0);
        }
    }

    /**
     * This flag picks the DEBUG or RELEASE suffix of the per-user file, and it is compared with
     * key_last_dev_mode to decide whether to reopen that file.
     */
    public static boolean isDebugMode()
    {
        return spCommon.getBoolean("develop_mode_debug", false);
    }

    public static boolean isShowInviteHint()
    {
        return userPrefs.getBoolean("is_invite_hint", true);
    }

    public static boolean isTrendSetterMode()
    {
        return userPrefs.getBoolean("is_trendsetter_mode", true);
    }

    /**
     * Adds to the stored total instead of replacing it. For example, a stored 5000 plus a duration
     * of 1200 saves 6200.
     */
    public static void setAppDuration(long duration)
    {
        long l = getAppDuratioin();
        spCommon.edit().putLong("app_duration", l + duration).apply();
    }

    public static void setAutoMeiYan(boolean enabled)
    {
        spCommon.edit().putBoolean("key_auto_meiyan", enabled).apply();
    }

    public static void setChatHint(boolean show)
    {
        if (userPrefs != null)
            userPrefs.edit().putBoolean("chat_hint", show).apply();
    }

    public static void setContactVersion(String version)
    {
        putUserString("key_contact_version", version);
    }

    public static void setDebugMode(boolean debug)
    {
        spCommon.edit().putBoolean("develop_mode_debug", debug).apply();
    }

    /**
     * An empty id is ignored and the previously stored id is kept.
     */
    public static void setDeviceId(@NonNull String deviceId)
    {
        if (!TextUtils.isEmpty(deviceId))
            spCommon.edit().putString("if_device_id", deviceId).apply();
    }

    public static void setEffectHint(boolean show)
    {
        if (userPrefs != null)
            userPrefs.edit().putBoolean("effect_hint", show).apply();
    }

    /**
     * The list is serialized with Gson using the element type that token carries. A null or empty
     * list leaves the existing cache as it is, so only clearFcListCache removes it.
     */
    public static void setFcListCache(List list, TypeToken token)
    {
        if (userPrefs != null)
        {
            Gson gson = new Gson();
            if ((list != null) && (!list.isEmpty()))
                userPrefs.edit().putString("friend_list_cache", gson.toJson(list, token.getType())).apply();
        }
    }

    /**
     * An empty or null tag is ignored, which keeps getFilterTag from ever returning an empty
     * stored value.
     */
    public static void setFilterTag(String tag)
    {
        if (!TextUtils.isEmpty(tag))
            spCommon.edit().putString("hl_filter_tag", tag).apply();
    }

    /**
     * This setter and the plain user setters below that have no null check need the user store to
     * be open.
     */
    public static void setHasUploadContact(boolean uploaded)
    {
        userPrefs.edit().putBoolean("has_upload_contact", uploaded).apply();
    }

    public static void setKeyIsNeedShowAvatarStatus(boolean show)
    {
        userPrefs.edit().putBoolean("isNeedShowAvatarStatus", show).apply();
    }

    public static void setKeyIsNeedShowContactStatus(boolean show)
    {
        userPrefs.edit().putBoolean("isNeedshowContactStatus", show).apply();
    }

    public static void setLastCheckUpdateTime(long time)
    {
        spCommon.edit().putLong("last_check_update_time", time).apply();
    }

    public static void setLastDevMode(boolean debug)
    {
        spCommon.edit().putBoolean("key_last_dev_mode", debug).apply();
    }

    public static void setLastLoginPhone(Context context, String phone)
    {
        spCommon.edit().putString("last_login_phone", phone).apply();
    }

    public static void setLastLoginUid(String uid)
    {
        spCommon.edit().putString("last_login_uid", uid).apply();
    }

    /**
     * Writes the value that getLastRefreshFcTime reads back, in this user's own file.
     */
    public static void setLastRefreshTime(long time)
    {
        userPrefs.edit().putLong("last_refresh_fc_time", time).apply();
    }

    public static void setLoginStatus(Context context, boolean loggedIn)
    {
        spCommon.edit().putBoolean("login_status", loggedIn).apply();
    }

    public static void setMeiYanDialog(boolean shown)
    {
        spCommon.edit().putBoolean("key_meiyan_dialog", shown).apply();
    }

    public static void setModerBy(long orderBy)
    {
        userPrefs.edit().putLong("friend_list_last_morderby", orderBy).apply();
    }

    public static void setNeedRefreshAvatar(boolean refresh)
    {
        if (userPrefs != null)
            userPrefs.edit().putBoolean("refresh_avatar", refresh).apply();
    }

    /**
     * Picks the typed put from the simple class name of value, the same way getParam does. Any
     * other type still reaches apply() but writes nothing, and a null value throws at getClass().
     */
    @Deprecated
    public static void setParam(String key, Object value)
    {
        String str = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = userPrefs.edit();
        if ("String".equals(str))
            editor.putString(key, (String)value);
        else if ("Integer".equals(str))
            editor.putInt(key, ((Integer)value).intValue());
        else if ("Boolean".equals(str))
            editor.putBoolean(key, ((Boolean)value).booleanValue());
        else if ("Float".equals(str))
            editor.putFloat(key, ((Float)value).floatValue());
        else if ("Long".equals(str))
            editor.putLong(key, ((Long)value).longValue());
        editor.apply();
    }

    public static void setPraiseList(String praiseList)
    {
        userPrefs.edit().putString("fc_praise", praiseList).apply();
    }

    public static void setPreview(boolean show)
    {
        if (userPrefs != null)
            userPrefs.edit().putBoolean("pre_hint", show).apply();
    }

    public static void setScanCaches(boolean enabled)
    {
        spCommon.edit().putBoolean("key_scan_caches", enabled).apply();
    }

    public static void setScanLogs(boolean enabled)
    {
        spCommon.edit().putBoolean("key_scan_logs", enabled).apply();
    }

    public static void setScreenHeight(int height)
    {
        spCommon.edit().putInt("screen_height", height).apply();
    }

    public static void setScreenWidth(int width)
    {
        spCommon.edit().putInt("screen_width", width).apply();
    }

    /**
     * true adds one to the stored count and false resets it to zero. For example, a stored 3
     * becomes 4 with true and 0 with false.
     */
    public static void setSessionCount(boolean increment)
    {
        int i = getSesssinCount();
        if (increment)
            i += 1;
        else
            i = 0;
        spCommon.edit().putInt("session_count", i).apply();
    }

    public static void setSessionTime()
    {
        // Stores the current wall-clock time in milliseconds since the epoch.
        spCommon.edit().putLong("session_time", System.currentTimeMillis()).apply();
    }

    public static void setShowInviteHint(boolean show)
    {
        userPrefs.edit().putBoolean("is_invite_hint", show).apply();
    }

    /**
     * Writes to the common store under any key the caller gives. The value's runtime type decides
     * the stored type: String, Long and Integer are saved, and any other type is ignored. An
     * Integer under "tx_syntimenewly" would make getTXSynTimeNewly's getLong throw
     * ClassCastException.
     */
    public static void setTXItem(@NonNull String key, @NonNull Object value)
    {
        if ((value instanceof String))
            spCommon.edit().putString(key, (String)value).apply();
        else if ((value instanceof Long))
            spCommon.edit().putLong(key, ((Long)value).longValue()).apply();
        else if ((value instanceof Integer))
            spCommon.edit().putInt(key, ((Integer)value).intValue()).apply();
    }

    public static void setTrendSetterMode(boolean enabled)
    {
        userPrefs.edit().putBoolean("is_trendsetter_mode", enabled).apply();
    }

    /**
     * delta is added to the stored count, but reset forces the result to 0 no matter what delta
     * is. For example, a stored 2 with delta 3 saves 5, and with reset true it saves 0.
     */
    public static void setUnHandledFriendCount(int delta, boolean reset)
    {
        int count = getUnHandledFriendCount() + delta;
        if (reset)
            count = 0;
        userPrefs.edit().putInt("unhandled_friend_count", count).apply();
    }

    /**
     * Follows the same rule as setUnHandledFriendCount: stored value plus delta, or 0 when reset
     * is true.
     */
    public static void setUnReadNyedMsgCount(int delta, boolean reset)
    {
        int count = getUnReadNyedMsgCount() + delta;
        if (reset)
            count = 0;
        userPrefs.edit().putInt("un_read_nyed_count", count).apply();
    }

    /**
     * Unlike the delta-based counters above, this and the next two setters store an absolute
     * count.
     */
    public static void setUnreadFcMsg(int count)
    {
        userPrefs.edit().putInt("fc_unread_msg", count).apply();
    }

    public static void setUnreadMyMoneyMsgCount(int count)
    {
        userPrefs.edit().putInt("un_read_my_money_count", count).apply();
    }

    public static void setUnreadMyOffiMsgCount(int count)
    {
        userPrefs.edit().putInt("un_read_my_offi_count", count).apply();
    }

    public static void setUser(Context context, String user)
    {
        spCommon.edit().putString("last_login_user", user).apply();
    }

    public static void setVidedoPlayHint(boolean show)
    {
        if (userPrefs != null)
            userPrefs.edit().putBoolean("video_paly_hint", show).apply();
    }

    /**
     * getViewFcPermissionText reads these codes as 0 for everyone, 1 for friends and 2 for only
     * the user. Other values also display as everyone.
     */
    public static void setViewFcPermission(int permission)
    {
        userPrefs.edit().putInt("friend_list_view_permission", permission).apply();
    }

    static
    {
        // Runs once, the first time the class is used, so every method that reads spCommon finds
        // it assigned. Mode 0 is Context.MODE_PRIVATE.
        spCommon = LibApp.getAppContext().getSharedPreferences("config", 0);
    }
}
