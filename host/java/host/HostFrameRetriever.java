package host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The host's stand-in for the device's video decoder (the JVM has none): a video file the app opens
 * by path gives a plain first frame, which the app cuts as the video's cover.
 */
@Implements(MediaMetadataRetriever.class)
public class HostFrameRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        if (new File(path).isFile()) {
            addFrame(path, 0, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        }
    }
}
