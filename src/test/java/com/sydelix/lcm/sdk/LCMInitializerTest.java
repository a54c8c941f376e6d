package com.sydelix.lcm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LCMInitializerTest {

    @Test
    public void aSuccessfulInitBuiltOnTheTimerThreadRemovesTheSplash() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageView splash = new ImageView(activity);
        activity.addContentView(splash, new ViewGroup.LayoutParams(-1, -1));
        final AtomicReference<LCMInitializer> initializer = new AtomicReference<>();
        Thread timer = new Thread(() -> initializer.set(new LCMInitializer(activity, null, null, splash)));
        timer.start();
        timer.join();
        assertNotNull(splash.getParent());
        CoreTests.await(() -> splash.getParent() == null);
        assertNull(initializer.get().getError());

        LCMError error = new LCMInitializer(new LCMError(LCMError.ErrorType.AUTH_STORE_TYPE_ERROR)).getError();
        assertEquals(LCMError.ErrorType.AUTH_STORE_TYPE_ERROR.getErrorCode(), error.getErrorCode());
    }
}
