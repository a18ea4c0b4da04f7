/*
 * Sorts a copy of the list with a NameComparator built from the callback, then walks it once. Each
 * item goes under the upper-case letter its pinyin starts with. The LinkedHashMap keeps letter
 * sections in the order they first appear in the sorted list. Items whose pinyin is empty or
 * starts with anything else are collected apart and added at the end. Pinyin comes from the
 * comparator's cache when it has an entry; otherwise the name is converted here.
 */
package com.raltalix.qsapp.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups a list by the pinyin initial of each item's name, sorted with NameComparator: sections
 * "A" to "Z" in order, then "#" for names not starting with a letter.
 */
public class ListConvertToMapBySort<T> {

    private final NameComparator.NameCompartorCall<T> mCall;

    public ListConvertToMapBySort(NameComparator.NameCompartorCall<T> call) {
        mCall = call;
    }

    public Map<String, List<T>> conver(List<T> list) {
        NameComparator<T> comparator = new NameComparator<>(mCall);
        // Sorting a new list leaves the caller's list in its order.
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted, comparator);

        Map<String, List<T>> map = new LinkedHashMap<>();
        List<T> others = new ArrayList<>();
        for (T item : sorted) {
            String pinyin = comparator.getNameCacheMap().get(item);
            if (pinyin == null) {
                pinyin = Pinyin4j.getStringPinYin(mCall.getName(item)).toUpperCase(Locale.CHINA);
            }
            char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            if (first >= 'A' && first <= 'Z') {
                String key = String.valueOf(first);
                List<T> section = map.get(key);
                if (section == null) {
                    section = new ArrayList<>();
                    map.put(key, section);
                }
                section.add(item);
            } else {
                others.add(item);
            }
        }
        // Putting "#" after the loop makes it the last key; with no such names there is no "#" key
        // at all.
        if (!others.isEmpty()) {
            map.put("#", others);
        }
        comparator.relase();
        return map;
    }
}
