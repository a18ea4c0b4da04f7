// Stand-in for the video player manager library (not served): the view a VideoPlayerManager plays
// into. A TextureView with its own MediaPlayerWrapper; the picture is scaled to cover the view.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private final MediaPlayerWrapper mPlayer = new MediaPlayerWrapper();
    private Surface mSurface;
    private int mVideoWidth, mVideoHeight;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        mPlayer.addListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                scaleToCover();
            }
        });
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        mPlayer.addListener(listener);
    }

    public void removeMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        mPlayer.removeListener(listener);
    }

    public void setOnVideoStateChangedListener(MediaPlayerWrapper.VideoStateListener listener) {
        mPlayer.setVideoStateListener(listener);
    }

    /** The video's length in milliseconds, 0 until it is prepared. */
    public int getDuration() {
        return mPlayer.getDuration();
    }

    /** Silences (or restores) the sound of this and later videos in the view. */
    public void muteVideo(boolean mute) {
        mPlayer.mute(mute);
    }

    /** Puts the player back to idle; may be called from any thread. */
    public void reset() {
        mPlayer.reset();
    }

    /** Called by the manager: plays the file at path. */
    public void play(String path) {
        mPlayer.play(path);
    }

    /** Called by the manager: stops playback and tells the listeners. */
    public void stop() {
        mPlayer.stop();
    }

    private void scaleToCover() {
        int w = getWidth(), h = getHeight();
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || w == 0 || h == 0) return;
        float sx = (float) mVideoWidth / w, sy = (float) mVideoHeight / h;
        float min = Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(sx / min, sy / min, w / 2f, h / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        mPlayer.setSurface(mSurface);
        scaleToCover();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        scaleToCover();
    }

    /** The view left the screen: its video stops and loses the surface. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        mPlayer.stop();
        mPlayer.setSurface(null);
        if (mSurface != null) mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
