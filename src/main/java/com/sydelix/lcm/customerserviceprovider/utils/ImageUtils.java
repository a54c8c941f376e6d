package com.sydelix.lcm.customerserviceprovider.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    public static class ImageSize {
        public int width;
        public int height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** {width, height} of the bitmap, or null when it has no size. */
    public static int[] decodeBound(Bitmap bitmap) {
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    /**
     * The size to show an image of w x h in: its shape kept, the longer edge at most max, the
     * shorter edge at least min (the longer then cut at max).
     */
    public static ImageSize getThumbnailDisplaySize(int w, int h, int max, int min) {
        if (w <= 0 || h <= 0) {
            return new ImageSize(min, min);
        }
        float scale = Math.max(w, h) > max ? (float) max / Math.max(w, h) : 1f;
        if (Math.min(w, h) * scale < min) {
            scale = (float) min / Math.min(w, h);
        }
        return new ImageSize(Math.min(max, Math.round(w * scale)), Math.min(max, Math.round(h * scale)));
    }
}
