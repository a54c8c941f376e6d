/*
 * Checks how CouponItemView styles a coupon card: unexpired, expired, and in the select and
 * unselect states. The coupon helper builds a CouponsEnvelope.Item from lenient JSON with a fixed
 * value of 1550 and a chosen expiry in epoch seconds. A single card is rebound several times, so
 * each bind must reset every view the one before it changed. The assertions compare text colours
 * and the resource ids the drawables were created from.
 */
package com.obbedex.services.usercenter.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.util.SdkResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponItemViewTest {

    /**
     * Gson's lenient parsing accepts the unquoted keys and single quotes; only expiredTime varies,
     * and the empty usableChannel leaves the channel line hidden.
     */
    private static CouponsEnvelope.Item coupon(long expiredTime) {
        return new Gson().fromJson("{value:1550,title:'t',typeDesc:'无门槛',usableGame:'g',usableChannel:'',"
                + "beginUseTime:0,expiredTime:" + expiredTime + ",mobileOnly:true}", CouponsEnvelope.Item.class);
    }

    /**
     * Robolectric records which resource id a drawable was loaded from, so resources can be
     * compared by id instead of by drawable object.
     */
    private static int resOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void cardFollowsTheCouponsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkResources must be given a context before any of its ids are read or the card is
        // inflated.
        SdkResources.init(activity);
        // Expiry is in seconds, so the coupons below expire one day (86400 s) after or before now.
        long now = System.currentTimeMillis() / 1000;
        CouponItemView card = new CouponItemView(activity);
        TextView value = (TextView) card.findViewById(SdkResources.IdRes.mumuUcCouponItemValue);
        TextView title = (TextView) card.findViewById(SdkResources.IdRes.mumuUcCouponItemTitle);
        ImageView status = (ImageView) card.findViewById(SdkResources.IdRes.mumuUcCouponItemStatus);
        View left = card.findViewById(SdkResources.IdRes.mumuUcCouponItemLeft);
        View mobileOnly = card.findViewById(SdkResources.IdRes.mumuUcCouponItemMobileOnly);
        View remark = card.findViewById(SdkResources.IdRes.mumuUcCouponItemInfo);

        card.bindItem(coupon(now + 86400));
        // A value of 1550 displays as ¥15: the amount is in hundredths and the half is not shown.
        assertEquals("¥15", value.getText().toString());
        assertEquals(Color.WHITE, value.getCurrentTextColor());
        assertEquals(activity.getColor(SdkResources.ColorRes.mumuSdkGlobalBrand), title.getCurrentTextColor());
        assertEquals(SdkResources.DrawableRes.mumuSdkCouponItemLeftEnableBg, resOf(left.getBackground()));
        assertEquals(SdkResources.DrawableRes.mumuSdkMobileCoupon, resOf(mobileOnly.getBackground()));
        // A usable coupon with no status shows no status icon.
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.GONE, card.findViewById(SdkResources.IdRes.mumuUcCouponItemUsableChannel).getVisibility());

        // Rebinding the same card with an expired coupon switches colours and backgrounds to their
        // disabled forms and shows the outdated icon.
        card.bindItem(coupon(now - 86400));
        assertEquals(activity.getColor(SdkResources.ColorRes.mumuSdkGlobalTextColor), value.getCurrentTextColor());
        assertEquals(activity.getColor(SdkResources.ColorRes.mumuSdkCouponDisableText), title.getCurrentTextColor());
        assertEquals(SdkResources.DrawableRes.mumuSdkCouponItemLeftDisableBg, resOf(left.getBackground()));
        assertEquals(SdkResources.DrawableRes.mumuSdkMobileCouponInvalid, resOf(mobileOnly.getBackground()));
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(SdkResources.DrawableRes.mumuSdkCouponOutdated, resOf(status.getDrawable()));
        // Plain bindItem keeps the remark line hidden.
        assertEquals(View.GONE, remark.getVisibility());

        // With a status given, the icon follows the status instead of the expiry, and a non-null
        // remark shows the remark line.
        card.bindItemWithStatus(coupon(now + 86400), CouponItemView.Status.SELECT, "r");
        assertEquals(SdkResources.DrawableRes.mumuSdkCouponSelectDrawable, resOf(status.getDrawable()));
        assertEquals(View.VISIBLE, remark.getVisibility());
        card.bindItemWithStatus(coupon(now + 86400), CouponItemView.Status.UN_SELECT, null);
        assertEquals(SdkResources.DrawableRes.mumuSdkCouponUnselect, resOf(status.getDrawable()));
    }
}
