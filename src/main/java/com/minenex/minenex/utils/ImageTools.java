/*
 * Scales a bitmap to an exact size by drawing it through a scale matrix onto a new ARGB_8888
 * bitmap.
 */
package com.minenex.minenex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 图片工具
 */
public class ImageTools {

    /**
     * 缩放图片, 总是返回新的 Bitmap (调用者随后回收原图)
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Sizes below 1 become 1, since createBitmap rejects zero sizes.
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so going from 200x100 to 100x100 scales x by 0.5 and y by
        // 1, and the aspect ratio is not kept.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
