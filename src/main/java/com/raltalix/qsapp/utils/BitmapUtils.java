package com.raltalix.qsapp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /**
     * @param options   传入的options,包含了图片的各属性
     * @param reqWidth  生成的缩略图的目标宽度
     * @param reqHeight 生成的缩略图的目标高度
     * @return inSampleSize 返回计算好的 int inSampleSize
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 图片原始宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Gives 1 when the image already fits, otherwise a power of two. For example, 4000x3000
        // toward 500x500 gives halves of 2000 and 1500. The loop stops at 4, so the decode is
        // 1000x750.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            // 找出一个值,让原宽高的一半除以该值后的宽高要比需求的宽高大
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Bitmap重新定义大小
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        // The result is exactly reqWidth x reqHeight, so the aspect ratio is not preserved.
        // filter=false skips bilinear smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
        // createScaledBitmap can return the same instance when the size already matches. This
        // check avoids recycling the bitmap being returned.
        if (bitmap != scaledBitmap) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    /**
     * @param path 传入的bitmap文件路径
     * @param w    生成的缩略图的目标宽度
     * @param h    生成的缩略图的目标高度
     * @return targetBitmap
     */
    public static Bitmap decodeSampledBitmapFromFd(String path, int w, int h) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // options中只包含了图片尺寸信息（宽/高），并不包含图片内容。
        BitmapFactory.decodeFile(path, options);
        //计算成生目标大小需要的options.inSampleSize
        options.inSampleSize = calculateSampleSize(options, w, h);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        //加载生成一个缩略图
        Bitmap targetBitmap = BitmapFactory.decodeFile(path, options);
        //按照目标大小重新缩放
        if (targetBitmap != null) {
            targetBitmap = scaleBitmap(targetBitmap, w, h);
        }
        return targetBitmap;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap sampleBitmap = BitmapFactory.decodeResource(res, resId, options);
        sampleBitmap = scaleBitmap(sampleBitmap, reqWidth, reqHeight);

        return sampleBitmap;
    }

    /**
     * 获取图片的宽和高
     */
    public static BitmapFactory.Options getPicDimension(String filePath) {
        // The returned options carry only the dimensions and type, with no pixels decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }

}
