package com.sydelix.lcm.common;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends message 0 to the handler after the delay and then every period, until closed. It can be
 * started again after closeTimer; after releaseTimer it stays stopped.
 */
public class TimerManager {

    private Handler handler;
    private final long delay;
    private final long period;
    private Timer timer;

    public TimerManager(Handler handler, long delay, long period) {
        this.handler = handler;
        this.delay = delay;
        this.period = period;
    }

    /**
     * Does nothing while the timer runs.
     */
    public synchronized void startTimer() {
        if (timer != null || handler == null) {
            return;
        }
        final Handler target = handler;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                target.sendEmptyMessage(0);
            }
        }, delay, period);
    }

    public synchronized void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    public synchronized void releaseTimer() {
        closeTimer();
        handler = null;
    }
}
