package com.obbedex.services.api.envelope;

/** The reply to a coupon code: the coupon it gave. */
public class CouponsExchangeEnvelope extends Envelope {

    private CouponsEnvelope.Item info;

    public CouponsEnvelope.Item getInfo() {
        return info;
    }
}
