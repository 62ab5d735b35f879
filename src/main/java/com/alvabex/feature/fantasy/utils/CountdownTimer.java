package com.alvabex.feature.fantasy.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 避免uptime显著变慢带来的影响
 */
public abstract class CountdownTimer {

    /**
     * Countdown duration in millis.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    private long finishTime;
    private boolean cancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        // The flag covers a message sent after removeMessages, such as when cancel runs inside
        // onTick before the handler reschedules.
        cancelled = true;
        handler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        cancelled = false;
        // A non-positive duration calls onFinish synchronously from start, with no onTick.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // elapsedRealtime keeps counting through deep sleep, so the finish time still holds
            // after the device sleeps.
            finishTime = SystemClock.elapsedRealtime() + millisInFuture;

            handler.sendMessage(handler.obtainMessage(MSG));
        }
        return CountdownTimer.this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The number of millis until the timer
     *                            will be finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;


    // handles counting down; 使用绝对时间
    private Handler handler = new Handler() {

        // Runs on the looper of the thread that built the timer, and holds the same lock as start
        // and cancel.
        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // tick once, then delay until done
                    onTick(millisLeft);
                    // With a 1000 ms interval and 300 ms left, this calls onTick(300), and
                    // onFinish follows 300 ms later.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) {
                        // With a 1000 ms interval and an onTick that took 2300 ms, the delay of
                        // -1300 becomes 700, dropping the missed ticks.
                        delay += countDownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }

    };
}
