package com.ss.android.sdk.app;

/** A loader of a list's data; what it loaded is told to its Callback. */
public final class DataLoader {
    private DataLoader() {
    }

    /**
     * Told when a load ends: result is whether the load failed (as the callers read it, a list is
     * rebuilt on !result with data loaded), dataLoaded whether data came in, requestType which load
     * it was.
     */
    public interface Callback {
        void onDataLoaded(boolean result, boolean dataLoaded, int requestType);
    }
}
