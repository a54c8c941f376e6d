package com.sydelix.lcm.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Inflater factory for the SDK's layouts. While resource replacing is on (the init answer lists
 * resource packages), a view's text, image and background that name a resource are taken from the
 * downloaded zips (ZipFileUtils) when they hold that name; otherwise the packaged one stays.
 */
public class LCMLayoutFactory implements LayoutInflater.Factory2 {

    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private volatile boolean enableResourceReplacing;

    public void setEnableResourceReplacing(boolean enable) {
        enableResourceReplacing = enable;
    }

    /**
     * The downloaded text for that string name, or null when replacing is off or none is there.
     * A newly downloaded string zip is read first.
     */
    String getReplacedString(String name) {
        if (!enableResourceReplacing) {
            return null;
        }
        String path = ZipFileUtils.getStringPath();
        if (path != null && new File(path).exists()) {
            ZipFileUtils.initStringFromZip();
        }
        return ZipFileUtils.getStringFromZip(name);
    }

    Drawable getReplacedDrawable(String name) {
        if (!enableResourceReplacing) {
            return null;
        }
        return ZipFileUtils.getDrawableFromZip(name);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!enableResourceReplacing) {
            return null;
        }
        View view = createView(name, context, attrs);
        if (view == null) {
            return null;
        }
        Resources res = context.getResources();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId == 0) {
                continue;
            }
            String attr = attrs.getAttributeName(i);
            String entry;
            try {
                entry = res.getResourceEntryName(resId);
            } catch (Resources.NotFoundException e) {
                continue;
            }
            if ("text".equals(attr) && view instanceof TextView) {
                String text = getReplacedString(entry);
                if (text != null) {
                    ((TextView) view).setText(text);
                }
            } else if ("src".equals(attr) && view instanceof ImageView) {
                Drawable drawable = getReplacedDrawable(entry);
                if (drawable != null) {
                    ((ImageView) view).setImageDrawable(drawable);
                }
            } else if ("background".equals(attr)) {
                Drawable drawable = getReplacedDrawable(entry);
                if (drawable != null) {
                    view.setBackground(drawable);
                }
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] prefixes = name.indexOf('.') >= 0 ? new String[]{null} : VIEW_PREFIXES;
        for (String prefix : prefixes) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (ClassNotFoundException | InflateException e) {
                // try the next package; none left: the inflater makes the view itself
            }
        }
        return null;
    }
}
