/*
 * Supplies EntryFragment with the change-phone layout and its title string, so the base class
 * builds the screen and its back and close buttons.
 */
package com.obbedex.services.usercenter;

import com.obbedex.services.util.SdkResources;

/** The user centre's change-mobile screen. */
public class ChangeMobileFragment extends EntryFragment {

    public ChangeMobileFragment() {
        super(SdkResources.LayoutRes.mumuSdkUcChangePhone1, SdkResources.StringRes.mumuUserCenterChangePhone);
    }

    public static ChangeMobileFragment newInstance() {
        return new ChangeMobileFragment();
    }
}
