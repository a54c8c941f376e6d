/*
 * Covers two paths of the customer-service chat: FaqBusiness.updateData reporting a failure when
 * the answer lacks the FAQ list, and CustomerServiceActivity adding a picked picture as a
 * ThumbImageView that opens an ImageScaleDialog when tapped. The thumbnail's size is checked
 * against LcmChatFragment's static imageMaxSize and imageMinSize.
 */
package com.sydelix.lcm.customerserviceprovider.views;

import static com.sydelix.lcm.sdk.CoreTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.customerserviceprovider.CustomerServiceActivity;
import com.sydelix.lcm.customerserviceprovider.photopicker.activity.PhotoPickerActivity;
import com.sydelix.lcm.customerserviceprovider.ui.ImageScaleDialog;
import com.sydelix.lcm.customerserviceprovider.ui.ThumbImageView;
import com.sydelix.lcm.http.exception.HttpError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LcmChatFragmentTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void anAnswerWithoutTheFaqListFails() {
        // Only this test requests data over HTTP, so only it starts the server.
        StandInServer.start();
        AtomicReference<HttpError> failure = new AtomicReference<>();
        // a JSON answer without faq_info_list
        FaqBusiness.getInstance().updateData(RuntimeEnvironment.getApplication(), StandInServer.BASE + "/rest/announcement",
                new FaqBusiness.OnResponseListener() {
                    @Override
                    public void onSuccess(HashMap<String, List<HashMap<String, String>>> faqInfo) {
                    }

                    @Override
                    public void onFail(HttpError error) {
                        failure.set(error);
                    }
                });
        // The failure arrives on a callback; the error carries the cause raised while the answer
        // was read.
        await(() -> failure.get() != null);
        assertNotNull(failure.get().getCause());
    }

    @Test
    public void pickedPictureShowsAsThumbnailThatOpensFullSize() throws Exception {
        File picture = dir.newFile("shot.png");
        // A 400 by 100 picture is four times wider than it is tall, which sets the expected
        // thumbnail sizes below.
        ImageIO.write(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
        Activity screen = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        LCMResource res = LCMResource.getInstance(screen);

        screen.findViewById(res.getId("cs_add_picture")).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker's own result shape: code 0 with the path in imagePath.
        shadowOf(screen).receiveResult(pick, 0, new Intent().putExtra("imagePath", picture.getPath()));

        LinearLayout images = screen.findViewById(res.getId("cs_chat_images"));
        assertEquals(1, images.getChildCount());
        ThumbImageView thumb = (ThumbImageView) images.getChildAt(0);
        // The click listener is attached only once the thumbnail has loaded, so the test waits for
        // it before checking size or tapping.
        await(thumb::hasOnClickListeners);
        // For this wide picture the width takes imageMaxSize and the height imageMinSize.
        assertEquals(LcmChatFragment.imageMaxSize, thumb.getLayoutParams().width);
        assertEquals(LcmChatFragment.imageMinSize, thumb.getLayoutParams().height);

        thumb.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageScaleDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
