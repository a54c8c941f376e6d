package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A list that does not scroll by itself: one child a row of its adapter, rebuilt on refresh. */
public class MuMuLinearListView extends LinearLayout {

    private ListAdapter adapter;

    public MuMuLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void refresh() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
