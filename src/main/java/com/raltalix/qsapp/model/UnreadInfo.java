package com.raltalix.qsapp.model;

/**
 * Unplayed-message counts that the IM store answers with.
 */
public class UnreadInfo {
}
