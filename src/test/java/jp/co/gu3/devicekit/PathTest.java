package jp.co.gu3.devicekit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathTest {

    @Test
    public void pathsAreExistingDirectories() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.setCurrentActivity(activity);
        assertTrue(new File(Path.documentPath()).isDirectory());
        assertTrue(new File(Path.applicationDataPath()).isDirectory());
        assertTrue(new File(Path.cachePath()).isDirectory());
        assertTrue(activity.getPackageName().equals("com.sydelix.g13002001.denacn"));
    }
}
