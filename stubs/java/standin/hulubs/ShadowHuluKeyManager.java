// Stand-in for the native library hulu_bs (not available on this host): a Robolectric shadow of
// com.raltalix.qsapp.business.HuluKeyManager whose getKey(N) hands out key.N from the stand-in
// settings file (system property "qsapp.standin", default stubs/standin.properties).
// Registered in src/test/resources/robolectric.properties: shadows=standin.hulubs.ShadowHuluKeyManager
// Registering it also makes Robolectric instrument HuluKeyManager, which turns its
// System.loadLibrary("hulu_bs") into a no-op.
package standin.hulubs;

import com.raltalix.qsapp.business.HuluKeyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

@Implements(value = HuluKeyManager.class, isInAndroidSdk = false)
public class ShadowHuluKeyManager {
    private static Properties settings;

    @Implementation
    protected static String getKey(int keyType) {
        return settings().getProperty("key." + keyType);
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            String path = System.getProperty("qsapp.standin", "stubs/standin.properties");
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                p.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in settings not readable: " + path, e);
            }
            settings = p;
        }
        return settings;
    }
}
