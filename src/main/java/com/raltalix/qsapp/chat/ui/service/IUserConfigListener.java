package com.raltalix.qsapp.chat.ui.service;

/**
 * Told the result of setting a user config value.
 */
public interface IUserConfigListener {
    void onSetConfigRes(int errCode, String key1, String key2, String value);
}
