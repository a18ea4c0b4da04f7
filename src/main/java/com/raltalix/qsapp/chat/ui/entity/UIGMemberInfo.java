package com.raltalix.qsapp.chat.ui.entity;

/**
 * A group member as the IM layer reports it.
 */
public class UIGMemberInfo {
}
