/*
 * Image entry keyed by file path. Its bitmap is decoded on first request, downscaled by a power of
 * two so that neither side exceeds 400 px, and then kept for later calls.
 */
package com.symeno.note.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张图片：文件路径与缩小后的位图（未设置时按路径读取）
 */
public class ImageItem {
    /** 缩略图的最大边长（像素） */
    private static final int MAX_SIZE = 400;

    public String imagePath;
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sampleSize = 1;
            // Example: for 3000×2000, a sample size of 4 still gives 750, while 8 gives 375×250,
            // which fits. An unreadable file leaves outWidth at -1, so the loop stops at 1,
            // decoding returns null, and the next call tries again.
            while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
