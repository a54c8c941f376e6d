/*
 * Robolectric tests for the devicekit helpers Path, Application and System, each called statically
 * after setUp registers a fresh activity with ActivityManager and hands it to a new UnityPlayer.
 * System here is the package's own class, which hides java.lang.System, so the JVM one is written
 * out in full where proxy properties are set. Where a result may be posted to the main thread,
 * tests drain or poll the main looper before checking it. Tests that change the default locale or
 * system properties restore them in a finally block.
 */
package jp.co.gu3.devicekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DevicekitTest {

    /**
     * The package name the test build is expected to run as; the expected client id is derived
     * from it too.
     */
    private static final String PKG = "com.sydelix.g13002001.denacn";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.setCurrentActivity(activity);
        new UnityPlayer(activity);
    }

    @Test
    public void pathsAreExistingDirectories() {
        // Each path must name a directory that already exists when it is returned.
        assertTrue(new File(Path.documentPath()).isDirectory());
        assertTrue(new File(Path.applicationDataPath()).isDirectory());
        assertTrue(new File(Path.cachePath()).isDirectory());
    }

    @Test
    public void appInfo() {
        assertEquals(PKG, Application.getPackageName());
        assertEquals("1.0", Application.getVersionName());
    }

    @Test
    public void clientIdIsStableAndNullForMissingShortOrRejectedIds() {
        ContentResolver resolver = activity.getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0123456789ABCDEF");
        String id = Application.getClientId();
        // Expected id: a name-based (MD5, version 3) UUID over the bytes of package name +
        // Build.MODEL + the ANDROID_ID in lower case, so "0123456789ABCDEF" is hashed as
        // "0123456789abcdef".
        assertEquals(UUID.nameUUIDFromBytes((PKG + Build.MODEL + "0123456789abcdef").getBytes()).toString(), id);
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Upper- and lower-case forms of the same ANDROID_ID must give the same id.
        assertEquals(id, Application.getClientId());
        // A missing id, a 14-character one and one specific rejected value must each give null;
        // the value is passed as the assertion message, so a failure shows which one.
        for (String bad : new String[] {null, "0123456789abcd", "9774D56D682E549C"}) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, bad);
            assertNull(bad, Application.getClientId());
        }
    }

    @Test
    public void setAutoSleepTogglesKeepScreenOn() {
        Application.setAutoSleep(false);
        // Draining the main looper runs anything the call posted there before the window flag is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keepsScreenOn());
        Application.setAutoSleep(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keepsScreenOn());
    }

    private boolean keepsScreenOn() {
        // True when FLAG_KEEP_SCREEN_ON is set in the activity window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void clipboardSetAndGetFromBackgroundThread() throws Exception {
        final String[] got = new String[1];
        // Both clipboard calls may throw InterruptedException and are made from a worker thread,
        // while the test thread keeps the main looper running.
        Thread unity = new Thread(() -> {
            try {
                Application.setClipboard("copied text");
                got[0] = Application.getClipboard();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        });
        unity.start();
        // Up to 200 rounds of idling the main looper and waiting 25 ms, about five seconds, before
        // the worker is judged stuck; without the idling, work queued on the main thread would
        // never run.
        for (int i = 0; i < 200 && unity.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            unity.join(25);
        }
        assertFalse(unity.isAlive());
        assertEquals("copied text", got[0]);
    }

    @Test
    public void openUrlMarketAndMailerStartTheirIntents() {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(Application.openUrl("https://example.org/news"));
        // Each call must return true and start exactly one intent; getNextStartedActivity consumes
        // them in start order.
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());
        assertTrue(Application.openMarket("jp.game"));
        assertEquals("market://details?id=jp.game", shadow.getNextStartedActivity().getDataString());
        assertTrue(Application.launchMailer("help@example.org", "Subject", "Body"));
        intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:help@example.org", intent.getDataString());
        assertEquals("Subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openUrlWithoutHandlerReturnsFalse() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves; openUrl is expected to report false instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(Application.openUrl("nohandler://x"));
    }

    @Test
    public void mailerWithoutHandlerReturnsFalse() {
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(Application.launchMailer("help@example.org", "Subject", "Body"));
    }

    @Test
    public void localeAndProxy() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // Locale.US gives the language "en", then ".", then the locale's toString "en_US".
            assertEquals("en.en_US", System.getLanguageLocale());
            java.lang.System.setProperty("http.proxyHost", "10.0.0.2");
            java.lang.System.setProperty("http.proxyPort", "8080");
            assertEquals("10.0.0.2:8080", System.getSystemProxyURL());
            // With the port cleared, the URL must be null even though the host is still set.
            java.lang.System.clearProperty("http.proxyPort");
            assertNull(System.getSystemProxyURL());
        } finally {
            Locale.setDefault(saved);
            java.lang.System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void storageAndMemoryFigures() {
        // Registers 100 total, 20 free and 10 available blocks; the expected figure uses the
        // available count, 10 × BLOCK_SIZE, not the free one.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, System.getAvailableStorageBytes());
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        // Both figures exceed Integer.MAX_VALUE (2,147,483,647), so they must pass through as long
        // without truncation.
        info.availMem = 5_000_000_000L;
        info.threshold = 300_000_000L;
        shadowOf((android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(5_000_000_000L, System.getAvailableMemoryBytes());
        assertEquals(300_000_000L, System.getThresholdMemoryBytes());
    }

    @Test
    public void userAgentIsFetchedOnceThenCached() throws Exception {
        // Clears the one-slot cache so the first call has to fetch the agent.
        System.userAgentCache[0] = null;
        String agent = System.getUserAgent();
        assertNotNull(agent);
        // The second call runs with no current activity and must return the identical string, the
        // one already cached.
        ActivityManager.setCurrentActivity(null);
        assertSame(agent, System.getUserAgent());
    }
}
