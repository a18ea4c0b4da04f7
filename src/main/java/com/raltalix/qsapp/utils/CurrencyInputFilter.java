/*
 * Input filter for money amounts. It builds the text as it would look after the edit and accepts
 * it only if it matches the amount pattern and is at most maxNum. Otherwise it returns the
 * replaced range, which undoes the edit.
 */
package com.raltalix.qsapp.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:最多两位小数,且数值不超过maxNum
 */
public class CurrencyInputFilter implements InputFilter {
    private static final String TAG = "CurrencyInputFilter";
    /**
     * This allows "0" or a number with no leading zero, plus an optional dot with up to two
     * decimals. "12.345" and "01" fail, and the empty string matches.
     */
    Pattern amountPattern = Pattern.compile("(0|[1-9]+[0-9]*)?(\\.[0-9]{0,2})?");
    private float maxNum;

    public CurrencyInputFilter(float maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        String result = dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dend, dest.length());
        Matcher matcher = amountPattern.matcher(result);
        L.i(TAG, "result=" + result);
        if (matcher.matches()) {//匹配正则表达式
            // A lone "." is replaced by "0.".
            if (result.equals(".")) {
                return "0.";
            }
            try {
                // Empty text, for example after deleting everything, throws here and is accepted
                // by the catch. With maxNum 100, "100.5" matches the pattern but is rejected.
                float number = Float.valueOf(result);
                L.i(TAG, "number floatValue=" + number);
                if (number <= maxNum) {
                    L.w(TAG, "匹配,return null");
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Returning the old text for the replaced range cancels both the insertion and any
        // deletion.
        CharSequence sequence = dest.subSequence(dstart, dend);//不匹配时保留原有文本
        L.i(TAG, "不匹配,return= " + sequence.toString());
        return dest.subSequence(dstart, dend);
    }
}
