package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when the chat list scrolls. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface OnFragmentScrollEventListener {
}
