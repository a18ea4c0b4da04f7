/*
 * An InputFilter that rejects an edit when the resulting text would exceed limitNum bytes in
 * GB18030 encoding. It also rejects inserted text containing any character outside a set of Latin
 * letters, digits, common CJK ideographs and punctuation.
 */
package com.raltalix.qsapp.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputEmojiFilter implements InputFilter {


    /**
     * Zero or less, including the default -1, turns the byte limit off.
     */
    private int limitNum = -1;

    public InputEmojiFilter() {
    }

    public InputEmojiFilter(int limitNum) {
        this.limitNum = limitNum;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Counts the bytes left after the edit. For example, dest "abc" with range 1..2
            // replaced gives 3 - 1 = 2. Inserting two CJK characters adds 4 bytes (2 each in
            // GB18030), so with a limit of 5 the total of 6 is rejected.
            int destLength = dest.toString().getBytes("GB18030").length
                    - dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
            int sourceLength = source.toString().getBytes("GB18030").length;
            if (limitNum > 0 && destLength + sourceLength > limitNum) {
                return "";
            }

            // text containing "@" is always accepted
            if (!source.toString().contains("@")) {
                // An empty source, which is a deletion, fails this one-or-more pattern and returns
                // "", so the deleted range is still removed.
                Pattern pattern = Pattern
                        .compile("[a-zA-Z0-9\u4E00-\u9FA5，。？！：；”“（）【】｛｝《》‘’～＃、－——＿＠…,.?!:;.“”()\\]\\[}{<>‘’~#\\-_@ ]+");
                Matcher matcher = pattern.matcher(source.toString());
                if (!matcher.matches()) {
                    return "";
                }
            }
            if (source.length() < 1 && dend - dstart >= 1) {
                CharSequence tempStr = dest.subSequence(dstart, dend - 1);
                return tempStr;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return source;
    }
}
