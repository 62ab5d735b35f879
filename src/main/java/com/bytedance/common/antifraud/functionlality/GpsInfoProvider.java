/*
 * Reports the device's last known location as one comma-separated string, or an empty string when
 * none is available. A lazily created singleton holds the application context. getGpsInfo checks
 * the location service and location permissions, then takes the first enabled provider that has a
 * cached fix.
 */
package com.bytedance.common.antifraud.functionlality;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.common.antifraud.util.AntiFraudUtils;
import com.bytedance.common.utility.Logger;

import java.util.Iterator;
import java.util.Locale;

public class GpsInfoProvider
{
    private Context appContext = null;

    /**
     * volatile, so another thread never sees a partly built instance through the double-checked
     * lock in getInstance.
     */
    private static volatile GpsInfoProvider instance = null;

    public static GpsInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (GpsInfoProvider.class) {
                if (instance == null) {
                    instance = new GpsInfoProvider(context);
                }
            }
        }
        return instance;
    }

    private GpsInfoProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public String getGpsInfo()
    {
        try
        {
            if (this.appContext != null)
            {
                LocationManager locationManager = (LocationManager)this.appContext.getSystemService("location");
                if (locationManager == null) {
                    return "";
                }
                boolean hasFinePermission = AntiFraudUtils.hasPermission(this.appContext, "android.permission.ACCESS_FINE_LOCATION");
                boolean hasCoarsePermission = AntiFraudUtils.hasPermission(this.appContext, "android.permission.ACCESS_COARSE_LOCATION");
                // Either fine or coarse permission is enough. With neither, no provider is
                // queried.
                if (!(hasFinePermission || hasCoarsePermission)) {
                    return "";
                }
                // Only enabled providers are listed. The first one in list order with a non-null
                // cached fix wins, and later providers are skipped.
                Iterator<String> iterator = locationManager.getProviders(true).iterator();
                while (iterator.hasNext())
                {
                    String provider = iterator.next();
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null)
                    {
                        // Latitude and longitude get five decimals, accuracy and speed six
                        // significant digits, and the time is raw milliseconds since the epoch.
                        // For example, 39.9, 116.4, accuracy 20, speed 0 and time 1000 give
                        // "39.90000,116.40000,20.0000,0.00000,1000".
                        String info = String.format(Locale.CHINA, "%.5f,%.5f,%g,%g,%d", new Object[] {
                                Double.valueOf(location.getLatitude()),
                                Double.valueOf(location.getLongitude()),
                                Float.valueOf(location.getAccuracy()),
                                Float.valueOf(location.getSpeed()),
                                Long.valueOf(location.getTime())
                        });
                        return info;
                    }
                }
            }
        }
        catch (SecurityException securityException)
        {
            // A revoked permission is logged and yields an empty string, just like the other
            // failure paths.
            Logger.e("Gps", "getGpsInfo securityException: " + securityException);
            return "";
        }
        catch (Exception e){
            Logger.e("Gps", "getGpsInfo failed: " + e);
        }
        return "";
    }
}
