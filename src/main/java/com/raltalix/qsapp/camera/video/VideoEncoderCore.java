package com.raltalix.qsapp.camera.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The hardware H.264 encoder and the MP4 muxer of one recording. Frames are drawn into
 * getInputSurface(); startRecording() writes out what the encoder has produced so far and is called
 * before every frame; stopRecording() ends the stream and closes the file, cancelRecording()
 * throws the file away. Both tell the listener how it ended.
 */
public class VideoEncoderCore {
    private static final String TAG = "VideoEncoderCore";

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 5;
    private static final int TIMEOUT_USEC = 10000;
    private static final int MAX_EOS_WAITS = 100;

    public interface RecordVideoListener {
        /**
         * @param cancel true when the recording was cancelled, false when it failed
         */
        void onRecordFail(boolean cancel);

        void onRecordSuccess();
    }

    private final File mOutputFile;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    private MediaCodec mEncoder;
    private MediaCodec.BufferInfo mBufferInfo;
    private int mTrackIndex;
    private boolean mMuxerStarted;
    private int mFrameCount;

    public VideoEncoderCore(int width, int height, int bitRate, File outputFile) throws IOException {
        mOutputFile = outputFile;
        mBufferInfo = new MediaCodec.BufferInfo();

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        L.d(TAG, "format: " + format);

        File dir = outputFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }

        boolean created = false;
        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();

            mMuxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            created = true;
        } finally {
            if (!created) {
                release();
            }
        }
        mTrackIndex = -1;
        mMuxerStarted = false;
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Called before each frame: hands what the encoder has finished so far to the muxer.
     */
    public void startRecording() {
        drainEncoder(false);
        mFrameCount++;
    }

    /**
     * Ends the stream and finishes the file. A recording that never produced a frame fails.
     */
    public void stopRecording(RecordVideoListener listener) {
        boolean ok;
        try {
            mEncoder.signalEndOfInputStream();
            drainEncoder(true);
            ok = mMuxerStarted && mFrameCount > 0;
        } catch (Exception e) {
            L.e(TAG, "stopRecording failed: " + e);
            ok = false;
        }
        finishMuxer();
        if (!ok) {
            mOutputFile.delete();
        }
        if (listener != null) {
            if (ok) {
                listener.onRecordSuccess();
            } else {
                listener.onRecordFail(false);
            }
        }
    }

    /**
     * Stops without keeping anything: the file is deleted.
     */
    public void cancelRecording(RecordVideoListener listener) {
        finishMuxer();
        mOutputFile.delete();
        if (listener != null) {
            listener.onRecordFail(true);
        }
    }

    public void release() {
        L.d(TAG, "releasing encoder objects");
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (Exception e) {
                L.w(TAG, "encoder stop: " + e);
            }
            mEncoder.release();
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        finishMuxer();
    }

    private void finishMuxer() {
        if (mMuxer == null) {
            return;
        }
        try {
            if (mMuxerStarted) {
                mMuxer.stop();
            }
        } catch (Exception e) {
            L.w(TAG, "muxer stop: " + e);
        }
        mMuxer.release();
        mMuxer = null;
        mMuxerStarted = false;
    }

    /**
     * Moves the encoder's output to the muxer. With endOfStream it waits for the end-of-stream
     * buffer; otherwise it returns once the encoder has nothing more ready.
     */
    private void drainEncoder(boolean endOfStream) {
        if (mEncoder == null || mMuxer == null) {
            return;
        }
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        int waits = 0;
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // at the end, waits up to about a second for the end-of-stream buffer
                if (!endOfStream || ++waits > MAX_EOS_WAITS) {
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                L.d(TAG, "encoder output format changed: " + newFormat);
                mTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                L.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the config went to the muxer with the output format
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && mMuxerStarted) {
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }
                mEncoder.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }
}
