/*
 * Computes reconnect delays that double from a random start, but only while the device reports an
 * available active network. currentDelay carries the progression between calls: -1 means not
 * started, and reset() puts it back there so that the next delay is random again.
 */
package com.ss.android.websocket.ws.strategy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.websocket.ws.output.WSHandShakeState;

public class ReconnectBackoff implements ReconnectStrategy {

    private long currentDelay = -1;

    private final Context context;

    public ReconnectBackoff(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void reset() {
        this.currentDelay = -1;
    }

    @Override
    public long getNextDelay(WSHandShakeState wsHandShakeState) {
        // Without a network, -1 is returned and currentDelay is left unchanged, so doubling
        // resumes once the network is back; any exception during the network lookup also counts as
        // no network.
        long delay = -1;
        if (isNetworkAvailable(this.context)) {
            if (this.currentDelay == -1) {
                this.currentDelay = randomInitialDelay();
            } else {
                // Example: a random start of 2000 grows to 4000, 8000, and so on up to 64000, then
                // 128000 is capped to 120000 and stays there.
                this.currentDelay *= 2;
                if (this.currentDelay > (2 * 60 * 1000)) {
                    this.currentDelay = (2 * 60 * 1000);
                }
            }
            delay = this.currentDelay;
        }
        return delay;
    }

    private long randomInitialDelay() {
        // Between 0.5 and 5 seconds
        return (long)(500 + Math.random() * 4500);
    }

    private static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            result = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        } catch (Exception e) {

        }
        return result;
    }
}
