/*
 * Declares event-logging hooks for app, SDK, login and payment start, payment success by order id,
 * and release.
 */
package com.sydelix.lcm.base.interfaces;

public interface LogInterface {
    public void release();

    public void logAppInitEvent();
    public void logLcmInitEvent();
    public void logLoginInitEvent();
    public void logPayInitEvent(String orderId);
    public void logPaySuccessEvent(String orderId);
}
