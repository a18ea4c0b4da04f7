package com.raltalix.qsapp.chat.ui.service;

/**
 * Touches of the chat's record button; MsgManager only holds it.
 */
public interface OnRecordBtnTouchListener {
}
