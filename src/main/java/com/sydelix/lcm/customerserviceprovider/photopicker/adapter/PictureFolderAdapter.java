package com.sydelix.lcm.customerserviceprovider.photopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.customerserviceprovider.photopicker.model.PictureFolderInfo;
import com.sydelix.lcm.customerserviceprovider.photopicker.utils.PickerImageLoader;
import com.sydelix.lcm.customerserviceprovider.photopicker.utils.ThumbnailsUtil;
import com.sydelix.lcm.customerserviceprovider.utils.Res;

import java.util.List;

/**
 * The folder list of the picker's popup: cover, name, image count, and a mark on the chosen one.
 */
public class PictureFolderAdapter extends BaseAdapter {

    private final Context context;
    private final LCMResource res;
    private List<PictureFolderInfo> folderInfos;
    private int selectIndex;

    public PictureFolderAdapter(Context context, List<PictureFolderInfo> folderInfos) {
        this.context = context;
        this.res = LCMResource.getInstance(context);
        this.folderInfos = folderInfos;
    }

    public void refreshData(List<PictureFolderInfo> folderInfos) {
        this.folderInfos = folderInfos;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folderInfos.size();
    }

    @Override
    public PictureFolderInfo getItem(int position) {
        return folderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(res.getLayoutForId("cs_item_picker_folder"), parent, false);
        }
        PictureFolderInfo folder = getItem(position);
        ((TextView) convertView.findViewById(res.getId("picker_folder_item_name"))).setText(folder.getFolderName());
        ((TextView) convertView.findViewById(res.getId("picker_folder_item_count")))
                .setText(String.valueOf(folder.getPictureInfos().size()));
        convertView.findViewById(res.getId("picker_folder_item_selected"))
                .setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
        int defaultImage = Res.getId(context, "custom_default_img");
        PickerImageLoader.loadThumbnail(context, (ImageView) convertView.findViewById(res.getId("picker_folder_item_cover")),
                ThumbnailsUtil.get(folder.getImageId(), folder.getFilePath()), folder.getAbsolutePath(),
                defaultImage, defaultImage);
        return convertView;
    }
}
