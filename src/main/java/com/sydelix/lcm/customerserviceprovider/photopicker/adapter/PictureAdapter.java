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
public class PictureAdapter extends BaseAdapter {

    private final Context context;
    private final LCMResource res;
    private List<PictureInfo> pictureInfos;

    public PictureAdapter(Context context, List<PictureInfo> pictureInfos) {
        this.context = context;
        this.res = LCMResource.getInstance(context);
        this.pictureInfos = pictureInfos;
    }

    public void refreshData(List<PictureInfo> pictureInfos) {
        this.pictureInfos = pictureInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictureInfos.size();
    }

    @Override
    public PictureInfo getItem(int position) {
        return pictureInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(res.getLayoutForId("cs_item_picker_image"), parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(res.getId("picker_item_image"));
        PictureInfo info = getItem(position);
        int defaultImage = Res.getId(context, "custom_default_img");
        PickerImageLoader.loadThumbnail(context, imageView, ThumbnailsUtil.get(info.getImageId(), info.getFilePath()),
                info.getAbsolutePath(), defaultImage, defaultImage);
        return convertView;
    }
}
