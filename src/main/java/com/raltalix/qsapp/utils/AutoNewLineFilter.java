/*
 * Input filter that breaks typed text into lines by counting the characters since the last newline
 * before the cursor. applyAutoWrap appends it after an EditText's existing filters, keeping them
 * in place.
 */
package com.raltalix.qsapp.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Description:每行超过指定字符数之后将自动换行
 */

public class AutoNewLineFilter implements InputFilter {
    private final int mLineChars;

    public AutoNewLineFilter(int lineChars) {
        mLineChars = lineChars;
    }

    public static void applyAutoWrap(EditText editText, int lineChars) {
        InputFilter[] filters = editText.getFilters();
        filters = Arrays.copyOf(filters, filters.length + 1);
        filters[filters.length - 1] = new AutoNewLineFilter(lineChars);
        editText.setFilters(filters);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //当前输入文本之前的所有的字符串
        final CharSequence prefix = dest.subSequence(0, dstart);
        //当前输入的文本
        final CharSequence s = source.subSequence(start, end);
        final int len = s.length();
        //如果当前range的长度小于1,没有新加入的内容
        if (len < 1) return null;
        int c = -1;
        //寻找最近的的换行符的索引
        for (int i = dstart - 1; i >= 0; --i) {
            if (dest.charAt(i) == '\n') {
                c = i;
                break;
            }
        }
        //上一个换行符到当前文本插入位置的总字符数
        int sub = c < 0 ? prefix.length() : (prefix.length() - c - 1);
        StringBuilder out = new StringBuilder();
        //遍历新加入的文本
        for (int i = 0; i < len; ++i) {
            //当字符数达到mLineChars + 1时先插入换行符,重新计算sub
            if (sub == mLineChars + 1) {
                out.append('\n');
                sub = 0;
            }
            //添加当前字符
            out.append(s.charAt(i));
            sub++;
        }
        return out;
    }
}
