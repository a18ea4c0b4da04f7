// Stand-in for the video player manager library (not served): wraps Android's MediaPlayer for a
// VideoPlayerView. It prepares and starts a file, reports player events to its listeners on the
// main thread and the play position every 100 ms while playing.
package com.volokh.danylo.video_player_manager.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoStoppedMainThread();

        /** The first frame is on screen. */
        void onVideoRenderingStart();
    }

    public interface VideoStateListener {
        /** The play position in milliseconds. */
        void onVideoPlayTimeChanged(int positionInMilliseconds);
    }

    private static final long POSITION_INTERVAL = 100;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<MainThreadMediaPlayerListener> mListeners = new CopyOnWriteArrayList<>();
    private final MediaPlayer mPlayer = new MediaPlayer();
    private volatile VideoStateListener mStateListener;
    private volatile boolean mPrepared;
    private boolean mMuted;

    private final Runnable mPositionUpdater = new Runnable() {
        @Override
        public void run() {
            VideoStateListener listener = mStateListener;
            if (mPrepared && isPlaying()) {
                if (listener != null) listener.onVideoPlayTimeChanged(mPlayer.getCurrentPosition());
                mMainHandler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    MediaPlayerWrapper() {
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }

    void addListener(MainThreadMediaPlayerListener listener) {
        mListeners.add(listener);
    }

    void removeListener(MainThreadMediaPlayerListener listener) {
        mListeners.remove(listener);
    }

    void setVideoStateListener(VideoStateListener listener) {
        mStateListener = listener;
    }

    void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    /** Resets the player, then prepares the file; playback starts once it is prepared. */
    void play(String path) {
        // One call resets, sets the source and prepares asynchronously, while the library's
        // wrapper has setDataSource, prepare and start as separate calls driven by its manager.
        reset();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /** Stops a prepared player and tells the listeners; an idle player is left alone. */
    void stop() {
        if (!mPrepared) return;
        mPrepared = false;
        mMainHandler.removeCallbacks(mPositionUpdater);
        try {
            mPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MainThreadMediaPlayerListener l : mListeners) l.onVideoStoppedMainThread();
            }
        });
    }

    /** Back to idle without telling anyone; safe from any thread. */
    synchronized void reset() {
        mPrepared = false;
        mMainHandler.removeCallbacks(mPositionUpdater);
        mPlayer.reset();
        applyVolume();
    }

    void mute(boolean mute) {
        mMuted = mute;
        applyVolume();
    }

    private void applyVolume() {
        float volume = mMuted ? 0f : 1f;
        try {
            mPlayer.setVolume(volume, volume);
        } catch (IllegalStateException ignored) {
        }
    }

    boolean isPlaying() {
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The duration in milliseconds once prepared, else 0. */
    int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        applyVolume();
        // Playback starts as soon as the player is prepared, unlike the library, where start is a
        // separate call.
        mp.start();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MainThreadMediaPlayerListener l : mListeners) l.onVideoPreparedMainThread();
                mPositionUpdater.run();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoStateListener listener = mStateListener;
                if (listener != null && mPrepared) listener.onVideoPlayTimeChanged(mPlayer.getDuration());
                for (MainThreadMediaPlayerListener l : mListeners) l.onVideoCompletionMainThread();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        mPrepared = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MainThreadMediaPlayerListener l : mListeners) l.onErrorMainThread(what, extra);
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (MainThreadMediaPlayerListener l : mListeners) l.onVideoRenderingStart();
                }
            });
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MainThreadMediaPlayerListener l : mListeners) l.onBufferingUpdateMainThread(percent);
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MainThreadMediaPlayerListener l : mListeners) l.onVideoSizeChangedMainThread(width, height);
            }
        });
    }
}
