package com.raltalix.qsapp.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks for login, user name and wallet password.
 */
public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CHECK_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
    private static final Pattern WALLET_PWD = Pattern.compile("^\\d{6}$");
    private static final int USER_NAME_MAX = 16;

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMatchPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** An SMS check code of 4 to 6 digits. */
    public static boolean isMatchCheckCode(String code) {
        return code != null && CHECK_CODE.matcher(code).matches();
    }

    /** 1 to 16 characters once trimmed. */
    public static boolean isMatchUserSize(String name) {
        if (name == null) {
            return false;
        }
        int length = name.trim().length();
        return length > 0 && length <= USER_NAME_MAX;
    }

    /** Chinese characters, letters, digits and underscores only, within the size limit. */
    public static boolean isMatchUsename(String name) {
        return isMatchUserSize(name) && USER_NAME.matcher(name).matches();
    }

    /** A six-digit payment password. */
    public static boolean isMatchWalletPwd(String pwd) {
        return pwd != null && WALLET_PWD.matcher(pwd).matches();
    }
}
