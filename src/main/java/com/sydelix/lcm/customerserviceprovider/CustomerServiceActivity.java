/*
 * Hosts the native customer-service screen in the activity's content area and reports each resume
 * and pause to the shared CustomerServiceProvider, which passes them on to its listener if one is
 * set. Subclasses change what is shown by overriding showContent.
 */
package com.sydelix.lcm.customerserviceprovider;

import android.app.Activity;
import android.os.Bundle;

import com.sydelix.lcm.customerserviceprovider.views.LcmChatFragment;

/**
 * The native customer service (action com.dena.lcm.customer_service): hosts LcmChatFragment.
 * Both customer-service screens report their resume and pause to CustomerServiceProvider.
 */
public class CustomerServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContent(savedInstanceState);
    }

    protected void showContent(Bundle savedInstanceState) {
        // On a recreate the fragment manager restores the fragment itself, so the fragment is only
        // created on a fresh start; replacing it again would throw away the restored one and its
        // state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LcmChatFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomerServiceProvider.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomerServiceProvider.getInstance(this).onPause(this);
    }
}
