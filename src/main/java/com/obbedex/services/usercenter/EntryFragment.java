/*
 * Each subclass fixes a layout and a title string resource in its constructor. onCreateView
 * inflates that layout and finds its title bar. It then binds back to goBack and close to
 * closeAll, both inherited from BaseFragment.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.view.TitleBarView;

/** A screen the user centre opens from an entry: its layout under a title bar with back and close. */
abstract class EntryFragment extends BaseFragment {

    private final int layoutId;
    private final int titleId;

    EntryFragment(int layoutId, int titleId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the returned view to the container to the
        // fragment manager.
        View rootView = inflater.inflate(layoutId, container, false);
        // The layout must contain a TitleBarView with this id; otherwise the cast or the listener
        // calls below throw.
        TitleBarView titleBar = (TitleBarView) rootView.findViewById(SdkResources.IdRes.titleBarView);
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        }, getString(titleId));
        titleBar.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAll();
            }
        });
        return rootView;
    }
}
