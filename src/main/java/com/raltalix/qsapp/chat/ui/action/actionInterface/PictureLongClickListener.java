package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when a picture message is long-clicked. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface PictureLongClickListener {
}
