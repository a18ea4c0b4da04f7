package host;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The host's stand-in for the device's picture decoder on files: Robolectric decodes pictures from
 * streams but not from an open file (ImageView.setImageURI with a file's or a picked picture's Uri),
 * so a file is read as a stream.
 */
@Implements(value = ImageDecoder.class, minSdk = 28)
public class HostImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
