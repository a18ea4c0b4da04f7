/*
 * Builds a search string for Chinese text by appending, after the original text, its toneless full
 * pinyin and its initial-letter pinyin, both produced by the jpinyin library.
 */
package com.sankuai.xm.protobase.utils;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.sankuai.xm.protobase.ProtoLog;

public class PinyinUtils {

    /**
     * Returns the full pinyin with no separator followed by the initials, or null when the library
     * throws; the failure is only logged.
     */
    private static final String[] toPinyinArray(String hanzi) {
        String pinyin[] = null;
        try {
            String fullPinyin = PinyinHelper.convertToPinyinString(hanzi, "", PinyinFormat.WITHOUT_TONE);
            String shortPinyin = PinyinHelper.getShortPinyin(hanzi);
            pinyin = new String[]{fullPinyin.toString(), shortPinyin.toString()};
        } catch (Exception e) {
            ProtoLog.error("PinyinUtils.hanzi2Pinyin, e=" + e.getMessage());
        }

        return pinyin;
    }

    /**
     * The result is the input, the full pinyin and the initials, each followed by one space; null
     * or empty input, or a conversion failure, yields null.
     */
    public static String getPinyinContent(String hanzi) {
        String pinyin = null;
        if (!TextUtils.isEmpty(hanzi)) {
            String[] arr = toPinyinArray(hanzi);
            if (null != arr) {
                StringBuffer buffer = new StringBuffer(hanzi);
                buffer.append(" ");
                for (String s : arr) {
                    buffer.append(s).append(" ");
                }
                pinyin = buffer.toString();
            }
        }

        return pinyin;
    }
}
