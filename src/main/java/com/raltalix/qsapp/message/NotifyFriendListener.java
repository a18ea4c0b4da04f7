package com.raltalix.qsapp.message;

/**
 * Told about friend notices; MsgManager only holds it.
 */
public interface NotifyFriendListener {
}
