/*
 * Contract for mapping a delay value to an adjusted one.
 */
package com.ss.android.websocket.ws.strategy;

public interface DelayLimiter {

    public long clamp(long delay);

}
