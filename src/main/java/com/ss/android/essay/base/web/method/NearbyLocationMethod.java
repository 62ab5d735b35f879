/*
 * Handles a JS bridge call to enable nearby features. When device location is off, it opens the
 * system location settings. Otherwise it requests fine location permission and, if granted,
 * refreshes the current screen when it is a NearbyActivity. All work needs a live Activity from
 * the weak context reference.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.bytedance.ies.web.jsbridge.JsBridgeMethod;
import com.bytedance.ies.web.jsbridge.JsMessage;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.essay.base.nearby.NearbyActivity;
import com.ss.android.permission.PermissionHelper;
import com.ss.android.permission.callback.PermissionCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NearbyLocationMethod implements JsBridgeMethod {
    private WeakReference<Context> contextRef;

    public NearbyLocationMethod(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void call(JsMessage jsMsg, JSONObject params) throws Exception {
        this.tryOpenNearby(jsMsg.params);
    }

    /**
     * Returns true whenever an activity is present, whatever the location state or permission
     * outcome; call ignores the value.
     */
    private boolean tryOpenNearby(JSONObject params) {
        Activity activity = getActivity();
        if (activity != null) {
            if (!LocationProvider.getInstance(activity).isLocationEnabled()) {
                openLocationSettings();
            } else {
                PermissionHelper.newRequest(activity).request(new PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        // The activity is looked up again because it may have been cleared or
                        // replaced by the time the permission result arrives.
                        Activity activity = NearbyLocationMethod.this.getActivity();
                        if (activity != null && activity instanceof NearbyActivity) {
                            ((NearbyActivity)activity).refresh();
                        }
                    }

                    // A denial is left silent, with no retry and no settings redirect.
                    @Override
                    public void onDenied(String... permissions) {
                    }
                }, android.Manifest.permission.ACCESS_FINE_LOCATION);
            }

            return true;
        }
        return false;
    }

    private void openLocationSettings() {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        }
    }

    public Activity getActivity() {
        Context context = null;
        if (this.contextRef != null)
            context = contextRef.get();
        if(context == null){
            return null;
        }
        if(context instanceof Activity)
            return (Activity)context;
        return null;
    }
}
