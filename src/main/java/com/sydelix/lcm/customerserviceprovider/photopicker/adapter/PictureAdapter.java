/*
 * Feeds the photo picker's grid, one thumbnail per image, from a list the caller owns; refreshData
 * swaps in a new list and redraws. Each cell shows the media store thumbnail recorded for the
 * image's id, or the image's own path when none was recorded, with a host drawable as fallback.
 * The folder adapter extends it and reuses the thumbnail step.
 */
package com.sydelix.lcm.customerserviceprovider.photopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.customerserviceprovider.photopicker.model.PictureInfo;
import com.sydelix.lcm.customerserviceprovider.photopicker.utils.PickerImageLoader;
import com.sydelix.lcm.customerserviceprovider.photopicker.utils.ThumbnailsUtil;
import com.sydelix.lcm.customerserviceprovider.utils.Res;

import java.util.List;

/**
 * The picker's grid: one thumbnail per image.
 */
public class PictureAdapter<T extends PictureInfo> extends BaseAdapter {

    /**
     * Package-visible so the folder adapter can inflate its own rows with them.
     */
    final Context context;
    final LCMResource res;
    private List<T> items;

    public PictureAdapter(Context context, List<T> items) {
        this.context = context;
        this.res = LCMResource.getInstance(context);
        this.items = items;
    }

    /**
     * The list is held, not copied, so later changes to it show only after a call here or another
     * notifyDataSetChanged.
     */
    public void refreshData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells keep their inflated layout; only the image is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(res.getLayoutForId("cs_item_picker_image"), parent, false);
        }
        showThumbnail((ImageView) convertView.findViewById(res.getId("picker_item_image")), getItem(position));
        return convertView;
    }

    void showThumbnail(ImageView imageView, PictureInfo info) {
        // The same drawable is passed for both fallback images; it is 0 when the host has no
        // drawable by that name.
        int defaultImage = Res.getId(context, "custom_default_img");
        PickerImageLoader.loadThumbnail(context, imageView, ThumbnailsUtil.get(info.getImageId(), info.getFilePath()),
                info.getAbsolutePath(), defaultImage, defaultImage);
    }
}
