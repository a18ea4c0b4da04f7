package com.raltalix.qsapp.utils;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animation-list drawable frame by frame, loading each frame only when it is shown, so
 * the frames are never all in memory as an AnimationDrawable would keep them.
 */
public class AnimationDrawableUtils {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Reads the animation-list XML resource, runs onStart, shows every item for its duration once,
     * then runs onComplete. An unreadable resource runs both at once.
     */
    public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                                 final Runnable onStart, final Runnable onComplete) {
        final List<int[]> frames = new ArrayList<>();
        XmlResourceParser parser = imageView.getContext().getResources().getXml(resourceId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int drawable = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    int duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 0);
                    frames.add(new int[]{drawable, duration});
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            L.e("AnimationDrawableUtils", "animateRawManuallyFromXML", e);
            frames.clear();
        } finally {
            parser.close();
        }

        if (onStart != null) {
            onStart.run();
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private int index = 0;

            @Override
            public void run() {
                if (index >= frames.size()) {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                    return;
                }
                int[] frame = frames.get(index++);
                imageView.setImageResource(frame[0]);
                handler.postDelayed(this, frame[1]);
            }
        });
    }
}
