package com.ss.android.common.location;

import android.content.Context;
import android.location.Location;

import com.ss.android.pushmanager.location.LocationUploader;

import org.json.JSONObject;

/** Sends the device's last known location to the server (once the app comes to the front). */
public class LocationReporter {
    private static volatile LocationReporter instance;
    private final Context context;

    private LocationReporter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocationReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationReporter.class) {
                if (instance == null) {
                    instance = new LocationReporter(context);
                }
            }
        }
        return instance;
    }

    /** Uploads the last location that LocationProvider knows; nothing while none is known. */
    public void report() {
        Location l = LocationProvider.getInstance(context).getLocation();
        if (l == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("lon", l.getLongitude());
            obj.put("lat", l.getLatitude());
            LocationUploader.upload(context, obj.toString());
        } catch (Exception ignored) {
        }
    }
}
