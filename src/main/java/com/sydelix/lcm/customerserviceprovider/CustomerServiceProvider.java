package com.sydelix.lcm.customerserviceprovider;

import android.app.Activity;

import com.sydelix.lcm.base.utils.CsUtils;

/**
 * Opens customer service (the web page or the native screen, by the cs type of the init
 * response) and tells the listener when a customer-service screen resumes or pauses.
 */
public class CustomerServiceProvider {

    private static final String TAG = "CustomerServiceProvider";

    private static CustomerServiceProvider instance;

    private LifeCycleListener lifeCycleListener;

    private CustomerServiceProvider() {
    }

    public static synchronized CustomerServiceProvider getInstance(Activity activity) {
        if (instance == null) {
            instance = new CustomerServiceProvider();
        }
        return instance;
    }

    public void setLifeCycleListener(LifeCycleListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    public void showCS(Activity activity, int pageType) {
        if (!CsUtils.showCs(activity, pageType)) {
            CSLog.e(TAG, "customer service could not be opened");
        }
    }

    /** Called by the customer-service screens. */
    void onResume(Activity activity) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onResume(activity);
        }
    }

    void onPause(Activity activity) {
        if (lifeCycleListener != null) {
            lifeCycleListener.onPause(activity);
        }
    }

    public interface LifeCycleListener {
        void onResume(Activity activity);

        void onPause(Activity activity);
    }
}
