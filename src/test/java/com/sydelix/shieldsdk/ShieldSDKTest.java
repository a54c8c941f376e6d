/*
 * Tests the sensitive-word filter: initFilter asks the server whether filtering is on, loads a
 * word list either packaged with the app or downloaded, and filterShieldWords or
 * filterShieldWords2 mask each matched word with asterisks. Init results come through
 * InitApiCallback into results, prefixed ok or fail, and the init helper blocks until one arrives.
 * The static SensitiveWordUtil.sensitiveWordMap is cleared in setUp and between inits so that each
 * load can be observed. Background downloads are followed through ShieldSDK log lines and the
 * shieldSDK_sp preferences.
 */
package com.sydelix.shieldsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.shieldsdk.api.InitApiCallback;
import com.sydelix.shieldsdk.utils.SensitiveWordUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.ShieldRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShieldSDKTest {

    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The word map is static and would otherwise still hold the words loaded by an earlier
        // test.
        SensitiveWordUtil.sensitiveWordMap = null;
    }

    @Test
    public void initLoadsPackagedListThenDownloadedList() throws Exception {
        init(ShieldRoutes.CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET);
        // The first init uses the packaged list; the newMd5 preference shows that the server list
        // has also been fetched.
        assertEquals("ok:ShieldSDK localShield Success", results.get(0));
        SharedPreferences sp = activity.getSharedPreferences("shieldSDK_sp", 0);
        CoreTests.await(() -> SensitiveWordUtil.sensitiveWordMap != null && sp.contains("newMd5"));
        // The seven letters of badword become seven asterisks, and code 1 means the filter is on
        // (code 0 when off, as in the switch-off test).
        assertEquals("1:*******", filter2("badword"));

        // On the second init the downloaded list is used: it masks cheater and spam.bot but no
        // longer contains badword.
        SensitiveWordUtil.sensitiveWordMap = null;
        init(ShieldRoutes.CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET);
        assertEquals("ok:ShieldSDK serverShield Success", results.get(0));
        CoreTests.await(() -> SensitiveWordUtil.sensitiveWordMap != null);
        assertEquals("1:you ******* ****.***", filter2("you cheater spam.bot"));
        assertEquals("1:badword", filter2("badword"));
    }

    @Test
    public void filterMasksOnMainLooperAndRecordsChangedText() throws Exception {
        init(ShieldRoutes.CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET);
        CoreTests.await(() -> SensitiveWordUtil.sensitiveWordMap != null);
        List<String> got = new ArrayList<>();
        ShieldSDK.getInstance().filterShieldWords("\uFF22\uFF41\uFF44.Word ok",
                (code, result) -> got.add(code + ":" + result + ":" + (Looper.myLooper() == Looper.getMainLooper())));
        CoreTests.await(() -> !got.isEmpty());
        // Each masked character becomes an asterisk, while the dot and the unmatched ok are kept.
        assertEquals("1:***.**** ok:true", got.get(0));
        // The changed text is then sent to the record endpoint in the background, and a log line
        // confirms it.
        CoreTests.await(() -> ShadowLog.getLogsForTag("ShieldSDK").stream()
                .anyMatch(l -> l.msg.startsWith("record_url onSuccess") && l.msg.contains("***.**** ok")));
    }

    @Test
    public void switchOffOrRefusedCredentialsLeaveFilterOff() throws Exception {
        // With OFF_CONSUMER_KEY the switch turns filtering off, which is reported as a failure
        // without HttpError; filtering then returns the text unchanged with code 0.
        init(ShieldRoutes.OFF_CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET);
        assertTrue(results.get(0).startsWith("fail:") && !results.get(0).contains("HttpError"));
        List<String> got = new ArrayList<>();
        ShieldSDK.getInstance().filterShieldWords("badword", (code, result) -> got.add(code + ":" + result));
        assertEquals("0:badword", got.get(0));

        // A wrong secret is refused by the switch request with an HTTP error, and filtering stays
        // off.
        init(ShieldRoutes.CONSUMER_KEY, "wrong-secret");
        assertTrue(results.get(0).startsWith("fail:switch_url HttpError"));
        assertEquals("0:badword", filter2("badword"));
    }

    @Test
    public void backToBackFiltersEachAnswerTheirOwnCaller() throws Exception {
        init(ShieldRoutes.CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET);
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // Two filters issued back to back must each receive only their own result.
        ShieldSDK.getInstance().filterShieldWords("badword one", (code, result) -> first.add(code + ":" + result));
        ShieldSDK.getInstance().filterShieldWords("fine two", (code, result) -> second.add(code + ":" + result));
        CoreTests.await(() -> first.size() + second.size() >= 2);
        assertEquals(List.of("1:******* one"), first);
        assertEquals(List.of("1:fine two"), second);
    }

    @Test
    public void failedListUpdateIsRetriedOnTheNextInit() throws Exception {
        init(ShieldRoutes.CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET);
        SharedPreferences sp = activity.getSharedPreferences("shieldSDK_sp", 0);
        CoreTests.await(() -> sp.contains("newMd5"));
        // an older list is in; the server announces its version, and the download cannot be written
        sp.edit().putString("version", "1").commit();
        // A directory at the temporary file's path makes writing the download fail.
        assertTrue(new File(activity.getFilesDir(), "maskWord.des.tmp").mkdir());
        init(ShieldRoutes.CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET);
        // The wait ends once the failed download has been logged exactly once.
        CoreTests.await(() -> logs("downloadMaskWord_Failure") == 1);

        init(ShieldRoutes.CONSUMER_KEY, ShieldRoutes.CONSUMER_SECRET);
        // Each of the three inits must start a download. The wait also stops on a new md5 log, so
        // a run that never reaches three starts ends instead of hanging.
        CoreTests.await(() -> logs("downloadMaskWord start") == 3 || logs("new md5:") > 0);
        assertEquals(3, logs("downloadMaskWord start"));
    }

    private static long logs(String start) {
        // Counts ShieldSDK log lines that start with the given text.
        return ShadowLog.getLogsForTag("ShieldSDK").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    private void init(String key, String secret) throws InterruptedException {
        results.clear();
        ShieldSDK.getInstance().initFilter(activity, key, secret, new InitApiCallback() {
            @Override
            public void onSuccess(String msg) {
                results.add("ok:" + msg);
            }

            @Override
            public void onFailure(String msg) {
                results.add("fail:" + msg);
            }
        });
        // Blocks until the callback has added its ok or fail entry.
        CoreTests.await(() -> !results.isEmpty());
    }

    /** filterShieldWords2 answers on the caller's thread, before it returns. */
    private static String filter2(String text) {
        // The one-element array lets the lambda hand its result back, which works only because the
        // callback runs before filterShieldWords2 returns.
        String[] out = new String[1];
        ShieldSDK.getInstance().filterShieldWords2(text, (code, result) -> out[0] = code + ":" + result);
        return out[0];
    }
}
