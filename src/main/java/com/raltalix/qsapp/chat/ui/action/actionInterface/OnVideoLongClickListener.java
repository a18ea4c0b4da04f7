package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when a video message is long-clicked. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface OnVideoLongClickListener {
}
