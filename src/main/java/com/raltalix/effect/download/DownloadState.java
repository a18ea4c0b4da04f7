package com.raltalix.effect.download;

/**
 * Where one download stands; DownloadManager sets it before each callback reaches the holder.
 */
public enum DownloadState {
    WAITING, STARTED, FINISHED, STOPPED, ERROR
}
