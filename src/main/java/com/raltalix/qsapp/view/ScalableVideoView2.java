package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video surface for mini videos: a TextureView over its own MediaPlayer that scales the picture to
 * cover the view (centre crop). The player is created on first use and released when the view
 * leaves the window.
 */
public class ScalableVideoView2 extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer mPlayer;
    private Surface mSurface;

    public ScalableVideoView2(Context context) {
        this(context, null);
    }

    public ScalableVideoView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    private MediaPlayer player() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnVideoSizeChangedListener(this);
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
            }
        } else {
            mPlayer.reset();
        }
        return mPlayer;
    }

    /**
     * Resets the player and gives it the file; listeners are set after this call.
     */
    public void setDataSource(String path) throws IOException {
        player().setDataSource(path);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        if (mPlayer != null) mPlayer.setOnInfoListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (mPlayer != null) mPlayer.setOnErrorListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (mPlayer != null) mPlayer.setOnCompletionListener(listener);
    }

    /**
     * Prepares asynchronously; the listener usually starts playback.
     */
    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException, IllegalStateException {
        if (mPlayer == null) throw new IllegalStateException("no data source");
        mPlayer.setOnPreparedListener(listener);
        mPlayer.prepareAsync();
    }

    public boolean isPlaying() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        scaleToCover(width, height);
    }

    /**
     * TextureView stretches the video to the view; this matrix undoes the stretch and scales the
     * picture up until it covers the view, cropping the overflow equally on both sides.
     */
    private void scaleToCover(int videoWidth, int videoHeight) {
        int w = getWidth(), h = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || w == 0 || h == 0) return;
        float sx = (float) videoWidth / w, sy = (float) videoHeight / h;
        float min = Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(sx / min, sy / min, w / 2f, h / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mPlayer != null) mPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (mPlayer != null) scaleToCover(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mPlayer != null) mPlayer.setSurface(null);
        if (mSurface != null) mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
