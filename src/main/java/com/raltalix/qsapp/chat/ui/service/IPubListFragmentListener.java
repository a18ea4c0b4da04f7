package com.raltalix.qsapp.chat.ui.service;

import com.raltalix.qsapp.chat.ui.entity.UIInfo;

/**
 * The service account list screen: told about a service account's info.
 */
public interface IPubListFragmentListener {
    void onQueryUIInfoRes(long uid, UIInfo info);
}
