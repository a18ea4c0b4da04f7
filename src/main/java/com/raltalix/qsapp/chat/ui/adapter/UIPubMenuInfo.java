package com.raltalix.qsapp.chat.ui.adapter;

/**
 * A menu entry of a service account's chat, as MsgManager keeps them.
 */
public class UIPubMenuInfo {
}
