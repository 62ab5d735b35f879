/*
 * Reads the device's last known position once, at construction, and adds whichever coordinate
 * pairs are known to a request's params or URL. The constructor fills longitude, latitude and the
 * hasLocation flag. The Baidu and AMap fields are public and count as known once a caller sets
 * either coordinate of a pair to a nonzero value. Several methods are second names that delegate
 * to the same check, so hasLocation/hasGpsLocation, check/addStateParams and check/appendParams
 * behave alike.
 */
package com.ss.android.essay.basemodel.essay.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.params.HttpParam;

import java.util.List;

/**
 * The user's location as the requests that need it send it: the device's last known position
 * (GPS, else network), read when the checker is made. The Baidu and AMap coordinates come from
 * their location SDKs, which this build does not carry, so they stay unset (0) here.
 */
public class EssayStateChecker {
    public double longitude;
    public double latitude;
    public double bdLongitude;
    public double bdLatitude;
    public double amLongitude;
    public double amLatitude;
    /** City and fix time (ms) of the Baidu and AMap fixes; unset without their SDKs. */
    public String bdCity;
    public long bdLocTime;
    public String amCity;
    public long amLocTime;
    /**
     * GPS presence rests on this flag, not on nonzero coordinates, so a real fix at 0,0 is still
     * sent.
     */
    private final boolean hasLocation;

    public EssayStateChecker() {
        // If the app context is null, lastKnown returns null and no GPS pair is ever added.
        this(NetworkUtils.getAppContext());
    }

    public EssayStateChecker(Context context) {
        // The position is read only here; later moves are not seen, so fresh coordinates need a
        // new checker.
        Location location = lastKnown(context);
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        hasLocation = location != null;
    }

    private static Location lastKnown(Context context) {
        if (context == null) {
            return null;
        }
        // Either fine or coarse permission is enough; with neither, the location manager is not
        // queried at all.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS wins when it has a fix, else the network fix is used; neither is checked for
            // age.
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public boolean hasGpsLocation() {
        return hasLocation;
    }

    public boolean hasLocation() {
        return hasGpsLocation();
    }

    public boolean hasBaiduLocation() {
        // Zero means unset, so a pair counts when either half is nonzero: bdLongitude 0 with
        // bdLatitude 39.9 is known, while both 0 is not.
        return bdLongitude != 0 || bdLatitude != 0;
    }

    public boolean hasBdLocation() {
        return hasBaiduLocation();
    }

    public boolean hasAmapLocation() {
        return amLongitude != 0 || amLatitude != 0;
    }

    public boolean hasAmLocation() {
        return hasAmapLocation();
    }

    /** Some position is known. */
    public boolean isLocationReady() {
        return hasGpsLocation() || hasBaiduLocation() || hasAmapLocation();
    }

    public boolean isReady() {
        return isLocationReady();
    }

    /** Adds the known coordinates to a request's params. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addStateParams(List params) {
        if (params == null) {
            return;
        }
        // Each pair is added only when its source is known, in the order GPS, Baidu, AMap; with
        // only GPS known, exactly two HttpParams are appended.
        if (hasGpsLocation()) {
            params.add(new HttpParam("longitude", String.valueOf(longitude)));
            params.add(new HttpParam("latitude", String.valueOf(latitude)));
        }
        if (hasBaiduLocation()) {
            params.add(new HttpParam("bd_longitude", String.valueOf(bdLongitude)));
            params.add(new HttpParam("bd_latitude", String.valueOf(bdLatitude)));
        }
        if (hasAmapLocation()) {
            params.add(new HttpParam("am_longitude", String.valueOf(amLongitude)));
            params.add(new HttpParam("am_latitude", String.valueOf(amLatitude)));
        }
    }

    @SuppressWarnings("rawtypes")
    public void check(List params) {
        addStateParams(params);
    }

    /** Adds the known coordinates to a request's URL. */
    public void appendParams(UrlBuilder builder) {
        if (builder == null) {
            return;
        }
        if (hasGpsLocation()) {
            // The same keys and order as addStateParams, so a URL request and a form request carry
            // identical names.
            builder.addParam("longitude", longitude);
            builder.addParam("latitude", latitude);
        }
        if (hasBaiduLocation()) {
            builder.addParam("bd_longitude", bdLongitude);
            builder.addParam("bd_latitude", bdLatitude);
        }
        if (hasAmapLocation()) {
            builder.addParam("am_longitude", amLongitude);
            builder.addParam("am_latitude", amLatitude);
        }
    }

    public void check(UrlBuilder builder) {
        appendParams(builder);
    }
}
