/*
 * Chat image view that clips its picture to a mask drawable and resizes itself to each loaded
 * bitmap. Construction looks up the mask resource by name. onDraw paints the mask into an
 * off-screen layer, then draws the image through a SRC_IN paint so only pixels inside the mask
 * remain. The load methods take a resource, URL or local file through Glide. Bitmap results set
 * the layout size through ImageUtils within LcmChatFragment's min and max sizes, and attach a
 * click that opens the bitmap in an ImageScaleDialog.
 */
package com.sydelix.lcm.customerserviceprovider.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sydelix.lcm.customerserviceprovider.CSLog;
import com.sydelix.lcm.customerserviceprovider.utils.ImageUtils;
import com.sydelix.lcm.customerserviceprovider.utils.Res;
import com.sydelix.lcm.customerserviceprovider.views.LcmChatFragment;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class ThumbImageView extends ImageView{
    /**
     * Shared by all instances; SRC_IN keeps source pixels only where the layer below already holds
     * mask pixels.
     */
    private static final Paint paintMask = createMaskPaint();
    /**
     * Null when the looked-up resource id is 0, in which case onDraw draws the image unmasked.
     */
    private Drawable mask;

    public ThumbImageView(Context context) {
        this(context,null);
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBlendDrawable(Res.getDrawable(context, "chat_blend_bg"));
    }

    private static Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (mask != null) {
            int width = getWidth();
            int height = getHeight();
            // The first layer receives the mask, stretched to the full view bounds.
            canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

            if (mask != null) {
                mask.setBounds(0, 0, width, height);
                mask.draw(canvas);
            }

            // When restored, this second layer is composited onto the mask layer with SRC_IN,
            // cutting the image to the mask's alpha. The two restores below match these two
            // saveLayer calls, inner first.
            canvas.saveLayer(0, 0, width, height, paintMask, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);

            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean isOpaque() {
        // Always reports non-opaque because the masked-out areas are transparent.
        return false;
    }
    
	public void loadAsResource(int resId) {
        Glide.with(getContext()).load(resId).into(this);
	}
	
    public void loadAsHttp(GlideUrl glideUrl) {
		CSLog.d("图片在哪里", "等网络图片下来，再加载网络的图片");
		Glide.with(getContext())
				.load(glideUrl)
				.asBitmap()
				.override(LcmChatFragment.imageMaxSize, LcmChatFragment.imageMaxSize)
				.dontAnimate()
				.placeholder(Res.getId(getContext(), "custom_default_img"))
				.error(Res.getId(getContext(), "custom_default_image"))
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						// Layout size is set from the bitmap first. The click listener is replaced
						// on every load, so it shows the latest bitmap full screen.
						setImageSize(bitmap);
						setImageBitmap(bitmap);
						setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new ImageScaleDialog(getContext(), 
										Res.getStyle(getContext(), "chat_dialog_fullscreen"))
										.setImageBitmap(bitmap)
										.show();
							}
						});
					}
				});
	}
	
	public void loadAsPath(String path) {
		// A null or empty path shows the default image resource instead.
		if (TextUtils.isEmpty(path)) {
	        loadAsResource(Res.getId(getContext(), "custom_default_img"));
		} else {
			final File file = new File(path);
			// GIFs are loaded straight into this view, so they keep the current layout size and
			// get no click listener.
			if (file.getName().toLowerCase().endsWith(".gif")) {
				Glide.with(getContext())
				.load(file)
				.asGif()
				.into(this);
			} else {
				CSLog.d("图片在哪里", "先加载本地的图片");
				Glide.with(getContext())
				.load(file)
				.asBitmap()
				.override(LcmChatFragment.imageMaxSize, LcmChatFragment.imageMaxSize)
				.dontAnimate()
					.error(Res.getId(getContext(), "custom_default_image"))
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
						setImageSize(bitmap);
						setImageBitmap(bitmap);
						setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								new ImageScaleDialog(getContext(), 
										Res.getStyle(getContext(), "chat_dialog_fullscreen"))
										.setImageBitmap(bitmap)
										.show();
							}
						});
					}
				});
			}
		}
	}
	
    private void setBlendDrawable(int resid) {
        // An id of 0 means no mask.
        mask = (resid == 0) ? null : getResources().getDrawable(resid);
    }

    private void setImageSize(Bitmap bitmap) {
        int[] bounds = null;

        if (bitmap != null) {
            bounds = ImageUtils.decodeBound(bitmap);
        }
        // Falls back to a square of imageMinSize per side when the bitmap is null or ImageUtils
        // returns no bounds.
        if (bounds == null) {
            bounds = new int[] {LcmChatFragment.imageMinSize,LcmChatFragment.imageMinSize};
        }

        // Bounds are width then height, and are fitted between imageMinSize and imageMaxSize.
        ImageUtils.ImageSize size = ImageUtils.getThumbnailDisplaySize(bounds[0], bounds[1], LcmChatFragment.imageMaxSize, LcmChatFragment.imageMinSize);
        setLayoutParams(size.width, size.height);
    }

    private void setLayoutParams(int width, int height) {
        // Assumes the view already has layout params. The existing object is edited and set again
        // so the new size is applied.
        ViewGroup.LayoutParams maskParams = getLayoutParams();
        maskParams.width = width;
        maskParams.height = height;
        setLayoutParams(maskParams);
    }
}
