package com.ss.android.common.location.listener;

/** Told each new location of the device. */
public interface LocationCallback {
    void onLocationUpdate(double latitude, double longitude);
}
