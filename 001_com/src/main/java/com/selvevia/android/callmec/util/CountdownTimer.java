/*
 * Runs a countdown on a Handler. start records a deadline and posts an immediate message. Each
 * handled message either calls onFinish once the deadline has passed, or calls onTick with the
 * time left and posts the next message. The handler, start and cancel all lock the timer instance,
 * so the cancelled flag and deadline are changed under one lock. The handler comes from the
 * no-argument constructor, so it binds to the Looper of the thread that constructs the timer, and
 * callbacks run on that thread.
 */
package com.selvevia.android.callmec.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    private final long millisInFuture;
    private final long countdownInterval;

    /**
     * The deadline is on the SystemClock.elapsedRealtime clock, which keeps counting during deep
     * sleep and is not affected by wall-clock changes.
     */
    private long endTimeMillis;
    private boolean cancelled = false;

    /**
     * @param millisInFuture    毫秒数
     * @param countDownInterval 倒计时间隔时间(毫秒)
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                // Checked under the lock, so a message already being handled when cancel runs is
                // dropped.
                if (cancelled) {
                    return;
                }
                long millisLeft = endTimeMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to
                    // execute
                    long delay = lastTickStart + countdownInterval
                            - SystemClock.elapsedRealtime();

                    // With less than one interval left, no further tick is sent; a single message
                    // posted at the deadline calls onFinish.
                    if (millisLeft < countdownInterval) {
                        // no tick will be sent
                        sendMessageDelayed(obtainMessage(1),
                                Math.max(0, endTimeMillis - SystemClock.elapsedRealtime()));
                    } else {
                        // send next tick minus the elapsed time during tick
                        while (delay < 0) {
                            // If onTick ran longer than an interval, whole missed intervals are
                            // skipped: with interval 1000 and onTick taking 2500 ms, delay goes
                            // -1500, then -500, then 500.
                            delay += countdownInterval;
                        }
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };

    public synchronized final CountdownTimer start() {
        cancelled = false;
        // A non-positive duration calls onFinish synchronously inside start, with no tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        endTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
