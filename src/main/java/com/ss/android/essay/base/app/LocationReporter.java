/*
 * Turns each location update into a small JSON text and passes it, together with the host
 * application, to a LocationUploader.
 */
package com.ss.android.essay.base.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.location.listener.LocationCallback;
import com.ss.android.pushmanager.location.LocationUploader;

import org.json.JSONObject;

public class LocationReporter implements LocationCallback {
    public static ChangeQuickRedirect patchRedirect;
    final BaseApplication host;
    final LocationUploader reporter;

    LocationReporter(BaseApplication host, LocationUploader reporter) {
        this.host = host;
        this.reporter = reporter;
    }

    @Override
    public void onLocationUpdate(double latitude, double longitude) {
        if (PatchProxy.isSupport(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, 411, new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Double(latitude), new Double(longitude)}, this, patchRedirect, false, 411, new Class[]{Double.TYPE, Double.TYPE}, Void.TYPE);
            return;
        }
        // Any failure is swallowed, whether from building the JSON (JSONObject.put rejects NaN and
        // infinite doubles) or from the upload, so that update is lost without notice.
        try {
            JSONObject obj = new JSONObject();
            // Example: latitude 10.5 and longitude 20.25 produce an object holding lon 20.25 and
            // lat 10.5; JSONObject does not promise the key order in the text.
            obj.put("lon", longitude);
            obj.put("lat", latitude);
            this.reporter.upload(this.host, obj.toString());
        } catch (Exception e) {
        }
    }
}
