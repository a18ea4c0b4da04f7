/*
 * Orders objects by the pinyin of a name taken from a callback, comparing the uppercase strings
 * with a Chinese-locale Collator. Each object's pinyin is computed once and kept in a map keyed by
 * the object; getNameCacheMap exposes this map and relase clears it. After relase the comparator
 * can no longer compare.
 */
package com.raltalix.qsapp.utils;

import android.text.TextUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

public class NameComparator<T> implements Comparator<T> {

    private Collator mCollator;
    private NameCompartorCall mCall;
    private String mOneN;
    private String mTwoN;
    private LinkedHashMap<T, String> mNameCacheMap;

    public NameComparator(NameCompartorCall call) {
        this.mCall = call;
        mCollator = Collator.getInstance(Locale.CHINA);
        mNameCacheMap = new LinkedHashMap<>();
    }

    @Override
    public int compare(T lhs, T rhs) {


        mOneN = pinyinOf(lhs);
        mTwoN = pinyinOf(rhs);

        if (mCollator.compare(mOneN, mTwoN) < 0) {

            return -1;
        } else if (mCollator.compare(mOneN, mTwoN) > 0) {

            return 1;
        } else {
            return 0;
        }

    }

    private String pinyinOf(T t) {
        // Keys rely on T's equals and hashCode; an empty cached result is recomputed on every
        // lookup.
        String result = mNameCacheMap.get(t);

        if (TextUtils.isEmpty(result)) {

            result = Pinyin4j.getStringPinYin(mCall.getName(t)).toUpperCase(Locale.CHINA);
            mNameCacheMap.put(t, result);
        }

        return result;
    }

    public LinkedHashMap<T, String> getNameCacheMap(){
        return mNameCacheMap;
    }

    public void relase() {
        mNameCacheMap.clear();
        mNameCacheMap = null;

        mOneN = null;
        mTwoN = null;
    }

    //获取对象的名称
    public interface NameCompartorCall<T> {
        String getName(T t);
    }
}
