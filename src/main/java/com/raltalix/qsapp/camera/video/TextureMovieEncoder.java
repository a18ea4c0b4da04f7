/*
 * Records GPU-drawn camera frames into a video file on a dedicated encoder thread that runs its
 * own Looper. Public methods may be called from other threads; they post messages to an
 * EncoderHandler, which runs the matching private method on the encoder thread. startRecording
 * starts the thread and blocks until run() has published the handler under mReadyFence, then
 * queues the config. Stop or cancel queues the finishing step and then a quit message, after which
 * run() clears the ready state. EGL, filter and encoder objects are created, used and released
 * only from handler callbacks, while texture ids and the filter type are kept in fields that
 * renderFrame reads to choose what to draw.
 */
package com.raltalix.qsapp.camera.video;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltalix.effect.Filter.GPUImageFilter;
import com.raltalix.effect.Filter.GPUImageTwoInputFilter;
import com.raltalix.effect.effectimp.ZZEffectBlendEngine_v2;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.gles.FullFrameRect;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class TextureMovieEncoder implements Runnable {
    private static final String TAG = "TextureMovieEncoder";
    /**
     * Message codes dispatched in EncoderHandler.handleMessage; a code without a matching case
     * there makes the handler throw.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_SCALE_MVP_MATRIX = 2;
    private static final int MSG_FRAME_AVAILABLE = 3;
    private static final int MSG_SET_TEXTURE_ID = 4;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 6;
    private static final int MSG_UPDATE_FILTER = 7;
    private static final int MSG_SET_MY_TEXTURE_ID = 9;
    private static final int MSG_SET_TX_TEXTURE_ID = 10;
    private static final int MSG_CANCEL_RECORDING = 11;

    private static final int MSG_QUIT = 8;

    /**
     * Volatile so the unlocked first check in initialize sees a fully constructed instance.
     */
    private static volatile TextureMovieEncoder sInstance;

    private Context mContext;

    private VideoEncoderCore mVideoEncoder;
    private EglCore mEglCore;
    private WindowSurface mInputWindowSurface;
    private FullFrameRect mFullScreens;

    /**
     * Guards mReady, mRunning and the handoff of mHandler between calling threads and the encoder
     * thread.
     */
    private final Object mReadyFence = new Object();
    private volatile EncoderHandler mHandler;
    /**
     * mReady is true only while the encoder thread's looper has a handler; mRunning is true from
     * startRecording until that looper exits.
     */
    private boolean mReady;
    private boolean mRunning;

    /**
     * Selects both the FullFrameRect program and the draw path in renderFrame; changeFilter
     * compares new requests against it.
     */
    private QSFilterManager.FilterType mCurrentFilterType;
    private EncoderConfig config;
    private GPUImageFilter blendFilter;

    /**
     * Texture names received through messages; the current filter type decides which of the three
     * renderFrame draws.
     */
    private int my_ttid;
    private int tx_ttid;
    private int mTextureId;

    /**
     * Static, so stop and cancel can set it before posting; handleStopRecording and
     * handleCancelRecording read it on the encoder thread.
     */
    public static VideoEncoderCore.RecordVideoListener recordVideoListener;

    private TextureMovieEncoder(Context context) {
        mContext = context;
    }

    public static TextureMovieEncoder getInstance() {
        return sInstance;
    }

    /**
     * Double-checked locking: only the context from the first call is kept, and later calls change
     * nothing.
     */
    public static void initialize(Context context) {
        if (sInstance == null) {
            synchronized (TextureMovieEncoder.class) {
                if (sInstance == null)
                    sInstance = new TextureMovieEncoder(context);
            }
        }
    }

    /**
     * Cancel is queued before quit, so it runs before the looper stops; with no handler yet,
     * nothing is sent.
     */
    public void cancelRecording(VideoEncoderCore.RecordVideoListener listener) {
        recordVideoListener = listener;

        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_CANCEL_RECORDING));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
        }
    }

    /**
     * Frames arriving before the encoder thread is ready, or with a zero timestamp, are dropped.
     */
    public void frameAvailable(float[] transform, long timestamp) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) return;
            handler = mHandler;
        }

        if (timestamp == 0) {
            L.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }

        // Message args are ints, so the high 32 bits go in arg1 and the low 32 in arg2; e.g.
        // 0x100000005 becomes arg1 1, arg2 5.
        handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE, (int) (timestamp >> 32), (int) timestamp, transform));
    }

    /**
     * Set directly on the calling thread; initEncoder uses it to build the first FullFrameRect
     * program.
     */
    public void initFilter(QSFilterManager.FilterType filterType) {
        mCurrentFilterType = filterType;
    }

    public boolean isRecording() {
        boolean res;

        synchronized (mReadyFence) {
            res = mRunning;
        }

        return res;
    }

    @Override
    public void run() {
        // The looper must exist on this thread before the Handler is created, since the Handler
        // binds to it.
        Looper.prepare();

        // Publishing under the fence and notifying wakes startRecording, which waits for mReady.
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this, recordVideoListener);
            mReady = true;
            mReadyFence.notify();
        }

        // Blocks here, processing messages, until MSG_QUIT quits the looper.
        Looper.loop();

        L.d(TAG, "Encoder thread exiting");

        // Resetting these lets a later startRecording spawn a fresh thread.
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            mHandler = null;
        }
    }

    public void scaleMVPMatrix(float scaleX, float scaleY) {
        PointF pointF = new PointF(scaleX, scaleY);
        // Packs both scale factors into one PointF so a single message carries them to
        // scaleMatrix.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SCALE_MVP_MATRIX, pointF));
    }

    public void setMyTextureId(int id) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) return;
            handler = mHandler;
        }

        // The id travels in arg1; storeMyTextureId stores it on the encoder thread.
        handler.sendMessage(handler.obtainMessage(MSG_SET_MY_TEXTURE_ID, id, 0, null));
    }

    public void setTextureId(int id) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) return;
            handler = mHandler;
        }

        handler.sendMessage(handler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
    }

    public void setTxTextureId(int id) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) return;
            handler = mHandler;
        }

        handler.sendMessage(handler.obtainMessage(MSG_SET_TX_TEXTURE_ID, id, 0, null));
    }

    /**
     * mRunning rejects a second start while a thread exists; wait() releases the fence so run()
     * can enter and set mReady.
     */
    public void startRecording(EncoderConfig config) {
        L.d(TAG, "Encoder: startRecording()");

        synchronized (mReadyFence) {
            if (mRunning) {
                L.w(TAG, "Encoder thread already running");
                return;
            }

            mRunning = true;
            new Thread(this, "TextureMovieEncoder").start();

            // Looping on mReady covers spurious wakeups; interrupts are swallowed and the wait
            // continues.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
    }

    public void stopRecording(VideoEncoderCore.RecordVideoListener listener) {
        recordVideoListener = listener;

        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
            mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
        }
    }

    /**
     * Sent as a message so changeFilter runs on the encoder thread, where the EGL context is
     * current.
     */
    public void updateFilter(QSFilterManager.FilterType filterType) {
        EncoderHandler handler;
        synchronized (mReadyFence) {
            if (!mReady) return;
            handler = mHandler;
        }

        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_FILTER, filterType));
    }

    public void updateSharedContext(EGLContext eglContext) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, eglContext));
    }

    /**
     * Skips when no FullFrameRect exists yet or the type is unchanged. For TX the program is kept,
     * because renderFrame draws TX through blendFilter; the type is recorded in every case.
     */
    private void changeFilter(QSFilterManager.FilterType filterType) {
        if (mFullScreens == null || filterType == mCurrentFilterType)
            return;

        if (filterType != QSFilterManager.FilterType.TX) {
            mFullScreens.changeProgram(QSFilterManager.getCameraFilter(filterType, mContext));
        }

        mCurrentFilterType = filterType;
    }

    private void handleUpdatedSharedContext(EGLContext newSharedContext) {
        L.d(TAG, "handleUpdatedSharedContext " + newSharedContext);

        // The surface and old program are released while the old context is still current; the
        // WindowSurface keeps its encoder surface and is recreated against the new EglCore.
        mInputWindowSurface.releaseEglSurface();
        mFullScreens.release(true);
        mEglCore.release();

        mEglCore = new EglCore(newSharedContext, 1);
        mInputWindowSurface.recreate(mEglCore);
        mInputWindowSurface.makeCurrent();

        // A new FullFrameRect is built because the old one was released together with its context.
        mFullScreens = new FullFrameRect(QSFilterManager.getCameraFilter(mCurrentFilterType, mContext));
    }

    /**
     * The encoder core comes first because its input surface backs the WindowSurface; makeCurrent
     * must precede building the programs. blendFilter sizes come from this.config, which
     * handleStartRecording assigns first.
     */
    private void initEncoder(EGLContext eglContext, int width, int height, int bitRate, File outFile) {
        try {
            mVideoEncoder = new VideoEncoderCore(width, height, bitRate, outFile);
        } catch (IOException ioe) {
            // Wrapped as unchecked, so a failed encoder setup throws out of handleMessage on the
            // encoder thread.
            throw new RuntimeException(ioe);
        }

        mEglCore = new EglCore(eglContext, 1);
        mInputWindowSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
        mInputWindowSurface.makeCurrent();

        mFullScreens = new FullFrameRect(QSFilterManager.getCameraFilter(mCurrentFilterType, mContext));

        blendFilter = ZZEffectBlendEngine_v2.genBlendFilterWithItem(null, 2);
        blendFilter.init();
        blendFilter.onDisplaySizeChanged(config.displayWidth, config.displayHeight);
        blendFilter.onInputSizeChanged(config.width, config.height);
    }

    private void handleCancelRecording() {
        L.d(TAG, "handleCancelRecording" + recordVideoListener);

        mVideoEncoder.cancelRecording(recordVideoListener);

        releaseResources();
    }

    private void handleStartRecording(EncoderConfig config) {
        L.d(TAG, "handleStartRecording " + config);

        // Must be stored before initEncoder, which reads config's display and input sizes for
        // blendFilter.
        this.config = config;

        initEncoder(config.eglContext, config.width, config.height, config.bitRate, config.outputFile);
    }

    private void handleStopRecording() {
        L.d(TAG, "handleStopRecording" + recordVideoListener);

        // The listener is passed to the encoder core before its resources are released.
        mVideoEncoder.stopRecording(recordVideoListener);

        releaseResources();
    }

    /**
     * Releases in roughly reverse order of creation; the EglCore goes last so the GL objects
     * before it are freed while the context still exists.
     */
    private void releaseResources() {
        mVideoEncoder.release();

        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }

        if (mFullScreens != null) {
            mFullScreens.release(true);
            mFullScreens = null;
        }

        if (blendFilter != null)
            blendFilter.releaseProgram();

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    private void scaleMatrix(PointF pointF) {
        mFullScreens.scaleMVPMatrix(pointF.x, pointF.y);
    }

    private void renderFrame(float[] transform, long timestamp) {
        mVideoEncoder.startRecording();

        // TX and YX blend two textures: tx_ttid is wired as the second input and my_ttid is drawn
        // as the first. Normal and Meiyan draw mTextureId with the flag false; every other type
        // draws my_ttid with the flag true.
        if (mCurrentFilterType == QSFilterManager.FilterType.TX || mCurrentFilterType == QSFilterManager.FilterType.YX) {
            ((GPUImageTwoInputFilter) blendFilter).mFilterSourceTexture2 = tx_ttid;
            blendFilter.onDrawFrame(my_ttid);
        } else if (mCurrentFilterType == QSFilterManager.FilterType.Normal || mCurrentFilterType == QSFilterManager.FilterType.Meiyan) {
            mFullScreens.drawFrame(mTextureId, transform, false);
        } else {
            mFullScreens.drawFrame(my_ttid, transform, true);
        }

        // The time is set before swapBuffers, which submits the drawn frame to the encoder's input
        // surface.
        mInputWindowSurface.setPresentationTime(timestamp);
        mInputWindowSurface.swapBuffers();
    }

    private void storeMyTextureId(int ttid) {
        my_ttid = ttid;
    }

    private void storeTxTextureId(int ttid) {
        tx_ttid = ttid;
    }

    private void storeTextureId(int ttid) {
        mTextureId = ttid;
    }

    /**
     * Holds the encoder only weakly; messages arriving after it is collected are logged and
     * ignored.
     */
    private static class EncoderHandler extends Handler {
        public VideoEncoderCore.RecordVideoListener recordListener;
        private WeakReference<TextureMovieEncoder> mWeakEncoder;

        public EncoderHandler(TextureMovieEncoder encoder, VideoEncoderCore.RecordVideoListener listener) {
            mWeakEncoder = new WeakReference<TextureMovieEncoder>(encoder);
            recordListener = listener;
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            Object obj = inputMessage.obj;

            TextureMovieEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                L.w(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig) obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_SCALE_MVP_MATRIX:
                    encoder.scaleMatrix((PointF) obj);
                    break;
                case MSG_FRAME_AVAILABLE:
                    // the 64-bit timestamp arrives split into two ints
                    long timestamp = (((long) inputMessage.arg1) << 32) | (((long) inputMessage.arg2) & 0xffffffffL);
                    encoder.renderFrame((float[]) obj, timestamp);
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.storeTextureId(inputMessage.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdatedSharedContext((EGLContext) inputMessage.obj);
                    break;
                case MSG_UPDATE_FILTER:
                    encoder.changeFilter((QSFilterManager.FilterType) inputMessage.obj);
                    break;
                // Quitting ends Looper.loop in run(), which then clears mRunning, mReady and
                // mHandler.
                case MSG_QUIT:
                    Looper looper = Looper.myLooper();
                    if (looper != null) looper.quit();
                    break;
                case MSG_SET_MY_TEXTURE_ID:
                    encoder.storeMyTextureId(inputMessage.arg1);
                    break;
                case MSG_SET_TX_TEXTURE_ID:
                    encoder.storeTxTextureId(inputMessage.arg1);
                    break;
                case MSG_CANCEL_RECORDING:
                    encoder.handleCancelRecording();
                    break;
                default:
                    // Any code without a case throws on the encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }
}
