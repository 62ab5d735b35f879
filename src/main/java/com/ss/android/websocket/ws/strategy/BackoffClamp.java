/*
 * Limits a delay to between 10000 and 270000 milliseconds; for example, 500 becomes 10000 and
 * 300000 becomes 270000.
 */
package com.ss.android.websocket.ws.strategy;

public class BackoffClamp implements DelayLimiter {

    @Override
    public long clamp(long delay) {
        if (delay < 10000) {
            delay = 10000;
        } else if (delay > 4 * 60 * 1000 + 30 * 1000) {
            delay = 4 * 60 * 1000 + 30 * 1000;
        }
        return delay;
    }

}
