package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when an item of a message's long-click menu is chosen. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface OnMsgLongClickItemListener {
}
