/*
 * Fetches agreement version 1 through LCMAgreementTask, shows its text in LCMAgreementDialog, and
 * checks that the positive button reports to the click listener and dismisses the dialog. The
 * fetch callbacks and the click listener append to one results list, so the test reads them by
 * position: the fetch outcome first, the click second.
 */
package com.sydelix.lcm.sdk.agreement;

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
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.lcm.sdk.LCMError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LCMAgreementTest {

    private Activity activity;
    /**
     * Shared by the fetch and click callbacks; index 0 holds the fetch outcome and index 1 the
     * clicked button.
     */
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // StandInServer is started and LCMBaseApi initialised with the activity before the task or
        // dialog is used.
        LCMBaseApi.getInstance().init(activity);
    }

    @Test
    public void fetchedAgreementIsShownAndAgreeCallsTheListener() throws Exception {
        JSONObject agreement = fetch(1);
        assertEquals(1, agreement.getInt("agreementVersion"));
        String content = agreement.getString("agreementContent");
        assertTrue(content.contains("version 1"));

        // The title, the negative listener and the remaining arguments are null, so the dialog is
        // expected to show its default title and hide the negative button.
        LCMAgreementDialog.showDialog(activity, null, content, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                results.add(which);
            }
        }, null, null, false);
        LCMAgreementDialog dialog = LCMAgreementDialog.getInstance();
        assertTrue(dialog.isShowing());
        assertEquals(content, ((TextView) dialog.findViewById(R.id.lcm_agreement_content)).getText().toString());
        assertEquals("User agreement", ((TextView) dialog.findViewById(R.id.lcm_agreement_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.lcm_agreement_negative).getVisibility());

        dialog.findViewById(R.id.lcm_agreement_positive).performClick();
        // Idling the main looper runs any work queued by the click before the listener result and
        // the dismissal are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, results.get(1));
        assertFalse(dialog.isShowing());
        assertNull(LCMAgreementDialog.getInstance());
    }

    private JSONObject fetch(int version) throws InterruptedException {
        LCMAgreementTask.getInstance(activity).fetchAgreement(version, new LCMAgreementTask.FetchAgreementListener() {
            @Override
            public void onSuccess(JSONObject response) {
                results.add(response);
            }

            @Override
            public void onError(LCMError error) {
                results.add(error);
            }
        });
        // The task answers asynchronously; the wait ends once either callback has added an entry,
        // and the cast fails if that entry is an LCMError.
        CoreTests.await(() -> !results.isEmpty());
        return (JSONObject) results.get(0);
    }
}
