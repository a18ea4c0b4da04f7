/*
 * The host's stand-in for the device's camera, GL surfaces and video encoder (the JVM has none),
 * installed as Robolectric shadows by AppSession. The app's own renderers, encoder core and record
 * managers run on it unchanged; nothing is drawn, so every frame is plain:
 * - GlSurface (GLSurfaceView): the view's render thread. Once the view is in a window with a size,
 *   and not paused, its renderer gets onSurfaceCreated and onSurfaceChanged, then onDrawFrame at
 *   each requestRender; queueEvent runs there too. A pause loses the surface, as on a phone.
 * - Lens (Camera): while the preview runs, a frame reaches its preview texture 30 times a second.
 * - Encoder (MediaCodec) and Egl (EGL14): each swap of a window surface made on an encoder's input
 *   surface gives the encoder one plain frame (FRAME bytes); the end of its input ends its output.
 *   Robolectric's MediaMuxer writes what the encoder gives out to the recording's file, so a clip is
 *   FRAME bytes a recorded frame (the host plays any file as a 3 s clip: HostFrameRetriever).
 */
package host;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

public class HostCamera {

    static final int FRAME = 64;

    @Implements(GLSurfaceView.class)
    public static class GlSurface extends ShadowGLSurfaceView {
        @RealObject private GLSurfaceView view;
        private GLSurfaceView.Renderer renderer;
        private Handler thread;
        private volatile boolean paused, created;
        private int width, height;
        private final AtomicBoolean drawAsked = new AtomicBoolean();

        private final Runnable draw = new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    drawAsked.set(false);
                    return;
                }
                int w = view.getWidth(), h = view.getHeight();
                if (!view.isAttachedToWindow() || w == 0 || h == 0) {
                    thread.postDelayed(this, 20); // no surface yet: the window is still laying it out
                    return;
                }
                drawAsked.set(false);
                if (!created) {
                    renderer.onSurfaceCreated(null, null);
                    created = true;
                    width = 0;
                }
                if (w != width || h != height) {
                    renderer.onSurfaceChanged(null, w, h);
                    width = w;
                    height = h;
                }
                renderer.onDrawFrame(null);
            }
        };

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
            HandlerThread t = new HandlerThread("GLThread (host)");
            t.start();
            thread = new Handler(t.getLooper());
            requestRender();
        }

        @Implementation
        protected void setRenderMode(int mode) {
        }

        @Implementation
        protected void queueEvent(Runnable r) {
            thread.post(r);
        }

        @Implementation
        protected void requestRender() {
            if (!drawAsked.getAndSet(true)) thread.post(draw);
        }

        @Implementation
        @Override
        protected void onPause() {
            paused = true;
            created = false;
        }

        @Implementation
        @Override
        protected void onResume() {
            paused = false;
            if (thread != null) requestRender();
        }

        /** The view leaves its window: the events queued so far still run, then the thread ends. */
        @Implementation
        protected void onDetachedFromWindow() {
            if (thread != null) thread.getLooper().quitSafely();
            reflector(ViewReflector.class, view).onDetachedFromWindow();
        }

        @ForType(GLSurfaceView.class)
        interface ViewReflector {
            @Direct
            void onDetachedFromWindow();
        }
    }

    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        private volatile SurfaceTexture texture;
        private Thread frames;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) {
            this.texture = texture;
        }

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            if (frames != null && frames.isAlive()) return;
            frames = new Thread(() -> {
                while (isPreviewing() && !isReleased()) {
                    SurfaceTexture t = texture;
                    // what the camera's native side does with each new frame
                    if (t != null) ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                            ClassParameter.from(WeakReference.class, new WeakReference<>(t)));
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "camera frames (host)");
            frames.setDaemon(true);
            frames.start();
        }
    }

    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        @RealObject private MediaCodec codec;

        /** The encoder's input surface: what is drawn on it goes to the encoder. */
        static class Input extends Surface {
            final Encoder encoder;

            Input(Encoder encoder) {
                this.encoder = encoder;
            }
        }

        @Implementation
        protected Surface createInputSurface() {
            return new Input(this);
        }

        @Implementation
        protected void signalEndOfInputStream() {
            queue(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        private void queue(int size, int flags) {
            int i = codec.dequeueInputBuffer(0);
            if (i < 0) return; // every buffer is still with the encoder: the frame is dropped
            codec.getInputBuffer(i).put(new byte[size]);
            codec.queueInputBuffer(i, 0, size, System.nanoTime() / 1000, flags);
        }
    }

    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        private static final Map<EGLSurface, Encoder> ENCODING = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
            if (window instanceof Encoder.Input) ENCODING.put(surface, ((Encoder.Input) window).encoder);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Encoder encoder = ENCODING.get(surface);
            if (encoder != null) encoder.queue(FRAME, 0);
            return true;
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            ENCODING.remove(surface);
            return true;
        }
    }
}
