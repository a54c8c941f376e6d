package com.obbedex.services.usercenter.coupon;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the coupons' notice page in the browser, with its address copied for sharing. */
public class CouponNoticeLauncher {

    public static void open(Activity activity, String noticeCode) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("coupon notice", noticeCode));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(noticeCode)));
    }
}
