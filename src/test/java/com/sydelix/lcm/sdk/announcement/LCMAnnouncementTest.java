/*
 * Runs LCMAnnouncementTask's check and turns the response into LCMAnnouncement objects whose show
 * method opens LCMAnnouncementDialog. The lid set before each test is what the check sends, and
 * clearing it yields a response with announcementId -1. Callbacks from the check and from dialog
 * dismissal share the results list, so the response sits at index 0 and a dismissal marker at
 * index 1. One test swaps HttpHelper's processor for one whose post always fails, and tearDown
 * restores an OkHttpProcessor and the null lid so later tests start from the same state.
 */
package com.sydelix.lcm.sdk.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sydelix.g13002001.denacn.R;
import com.sydelix.lcm.base.BaseApplication;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.processor.IHttpProcessor;
import com.sydelix.lcm.http.processor.OkHttpProcessor;
import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.lcm.sdk.LCMError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LcmUiRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LCMAnnouncementTest {

    private Activity activity;
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCMBaseApi.getInstance().init(activity);
        // Logged in: login sets the lid that the in-game check sends.
        BaseApplication.setLid("100000001");
    }

    @After
    public void tearDown() {
        BaseApplication.setLid(null);
        // The failing processor installed in failedRequestGivesAnnouncementError would otherwise
        // stay on HttpHelper.obtain() for the tests that run after it.
        HttpHelper.obtain().init(new OkHttpProcessor());
    }

    @Test
    public void serverAnnouncementShowsItsDialog() throws Exception {
        JSONObject response = (JSONObject) check();
        assertTrue(response.getInt("announcementId") >= 0);
        LCMAnnouncement announcement = fromResponse(response, 1);
        // With canSkip 1, show returns true and displays the dialog with a close button; the
        // dismiss listener then records "closed".
        assertTrue(announcement.show(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                results.add("closed");
            }
        }));
        LCMAnnouncementDialog dialog = LCMAnnouncementDialog.getInstance();
        assertEquals(LcmUiRoutes.ANNOUNCEMENT, ((TextView) dialog.findViewById(R.id.lcm_announcement_message)).getText().toString());
        assertEquals("Announcement for g13002001",
                ((TextView) dialog.findViewById(R.id.lcm_announcement_title)).getText().toString());
        dialog.findViewById(R.id.lcm_announcement_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, because index 0 already holds the check response.
        assertEquals("closed", results.get(1));
        assertNull(LCMAnnouncementDialog.getInstance());
    }

    @Test
    public void announcementThatCannotBeSkippedHasNoClose() throws Exception {
        // With canSkip 0 the close button is hidden and back does not dismiss, so the test
        // dismisses the dialog itself and idles the looper to finish it.
        fromResponse((JSONObject) check(), 0).show(null);
        LCMAnnouncementDialog dialog = LCMAnnouncementDialog.getInstance();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.lcm_announcement_close).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noAnnouncementGivesNoneErrorAndShowsNothing() throws Exception {
        BaseApplication.setLid(null);
        // Without a lid the server still answers successfully, but with announcementId -1 and no
        // announcement.
        assertEquals(-1, ((JSONObject) check()).getInt("announcementId"));
        LCMAnnouncement none = new LCMAnnouncement(new LCMError(LCMError.ErrorType.ANNOUNCEMENT_NONE_ERROR), false);
        // An announcement built from ANNOUNCEMENT_NONE_ERROR returns false from show and creates
        // no dialog instance.
        assertFalse(none.show(null));
        assertNull(LCMAnnouncementDialog.getInstance());
    }

    @Test
    public void failedRequestGivesAnnouncementError() throws Exception {
        HttpHelper.obtain().init(new IHttpProcessor() {
            @Override
            public void get(String url, Map<String, Object> headers, Map<String, Object> params, IHttpCallBack callBack) {
            }

            @Override
            public void post(String url, String jsonBody, IHttpCallBack callBack) {
                // Only post answers, always with a 503 failure; the check turns it into an
                // LCMError typed ANNOUNCEMENT_ERROR that keeps that status.
                callBack.onFailure(new HttpError(503, "{\"message\":\"down\"}"));
            }

            @Override
            public void download(String url, String destFilePath, FileCallBack callBack) {
            }
        });
        LCMError error = (LCMError) check();
        assertEquals(LCMError.ErrorType.ANNOUNCEMENT_ERROR, error.getErrorType());
        assertEquals(503, error.getHttpStatus());
    }

    /** As LCMSDK.checkAnnouncement builds it, with the canSkip given. */
    private LCMAnnouncement fromResponse(JSONObject r, int canSkip) {
        // Missing fields fall back to the opt defaults: -1 for the id, 0 for the times and
        // optString's default for each text field.
        return new LCMAnnouncement(activity, r.optInt("announcementId", -1), r.optString("layoutJson"),
                r.optLong("startTime"), r.optLong("endTime"), canSkip, r.optString("targetStoreType"),
                r.optString("targetCountry"), r.optString("targetAffcode"), r.optString("targetLid"),
                r.optString("targetAppVersion"), r.optString("targetSdkVersion"), false);
    }

    private Object check() throws InterruptedException {
        LCMAnnouncementTask.getInstance(activity).checkAnnouncement(new LCMAnnouncementTask.CheckAnnouncementListener() {
            @Override
            public void onSuccess(JSONObject response) {
                results.add(response);
            }

            @Override
            public void onError(LCMError error) {
                results.add(error);
            }
        });
        // The returned entry is a JSONObject on success or an LCMError on failure, and callers
        // cast it accordingly.
        CoreTests.await(() -> !results.isEmpty());
        return results.get(0);
    }
}
