/*
 * Common supertype of share channels, exposing a single availability check.
 */
package com.ss.android.share.channel;

public interface Channel {
    boolean isAvailable();
}
