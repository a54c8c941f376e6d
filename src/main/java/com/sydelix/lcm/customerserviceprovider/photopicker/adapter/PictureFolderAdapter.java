/*
 * Lists the picker's folders in its popup, reusing the parent's list handling and thumbnail
 * loading with a folder row: name, number of images, a mark on the chosen folder, and a cover
 * drawn from the id and paths the folder itself holds.
 */
package com.sydelix.lcm.customerserviceprovider.photopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydelix.lcm.customerserviceprovider.photopicker.model.PictureFolderInfo;

import java.util.List;

/**
 * The folder list of the picker's popup: cover, name, image count, and a mark on the chosen one.
 */
public class PictureFolderAdapter extends PictureAdapter<PictureFolderInfo> {

    /**
     * Starts at 0, so the first folder is marked before any choice is made.
     */
    private int selectIndex;

    public PictureFolderAdapter(Context context, List<PictureFolderInfo> folderInfos) {
        super(context, folderInfos);
    }

    /**
     * Redraws the whole list so the old mark is cleared and the new one is shown.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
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
        // INVISIBLE rather than GONE keeps the mark's space, so the row's layout does not shift
        // between marked and unmarked rows.
        convertView.findViewById(res.getId("picker_folder_item_selected"))
                .setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
        showThumbnail((ImageView) convertView.findViewById(res.getId("picker_folder_item_cover")), folder);
        return convertView;
    }
}
