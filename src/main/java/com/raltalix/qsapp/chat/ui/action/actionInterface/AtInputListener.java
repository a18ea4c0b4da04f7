package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when an @ is typed in the chat input. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface AtInputListener {
}
