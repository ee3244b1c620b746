/*
 * Application subclass that, on process start, initialises xUtils, GalleryFinal and Universal
 * Image Loader, then builds one Volley queue and one Volley image loader. Both are kept in static
 * fields, so their getters return null until onCreate has run.
 */
package com.sylarix.yuwan.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.finalteam.galleryfinal.GalleryFinal;
import org.xutils.x;

/**
 * The app's Application: it sets up the libraries once per process and holds the shared Volley
 * request queue and image loader.
 */
public class AppManager extends Application {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        GalleryFinal.init(this);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(this));
        // The queue must exist before the image loader, which sends its requests through it.
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the limit counts entries: at most 40 bitmaps, whatever
            // their byte size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(40);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
