/*
 * Checks that LCMPatchDownloader and LCMResourceDownloader each fetch a file served by
 * StandInServer and write it where the SDK reads it. setUp starts the server and initialises
 * LCMBaseApi with a Robolectric activity before any downloader runs. Downloads finish off the test
 * thread, so each test waits with CoreTests.await for the target file to appear. tearDown turns
 * resource replacing off again after the resource test switches it on.
 */
package com.sydelix.lcm.sdk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.ZipFileUtils;
import com.sydelix.lcm.sdk.CoreTests;

import java.io.File;
import java.nio.file.Files;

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
public class LCMDownloaderTest {

    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCMBaseApi.getInstance().init(activity);
    }

    @After
    public void tearDown() {
        LCMResource.getInstance(activity).getLayoutInflaterFactory().setEnableResourceReplacing(false);
    }

    @Test
    public void tinkerDownloadUrlIsFetchedAndHandedToTinker() throws Exception {
        String path = "/download/patch-1.0-1.apk";
        // The patch is expected to be written as patch.apk in the app-private tinker directory,
        // and the wait below polls for that file.
        File pending = new File(activity.getDir("tinker", Context.MODE_PRIVATE), "patch.apk");
        new LCMPatchDownloader(activity, new JSONObject().put("downloadUrl", StandInServer.BASE + path)).start();
        CoreTests.await(pending::exists);
        // The saved patch must match, byte for byte, what the server route serves for the same
        // path.
        assertArrayEquals(LcmUiRoutes.file(path), Files.readAllBytes(pending.toPath()));
    }

    @Test
    public void resourceEntriesReplaceThePackagedStringsAndImages() throws Exception {
        LCMResource res = LCMResource.getInstance(activity);
        // Before any download the packaged string comes back, so the later assertion shows that
        // the downloaded entry replaced it.
        assertEquals("User agreement", res.getString("lcm_agreement_title"));
        // Replacing is switched on before the downloads so that getString and getDrawable return
        // the downloaded entries.
        res.getLayoutInflaterFactory().setEnableResourceReplacing(true);
        // The query parameters tell the server route what the zip holds: here the title entry set
        // to Terms, and below an image named mobage_splash_p.
        download("string", "/download/res_string.zip?lcm_agreement_title=Terms", ZipFileUtils.getStringPath());
        download("image", "/download/res_image.zip?names=mobage_splash_p", ZipFileUtils.getImagePath());

        assertEquals("Terms", res.getString("lcm_agreement_title"));
        BitmapDrawable splash = (BitmapDrawable) res.getDrawable("mobage_splash_p");
        // A width of 16 pixels is what the test expects from the image in the downloaded zip.
        assertEquals(16, splash.getBitmap().getWidth());
    }

    private void download(String type, String path, String target) throws Exception {
        // Deleting the target first makes the wait end only when this download writes the file,
        // not because a file from an earlier run is already there.
        new File(target).delete();
        new LCMResourceDownloader(activity, new JSONObject().put("type", type)
                .put("downloadUrl", StandInServer.BASE + path)).start();
        CoreTests.await(() -> new File(target).exists());
    }
}
