/*
 * Binds the gift layout and gift title to EntryFragment, whose onCreateView builds the screen and
 * its title bar buttons.
 */
package com.obbedex.services.usercenter;

import com.obbedex.services.util.SdkResources;

/** The user centre's gift screen. */
public class GiftFragment extends EntryFragment {

    public GiftFragment() {
        super(SdkResources.LayoutRes.mumuSdkGiftLayout, SdkResources.StringRes.mumuSdkGiftTitle);
    }

    public static GiftFragment newInstance() {
        return new GiftFragment();
    }
}
