package com.raltalix.qsapp.chat.ui.action.actionInterface;

/**
 * Told when an avatar in the chat is clicked. ActionManager holds at most one; nothing in the app calls it yet.
 */
public interface AvatarClickListener {
}
