/*
 * Shows the picker's folder list as a popup at the bottom of the screen, filled by a
 * PictureFolderAdapter the caller supplies. Clicks on a row go to the caller's listener. The popup
 * spans the full width and two thirds of the screen height, and it closes when touched outside.
 */
package com.sydelix.lcm.customerserviceprovider.photopicker.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.customerserviceprovider.photopicker.adapter.PictureFolderAdapter;

/**
 * The picker's folder list, a popup at the bottom of the screen.
 */
public class FolderPopupWindow extends PopupWindow {

    private final ListView listView;

    public FolderPopupWindow(Activity activity, PictureFolderAdapter adapter) {
        super(activity);
        LCMResource res = LCMResource.getInstance(activity);
        View content = activity.getLayoutInflater().inflate(res.getLayoutForId("cs_popup_picker_folder"), null);
        listView = (ListView) content.findViewById(res.getId("picker_folder_list"));
        listView.setAdapter(adapter);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Multiplying before dividing keeps integer precision: a screen 1920 pixels high gives
        // (1920 * 2) / 3 = 1280 pixels.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
        // A transparent background is set because PopupWindow relies on having one for outside
        // touches to dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the popup take key events such as back; together with outside touch, a
        // tap beyond it closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Wraps the caller's listener; calling this again replaces the previous one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void showAtLocation(View anchor) {
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the anchor's
        // window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
