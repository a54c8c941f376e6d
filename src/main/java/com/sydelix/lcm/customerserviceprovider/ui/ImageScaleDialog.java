/*
 * Shows a chat picture in a dialog of the given theme, laid out by the host's
 * "cs_dialog_image_scale" resource; a tap on the picture dismisses it.
 */
package com.sydelix.lcm.customerserviceprovider.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.sydelix.lcm.base.utils.LCMResource;

/**
 * A chat picture at full size, fitted to the screen; a tap closes it.
 */
public class ImageScaleDialog extends Dialog {

    private final ImageView imageView;

    public ImageScaleDialog(Context context, int theme) {
        super(context, theme);
        LCMResource res = LCMResource.getInstance(context);
        setContentView(res.getLayoutForId("cs_dialog_image_scale"));
        imageView = (ImageView) findViewById(res.getId("cs_scale_image"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the dialog so a caller can chain show() after it; the bitmap is shown as given, with
     * no scaling here.
     */
    public ImageScaleDialog setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        return this;
    }
}
