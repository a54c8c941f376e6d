/*
 * Tests the coupon list reached from the user centre's first entry, and its exchange-code box.
 * openCoupons opens the centre, waits for entries and clicks position 0. It then idles the looper
 * so the fragment is attached and waits until the loading view is gone. exchange types a code and
 * presses the exchange button, and toastText reads the SDK toast's text view.
 * MumuRoutes.couponCode builds a code the server accepts, while a made-up code must be refused
 * with the server's message.
 */
package com.obbedex.services.usercenter.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obbedex.services.MumuTestSupport;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.view.MuMuLinearListView;
import com.sydelix.lcm.sdk.CoreTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.MumuRoutes;

@RunWith(RobolectricTestRunner.class)
public class CouponListFragmentTest {

    private final MumuTestSupport.Game game = new MumuTestSupport.Game();
    private Activity gameActivity;

    @Before
    public void setUp() {
        gameActivity = MumuTestSupport.startGame(game);
    }

    /** Opens the coupon list from the user centre's coupon entry and waits for the server's list. */
    private View openCoupons() throws Exception {
        LaunchActivity screen = MumuTestSupport.open(gameActivity, LaunchActivity.MODE_USER_CENTER);
        final GridView grid = (GridView) screen.findViewById(SdkResources.IdRes.mumuSdkUcGrid);
        // Any entry count will do; position 0 must be the coupon entry.
        CoreTests.await(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        // Applies the fragment transaction so the container holds the coupon list before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final View page = screen.getFragmentManager()
                .findFragmentById(SdkResources.IdRes.mumuSdkFragmentContainer).getView();
        // The loading view being gone means the list request has finished.
        CoreTests.await(() ->
                page.findViewById(SdkResources.IdRes.mumuUcCouponLoading).getVisibility() == View.GONE);
        return page;
    }

    private static void exchange(View page, String code) {
        ((EditText) page.findViewById(SdkResources.IdRes.mumuUcCouponExchangeCode)).setText(code);
        page.findViewById(SdkResources.IdRes.mumuUcCouponExchangeBtn).performClick();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(SdkResources.IdRes.mumuSdkToastText)).getText().toString();
    }

    @Test
    public void emptyListThenExchangedCouponIsAddedAndListed() throws Exception {
        MumuTestSupport.savedAccount(gameActivity, "13800000031");
        View page = openCoupons();
        final MuMuLinearListView list = (MuMuLinearListView) page.findViewById(SdkResources.IdRes.mumuUcCouponList);
        View placeholder = page.findViewById(SdkResources.IdRes.mumuUcCouponPlaceHolder);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // With no coupons the list already has one child, so a list with one coupon has two
        // children and the coupon is at index 1.
        assertEquals(1, list.getChildCount());

        // Exchanges a code built for 1500 and 30; the listed title later derives 15 from the 1500.
        exchange(page, MumuRoutes.couponCode(1500, 30));
        CoreTests.await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(page.getContext().getString(SdkResources.StringRes.mumuSdkCouponSuccessExchange), toastText());

        // Reopening fetches the list from the server again, which shows the exchange was stored,
        // not only added on screen.
        final MuMuLinearListView listed = (MuMuLinearListView) openCoupons().findViewById(SdkResources.IdRes.mumuUcCouponList);
        assertEquals(2, listed.getChildCount());
        assertEquals("15元代金券", ((TextView) listed.getChildAt(1)
                .findViewById(SdkResources.IdRes.mumuUcCouponItemTitle)).getText().toString());
    }

    @Test
    public void rejectedCodeAddsNothingAndReportsTheServersMessage() throws Exception {
        MumuTestSupport.savedAccount(gameActivity, "13800000032");
        View page = openCoupons();
        MuMuLinearListView list = (MuMuLinearListView) page.findViewById(SdkResources.IdRes.mumuUcCouponList);

        // A code not produced by couponCode, which the server refuses.
        exchange(page, "1500-30-forged-00000000");
        CoreTests.await(() -> ShadowToast.getLatestToast() != null);
        // The toast carries the server's message as sent, and the list keeps only its first child
        // with the placeholder still visible.
        assertEquals("兑换码无效", toastText());
        assertEquals(1, list.getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(SdkResources.IdRes.mumuUcCouponPlaceHolder).getVisibility());
    }
}
