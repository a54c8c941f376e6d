/*
 * Exercises HttpHelper over OkHttpProcessor against StandInServer: a GET, a JSON POST, a form POST
 * and a download must each deliver their result to a callback on the main looper. Each request is
 * fired, then await drives the main looper until a callback has stored something in the shared
 * result reference, and takes it back out. Requests within a test are therefore strictly
 * sequential. Firing a second request before awaiting the first would let the answers overwrite
 * each other. The error cases check an HttpError's status, body and the message MessageUtils takes
 * from it.
 */
package com.sydelix.lcm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sydelix.lcm.base.utils.MD5;
import com.sydelix.lcm.base.utils.MessageUtils;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.processor.OkHttpProcessor;
import com.sydelix.lcm.sdk.CoreTests;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * Holds whatever the latest callback delivered: a JSONObject, a File or an HttpError. Null
     * means nothing has arrived yet, which is the condition await polls on.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        StandInServer.start();
        // HttpHelper is obtained as a shared instance, so its processor is set here before each
        // test issues any request.
        HttpHelper.obtain().init(new OkHttpProcessor());
    }

    /** Records what reached the callback, and fails when it did not come on the main thread. */
    private class Recorder extends JsonCallBack {
        @Override
        public void onSuccess(JSONObject response) {
            // Checking the looper identity makes every request here also a main-thread test;
            // result is set only after the check passes.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            result.set(response);
        }

        @Override
        public void onFailure(HttpError error) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            result.set(error);
        }
    }

    /**
     * Waits up to CoreTests.await's 10 s for a callback to fill result, then returns the value and
     * resets the reference to null so the next await waits for a fresh answer.
     */
    private Object await() throws InterruptedException {
        CoreTests.await(() -> result.get() != null);
        return result.getAndSet(null);
    }

    /**
     * The sign is whatever the caller passes, so the same body serves both the valid MD5 sign and
     * a forged one.
     */
    private static JSONObject record(String countryCode, String sign) throws Exception {
        return new JSONObject().put("productId", "p1").put("countryCode", countryCode).put("lid", "42")
                .put("storeType", "LCM_A_TW").put("deviceLanguage", "zh").put("sign", sign);
    }

    @Test
    public void getPostAndDownloadReachTheirCallbacksOnTheMainThread() throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("bundleId", "a.b");
        HttpHelper.obtain().get(StandInServer.BASE + "/rest/area/list", query, new Recorder());
        assertEquals(1, ((JSONObject) await()).getInt("open"));

        // The hash input joins countryCode, deviceLanguage, lid, productId and storeType in that
        // order, then the key, using the same values record puts in the body; changing any value
        // or the order gives a different hash.
        String sign = MD5.encode2Hex("TW" + "zh" + "42" + "p1" + "LCM_A_TW" + "YOUR_API_KEY");
        HttpHelper.obtain().post(StandInServer.BASE + "/rest/area/record", record("TW", sign), new Recorder());
        assertEquals("TW", ((JSONObject) await()).getString("countryCode"));

        Map<String, Object> form = new HashMap<>();
        JSONObject json = record("HK", MD5.encode2Hex("HK" + "zh" + "42" + "p1" + "LCM_A_TW" + "YOUR_API_KEY"));
        // Copies every key of the JSON record into a map so the same fields go out through the Map
        // overload of post, which must be answered like the JSON body.
        for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            form.put(key, json.get(key));
        }
        HttpHelper.obtain().post(StandInServer.BASE + "/rest/area/record", form, new Recorder());
        assertEquals("HK", ((JSONObject) await()).getString("countryCode"));

        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "list.json");
        HttpHelper.obtain().download(StandInServer.BASE + "/rest/area/list?bundleId=x", dest.getPath(), new FileCallBack() {
            @Override
            public void onSuccess(File file) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result.set(file);
            }

            @Override
            public void onFailure(HttpError error) {
                result.set(error);
            }
        });
        File file = (File) await();
        assertEquals(1, new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getInt("open"));
        // No file named after dest with .tmp appended may be left behind after a successful
        // download.
        assertFalse(new File(dest.getPath() + ".tmp").exists());
    }

    @Test
    public void anErrorStatusGivesItsCodeAndBodyAndTheServersMessage() throws Exception {
        // The sign "forged" is not the MD5 of the fields, and the test expects the record endpoint
        // to answer 403.
        HttpHelper.obtain().post(StandInServer.BASE + "/rest/area/record", record("TW", "forged"), new Recorder());
        HttpError error = (HttpError) await();
        assertTrue(error.hasNetworkResponse());
        assertEquals(403, error.networkCode());
        // networkResponse holds the raw error body, here JSON whose message field is "sign error",
        // and MessageUtils must extract that same text.
        assertEquals("sign error", new JSONObject(error.networkResponse()).getString("message"));
        assertEquals("sign error", MessageUtils.getErrorMsgFromHttpError(error));
    }

    @Test
    public void noAnswerOrANonJsonAnswerIsAFailure() throws Exception {
        // Nothing answers on port 9 of the loopback address, so the failure carries no network
        // response.
        HttpHelper.obtain().get("http://127.0.0.1:9/none", null, new Recorder());
        HttpError error = (HttpError) await();
        assertFalse(error.hasNetworkResponse());
        // With no server message to use, the text from MessageUtils must embed the error's
        // toString in square brackets.
        assertTrue(MessageUtils.getErrorMsgFromHttpError(error).contains("[" + error + "]"));

        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "nothing");
        // Without the bundleId query the test expects a 400, and a failed download must not create
        // the destination file.
        HttpHelper.obtain().download(StandInServer.BASE + "/rest/area/list", dest.getPath(), new FileCallBack() {
            @Override
            public void onSuccess(File file) {
                result.set(file);
            }

            @Override
            public void onFailure(HttpError e) {
                result.set(e);
            }
        });
        assertEquals(400, ((HttpError) await()).networkCode());
        assertFalse(dest.exists());
        assertNotNull(error.getMessage());
    }
}
