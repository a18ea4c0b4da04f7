/*
 * Records microphone audio to an AMR file and plays a file back, holding at most one MediaRecorder
 * and one MediaPlayer. Each new one starts only after the previous one is stopped and released. A
 * recording reports onStart, then either onFinish with its start and end times and file, or
 * onError; cancelling stops it and deletes the file with no callback. Playback forwards the
 * player's prepared, completion and error events to the listener. Every public method is
 * synchronized on the engine, so the recorder and player fields change under one lock.
 */
package com.sankuai.xm.im.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.sankuai.xm.im.IAudioPlayListener;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IRecordListener;
import com.sankuai.xm.im.util.IMLog;

import java.io.File;

/**
 * Records voice mails from the microphone (AMR) and plays them, through the earpiece in call mode
 * or the speaker otherwise. One recording and one playback at a time.
 */
public class VoiceMailEngine {
    /**
     * Used only to reach the SDK context for the AudioManager.
     */
    private final IMMgr mMgr;
    private MediaRecorder mRecorder = null;
    private IRecordListener mRecordListener = null;
    /**
     * Not cleared by stopRecorder, so stopRecordVoice and cancelRecordVoice can still name the
     * file after stopping.
     */
    private String mRecordPath = null;
    /**
     * Wall-clock start of the current recording, handed to onFinish as its start time.
     */
    private long mRecordStart = 0;
    private MediaPlayer mPlayer = null;

    public VoiceMailEngine(IMMgr mgr) {
        mMgr = mgr;
    }

    public synchronized void startRecordVoice(String path, IRecordListener listener) {
        // A recording still running is freed first. Its listener gets no callback, because
        // stopRecorder clears it.
        stopRecorder();
        mRecordListener = listener;
        mRecordPath = path;
        try {
            mRecorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and file set in this order before
            // prepare, or it throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = System.currentTimeMillis();
            if (listener != null) {
                listener.onStart(path);
            }
        } catch (Exception e) {
            IMLog.error("VoiceMailEngine.startRecordVoice, e=" + e);
            // Releases the half-set-up recorder, so mRecorder is null and a later stop or cancel
            // does nothing.
            stopRecorder();
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public synchronized void stopRecordVoice() {
        if (mRecorder == null) {
            return;
        }
        // Start time and listener are read first, because stopRecorder clears the listener.
        long start = mRecordStart;
        IRecordListener listener = mRecordListener;
        boolean ok = stopRecorder();
        if (listener != null) {
            if (ok) {
                listener.onFinish(start, System.currentTimeMillis(), new File(mRecordPath));
            } else {
                listener.onError("record failed");
            }
        }
    }

    public synchronized void cancelRecordVoice() {
        if (mRecorder != null) {
            stopRecorder();
            new File(mRecordPath).delete();
        }
    }

    /** Stops and frees the recorder; false if the recording could not be finished. */
    private boolean stopRecorder() {
        boolean ok = true;
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when stopped right after start. The recording then counts as failed, but the
                // recorder is still released.
                mRecorder.stop();
            } catch (RuntimeException e) {
                ok = false;
            }
            mRecorder.release();
            mRecorder = null;
        }
        mRecordListener = null;
        return ok;
    }

    public synchronized int getAmplitude() {
        try {
            // Reports 0 when no recording runs, or when the recorder is in a state that rejects
            // the call.
            return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public synchronized void playVoiceMail(String file, final IAudioPlayListener listener, int position) {
        // Any earlier playback is stopped and released before the new player is built.
        stopPlayVoiceMail();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(file);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onPrepared(mp);
                    }
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer go on to call the completion listener as
                    // well.
                    return listener != null && listener.onError(mp, what, extra);
                }
            });
            mPlayer.prepare();
            // position is in milliseconds; 0 or less plays from the start.
            if (position > 0) {
                mPlayer.seekTo(position);
            }
            mPlayer.start();
        } catch (Exception e) {
            IMLog.error("VoiceMailEngine.playVoiceMail, e=" + e);
            if (listener != null) {
                // The listener gets the failed player before it is released, with
                // MEDIA_ERROR_UNKNOWN as the cause.
                listener.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            stopPlayVoiceMail();
        }
    }

    public synchronized void stopPlayVoiceMail() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Call mode plays through the earpiece, otherwise the speaker; isReplay restarts playback. */
    public synchronized void speakPhoneModeChange(boolean isChatMode, boolean isReplay) {
        AudioManager am = (AudioManager) mMgr.getSDK().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // MODE_IN_COMMUNICATION with the speakerphone off routes sound to the earpiece;
            // MODE_NORMAL with it on routes sound to the loudspeaker.
            am.setMode(isChatMode ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
            am.setSpeakerphoneOn(!isChatMode);
        }
        if (isReplay && mPlayer != null) {
            mPlayer.seekTo(0);
        }
    }

    public synchronized void release() {
        // Unlike cancelRecordVoice, this keeps any recording file and calls no listener.
        stopRecorder();
        stopPlayVoiceMail();
    }
}
