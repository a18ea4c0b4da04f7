/*
 * Combines the video track of one file with the audio track of another into an MP4 at the output
 * path. Each decoded video frame is drawn through a filtered OpenGL pass and re-encoded to H.264,
 * and the audio is re-encoded to AAC. run() checks the inputs, finds encoders, resets per-run
 * state, creates the muxer, then builds the video chain (extractor, decoder rendering into an
 * OutputSurface, GL draw into the encoder's input surface) and the audio chain (extractor,
 * decoder, FIFO queues pairing decoder outputs with encoder inputs, encoder). Encoder output is
 * queued until both encoder output formats are known; the muxer then adds both tracks, starts, and
 * drains the queues. run() waits on the object monitor for both encoder end-of-stream flags or a
 * codec error, then releases everything and reports the result through the callback.
 */
package com.raltalix.effect.watermark.media.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.raltalix.effect.watermark.media.filter.FilterManager;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Transcodes the video track of one file and the audio track of another into a single MP4,
 * applying the filter to every video frame. All four codecs run in asynchronous callback mode, and
 * run() blocks until both encoders have written their end-of-stream buffer or a codec reports an
 * error.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaCodecProcess implements Runnable {

    private static final String TAG = "MediaCodecProcess";

    private static final String OUTPUT_VIDEO_MIME_TYPE = "video/avc";
    /**
     * Bits per second for the H.264 encoder, so 2,000,000 is about 2 Mbit/s.
     */
    private static final int OUTPUT_VIDEO_BIT_RATE = 2000000;
    private static final int OUTPUT_VIDEO_FRAME_RATE =25;
    /**
     * KEY_I_FRAME_INTERVAL is in seconds, so at 25 fps a key frame is requested about every 125
     * frames.
     */
    private static final int OUTPUT_VIDEO_IFRAME_INTERVAL = 5;
    /**
     * Surface color format tells the encoder its input comes from createInputSurface() rather than
     * from ByteBuffers, which is how the GL-drawn frames reach it.
     */
    private static final int OUTPUT_VIDEO_COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;

    private static final String OUTPUT_AUDIO_MIME_TYPE = "audio/mp4a-latm"; // Advanced Audio Coding
    private static final int OUTPUT_AUDIO_CHANNEL_COUNT = 2;
    private static final int OUTPUT_AUDIO_SAMPLE_RATE_HZ = 44100;
    /**
     * Audio encoder bit rate in bits per second; the sample rate and channel count put into the
     * encoder format are taken from the source track instead.
     */
    private static final int OUTPUT_AUDIO_BIT_RATE = 65536;
    /**
     * HE-AAC profile written into the audio encoder format as KEY_AAC_PROFILE.
     */
    private static final int OUTPUT_AUDIO_AAC_PROFILE =
            MediaCodecInfo.CodecProfileLevel.AACObjectHE;

    private Context mContext;
    private String mSrcVideoPath;
    private String mSrcAudioFilePath;
    private String mOutputFilePath;
    private FilterManager.FilterType mFilterType;

    /**
     * Receives exactly one of onProcessFaild or onProcessSuccess per run() call; a null callback
     * makes both reports no-ops.
     */
    private MediaCodecCallback mCallback;

    /**
     * Started in createVideoDecoder and quit in releaseAll; its looper backs mVideoDecoderHandler,
     * through which the video decoder is created.
     */
    private HandlerThread mVideoDecoderHandlerThread;
    private CallbackHandler mVideoDecoderHandler;

    /**
     * Surface the video decoder renders into; its frames are drawn with the chosen filter into
     * mInputSurface.
     */
    private OutputSurface mOutputSurface;
    /**
     * EGL window surface wrapping the video encoder's input Surface; swapBuffers on it hands a
     * finished frame to the encoder.
     */
    private WindowSurface mInputSurface;

    private MediaExtractor mVideoExtractor;
    private MediaExtractor mAudioExtractor;

    private MediaCodec mVideoDecoder;
    private MediaCodec mAudioDecoder;

    private MediaCodec mVideoEncoder;
    private MediaCodec mAudioEncoder;

    private MediaMuxer mMuxer;

    // 按照FIFO的原则进行匹配
    private LinkedList<Integer> mPendingAudioDecoderOutputBufferIndices;
    /**
     * Parallel to the decoder output index list: the entry at each position describes the buffer
     * at the same position there.
     */
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioDecoderOutputBufferInfos;

    /**
     * Free audio encoder input slots, waiting in arrival order for decoded PCM to copy into them.
     */
    private LinkedList<Integer> mPendingAudioEncoderInputBufferIndices;
    /**
     * Video encoder output held back while the muxer is not yet started; drained in order by
     * startMuxingIfReady.
     */
    private LinkedList<Integer> mPendingVideoEncoderOutputBufferIndices;
    private LinkedList<MediaCodec.BufferInfo> mPendingVideoEncoderOutputBufferInfos;
    /**
     * Audio counterpart of the pending video encoder output, drained the same way once muxing
     * starts.
     */
    private LinkedList<Integer> mPendingAudioEncoderOutputBufferIndices;
    private LinkedList<MediaCodec.BufferInfo> mPendingAudioEncoderOutputBufferInfos;

    /**
     * Per-stage counters, incremented in the codec callbacks and zeroed by resetState.
     */
    private int mVideoExtractedFrameCount;
    private int mVideoDecodedFrameCount = 0;
    private int mVideoEncodedFrameCount = 0;
    private int mAudioExtractedFrameCount = 0;
    private int mAudioDecodedFrameCount = 0;
    private int mAudioEncodedFrameCount = 0;

    /**
     * Stage-completion flags; awaitEncodersDone reads only the two encoder flags, and those are
     * written under the object monitor.
     */
    private boolean mVideoExtractorDone = false;
    private boolean mVideoDecoderDone = false;
    private boolean mVideoEncoderDone = false;
    private boolean mAudioExtractorDone = false;
    private boolean mAudioDecoderDone = false;
    private boolean mAudioEncoderDone = false;

    /**
     * Muxer track indices, -1 until startMuxingIfReady adds the tracks; the video format callback
     * uses a non-negative value to detect a repeated format change.
     */
    private int mOutputVideoTrack = -1;
    private int mOutputAudioTrack = -1;

    /**
     * Decides in both encoder output handlers whether a buffer is written to the muxer or queued;
     * set once, after the muxer has started.
     */
    private boolean mMuxing;

    /**
     * First error reported by any codec; set under the monitor and rethrown by awaitEncodersDone
     * on the run() thread.
     */
    private MediaCodec.CodecException mCodecError;

    /**
     * Output formats reported by the codecs; only the two encoder formats gate the start of
     * muxing.
     */
    private MediaFormat mDecoderOutputVideoFormat = null;
    private MediaFormat mDecoderOutputAudioFormat = null;
    private MediaFormat mEncoderOutputVideoFormat = null;
    private MediaFormat mEncoderOutputAudioFormat = null;

    /**
     * Only stores its arguments; extraction, coding and muxing all happen when run() is called.
     */
    public MediaCodecProcess(Context context, String srcVideoPath, String srcAudioPath,String outputFile, FilterManager.FilterType type, MediaCodecCallback callback) {
        this.mContext = context;
        this.mSrcVideoPath = srcVideoPath;
        this.mSrcAudioFilePath = srcAudioPath;
        this.mOutputFilePath = outputFile;
        this.mFilterType = type;
        this.mCallback = callback;
    }

    @Override
    public void run() {
        // Each early return has already reported its reason through notifyFailure, and nothing
        // needs releasing yet.
        boolean isOk = checkInputFiles();
        if (!isOk) {
            return;
        }

        MediaCodecInfo videoCodecInfo = findEncoderInfo(OUTPUT_VIDEO_MIME_TYPE);
        if (videoCodecInfo == null) {
            notifyFailure("没有找到适当的MediacodecInfo :" + OUTPUT_VIDEO_MIME_TYPE);
            return;
        }
        MediaCodecInfo audioCodecInfo = findEncoderInfo(OUTPUT_AUDIO_MIME_TYPE);
        if (audioCodecInfo == null) {
            notifyFailure("没有找到适当的MediacodecInfo :" + OUTPUT_AUDIO_MIME_TYPE);
            return;
        }

        // Runs before any codec is started, because codec callbacks immediately add to the pending
        // queues created here.
        resetState();
        Exception exception = null;
        try {
            // The muxer must exist before the encoders start, since their format-change callbacks
            // may call startMuxingIfReady, which adds tracks to it.
            mMuxer = createMuxer(mOutputFilePath);
            configureVideoTrack(videoCodecInfo);
            configureAudioTrack(audioCodecInfo);
            // Blocks until both encoders reach end of stream; a codec error is rethrown from here
            // into the catch below.
            awaitEncodersDone();
        } catch (Exception e) {
         e.printStackTrace();
         exception = e;
        } finally {
            logMessage("run", "释放编解码器和muxer");
            Exception rException = releaseAll();
            // An error from the main body wins over one from releasing; a release error alone
            // still turns the result into a failure.
            if (exception == null && rException != null) {
                exception = rException;
            }
            if (exception != null) {
                // The reported text is the exception's getMessage(), which can be null for
                // exceptions built without a message.
                notifyFailure(exception.getMessage());
            } else {
                notifySuccess();
            }
        }
    }

    /**
     * Blocks on this object's monitor until both encoders have written end of stream or a codec
     * has reported an error. The encoder output handlers set the flags and call notifyAll. An
     * interrupt is logged and the wait goes on, so only the two flags or a codec error end the loop.
     */
    private void awaitEncodersDone() {
        synchronized (this) {
            while ((!mVideoEncoderDone || !mAudioEncoderDone) && mCodecError == null) {
                try {
                    wait();
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mCodecError != null) {
                // CodecException is unchecked, so it leaves the monitor and reaches run()'s catch
                // block without a throws clause.
                throw mCodecError;
            }
        }
    }

    /**
     * Called from the onError callback of all four codecs; only the first error is kept, but every
     * call wakes the waiter.
     */
    private void onCodecError(MediaCodec.CodecException e) {
        synchronized (this) {
            if (mCodecError == null) {
                mCodecError = e;
            }
            notifyAll();
        }
    }

    /**
     * Builds the video chain: selects the source track, starts the encoder with an input Surface,
     * wraps it for EGL, creates the filtered OutputSurface, then starts the decoder rendering into
     * it.
     */
    private void configureVideoTrack(MediaCodecInfo mediaCodecInfo) throws IOException {
        // 打开视频提取器
        mVideoExtractor = openExtractor(mSrcVideoPath);
        // 获取video流
        int videoInputTrack = selectVideoTrack(mVideoExtractor);
        // selectVideoTrack yields -1 when the file contains no track whose MIME type starts with
        // "video/".
        MediaFormat inputFormat = mVideoExtractor.getTrackFormat(videoInputTrack);
        // 输入视频的信息
        String inputMimeType = inputFormat.getString(MediaFormat.KEY_MIME);
        int  inputFrameWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int  inputFrameHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // 输出视频的信息
        String outputVideoMimeType = OUTPUT_VIDEO_MIME_TYPE;
        int outputVideoFrameRate = OUTPUT_VIDEO_FRAME_RATE;
        // Non-positive reported dimensions fall back to 720x1280; a 1920x1080 source keeps
        // 1920x1080 for the encoder and the OutputSurface.
        int outputVideoWidth = inputFrameWidth > 0 ? inputFrameWidth : 720;
        int outputVideoHeight = inputFrameHeight> 0 ? inputFrameHeight: 1280;
        logMessage("onStartProcessVideo ", "视频信息 w=" + inputFrameWidth + " h=" + inputFrameHeight + " mimeType=" + inputMimeType);
        // config video encoder
        MediaFormat outputVideoFormat = MediaFormat.createVideoFormat(outputVideoMimeType, outputVideoWidth, outputVideoHeight);
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, OUTPUT_VIDEO_COLOR_FORMAT);
        outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, OUTPUT_VIDEO_BIT_RATE);
        outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, outputVideoFrameRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, OUTPUT_VIDEO_IFRAME_INTERVAL);
        // Carries the Surface out of createVideoEncoder, which must create it between configure()
        // and start().
        AtomicReference<Surface> inputSurfaceRef = new AtomicReference<>();
        mVideoEncoder = createVideoEncoder(mediaCodecInfo, outputVideoFormat, inputSurfaceRef);
        // 编码数据的input surface
        mInputSurface = new WindowSurface(new EglCore(EGL14.eglGetCurrentContext(), 1), inputSurfaceRef.get(), true);
        // The context is current while OutputSurface is built and is released afterwards; the
        // decoder output callback makes it current again for each frame.
        mInputSurface.makeCurrent();
        // OutputSurface用于接收解码数据 , 主要用于把OutputSurface 中的纹理数据作为inputSurface的输入
        mOutputSurface = new OutputSurface(mContext,mFilterType, outputVideoWidth,outputVideoHeight);
        // 视频解码
        mVideoDecoder = createVideoDecoder(inputFormat, mOutputSurface.getSurface());
        // An EGL context can be current on only one thread at a time, so it is released here
        // before decoder callbacks start making it current.
        mInputSurface.releaseEglContext();
    }

    /**
     * Builds the audio chain: the encoder is created and started before the decoder, so free
     * encoder input slots can queue up before any PCM arrives.
     */
    private void configureAudioTrack(MediaCodecInfo mediaCodecInfo) throws IOException {
        mAudioExtractor  = openExtractor(mSrcAudioFilePath);
        // 获取音频流的索引
        int audioInputTrack = selectAudioTrack(mAudioExtractor);
        MediaFormat inputFormat = mAudioExtractor.getTrackFormat(audioInputTrack);

        String inputMimeType = inputFormat.getString(MediaFormat.KEY_MIME);
        int inputSampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int inputChannelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        logMessage("onStartProcessAudio", "音频信息 sampleRate=" + inputSampleRate + " channelCount=" + inputChannelCount + " audioMimeType"+ inputMimeType);

        // The encoder keeps the source sample rate and channel count; a 48000 Hz stereo source
        // gives 48000 Hz, 2-channel AAC at 65536 bit/s.
        MediaFormat outputAudioFormat = MediaFormat.createAudioFormat(OUTPUT_AUDIO_MIME_TYPE, inputSampleRate, inputChannelCount);
        outputAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, OUTPUT_AUDIO_BIT_RATE);
        outputAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, OUTPUT_AUDIO_AAC_PROFILE);

        // 配置音频编码器(AAC)
        mAudioEncoder = createAudioEncoder(mediaCodecInfo, outputAudioFormat);
        // 配置音频解码器(PCM)
        mAudioDecoder = createAudioDecoder(inputFormat);
    }

    /**
     * Requires both paths to be non-empty and to exist on disk; it reports the failure itself and
     * returns false, and run() then stops.
     */
    private boolean checkInputFiles() {
        boolean isOk = false;
        if (!TextUtils.isEmpty(mSrcVideoPath) && !TextUtils.isEmpty(mSrcAudioFilePath)) {
            File videoFile = new File(mSrcVideoPath);
            File audioFile = new File(mSrcAudioFilePath);
            if (videoFile.exists() && audioFile.exists()) {
                isOk = true;
            } else {
                notifyFailure("音频文件或视频文件不存在");
            }
        } else {
            notifyFailure("音频文件或视频文件地址不能为空");
        }
        return isOk;
    }

    /**
     * setDataSource declares IOException, which propagates through the configure methods to
     * run()'s catch.
     */
    private MediaExtractor openExtractor(String videoPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(videoPath);
        return extractor;
    }

    private MediaMuxer createMuxer(String outputPath) throws IOException {
        return new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Picks the first track whose MIME type starts with "video/" and selects it, so readSampleData
     * returns only that track's samples; returns -1 if no track matches.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (isVideoFormat(format)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Same as selectVideoTrack but for the first "audio/" track.
     */
    private int selectAudioTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (isAudioFormat(format)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * setCallback is called before configure(), which MediaCodec requires for asynchronous mode;
     * the codec is started before it is returned.
     */
    private MediaCodec createAudioEncoder(MediaCodecInfo codecInfo, MediaFormat format) throws IOException {
        MediaCodec encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                logMessage("AudioEncoder","onInputBufferAvailable");
                // The slot is only queued here; transferAudioFrames fills it once a decoded buffer
                // is also waiting.
                mPendingAudioEncoderInputBufferIndices.add(index);
                transferAudioFrames();
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                logMessage("AudioEncoder","onOutputBufferAvailable");
                handleAudioEncoderOutput(index,info);
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                logMessage("AudioEncoder","onError");
                onCodecError(e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                // Storing this format may complete the pair that startMuxingIfReady needs, so
                // muxing can start from this callback.
                mEncoderOutputAudioFormat = codec.getOutputFormat();
                startMuxingIfReady();
                logMessage("AudioEncoder","onOutputFormatChanged=" +mEncoderOutputAudioFormat);
            }
        });
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    private MediaCodec createVideoEncoder(MediaCodecInfo codecInfo,MediaFormat format, AtomicReference<Surface> surfaceReference) throws IOException {
        MediaCodec encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec,int index) {
               // Input arrives through the encoder's input Surface, so buffer indices here are
               // only logged.
               logMessage("videoEncoder "," onInputBufferAvailable");
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                logMessage("videoEncoder "," onOutputBufferAvailable bufferIndex="+index +" size="+ info.size);
                handleVideoEncoderOutput(index,info);
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                logMessage("videoEncoder"," onError");
                onCodecError(e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                // A second format change after tracks were added is only logged; the stored format
                // changes, but the muxer tracks stay as first added.
                if (mOutputVideoTrack >= 0) {
                    L.e(TAG, "video encoder changed its output format again?");
                }
                // should happen before receiving buffers, and should only happen once
                mEncoderOutputVideoFormat = codec.getOutputFormat();
                logMessage("videoEncoder","onOutputFormatChanged=" + mEncoderOutputVideoFormat);
                startMuxingIfReady();
            }
        });
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input Surface must be created after configure() and before start().
        surfaceReference.set(encoder.createInputSurface());
        encoder.start();
        return encoder;
    }

    /**
     * Decoder chosen by the source track's MIME type and configured without a Surface, so decoded
     * PCM arrives in ByteBuffers.
     */
    private MediaCodec createAudioDecoder(MediaFormat format) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(getMimeType(format));
        decoder.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
               logMessage("AudioDecoder","onInputBufferAvailable");
               ByteBuffer inputBuffer = codec.getInputBuffer(index);
               // Reads samples into the same input buffer until one with size above zero has been
               // queued. When the extractor has no more samples, an end-of-stream flag is queued
               // on this index.
               while(!mAudioExtractorDone) {
                   int buffSize = mAudioExtractor.readSampleData(inputBuffer, 0);
                   long buffTime = mAudioExtractor.getSampleTime();
                   if (buffSize > 0) {
                       codec.queueInputBuffer(index, 0, buffSize, buffTime, mAudioExtractor.getSampleFlags());
                   }
                   // The extractor advances even after a zero-size read, so the next pass reads
                   // the following sample into the same buffer; after a negative size, extraction
                   // is marked done.
                   mAudioExtractor.advance();
                   if (buffSize < 0) {
                       mAudioExtractorDone = true;
                       logMessage("AudioDecoder", "音频提取 结束");
                       codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                   }
                   mAudioExtractedFrameCount++;
                   notifyProgress();
                   if(buffSize > 0) break;
               }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                logMessage("AudioDecoder","onOutputBufferAvailable");
                // Codec-config output carries no PCM and is returned at once rather than passed to
                // the encoder.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    decoder.releaseOutputBuffer(index, false);
                }else {
                    // Index and info are appended together so the two lists stay aligned for
                    // transferAudioFrames.
                    mPendingAudioDecoderOutputBufferIndices.add(index);
                    mPendingAudioDecoderOutputBufferInfos.add(info);
                    mAudioDecodedFrameCount++;
                    notifyProgress();
                    transferAudioFrames();
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
               logMessage("AudioDecoder","onError");
               onCodecError(e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                mDecoderOutputAudioFormat = codec.getOutputFormat();
                logMessage("AudioDecoder","onOutputFormatChanged=" +mDecoderOutputAudioFormat);
            }
        });
        decoder.configure(format, null, null, 0);
        decoder.start();
        return decoder;
    }

    /**
     * Creates the video decoder through a handler on its own thread, then configures it to render
     * into the given Surface and starts it on the calling thread.
     */
    private MediaCodec createVideoDecoder(MediaFormat format, Surface surface) {
        mVideoDecoderHandlerThread = new HandlerThread("DecoderThread");
        mVideoDecoderHandlerThread.start();
        mVideoDecoderHandler= new CallbackHandler(mVideoDecoderHandlerThread.getLooper());
        MediaCodec.Callback callback = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                logMessage("videoDecoder "," onInputBufferAvailable");
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                // Unlike the audio path, a zero-size sample is queued as is; only a negative size
                // ends extraction with an end-of-stream buffer on the same index.
                while(!mVideoExtractorDone){
                    int buffSize = mVideoExtractor.readSampleData(inputBuffer,0);
                    long buuerTime = mVideoExtractor.getSampleTime();
                    logMessage("videoDecoder","VideoExtractor buffersize ="+buffSize);
                    logMessage("videoDecoder","VideoExtractor buuerTime ="+buuerTime);
                    if(buffSize >= 0){
                        codec.queueInputBuffer(index, 0, buffSize, buuerTime, mVideoExtractor.getSampleFlags());
                    }
                    mVideoExtractor.advance();
                    if(buffSize < 0){
                        mVideoExtractorDone = true;
                        logMessage("videoDecoder "," 视频提取结束");
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    mVideoExtractedFrameCount++;
                    if(buffSize >= 0) break;
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                logMessage("videoDecoder "," onOutputBufferAvailable bufferIndex="+index +" size="+ info.size);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    logMessage("videoDecoder "," video decoder: codec config buffer");
                    codec.releaseOutputBuffer(index,false);
                    return;
                }
                // Only buffers with data are rendered; an empty end-of-stream buffer is released
                // without drawing and still reaches the end-of-stream check below.
                boolean doRender = (info.size != 0);
                // Releasing with render set sends the frame to OutputSurface's Surface, and
                // awaitNewImage then waits for that frame before drawing.
                codec.releaseOutputBuffer(index,doRender);

                if(doRender){
                    // 切换input surface 的上下文
                    mInputSurface.makeCurrent();
                    // 把解码数据中的纹理数据进行缩放为输出纹理数据
                    logMessage("videoDecoder","output surface: await new image");
                    mOutputSurface.awaitNewImage();
                    // Edit the frame and send it to the encoder.
                    logMessage("videoDecoder","output surface: draw image");
                    mOutputSurface.drawImage();
                    // BufferInfo times are in microseconds but EGL presentation time is in
                    // nanoseconds: a frame at 40,000 µs gets 40,000,000 ns.
                    mInputSurface.setPresentationTime(info.presentationTimeUs * 1000);
                    logMessage("videoDecoder","setPresentationTime");
                    mInputSurface.swapBuffers();
                    logMessage("videoDecoder","video encoder: notified of new frame");
                    // Release the EGL context
                    mInputSurface.releaseEglContext();
                }

                if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                    logMessage("videoDecoder","视频解码结束");
                    mVideoDecoderDone = true;
                    // With Surface input, end of stream is signalled to the encoder this way; it
                    // then emits an end-of-stream output buffer, which sets mVideoEncoderDone.
                    mVideoEncoder.signalEndOfInputStream();
                }
                mVideoDecodedFrameCount++;
                notifyProgress();
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                logMessage("videoDecoder "," onError");
                onCodecError(e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
              mDecoderOutputVideoFormat = codec.getOutputFormat();
              logMessage("videoDecoder "," onOutputFormatChanged =" + mDecoderOutputVideoFormat);
            }
        };


        mVideoDecoderHandler.createCodec(false,getMimeType(format),callback);
        MediaCodec decoder = mVideoDecoderHandler.getCodec();
        decoder.configure(format, surface, null, 0);
        decoder.start();
        return decoder;
    }

    /**
     * Before muxing starts, buffers are queued untouched; afterwards config buffers are dropped,
     * non-empty data is written to the video track, and the buffer is released.
     */
    private void handleVideoEncoderOutput(int bufferIndex, MediaCodec.BufferInfo bufferInfo) {
        if(!mMuxing){
            mPendingVideoEncoderOutputBufferIndices.add(new Integer(bufferIndex));
            mPendingVideoEncoderOutputBufferInfos.add(bufferInfo);
        }else {
            ByteBuffer encodedFrames = mVideoEncoder.getOutputBuffer(bufferIndex);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                logMessage("muxVideo ", "video encoder: codec config buffer");
                // Codec-config data was already given to the muxer through the format in addTrack,
                // so this buffer is only released.
                mVideoEncoder.releaseOutputBuffer(bufferIndex,false);
                return;
            }

            // Empty buffers, such as an end-of-stream marker with no data, are released without
            // being written.
            if(bufferInfo.size != 0) {
                mMuxer.writeSampleData(mOutputVideoTrack,encodedFrames,bufferInfo);
            }
            mVideoEncoder.releaseOutputBuffer(bufferIndex,false);
            mVideoEncodedFrameCount++;

            if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                logMessage("muxVideo","视频编码 结束");
                // Set under the monitor and followed by notifyAll so awaitEncodersDone rechecks
                // its condition.
                synchronized (this) {
                    mVideoEncoderDone = true;
                    notifyAll();
                }
            }
            notifyProgress();
        }
    }

    /**
     * Audio counterpart of handleVideoEncoderOutput, with the same queue, config, write and
     * end-of-stream steps.
     */
    private void handleAudioEncoderOutput(int bufferIndex, MediaCodec.BufferInfo bufferInfo) {
        if(!mMuxing){
            mPendingAudioEncoderOutputBufferInfos.add(bufferInfo);
            mPendingAudioEncoderOutputBufferIndices.add(bufferIndex);
        }else {
            ByteBuffer encodedData = mAudioEncoder.getOutputBuffer(bufferIndex);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                logMessage("muxAudio ", "audio encoder: codec config buffer");
                mAudioEncoder.releaseOutputBuffer(bufferIndex,false);
                return;
            }

            if(bufferInfo.size != 0) {
                mMuxer.writeSampleData(mOutputAudioTrack,encodedData,bufferInfo);
            }
            mAudioEncoder.releaseOutputBuffer(bufferIndex,false);
            mAudioEncodedFrameCount++;

            if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                synchronized (this) {
                    logMessage("muxAudio","音频编码 结束");
                    mAudioEncoderDone = true;
                    notifyAll();
                }
            }
            notifyProgress();
        }
    }

    private boolean isAudioFormat(MediaFormat format){
        return getMimeType(format).startsWith("audio/");
    }

    private boolean isVideoFormat(MediaFormat format){
        return getMimeType(format).startsWith("video/");
    }

    private String getMimeType(MediaFormat mediaFormat){
        return mediaFormat.getString(MediaFormat.KEY_MIME);
    }

    /**
     * After format changes and both encoders are started, begin muxing.
     */
    private void startMuxingIfReady() {
        // Both encoder formats are needed because all tracks must be added before
        // MediaMuxer.start(); the mMuxing check makes later calls no-ops.
        if (mMuxing || mEncoderOutputVideoFormat == null || mEncoderOutputAudioFormat == null) {
            return;
        }

        mOutputVideoTrack = mMuxer.addTrack(mEncoderOutputVideoFormat);
        mOutputAudioTrack = mMuxer.addTrack(mEncoderOutputAudioFormat);
        mMuxer.start();
        // Set before draining, so the handler calls below write to the muxer instead of putting
        // buffers back on the queues.
        mMuxing = true;

        MediaCodec.BufferInfo info;
        // Polls each info with its matching index from the parallel lists, keeping the encoder's
        // output order.
        while ((info = mPendingVideoEncoderOutputBufferInfos.poll()) != null) {
            int index = mPendingVideoEncoderOutputBufferIndices.poll();
            handleVideoEncoderOutput(index,info);
        }
        while ((info = mPendingAudioEncoderOutputBufferInfos.poll()) != null) {
            int index = mPendingAudioEncoderOutputBufferIndices.poll();
            handleAudioEncoderOutput(index,info);
        }
    }

    /**
     * Moves at most one decoded buffer into one free encoder slot per call. With two decoded
     * buffers waiting and one free slot, one is moved and the other waits for the next slot
     * callback.
     */
    private void transferAudioFrames() {
        int decoderIndex;
        int encoderIndex;
        MediaCodec.BufferInfo bufferInfo;
        if (mPendingAudioEncoderInputBufferIndices.size() != 0 && mPendingAudioDecoderOutputBufferIndices.size() != 0) {
            decoderIndex = mPendingAudioDecoderOutputBufferIndices.poll();
            encoderIndex = mPendingAudioEncoderInputBufferIndices.poll();
            bufferInfo = mPendingAudioDecoderOutputBufferInfos.poll();

            ByteBuffer encoderInputBuffer = mAudioEncoder.getInputBuffer(encoderIndex);

            int size = bufferInfo.size;
            long presentationTimeUs = bufferInfo.presentationTimeUs;

            if (size >= 0) {
                // The duplicate has its own position and limit, so narrowing it to
                // offset..offset+size leaves the codec's buffer unchanged.
                ByteBuffer decoderOutputBuffer = mAudioDecoder.getOutputBuffer(decoderIndex).duplicate();
                decoderOutputBuffer.position(bufferInfo.offset);
                decoderOutputBuffer.limit(bufferInfo.offset + size);
                encoderInputBuffer.position(0);
                encoderInputBuffer.put(decoderOutputBuffer);
                // The decoder's flags are passed on, so its end-of-stream flag reaches the audio
                // encoder with this buffer.
                mAudioEncoder.queueInputBuffer(encoderIndex, 0, size,presentationTimeUs,bufferInfo.flags);
            }
            mAudioDecoder.releaseOutputBuffer(decoderIndex, false);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                logMessage("tryEncodeAudio", "音频解码 结束");
                mAudioDecoderDone = true;
            }
            notifyProgress();
        }

    }

    /**
     * Returns the first encoder in MediaCodecList order that lists the MIME type, compared
     * case-insensitively, or null if none does.
     */
    private MediaCodecInfo findEncoderInfo(String codecMimeType) {
        int numCodecInfo = MediaCodecList.getCodecCount();
        for(int i=0; i< numCodecInfo; i++){
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if(codecInfo.isEncoder()){
                String[] typeNames = codecInfo.getSupportedTypes();
                for(int j = 0; j< typeNames.length; j++){
                    if(typeNames[j].equalsIgnoreCase(codecMimeType)){
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each resource is released in its own try so one failure does not skip the rest. Errors from
     * extractors, codecs and OutputSurface take priority over those from the muxer and input
     * surface in the returned exception.
     */
    private Exception releaseAll() {
        Exception exception = null;
        Exception rException = null;

        try{
            if(mVideoExtractor != null) {
                mVideoExtractor.release();
            }
        } catch (Exception e){
            Log.e(TAG, "error while releasing videoExtractor", e);
            if(exception == null) exception = e;
        }

        try{
            if(mAudioExtractor != null) {
                mAudioExtractor.release();
            }
        } catch (Exception e){
            Log.e(TAG, "error while releasing audioExtractor", e);
            if(exception == null) exception = e;
        }

        try{
            if (mVideoDecoder != null) {
                mVideoDecoder.stop();
                mVideoDecoder.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "error while releasing videoDecoder", e);
            if(exception == null) exception = e;
        }

        try{
            if (mOutputSurface != null) {
                mOutputSurface.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "error while releasing outputSurface", e);
            if(exception == null) exception = e;
        }

        try{
            if (mVideoEncoder != null) {
                mVideoEncoder.stop();
                mVideoEncoder.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "error while releasing videoEncoder", e);
            if(exception == null) exception = e;
        }

        try{
            if (mAudioDecoder != null) {
                mAudioDecoder.stop();
                mAudioDecoder.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "error while releasing audioDecoder", e);
            if(exception == null) exception = e;
        }

        try{
            if (mAudioEncoder != null) {
                mAudioEncoder.stop();
                mAudioEncoder.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "error while releasing audioEncoder", e);
            if(exception == null) exception = e;
        }

        try{
            if (mMuxer != null) {
                try {
                    // stop() sits in try-finally so release() runs even when stop() throws.
                    mMuxer.stop();
                } finally {
                    mMuxer.release();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error while releasing muxer", e);
            if(rException == null) rException = e;
        }

        try{
            if (mInputSurface != null) {
                mInputSurface.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "error while releasing inputSurface", e);
            if(rException == null) rException = e;
        }

        // The queues are dropped here and recreated by resetState at the start of the next run.
        if (mPendingAudioDecoderOutputBufferIndices != null) {
            mPendingAudioDecoderOutputBufferIndices.clear();
            mPendingAudioDecoderOutputBufferIndices = null;
        }
        if (mPendingAudioDecoderOutputBufferInfos != null) {
            mPendingAudioDecoderOutputBufferInfos.clear();
            mPendingAudioDecoderOutputBufferInfos = null;
        }
        if (mPendingAudioEncoderInputBufferIndices != null) {
            mPendingAudioEncoderInputBufferIndices.clear();
            mPendingAudioEncoderInputBufferIndices = null;
        }
        if (mPendingVideoEncoderOutputBufferIndices != null) {
            mPendingVideoEncoderOutputBufferIndices.clear();
            mPendingVideoEncoderOutputBufferIndices = null;
        }
        if (mPendingVideoEncoderOutputBufferInfos != null) {
            mPendingVideoEncoderOutputBufferInfos.clear();
            mPendingVideoEncoderOutputBufferInfos = null;
        }
        if (mPendingAudioEncoderOutputBufferIndices != null) {
            mPendingAudioEncoderOutputBufferIndices.clear();
            mPendingAudioEncoderOutputBufferIndices = null;
        }
        if (mPendingAudioEncoderOutputBufferInfos != null) {
            mPendingAudioEncoderOutputBufferInfos.clear();
            mPendingAudioEncoderOutputBufferInfos = null;
        }
        mVideoExtractor = null;
        mAudioExtractor = null;
        mOutputSurface = null;
        mInputSurface = null;
        mVideoDecoder = null;
        mAudioDecoder = null;
        mVideoEncoder = null;
        mAudioEncoder = null;
        mMuxer = null;

        if(mVideoDecoderHandlerThread != null){
            // quitSafely processes messages that are already due and then ends the decoder
            // thread's looper.
            mVideoDecoderHandlerThread.quitSafely();
        }
        mVideoDecoderHandlerThread = null;
        return exception != null ? exception : rException;
    }

    private void logMessage(String label, String message) {}

    private void notifyProgress() {}

    /**
     * Reports the source video path with the failure text.
     */
    private void notifyFailure(String message) {
        if (mCallback != null) {
            mCallback.onProcessFaild(mSrcVideoPath, message);
        }
    }

    /**
     * Reports the source video path together with the output file that was written.
     */
    private void notifySuccess() {
        if (mCallback != null) {
            mCallback.onProcessSuccess(mSrcVideoPath,mOutputFilePath);
        }
    }

    /**
     * Recreates the queues and clears flags, formats, track indices and counters, so each run()
     * starts from the same state.
     */
    private void resetState() {
        mPendingAudioDecoderOutputBufferIndices = new LinkedList<>();
        mPendingAudioDecoderOutputBufferInfos = new LinkedList<>();
        mPendingAudioEncoderInputBufferIndices = new LinkedList<>();
        mPendingVideoEncoderOutputBufferIndices = new LinkedList<>();
        mPendingVideoEncoderOutputBufferInfos = new LinkedList<>();
        mPendingAudioEncoderOutputBufferIndices = new LinkedList<>();
        mPendingAudioEncoderOutputBufferInfos = new LinkedList<>();

        mMuxing = false;
        mCodecError = null;

        mDecoderOutputVideoFormat = null;
        mDecoderOutputAudioFormat = null;
        mEncoderOutputVideoFormat = null;
        mEncoderOutputAudioFormat = null;

        mOutputVideoTrack = -1;
        mOutputAudioTrack = -1;

        mVideoExtractorDone = false;
        mVideoDecoderDone = false;
        mVideoEncoderDone = false;
        mAudioExtractorDone = false;
        mAudioDecoderDone = false;
        mAudioEncoderDone = false;

        mVideoExtractedFrameCount = 0;
        mVideoDecodedFrameCount = 0;
        mVideoEncodedFrameCount = 0;
        mAudioExtractedFrameCount = 0;
        mAudioDecodedFrameCount = 0;
        mAudioEncodedFrameCount = 0;
    }
}
