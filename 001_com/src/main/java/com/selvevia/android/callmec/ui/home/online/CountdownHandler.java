package com.selvevia.android.callmec.ui.home.online;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts down to half an hour before an order's start time, measured on the server's clock. The
 * server time ts is taken against the local clock once, so later checks follow the server even when
 * the phone's clock is off. onTimeStateChanged reports the first state and then every change; the
 * subclass may cancel the handler once it has what it needs.
 */
public abstract class CountdownHandler extends Handler {
    /**
     * 半小时
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    /**
     * The handler looks again at most this often, so a late message never holds the state back
     * for long.
     */
    private static final long MAX_DELAY = 60 * 1000L;

    private long clockOffset;
    private long startTime;
    private Boolean lastState;

    /**
     * A ts of 0 or less means no server time is known and the local clock is used.
     */
    public CountdownHandler(long ts, long startTime) {
        super(Looper.getMainLooper());
        updateCountdown(ts, startTime);
    }

    /**
     * Takes a new server time and start time and checks again at once. The first check runs on the
     * looper, after the caller has kept the handler.
     */
    public void updateCountdown(long ts, long startTime) {
        this.clockOffset = ts > 0 ? ts - System.currentTimeMillis() : 0;
        this.startTime = startTime;
        removeCallbacksAndMessages(null);
        sendEmptyMessage(0);
    }

    /**
     * True once the server time is at most half an hour before the start time, and after it.
     */
    public boolean isWithinHalfHour() {
        return startTime - serverTime() <= HALF_HOUR;
    }

    private long serverTime() {
        return System.currentTimeMillis() + clockOffset;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean within = isWithinHalfHour();
        if (lastState == null || lastState != within) {
            lastState = within;
            onTimeStateChanged(within);
            onStateChanged(within);
        }
        // Once inside, the state cannot change back, so nothing more is scheduled.
        if (!within) {
            long remain = startTime - serverTime() - HALF_HOUR;
            sendEmptyMessageDelayed(0, Math.max(1, Math.min(remain, MAX_DELAY)));
        }
    }

    /**
     * Stops the countdown: pending checks are dropped and no more changes are reported.
     */
    public void cancelCountdown() {
        removeCallbacksAndMessages(null);
    }

    /**
     * @param goIn true when the order has come within half an hour of its start
     */
    public void onTimeStateChanged(boolean goIn) {
    }

    /**
     * Reported with onTimeStateChanged, for callers that only follow the state.
     */
    public void onStateChanged(boolean isWithinHalfHour) {
    }
}
