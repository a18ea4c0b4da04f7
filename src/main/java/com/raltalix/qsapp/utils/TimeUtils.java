package com.raltalix.qsapp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for lists, chat and countdowns.
 */
public class TimeUtils {

    /**
     * How long ago, from an age in seconds: under a minute "刚刚", then minutes, hours, days,
     * months (30 days) and years (365 days), e.g. 120 gives "2分钟前".
     */
    public static String showTime(long seconds) {
        if (seconds < 60) {
            return "刚刚";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        if (days < 30) {
            return days + "天前";
        }
        if (days < 365) {
            return (days / 30) + "个月前";
        }
        return (days / 365) + "年前";
    }

    /**
     * Chat time from epoch millis: "HH:mm" today, "昨天 HH:mm" yesterday, "MM月dd日 HH:mm" this
     * year, else "yyyy年MM月dd日 HH:mm".
     */
    public static String changeTimeFormat(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (isSameDay(now.getTimeInMillis(), millis)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(yesterday.getTimeInMillis(), millis)) {
                pattern = "昨天 HH:mm";
            } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
                pattern = "MM月dd日 HH:mm";
            } else {
                pattern = "yyyy年MM月dd日 HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Epoch millis as "MM-dd HH:mm". */
    public static String showFormatTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A remaining time in millis as "HH:mm:ss"; hours are not wrapped at 24. */
    public static String getTimeForTask(long millis) {
        long total = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, (total / 60) % 60, total % 60);
    }

    /** Whether two epoch millis fall on the same local calendar day. */
    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Today's date in English, e.g. "February 16, 2018". */
    public static String date2en() {
        return new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(new Date());
    }
}
