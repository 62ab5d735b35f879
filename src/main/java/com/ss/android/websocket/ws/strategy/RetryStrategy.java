/*
 * Connect strategy that caps how many times the parent's retry interval is handed out. After
 * maxRetries successful intervals, it returns -1 until reset.
 */
package com.ss.android.websocket.ws.strategy;

import android.content.Context;

import com.ss.android.websocket.ws.output.WSHandShakeState;

public class RetryStrategy extends ConnectStrategy {

    private int retryCount;
    private int maxRetries;

    public RetryStrategy(Context context) {
        this(context, 3);
    }

    public RetryStrategy(Context context, int maxRetries) {
        super(context);
        // A negative limit falls back to 3, while 0 is kept and means no retries.
        this.maxRetries = maxRetries < 0 ? 3 : maxRetries;
    }

    @Override
    public long getRetryInterval(WSHandShakeState state) {
        // Counts only intervals the parent actually gave: with maxRetries 3, calls one to three
        // return the parent's interval and raise retryCount to 3, and the fourth call returns -1.
        long interval = -1;
        if (retryCount < maxRetries) {
            interval = super.getRetryInterval(state);
        }
        // 下次重连的时间
        if (interval != -1) {
            retryCount++;
        }
        return interval;
    }

    @Override
    public void reset() {
        // Clears the counter along with the parent's state, so a new series of retries starts from
        // zero.
        super.reset();
        retryCount = 0;
    }
}
