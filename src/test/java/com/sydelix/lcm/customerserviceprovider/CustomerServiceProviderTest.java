/*
 * Drives CustomerServiceProvider.showCS from a plain host activity and follows the intent it
 * starts into CustomerServiceWebActivity or CustomerServiceActivity, with StandInServer serving
 * the page and the FAQ data. setUp fills the values showCS reads from BaseApplication and
 * SDKApplication, namely product id, a logged-in user and the CS URL, and registers a lifecycle
 * listener that records resume and pause events. The CS type picks the screen: 1 opens the web
 * page and 0 the native FAQ screen.
 */
package com.sydelix.lcm.customerserviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sydelix.lcm.base.BaseApplication;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.customerserviceprovider.photopicker.activity.PhotoPickerActivity;
import com.sydelix.lcm.customerserviceprovider.webview.XWebView;
import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.lcm.sdk.SDKApplication;
import com.sydelix.lcm.sdk.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceProviderTest {

    private final List<String> events = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // Started before any URL built on StandInServer.BASE is set or requested.
        StandInServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BaseApplication.setProductId("g13002001");
        SDKApplication.setUser(User.parseFromJson("{\"userId\":4711}")); // logged in
        BaseApplication.setCsUrl(StandInServer.BASE + "/cs/web");
        // as LCMSDK.showCS joins it
        CustomerServiceProvider.getInstance(game).setLifeCycleListener(new CustomerServiceProvider.LifeCycleListener() {
            @Override
            public void onResume(Activity activity) {
                events.add("resume " + activity.getClass().getSimpleName());
            }

            @Override
            public void onPause(Activity activity) {
                events.add("pause " + activity.getClass().getSimpleName());
            }
        });
    }

    /**
     * The CS type must be set before showCS, which reads it; the result is null when showCS starts
     * no activity.
     */
    private Intent showCS(int csType, int pageType) {
        BaseApplication.setCsType(csType);
        CustomerServiceProvider.getInstance(game).showCS(game, pageType);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void webTypeOpensThePageOnCsUrlWithTypeAndEncryptedContent() throws Exception {
        Intent intent = showCS(1, 3);
        assertEquals("com.dena.lcm.customer_service_web", intent.getAction());
        String url = intent.getStringExtra("url");
        // The type parameter is the page type passed in, 3 here; content carries the user, product
        // and package, as the fetched page below echoes them.
        assertTrue(url, url.startsWith(StandInServer.BASE + "/cs/web?type=3&content="));

        CustomerServiceWebActivity web = Robolectric.buildActivity(CustomerServiceWebActivity.class, intent).setup().get();
        // The XWebView is the first child of the activity's content frame.
        XWebView view = (XWebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // A real HTTP request to the same URL shows the server can read the content parameter.
        String page = fetch(url);
        assertTrue(page, page.contains("Page 3 for user 4711 of g13002001 (" + game.getPackageName() + ")"));
    }

    @Test
    public void webTypeWithoutCsUrlOpensNothing() {
        // With an empty CS URL, showCS starts no activity, so getNextStartedActivity returns null.
        BaseApplication.setCsUrl("");
        assertNull(showCS(1, 3));
    }

    @Test
    public void pageFileChooserGetsThePickedPicture() {
        Intent intent = showCS(1, 1);
        CustomerServiceWebActivity web = Robolectric.buildActivity(CustomerServiceWebActivity.class, intent).setup().get();
        XWebView view = (XWebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // A one-element array lets the lambda below store the chosen URIs while staying
        // effectively final.
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Returning true tells the WebView that the client will call the callback; here it also
        // starts the photo picker for a result.
        assertTrue(chrome.onShowFileChooser(view, value -> chosen[0] = value, null));

        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // Result code 0 is what the picker itself returns with a path, and the path comes back to
        // the page as a file URI.
        shadowOf(web).receiveResult(pick, 0, new Intent().putExtra("imagePath", "/sdcard/DCIM/a.png"));
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.png"), chosen[0][0]);
    }

    @Test
    public void otherTypeOpensTheNativeScreenListingTheFaqByType() {
        Intent intent = showCS(0, 3);
        assertEquals("com.dena.lcm.customer_service", intent.getAction());
        Activity screen = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        ExpandableListView faq = screen.findViewById(LCMResource.getInstance(screen).getId("cs_faq_list"));
        // The FAQ list loads in the background; the adapter is set only once the answer has
        // arrived.
        CoreTests.await(() -> faq.getExpandableListAdapter() != null);

        ExpandableListAdapter adapter = faq.getExpandableListAdapter();
        // The answer is grouped by type into two groups, account then payment, with two entries
        // under account.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("account", ((Map<?, ?>) adapter.getGroup(0)).get("type"));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("payment", ((Map<?, ?>) adapter.getGroup(1)).get("type"));
        Map<?, ?> entry = (Map<?, ?>) adapter.getChild(1, 0);
        assertEquals("Q: A purchase in g13002001 did not arrive.", entry.get("question"));
        assertEquals("A: Restart the game to recover it.", entry.get("answer"));
    }

    @Test
    public void bothScreensReportResumeAndPause() {
        // Each screen is built from its own showCS intent; setup resumes it and pause then fires
        // the second event, so the list records the order across both activities.
        ActivityController<CustomerServiceWebActivity> web =
                Robolectric.buildActivity(CustomerServiceWebActivity.class, showCS(1, 1)).setup();
        web.pause();
        ActivityController<CustomerServiceActivity> screen =
                Robolectric.buildActivity(CustomerServiceActivity.class, showCS(0, 1)).setup();
        screen.pause();
        assertEquals(List.of("resume CustomerServiceWebActivity", "pause CustomerServiceWebActivity",
                "resume CustomerServiceActivity", "pause CustomerServiceActivity"), events);
    }

    private static String fetch(String url) throws Exception {
        // The status must be 200 before the body is read; the body is decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
