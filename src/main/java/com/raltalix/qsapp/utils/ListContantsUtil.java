package com.raltalix.qsapp.utils;

import com.raltalix.qsapp.model.friends.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Section index of the member-picking list: a section per initial letter, "#" for names not
 * starting with a letter. The "2" set is built by putNameIndexToMap2; the plain set is only read.
 */
public class ListContantsUtil {

    /** Section labels in list order. */
    public static List<String> AbcList2 = new ArrayList<>();
    /** Label to the position of the section's first row. */
    public static Map<String, Integer> indexPositionMap2 = new HashMap<>();
    /** First row positions of the sections, in the order of AbcList2. */
    public static List<Integer> indexPositionList2 = new ArrayList<>();

    public static Map<String, Integer> indexPositionMap = new HashMap<>();
    public static List<Integer> indexPositionList = new ArrayList<>();

    /**
     * Rebuilds the "2" index from a list already sorted and grouped by initial. pinyinMap gives a
     * show name's pinyin; names missing from it are converted here.
     */
    public static void putNameIndexToMap2(List<Friend> friends, Map<String, String> pinyinMap) {
        AbcList2.clear();
        indexPositionMap2.clear();
        indexPositionList2.clear();
        for (int i = 0; i < friends.size(); i++) {
            String name = friends.get(i).getShowname();
            String pinyin = pinyinMap.get(name);
            if (pinyin == null) {
                pinyin = SortListUtil2.pinyinOf(name);
            }
            char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
            String label = (first >= 'A' && first <= 'Z') ? String.valueOf(first) : "#";
            if (!indexPositionMap2.containsKey(label)) {
                AbcList2.add(label);
                indexPositionMap2.put(label, i);
                indexPositionList2.add(i);
            }
        }
    }
}
