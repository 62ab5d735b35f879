/*
 * Stand-in for the JD Kepler SDK's listener types (com.kepler.jd.Listener; the SDK is not served
 * on Maven Central). Only the async init listener that the app implements is here.
 */
package com.kepler.jd;

public interface Listener {

    /** Told once the SDK's asynchronous start has finished. */
    interface AsyncInitListener {
        void onSuccess();

        void onFailure();
    }
}
