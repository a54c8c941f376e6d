/*
 * Passes the password-modify layout and title to EntryFragment, which inflates the layout and
 * wires the title bar's back and close buttons.
 */
package com.obbedex.services.usercenter;

import com.obbedex.services.util.SdkResources;

/** The user centre's change-password screen. */
public class ChangePasswordFragment extends EntryFragment {

    public ChangePasswordFragment() {
        super(SdkResources.LayoutRes.mumuSdkUcPwModifyPassword, SdkResources.StringRes.mumuUserCenterModifyPwTitle);
    }

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }
}
