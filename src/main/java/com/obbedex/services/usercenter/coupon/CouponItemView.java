/*
 * Renders one coupon card from a CouponsEnvelope.Item: face value, type text, title, usable game
 * and channel, validity dates, an optional remark and a mobile-only badge. bindItem derives the
 * status from the expiry time alone, while bindItemWithStatus lets the caller pick any Status
 * value and a remark. EXPIRED and DISABLE both switch the card to its disabled background and
 * greyed text colors. The status also picks the corner icon. Times on the item are in seconds and
 * are shown as year.month.day in the default locale.
 */
package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.util.SdkResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CouponItemView extends FrameLayout {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * Current time in seconds, taken once when the view is built. Expiry checks use that moment,
     * not the time of each bind.
     */
    private long nowSeconds = System.currentTimeMillis() / 1000;

    private View backgroundView;
    private TextView valueView, titleView, typeView, gameView, channelView,
            dateRangeView, remarkView, mobileOnlyView;
    private ImageView statusIcon;

    public CouponItemView(@NonNull Context context) {
        this(context, null);
    }

    public CouponItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, SdkResources.LayoutRes.mumuSdkCouponItemNormal, this);

        backgroundView = findViewById(SdkResources.IdRes.mumuUcCouponItemLeft);
        titleView = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponItemTitle);
        valueView = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponItemValue);
        typeView = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponItemMinCharge);
        gameView = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponItemUsableGame);
        channelView = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponItemUsableChannel);
        dateRangeView = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponItemValid);
        statusIcon = (ImageView) findViewById(SdkResources.IdRes.mumuUcCouponItemStatus);
        remarkView = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponItemInfo);
        mobileOnlyView = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponItemMobileOnly);
    }

    public void bindItem(CouponsEnvelope.Item item) {
        // A coupon whose expiry equals nowSeconds still counts as valid, and one second later it
        // is EXPIRED. No remark is passed on this path.
        Status status = nowSeconds > item.getExpiredTime() ? Status.EXPIRED : Status.NONE;
        bindItemWithStatus(item, status, null);
    }

    public void bindItemWithStatus(CouponsEnvelope.Item item, Status status, String remark) {
        // SELECT and UN_SELECT keep the enabled colors. Only EXPIRED and DISABLE grey out the
        // card.
        boolean disable = status == Status.EXPIRED || status == Status.DISABLE;

        backgroundView.setBackgroundResource(disable ? SdkResources.DrawableRes.mumuSdkCouponItemLeftDisableBg :
                SdkResources.DrawableRes.mumuSdkCouponItemLeftEnableBg);

        // The value is divided by 100 with integer division, so 1050 is shown as 10 and 99 as 0 in
        // the format string.
        valueView.setText(String.format(getString(SdkResources.StringRes.mumuSdkCouponParValue),
                String.valueOf(item.getValue() / 100)));
        valueView.setTextColor(disable ? getColor(SdkResources.ColorRes.mumuSdkGlobalTextColor) : Color.WHITE);

        typeView.setText(item.getTypeDesc());
        typeView.setTextColor(disable ? getColor(SdkResources.ColorRes.mumuSdkGlobalTextColor) : Color.WHITE);

        titleView.setText(item.getTitle());
        titleView.setTextColor(disable ? getColor(SdkResources.ColorRes.mumuSdkCouponDisableText) :
                getColor(SdkResources.ColorRes.mumuSdkGlobalBrand));

        gameView.setText(item.getUsableGame());
        gameView.setTextColor(disable ? getColor(SdkResources.ColorRes.mumuSdkCouponDisableText) :
                getColor(SdkResources.ColorRes.mumuSdkGlobalBlack));

        channelView.setText(item.getUsableChannel());
        channelView.setTextColor(disable ? getColor(SdkResources.ColorRes.mumuSdkCouponDisableText) :
                getColor(SdkResources.ColorRes.mumuSdkGlobalBlack));
        // The channel line is hidden when the item has no usable channel text.
        channelView.setVisibility(!TextUtils.isEmpty(item.getUsableChannel()) ? View.VISIBLE : View.GONE);

        dateRangeView.setText(String.format(getString(SdkResources.StringRes.mumuSdkCouponValidTime),
                formatDate(item.getBeginUseTime()), formatDate(item.getExpiredTime())));
        dateRangeView.setTextColor(disable ? getColor(SdkResources.ColorRes.mumuSdkCouponDisableText) :
                getColor(SdkResources.ColorRes.mumuSdkGlobalBlack));

        // NONE hides the icon and every other status shows it. DISABLE clears the image, which
        // leaves an empty icon view that is still visible.
        statusIcon.setVisibility(status == Status.NONE ? View.GONE : View.VISIBLE);
        switch (status) {
            case SELECT:
                statusIcon.setImageResource(SdkResources.DrawableRes.mumuSdkCouponSelectDrawable);
                break;
            case UN_SELECT:
                statusIcon.setImageResource(SdkResources.DrawableRes.mumuSdkCouponUnselect);
                break;
            case EXPIRED:
                statusIcon.setImageResource(SdkResources.DrawableRes.mumuSdkCouponOutdated);
                break;
            case DISABLE:
                statusIcon.setImageBitmap(null);
                break;
        }

        // A null or empty remark hides the remark line.
        remarkView.setVisibility(TextUtils.isEmpty(remark) ? GONE : VISIBLE);
        remarkView.setText(remark);
        mobileOnlyView.setVisibility(item.isMobileOnly() ? VISIBLE : GONE);

        // The badge background is set only for mobile-only items, and it follows the disabled or
        // enabled state.
        if (item.isMobileOnly()) {
            mobileOnlyView.setBackgroundResource(disable ?
                    SdkResources.DrawableRes.mumuSdkMobileCouponInvalid : SdkResources.DrawableRes.mumuSdkMobileCoupon);
        }
    }

    public String formatDate(long seconds) {
        // Seconds are multiplied by 1000 to give the milliseconds that Date expects. Each view has
        // its own dateFormat, not one shared between views.
        return dateFormat.format(new Date(seconds * 1000));
    }

    public String getString(int stringId) {
        return getContext().getString(stringId);
    }

    public int getColor(int colorId) {
        // Resolves a color resource through the view's resources, for the text color setters
        // above.
        return getResources().getColor(colorId);
    }

    public enum Status {
        /** 无操作 */
        NONE,
        /** 选中 */
        SELECT,
        /** 未选中 */
        UN_SELECT,
        /** 已过期 */
        EXPIRED,
        /** 不可使用 */
        DISABLE
    }
}
