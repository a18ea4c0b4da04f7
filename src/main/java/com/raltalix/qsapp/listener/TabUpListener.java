package com.raltalix.qsapp.listener;

/**
 * Told when the finger lifts from a pressed control (a record button, a panel).
 */
public interface TabUpListener {
    /** viewId: the control; up: whether what the press started is to be used (e.g. a valid recording). */
    void onTabUp(int viewId, boolean up);
}
