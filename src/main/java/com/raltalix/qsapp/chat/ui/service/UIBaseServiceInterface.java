package com.raltalix.qsapp.chat.ui.service;

/**
 * The service behind MsgManager (setServiceInterface). MsgManager forwards calls to it only through
 * ServiceInterface or VideoRecorderService.
 */
public interface UIBaseServiceInterface {
}
