package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when a chat message is long-clicked. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface OnMsgLongClickListener {
}
