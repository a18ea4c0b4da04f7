/*
 * Builds a MediaCodec on this handler's looper thread and hands it back to the calling thread.
 * createCodec stores the request under mLock. It then either builds the codec directly, when it is
 * already on the looper thread, or posts a message and blocks until create() sets mDone. create()
 * records the codec or the IOException and wakes the waiter. All calls share one set of request
 * fields, so a call started before another returns overwrites that call's request.
 */
package com.raltalix.effect.watermark.media.core;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

/**
 * Creates a MediaCodec on this handler's thread, so the codec's asynchronous callbacks arrive on
 * that thread's looper. createCodec waits until the codec exists.
 */
public class CallbackHandler extends Handler {
    private static final int MSG_CREATE_CODEC = 0;

    /**
     * Guards the request and result fields, and is the monitor the caller waits on.
     */
    private final Object mLock = new Object();
    /**
     * Set only after mCodec and mError are stored, so a waiter that sees it true reads a finished
     * result.
     */
    private boolean mDone;
    private boolean mEncoder;
    private String mMimeType;
    private MediaCodec.Callback mCallback;
    private MediaCodec mCodec;
    private IOException mError;

    public CallbackHandler(Looper looper) {
        super(looper);
    }

    /**
     * @throws IllegalStateException when no codec can be made for mimeType
     */
    public void createCodec(boolean encoder, String mimeType, MediaCodec.Callback callback) {
        synchronized (mLock) {
            mEncoder = encoder;
            mMimeType = mimeType;
            mCallback = callback;
            // Clears the previous call's result, so a stale codec, error or true mDone cannot end
            // this wait early.
            mCodec = null;
            mError = null;
            mDone = false;
        }
        // On the looper thread itself the posted message could never run while this thread waits,
        // so the codec is built inline.
        if (Looper.myLooper() == getLooper()) {
            create();
        } else {
            sendEmptyMessage(MSG_CREATE_CODEC);
            synchronized (mLock) {
                // Looping on mDone absorbs spurious wake-ups.
                while (!mDone) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag before turning the interruption into an
                        // unchecked failure.
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException("interrupted while creating codec", e);
                    }
                }
            }
        }
        if (mError != null) {
            throw new IllegalStateException("cannot create codec for " + mimeType, mError);
        }
    }

    public MediaCodec getCodec() {
        return mCodec;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_CREATE_CODEC) {
            create();
        } else {
            super.handleMessage(msg);
        }
    }

    private void create() {
        MediaCodec codec = null;
        IOException error = null;
        try {
            codec = mEncoder ? MediaCodec.createEncoderByType(mMimeType) : MediaCodec.createDecoderByType(mMimeType);
            codec.setCallback(mCallback);
        } catch (IOException e) {
            error = e;
        }
        // Publishes the result and wakes the caller blocked in createCodec.
        synchronized (mLock) {
            mCodec = codec;
            mError = error;
            mDone = true;
            mLock.notifyAll();
        }
    }
}
