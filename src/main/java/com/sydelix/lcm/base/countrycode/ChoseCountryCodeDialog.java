/*
 * Shows the regions as a list dialog so the user can pick one. The caller passes the rows through
 * setDatas and gets taps through setOnItemClickListener. The constructor inflates the layout by
 * resource name, makes it the content view and then finds the ListView. Both setters therefore
 * work only after construction. Each row shows the local name and the region name, and an
 * indicator marks the entry whose current flag is set.
 */
package com.sydelix.lcm.base.countrycode;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.LCMResource;

import java.util.ArrayList;
import java.util.List;

public class ChoseCountryCodeDialog extends Dialog {

    private List<CountryCodeModel.CountryCodeListBean> mDatas;
    private Context mContext;
    private View dialogView;
    private LCMResource mRes;
    private ListView mListView;

    /**
     * The default theme is looked up by its style name through LCMResource.
     */
    public ChoseCountryCodeDialog(@NonNull Context context) {
        this(context, LCMResource.getInstance(context).getStyle("LCMLoginPickerDialogTheme"));
    }

    public ChoseCountryCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mRes = LCMResource.getInstance(context);
        mContext = context;
        dialogView = mRes.getLayoutForView("dena_store_country_code_chose_layout");
        setContentView(dialogView);
        initView(context);
    }

    /**
     * 设置数据集合
     *
     * @param datas
     */
    public void setDatas(List<CountryCodeModel.CountryCodeListBean> datas) {
        // A null argument becomes an empty list, so the adapter reports 0 rows. A non-null list is
        // kept by reference, so flag changes the caller makes to its beans show up when the rows
        // are redrawn.
        if (datas != null) {
            mDatas = datas;
        } else {
            mDatas = new ArrayList<>();
        }
        // Each call attaches a new adapter, so the list is rebuilt from the current data.
        CountryChoseAdapter adapter = new CountryChoseAdapter();
        mListView.setAdapter(adapter);
    }

    /**
     * 设置点击事件监听器
     *
     * @param clickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        // A null listener is ignored, and any listener set before stays in place.
        if (clickListener != null) {
            mListView.setOnItemClickListener(clickListener);
        }
    }

    /**
     * 初始化vierw
     *
     * @param context
     */
    private void initView(Context context) {
        // This must run after setContentView in the constructor, because findViewById searches the
        // content view.
        mListView = (ListView) findViewById(mRes.getId("dena_store_dialog_country_list"));
    }

    /**
     * 区域选择的适配器
     */
    class CountryChoseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 before setDatas has run, although the adapter is only attached inside
            // setDatas.
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas == null ? null : mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so onItemClick receives the same value for both.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            // A new row is inflated only when there is nothing to recycle. Recycled rows reuse the
            // Holder stored in their tag, so the view lookups are skipped.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(mRes.getLayoutForId("dena_store_dialog_item_country_chose"), parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Both branches set the visibility, so a recycled row never keeps the indicator from
            // an earlier item. INVISIBLE keeps the indicator's space, so the text stays aligned
            // across rows.
            if (mDatas.get(position).isCurrent()) {
                holder.curentChose.setVisibility(View.VISIBLE);
            } else {
                holder.curentChose.setVisibility(View.INVISIBLE);
            }
            holder.title.setText(mDatas.get(position).getLocalRegionName());
            holder.subTitle.setText(mDatas.get(position).getRegionName());

            return convertView;

        }

        class Holder {
            public View rootView;
            public TextView title;
            public TextView subTitle;
            public View curentChose;

            /**
             * The three child views are found once by resource name and cached for reuse.
             */
            public Holder(View rootView) {
                this.rootView = rootView;
                curentChose = rootView.findViewById(mRes.getId("id_item_current_chose_visible"));
                title = (TextView) rootView.findViewById(mRes.getId("id_item_dena_store_country_name_local"));
                subTitle = (TextView) rootView.findViewById(mRes.getId("id_item_dena_store_country_name_english"));
            }
        }
    }
}
