/*
 * Turns a Retrofit response body into the declared type. Text that does not start with { or [ is
 * first 3DES-decrypted: with a key derived from the stored user while Account reports online,
 * otherwise with a fixed key pair. The two static decoders are also used by HuluInterceptor to
 * show decrypted bodies in its debug log.
 */
package com.raltalix.qsapp.network.convert;

import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.business.HuluKeyManager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.MD5Utils;
import com.raltalix.qsapp.utils.ThreeDes;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * gson and mType are fixed per converter, so each instance parses exactly one target type.
 */
public final class HuluResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type mType;

    HuluResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.mType = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the whole body, so the body cannot be read a second time.
        String response = value.string();
        String json = response;

        try {
            if (!TextUtils.isEmpty(response)) {
                // 非JSON开头的数据为加密数据，需先解密
                if (!response.startsWith("{") && !response.startsWith("[")) {
                    // The key choice must match the one HuluInterceptor used to encrypt the
                    // request, or decryption yields unusable text.
                    if (Account.isOnLine()) {
                        json = decodeString3DES(response);
                    } else {
                        json = decodeStringBeforeLogin(response);
                    }
                }
            } else {
                throw new IOException("\u8fd4\u56de\u7684\u539f\u59cb\u6570\u636e\u4e3a\u7a7a\u5bfc\u81f4\u89e3\u6790\u5f02\u5e38");
            }
        } catch (Exception e) {
            throw e;
        }

        // An empty result also covers decodeString3DES returning an empty string when no user is
        // stored. The exception message then includes the raw response.
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, mType);
        } else {
            throw new IOException("\u8fd4\u56deJson\u6570\u636e\u4e3a\u7a7a\u5bfc\u81f4Json\u89e3\u6790\u5f02\u5e38\uff0c\u6216\u767b\u5f55\u9a8c\u8bc1\u5931\u8d25\u5bfc\u81f4: (" + response + ")");
        }
    }

    /**
     * The key is the MD5 string of uid, a HuluKeyManager value and token. Its characters 0–23 form
     * the 24-character 3DES key and characters 24–31 the 8-character IV, so the digest string must
     * be at least 32 characters long.
     */
    public static String decodeString3DES(String response) {
        String rs = "";
        User user = Account.getUser();
        if (user == null) {
            return rs;
        } else {
            String uid = user.uid;
            String token = user.token;
            String key = MD5Utils.getMD5String(uid + HuluKeyManager.get(100) + token);
            String seret = key.substring(0, 24);
            String iv = key.substring(24, 32);
            rs = ThreeDes.decode(response, seret, iv);
        }
        return rs;
    }

    /**
     * Uses two fixed HuluKeyManager entries as key and IV. These are the same pair that
     * encryptParamsBeforeLogin uses for requests.
     */
    public static String decodeStringBeforeLogin(String response) {
        return ThreeDes.decode(response, HuluKeyManager.get(101), HuluKeyManager.get(102));
    }


}
