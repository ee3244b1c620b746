package com.sylarix.yuwan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blurred copies of pictures, for backgrounds.
 */
public class FastBlurUtil {

    private static final int RADIUS = 8;

    /**
     * Downloads the picture, shrinks it by scaleRatio and blurs it; null when it cannot be had.
     * Call it off the main thread.
     */
    public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            Bitmap origin;
            try (InputStream in = connection.getInputStream()) {
                origin = BitmapFactory.decodeStream(in);
            }
            if (origin == null) {
                return null;
            }
            int ratio = Math.max(scaleRatio, 1);
            Bitmap small = Bitmap.createScaledBitmap(origin, Math.max(origin.getWidth() / ratio, 1), Math.max(origin.getHeight() / ratio, 1), false);
            return blur(small.copy(Bitmap.Config.ARGB_8888, true));
        } catch (Exception e) {
            return null;
        }
    }

    // A box blur, along the rows and then along the columns.
    private static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, w, h, 1, w);
        pass(pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each pixel with its neighbours within RADIUS along one direction: lines of length
    // len, step apart in the array, next line at stride.
    private static void pass(int[] pixels, int len, int lines, int step, int stride) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int start = l * stride;
            for (int i = 0; i < len; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++, n++) {
                    a += line[k] >>> 24;
                    r += line[k] >> 16 & 0xFF;
                    g += line[k] >> 8 & 0xFF;
                    b += line[k] & 0xFF;
                }
                pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
