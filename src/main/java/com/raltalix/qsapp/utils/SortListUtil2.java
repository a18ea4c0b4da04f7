package com.raltalix.qsapp.utils;

import com.raltalix.qsapp.model.friends.Friend;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Orders friends by the upper-case pinyin of their show name. Each name's pinyin is kept in the
 * shared map from getPinyinMap.
 */
public class SortListUtil2 implements Comparator<Friend> {

    private static final Map<String, String> sPinyinMap = new HashMap<>();

    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    /** Show name to its upper-case pinyin, for the names compared so far. */
    public static Map<String, String> getPinyinMap() {
        return sPinyinMap;
    }

    @Override
    public int compare(Friend lhs, Friend rhs) {
        return mCollator.compare(pinyinOf(lhs.getShowname()), pinyinOf(rhs.getShowname()));
    }

    static String pinyinOf(String name) {
        String pinyin = sPinyinMap.get(name);
        if (pinyin == null) {
            pinyin = Pinyin4j.getStringPinYin(name).toUpperCase(Locale.CHINA);
            sPinyinMap.put(name, pinyin);
        }
        return pinyin;
    }
}
