package com.ss.android.ies.live.sdk.live;

/**
 * Hears what a {@link Liver} reports while it pushes a stream: started, a failure, a timeout.
 * The broadcaster's screen implements it.
 */
public interface LiveStatusListener {

    void onLiveMessage(Liver.LiveMessage message, Object object);
}
