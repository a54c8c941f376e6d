/*
 * Gives EntryFragment the message layout and title resource; the base class inflates it and routes
 * back to goBack and close to closeAll.
 */
package com.obbedex.services.usercenter;

import com.obbedex.services.util.SdkResources;

/** The user centre's messages screen. */
public class MyMessageFragment extends EntryFragment {

    public MyMessageFragment() {
        super(SdkResources.LayoutRes.mumuSdkUcMessage, SdkResources.StringRes.mumuUserCenterMessageTitle);
    }

    public static MyMessageFragment newInstance() {
        return new MyMessageFragment();
    }
}
