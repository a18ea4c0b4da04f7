package com.raltalix.qsapp.chat.uinfo;

/**
 * A user config value, keyed by key1 and key2 (e.g. "TopDialog" and a chat's uid).
 */
public class UConfigItem {
    public String key1;
    public String key2;
    public String value;

    @Override
    public String toString() {
        return "UConfigItem{key1=" + key1 + ", key2=" + key2 + ", value=" + value + "}";
    }
}
