package com.raltalix.qsapp.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.raltalix.qsapp.R;

/**
 * Loads pictures with Glide: a URL or a local path. A Fragment ties the load to its lifecycle.
 * animate false shows the picture without the cross-fade.
 */
public class ImageLoader {

    /** Avatars: the default head while loading and on failure, no animation. */
    public static void loadAvatar(Context context, String url, ImageView view) {
        avatar(Glide.with(context), url, view);
    }

    public static void loadAvatar(Fragment fragment, String url, ImageView view) {
        avatar(Glide.with(fragment), url, view);
    }

    private static void avatar(RequestManager manager, String url, ImageView view) {
        manager.load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.head).error(R.drawable.head).dontAnimate().into(view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        image(Glide.with(context), url, view, true).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view, boolean animate) {
        image(Glide.with(context), url, view, animate).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error, boolean animate) {
        image(Glide.with(context), url, view, animate).placeholder(placeholder).error(error).into(view);
    }

    public static void loadImage(Fragment fragment, String url, ImageView view) {
        image(Glide.with(fragment), url, view, true).into(view);
    }

    public static void loadImage(Fragment fragment, String url, ImageView view, boolean animate) {
        image(Glide.with(fragment), url, view, animate).into(view);
    }

    private static DrawableRequestBuilder<String> image(RequestManager manager, String url, ImageView view, boolean animate) {
        DrawableRequestBuilder<String> request = manager.load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
        return animate ? request.crossFade() : request.dontAnimate();
    }

    /** Video thumbnails, cropped to fill the view. */
    public static void loadthumb(Context context, String url, ImageView view) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(view);
    }

    /**
     * A picture URL, or a local video file whose frame Glide decodes. A null context means the
     * view's own.
     */
    public static void loadVideoThumbnail(Context context, String pathOrUrl, ImageView view) {
        Context ctx = context != null ? context : view.getContext();
        Glide.with(ctx).load(pathOrUrl).centerCrop().into(view);
    }
}
