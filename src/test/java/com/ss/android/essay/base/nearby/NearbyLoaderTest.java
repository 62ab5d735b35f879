/*
 * Checks the URL that NearbyLoader builds for the nearby request. A GPS fix is set on
 * Robolectric's location manager and a LoadParams is filled with a sex value and a checker.
 * buildUrl() is then called directly, so only the query string is inspected.
 */
package com.ss.android.essay.base.nearby;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ss.android.essay.basemodel.essay.location.EssayStateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nearby request carries the sex filter and only the coordinates the phone has. */
@RunWith(RobolectricTestRunner.class)
public class NearbyLoaderTest {

    @Test
    public void theSexFilterAndTheKnownPositionGoIntoTheRequest() {
        Application app = RuntimeEnvironment.getApplication();
        // Android only hands out the last known location once fine-location permission is granted,
        // so the grant comes before the fix is set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NearbyLoader.LoadParams params = new NearbyLoader.LoadParams();
        params.sex = 2;
        params.checker = new EssayStateChecker(app);
        // Only the URL string is checked here.
        String url = new NearbyLoader(app, null, params).buildUrl();

        assertTrue(url, url.contains("sex=2"));
        // The coordinates must appear as the Location held them, 121.5 and 31.25.
        assertTrue(url, url.contains("longitude=121.5") && url.contains("latitude=31.25"));
        // Only a GPS fix exists, so the other coordinate keys must be absent.
        assertFalse(url, url.contains("bd_longitude") || url.contains("am_longitude"));
    }
}
