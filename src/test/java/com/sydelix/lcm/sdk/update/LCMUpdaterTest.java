/*
 * Covers the update flow: LCMUpdater shows a dialog whose now button either starts DownloadService
 * or opens a URL, and DownloadService downloads the package and checks its MD5 before handing it
 * to the installer. The expected MD5 is computed from the bytes that StandInServer serves for
 * PATH, so a matching digest must lead to the installer and any other digest must delete the file.
 * Each test starts the server and builds a fresh activity. Service tests wait for the service to
 * stop itself, since the download runs off the test thread.
 */
package com.sydelix.lcm.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sydelix.g13002001.denacn.R;
import com.sydelix.lcm.sdk.CoreTests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LcmUiRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LCMUpdaterTest {

    private static final String PATH = "/download/denacn-2.0.apk";
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void forcedUpdateShowsItsDialogAndStartsTheDownload() throws Exception {
        // false and type 0 make this a forced download update, so no later button is expected and
        // the now button starts the service; no dismiss listener is passed.
        new LCMUpdater(activity, "2.0", StandInServer.BASE + PATH, false, 0, md5(), "Fixes", "", "").show(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.lcm_update_later).getVisibility());
        dialog.findViewById(R.id.lcm_update_now).performClick();
        // A forced update keeps its dialog open after the download starts.
        assertTrue(dialog.isShowing());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The MD5 reaches the service as an extra, and the service checks the downloaded file
        // against it.
        assertEquals(md5(), service.getStringExtra(DownloadService.EXTRA_MD5));
    }

    @Test
    public void skippableOpenUrlUpdateOpensTheUrlAndCloses() {
        final List<String> closed = new ArrayList<String>();
        // true makes the update skippable and URL_TYPE_OPEN makes the now button open the link
        // instead of downloading.
        new LCMUpdater(activity, "2.0", "https://example.com/app", true, LCMUpdater.URL_TYPE_OPEN, "", "", "", "")
                .show(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closed.add("closed");
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lcm_update_later).getVisibility());
        dialog.findViewById(R.id.lcm_update_now).performClick();
        // Idling the main looper lets posted work such as the dismiss listener run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/app", open.getDataString());
        assertEquals(1, closed.size());
        // A URL-type update must not start the download service.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void downloadMatchingFileMd5OpensTheInstaller() throws Exception {
        DownloadService service = download(md5());
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk(service).exists());
    }

    @Test
    public void downloadWithOtherMd5IsDeletedAndNotInstalled() throws Exception {
        // A well-formed digest that does not match the served file, so the check must fail.
        DownloadService service = download("0123456789abcdef0123456789abcdef");
        assertNull(shadowOf(service).getNextStartedActivity());
        assertFalse(apk(service).exists());
        assertEquals("The download is damaged. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    private DownloadService download(String md5) throws InterruptedException {
        Intent intent = new Intent(activity, DownloadService.class)
                .putExtra(DownloadService.EXTRA_URL, StandInServer.BASE + PATH)
                .putExtra(DownloadService.EXTRA_MD5, md5);
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start of the service.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent)
                .create().startCommand(0, 1);
        // The service stops itself once the download and check finish, whatever the outcome, so
        // that is the wait condition.
        CoreTests.await(() -> shadowOf(controller.get()).isStoppedBySelf());
        return controller.get();
    }

    private static File apk(DownloadService service) {
        // The file the service is expected to write the package to, in its cache directory.
        return new File(service.getCacheDir(), "lcm_update.apk");
    }

    private static String md5() {
        return StandInServer.md5(LcmUiRoutes.file(PATH));
    }
}
