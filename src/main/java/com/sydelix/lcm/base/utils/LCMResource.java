package com.sydelix.lcm.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks resources up by name in the host app's package, so the SDK's code needs no R class.
 * Layouts inflated here go through the resource-replacing factory, and while replacing is on,
 * strings and drawables found in the downloaded resource zips win over the packaged ones.
 */
public class LCMResource {

    @SuppressLint("StaticFieldLeak")
    private static LCMResource instance;
    private final Context mContext;
    private final String mPackageName;
    private final LCMLayoutFactory mLayoutFactory;
    private final LayoutInflater mInflater;

    private LCMResource(Context context) {
        mContext = context;
        mPackageName = context.getPackageName();
        ZipFileUtils.init(context);
        mLayoutFactory = new LCMLayoutFactory();
        mInflater = LayoutInflater.from(context).cloneInContext(context);
        mInflater.setFactory2(mLayoutFactory);
    }

    public static synchronized LCMResource getInstance(Context context) {
        if (instance == null) {
            instance = new LCMResource(context.getApplicationContext());
        }
        return instance;
    }

    public LCMLayoutFactory getLayoutInflaterFactory() {
        return mLayoutFactory;
    }

    private int getIdentifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mPackageName);
    }

    public int getLayoutForId(String name) {
        return getIdentifier(name, "layout");
    }

    public View getLayoutForView(String name) {
        return mInflater.inflate(getLayoutForId(name), null);
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public int getRaw(String name) {
        return getIdentifier(name, "raw");
    }

    /**
     * The replacing text when there is one, else the packaged string; null when neither exists.
     */
    public String getString(String name) {
        String replaced = mLayoutFactory.getReplacedString(name);
        if (replaced != null) {
            return replaced;
        }
        int id = getIdentifier(name, "string");
        return id == 0 ? null : mContext.getString(id);
    }

    /**
     * The replacing image when there is one, else the packaged drawable; null when neither exists.
     */
    public Drawable getDrawable(String name) {
        Drawable replaced = mLayoutFactory.getReplacedDrawable(name);
        if (replaced != null) {
            return replaced;
        }
        int id = getIdentifier(name, "drawable");
        return id == 0 ? null : mContext.getResources().getDrawable(id);
    }
}
