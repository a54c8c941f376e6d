/*
 * Holds the coupon list that Gson fills from a coupon list reply, each entry with its value,
 * labels and validity window.
 */
package com.obbedex.services.api.envelope;

import java.util.List;

/** The account's coupons. */
public class CouponsEnvelope extends Envelope {

    /**
     * Null when the reply has no coupons field, so callers cannot assume a list.
     */
    private List<Item> coupons;

    public List<Item> getCoupons() {
        return coupons;
    }

    /** One coupon; its value is in fen, its times in epoch seconds. */
    public static class Item {
        /**
         * For example, 1050 fen is 10.50 yuan; divide by 100 to show it.
         */
        private long value;
        private String title;
        private String typeDesc;
        private String usableGame;
        private String usableChannel;
        /**
         * Seconds, so multiply by 1000 for a Java millisecond time.
         */
        private long beginUseTime;
        private long expiredTime;
        private boolean mobileOnly;

        public long getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public String getUsableGame() {
            return usableGame;
        }

        public String getUsableChannel() {
            return usableChannel;
        }

        public long getBeginUseTime() {
            return beginUseTime;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public boolean isMobileOnly() {
            return mobileOnly;
        }
    }
}
