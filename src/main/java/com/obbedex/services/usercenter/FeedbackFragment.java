/*
 * Hands EntryFragment the feedback layout and title resource; all view setup, including back and
 * close handling, happens in the base class.
 */
package com.obbedex.services.usercenter;

import com.obbedex.services.util.SdkResources;

/** The user centre's feedback screen. */
public class FeedbackFragment extends EntryFragment {

    public FeedbackFragment() {
        super(SdkResources.LayoutRes.mumuSdkFeedback, SdkResources.StringRes.mumuUserCenterFeedbackTitle);
    }

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }
}
