/*
 * A Handler on the main thread that runs the scan loop. The constructor sets the decode hints,
 * starts the camera preview and asks for the first frame. Each MSG_DECODE message carries one
 * preview frame, which is decoded with MultiFormatReader. A miss asks for the next frame; a hit
 * stops the loop and passes the result to the fragment's handleDecode. The running flag ends the
 * loop, whether through a hit or through quitSynchronously.
 */
package com.raltalix.qsapp.ucenter.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltalix.qsapp.fragment.ScanQrCodeFrag;
import com.raltalix.qsapp.ucenter.qrcode.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan of ScanQrCodeFrag: starts the camera preview, decodes each preview frame it asks
 * for, and hands the first code found to handleDecode. decodeFormats and characterSet narrow the
 * decoding (null: QR codes, any charset).
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * The message code under which CameraManager delivers frames to this handler.
     */
    private static final int MSG_DECODE = 1;

    private final ScanQrCodeFrag fragment;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set false by a hit or by quitSynchronously; after that, no new frames are asked for and late
     * ones are ignored.
     */
    private boolean running;

    public CaptureActivityHandler(ScanQrCodeFrag fragment, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // The main looper means decoding and the fragment calls all run on the UI thread.
        super(Looper.getMainLooper());
        this.fragment = fragment;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // A null or empty format list narrows the decoding to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // Without a charset hint, ZXing guesses the text encoding itself.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        running = true;
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (running) {
            // Each request yields at most one frame; the loop goes on only because handleMessage
            // asks again after a miss.
            CameraManager.get().requestPreviewFrame(this, MSG_DECODE);
            // Restarts the viewfinder's sweep line each time a frame is asked for.
            fragment.drawViewfinder();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Frames that arrive after the loop has stopped are ignored.
        if (msg.what != MSG_DECODE || !running) {
            return;
        }
        Result result = null;
        // The frame layout CameraManager sends: obj holds NV21 bytes, arg1 the width and arg2 the
        // height.
        byte[] frame = (byte[]) msg.obj;
        int width = msg.arg1;
        int height = msg.arg2;
        try {
            // Uses the frame's Y plane as brightness over the whole frame, without mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame.
        } finally {
            // Clears the reader's state after every frame, whether or not a code was found.
            reader.reset();
        }
        if (result != null) {
            // Cleared before handleDecode so no further frame is asked for; only a new handler
            // starts scanning again.
            running = false;
            fragment.handleDecode(result);
        } else {
            requestFrame();
        }
    }

    /** Stops the preview and drops frames still queued. */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // Drops frame messages already queued, so none is decoded after the stop.
        removeMessages(MSG_DECODE);
    }
}
