package com.ss.android.essay.base.mobile.countdown;

import android.os.Handler;
import android.os.Looper;

/**
 * The resend countdown of a code step: from the time the last code went out and the wait the
 * server asks for (seconds), it tells the callback the seconds left once a second until 0 (then
 * resending is allowed). Paused with the screen, resumed with it.
 */
public class CountdownHelper {
    public interface Callback {
        /** Seconds left before another code may be asked for; 0 or less: now. */
        void onTick(long remaining);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private long lastSendTime;
    private long intervalSeconds;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = remaining();
            callback.onTick(left);
            if (left > 0) {
                handler.postDelayed(this, 1000L);
            } else {
                running = false;
            }
        }
    };

    /** lastSendTime in ms of the wall clock (System.currentTimeMillis), interval in seconds. */
    public CountdownHelper(long lastSendTime, long intervalSeconds, Callback callback) {
        this.lastSendTime = lastSendTime;
        this.intervalSeconds = intervalSeconds;
        this.callback = callback;
    }

    /** The seconds left now (never below 0). */
    public long remaining() {
        long passed = (System.currentTimeMillis() - lastSendTime) / 1000L;
        long left = intervalSeconds - passed;
        return left > 0 ? left : 0;
    }

    /** Starts (or goes on) ticking; the callback hears the current count at once. */
    public void resume() {
        handler.removeCallbacks(tick);
        running = true;
        tick.run();
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** A new code went out: count again from it. */
    public void reset(long lastSendTime, long intervalSeconds) {
        this.lastSendTime = lastSendTime;
        this.intervalSeconds = intervalSeconds;
        resume();
    }

    public void cancel() {
        pause();
    }
}
