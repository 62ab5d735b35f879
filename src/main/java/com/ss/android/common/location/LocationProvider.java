package com.ss.android.common.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's last location and its address (city ...), asked of the system's location service
 * when the app comes to the front (refresh) or when a screen asks (requestLocation). Listeners hear
 * of each new location.
 */
public class LocationProvider {
    /** A location older than this is asked for again on refresh. */
    static final long REFRESH_INTERVAL_MS = 10 * 60 * 1000;

    /** Told (on the main thread) that a new location is known. */
    public interface LocationListener {
        void reloadData();
    }

    private static volatile LocationProvider instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Location location;
    private volatile Address address;
    private volatile long locationTime;
    private volatile boolean requesting;

    private final android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            requesting = false;
            onNewLocation(l);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocationProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationProvider.class) {
                if (instance == null) {
                    instance = new LocationProvider(context);
                }
            }
        }
        return instance;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether a location source (network or GPS) is switched on. */
    public boolean isLocationEnabled() {
        LocationManager lm = manager();
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /** Asks the system for the current location (needs the location permission and a source). */
    public void requestLocation() {
        LocationManager lm = manager();
        if (lm == null || !hasPermission() || requesting) {
            return;
        }
        try {
            String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER
                    : lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                return;
            }
            Location last = lm.getLastKnownLocation(provider);
            if (last != null) {
                onNewLocation(last);
            }
            requesting = true;
            lm.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            requesting = false;
        }
    }

    /** Asks again when the known location is missing or old. */
    public void refresh() {
        if (location == null || System.currentTimeMillis() - locationTime > REFRESH_INTERVAL_MS) {
            requestLocation();
        }
    }

    /** Stops a pending request (the app went to the back). */
    public void stop() {
        LocationManager lm = manager();
        if (lm != null && requesting) {
            lm.removeUpdates(systemListener);
        }
        requesting = false;
    }

    public Location getLocation() {
        return location;
    }

    /** The address of the last location, or null while none is known. */
    public Address getAddress() {
        return address;
    }

    public void addListener(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    void onNewLocation(Location l) {
        if (l == null) {
            return;
        }
        location = l;
        address = null;
        locationTime = System.currentTimeMillis();
        new Thread(() -> {
            try {
                if (Geocoder.isPresent()) {
                    List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        address = list.get(0);
                    }
                }
            } catch (Exception ignored) {
                // no address: the location alone is known
            }
            mainHandler.post(() -> {
                for (LocationListener listener : listeners) {
                    listener.reloadData();
                }
            });
        }, "LocationAddress").start();
    }
}
