package com.raltalix.qsapp.chat.service;

import com.raltalix.qsapp.chat.uinfo.UInfoSDK;

/**
 * The own profile screen: told when the logged-in user's info arrives.
 */
public interface SelfInfoFragmentListener {
    void onMyUInfoRes(UInfoSDK.UInfoItem info);
}
