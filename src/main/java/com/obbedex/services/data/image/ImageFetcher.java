/*
 * Loads an image address into an ImageView through Glide, with caching and size set by an Options
 * object. Requests follow the activity's lifecycle.
 */
package com.obbedex.services.data.image;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Loads images from their addresses into views, for the activity's lifetime (Glide). */
public class ImageFetcher {

    private final Activity activity;

    public ImageFetcher(Activity activity) {
        this.activity = activity;
    }

    public void display(String url, ImageView view, Options options) {
        // Both caches are off unless enabled: a fresh Options skips the memory cache and stores
        // nothing on disk.
        DrawableRequestBuilder<String> request = Glide.with(activity).load(url)
                .skipMemoryCache(!options.memoryCache)
                .diskCacheStrategy(options.diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        // The size is forced only when both sides are positive; otherwise Glide sizes the image to
        // the view.
        if (options.width > 0 && options.height > 0) {
            request = request.override(options.width, options.height);
        }
        request.into(view);
    }

    /** How an image is cached and the size it is loaded at. */
    public static class Options {
        /**
         * The fields default to false and 0, which means no caching and no fixed size.
         */
        private boolean memoryCache;
        private boolean diskCache;
        private int width;
        private int height;

        public Options enableMemoryCache(boolean enable) {
            memoryCache = enable;
            return this;
        }

        public Options enableDiskCache(boolean enable) {
            diskCache = enable;
            return this;
        }

        public Options setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }
}
