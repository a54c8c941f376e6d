package com.sydelix.lcm.customerserviceprovider.photopicker.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Queries of the media store's images. The caller closes the cursor; null when the store cannot
 * be read.
 */
public class MediaDao {

    public static Cursor getAllMediaThumbnails(Context context) {
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        return context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
    }

    /** Newest first. */
    public static Cursor getAllMediaPhotos(Context context) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }
}
