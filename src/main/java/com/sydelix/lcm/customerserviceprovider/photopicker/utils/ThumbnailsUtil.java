package com.sydelix.lcm.customerserviceprovider.photopicker.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The media store's thumbnails by image id ("file://" paths), filled by the picker's scan on a
 * worker thread and read by the grid.
 */
public class ThumbnailsUtil {

    private static final Map<Integer, String> thumbnails = new HashMap<>();

    public static synchronized void clear() {
        thumbnails.clear();
    }

    public static synchronized void put(int imageId, String uri) {
        thumbnails.put(imageId, uri);
    }

    /** The image's thumbnail, or the given path when the media store holds none. */
    public static synchronized String get(int imageId, String defaultPath) {
        String uri = thumbnails.get(imageId);
        return uri != null ? uri : defaultPath;
    }
}
