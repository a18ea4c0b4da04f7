package com.raltalix.qsapp.model;

/**
 * Reads the pay SDK's result string, made of key={value} parts joined by ';', for example
 * "resultStatus={9000};memo={};result={...}".
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(String raw) {
        resultStatus = valueOf(raw, "resultStatus");
        result = valueOf(raw, "result");
    }

    /** The text between "key={" and the '}' that ends that part; null when the key is absent. */
    private static String valueOf(String raw, String key) {
        if (raw == null) return null;
        int start = raw.startsWith(key + "={") ? 0 : raw.indexOf(";" + key + "={") + 1;
        if (start == 0 && !raw.startsWith(key + "={")) return null;
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        if (end < 0) end = raw.lastIndexOf('}');
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
