package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbedex.services.api.envelope.CouponsEnvelope;

import java.util.ArrayList;
import java.util.List;

/** The coupon list's rows: an optional header row (a gap above the cards), then one card a coupon. */
public class CouponAdapter extends BaseAdapter {

    private static final int HEADER_HEIGHT_DP = 8;

    private final Context context;
    private final List<CouponsEnvelope.Item> coupons = new ArrayList<>();
    private boolean header;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    public void addHeader() {
        header = true;
        notifyDataSetChanged();
    }

    /** Adds a coupon first in the list. */
    public void addCoupon(CouponsEnvelope.Item item) {
        coupons.add(0, item);
        notifyDataSetChanged();
    }

    /** Shows these coupons; null shows none. */
    public void setCoupons(List<CouponsEnvelope.Item> items) {
        coupons.clear();
        if (items != null) {
            coupons.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** True without coupons; the header does not count. */
    @Override
    public boolean isEmpty() {
        return coupons.isEmpty();
    }

    @Override
    public int getCount() {
        return coupons.size() + (header ? 1 : 0);
    }

    /** The coupon at the position, or null for the header. */
    @Override
    public CouponsEnvelope.Item getItem(int position) {
        return header && position == 0 ? null : coupons.get(header ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponsEnvelope.Item item = getItem(position);
        if (item == null) {
            View gap = new View(context);
            gap.setMinimumHeight((int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
            return gap;
        }
        CouponItemView card = convertView instanceof CouponItemView ? (CouponItemView) convertView
                : new CouponItemView(context);
        card.bindItem(item);
        return card;
    }
}
