/*
 * Supplies the password-setting layout and title to EntryFragment; newInstance only calls the
 * no-argument constructor, so no arguments bundle is set.
 */
package com.obbedex.services.usercenter;

import com.obbedex.services.util.SdkResources;

/** The user centre's set-password screen. */
public class SetPasswordFragment extends EntryFragment {

    public SetPasswordFragment() {
        super(SdkResources.LayoutRes.mumuSdkUcPasswordSetting, SdkResources.StringRes.mumuUserCenterSetPwTitle);
    }

    public static SetPasswordFragment newInstance() {
        return new SetPasswordFragment();
    }
}
