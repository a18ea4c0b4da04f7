/*
 * Shows either the user's own QR code or the live scanner in one fragment container, and can also
 * read a code from a picture picked from the gallery. page() swaps the fragment in and remembers
 * currentPage, so a repeated call does nothing. The scanner fragment is added under TAG_SCAN so
 * that onActivityResult can find it again. A picked picture goes through decodePicture, which
 * turns its pixels into input for the ZXing QR reader. A found result goes to the scanner's
 * handleDecode, just like a camera scan, and a picture without a code shows a toast.
 */
package com.raltalix.qsapp.ucenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.fragment.MyQrCodeFrag;
import com.raltalix.qsapp.fragment.ScanQrCodeFrag;
import com.raltalix.qsapp.utils.L;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * My QR code (page 0, MyQrCodeFrag) and the QR scanner (page 1, ScanQrCodeFrag), switched by the
 * pages' radio buttons. Extras: "uid", "page" (0 unless given). The scanner can also read a code
 * from a gallery picture (getAvatarFromGallery).
 */
public class QrcodeActivity extends BaseActivity {
    private static final String TAG = "QrcodeActivity";
    /**
     * Request code of the gallery pick; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_GALLERY = 1067;
    /**
     * Fragment tags: onActivityResult looks the scanner up by TAG_SCAN, so the tag that page()
     * gives it must stay the same.
     */
    private static final String TAG_MY_CODE = "myQrCode";
    private static final String TAG_SCAN = "scanQrCode";

    /**
     * -1 matches no page, so the first page() call from onCreate always adds a fragment.
     */
    private int currentPage = -1;

    public static void startQrcodeActivity(Context context, String uid) {
        Intent intent = new Intent(context, QrcodeActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("page", 0);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Without the extra, the page opens on 0, the user's own code.
        page(getIntent().getIntExtra("page", 0));
    }

    /** Shows page 0 (my code) or 1 (scan) in place of the other. */
    public void page(int page) {
        // Choosing the page already shown keeps the current fragment and its state instead of
        // rebuilding it.
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        // Any value other than 1 shows the user's own code; for example, page 2 gives
        // MyQrCodeFrag.
        Fragment fragment = page == 1 ? ScanQrCodeFrag.newInstance() : MyQrCodeFrag.newInstance();
        // replace removes the other page's fragment. commitAllowingStateLoss lets the switch run
        // even after the state has been saved, but then the switch is not kept if the activity is
        // restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, page == 1 ? TAG_SCAN : TAG_MY_CODE)
                .commitAllowingStateLoss();
    }

    /** Picks a picture whose QR code the scanner then handles as if it had been scanned. */
    public void getAvatarFromGallery() {
        Intent intent;
        // ACTION_OPEN_DOCUMENT exists only from API 19, so older systems use ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream, which
            // decodePicture reads.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result without a URI or another request's result is dropped here.
        if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Result result = decodePicture(data);
        // If the page was switched to 0 in the meantime, no scanner is found and a code that was
        // read is dropped without a message.
        Fragment scan = getSupportFragmentManager().findFragmentByTag(TAG_SCAN);
        if (result == null) {
            showToast(R.string.ucenter_qr_not_found);
        } else if (scan instanceof ScanQrCodeFrag) {
            ((ScanQrCodeFrag) scan).handleDecode(result);
        }
    }

    /**
     * Returns the decoded code, or null when the picture cannot be read, holds no code, or any
     * exception or out-of-memory error occurs.
     */
    private Result decodePicture(Intent data) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(data.getData());
            // decodeStream returns null for data it cannot decode as an image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Needs width × height ints; for example, a 4000 × 3000 photo takes 12 million ints
            // (48 MB), which is why OutOfMemoryError is caught below.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // The pixels are copied out, so the bitmap's memory is released before the decode
            // runs.
            bitmap.recycle();
            Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            // TRY_HARDER makes the reader search more thoroughly, which is slower but finds codes
            // in busy photos more often.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // RGBLuminanceSource reduces the ARGB pixels to brightness, and HybridBinarizer turns
            // that into black and white by local thresholds. When no code is found, decode throws,
            // and the catch below turns that into null.
            return new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            L.e(TAG, "decodePicture", e);
            return null;
        } catch (OutOfMemoryError e) {
            L.e(TAG, "decodePicture", e);
            return null;
        } finally {
            // Runs on every path, including the early null return for an undecodable image, so the
            // stream is always closed.
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
