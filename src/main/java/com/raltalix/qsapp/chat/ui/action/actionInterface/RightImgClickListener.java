package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when the chat title bar's right image is clicked. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface RightImgClickListener {
}
