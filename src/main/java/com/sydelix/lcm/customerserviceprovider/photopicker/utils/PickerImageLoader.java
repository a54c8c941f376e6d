/*
 * Loads photo-picker images into ImageViews through Glide and clears Glide's memory cache. A
 * thumbnail is loaded from a path at a third of the screen's shorter edge. A full image is loaded
 * from a file and rotated by BitmapUtil before display. Neither load writes to the disk cache.
 */
package com.sydelix.lcm.customerserviceprovider.photopicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class PickerImageLoader {
	
	//Clear Cache
	public static void clearCache(Context context) {
		Glide.get(context).clearMemory();
	}
	
	//Thumbnail
	public static void loadThumbnail(Context context, ImageView imageView, String thumPath, 
			final String absolutePath, int defaultResourceId, int errorResourceId) {
		// Width and height are both one third of PhotoPickerUtils.getScreenMinEdge, e.g. 360 px
		// for a 1080 px edge; the placeholder shows while loading and the error resource shows on
		// failure.
		Glide.with(context)
				.load(thumPath)
				.asBitmap()
				.override(PhotoPickerUtils.getScreenMinEdge(context)/3,PhotoPickerUtils.getScreenMinEdge(context)/3)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(defaultResourceId)
				.error(errorResourceId)
				.into(imageView);
	}

	//Image
	public static void loadImage(Context context, final ImageView imageView, final String absolutePath, int defaultResourceId, int errorResourceId) {
		Glide.with(context)
				.load(new File(absolutePath))
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						// A SimpleTarget leaves display to this callback, so the bitmap is passed
						// with its path to BitmapUtil.reviewRotate before being set; no
						// placeholder or error image is used.
						imageView.setImageBitmap(BitmapUtil.reviewRotate(bitmap,absolutePath));
					}
				});
	}
}
