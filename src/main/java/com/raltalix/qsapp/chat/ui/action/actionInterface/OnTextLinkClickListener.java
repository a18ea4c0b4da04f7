package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when a link in a text message is clicked. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface OnTextLinkClickListener {
}
