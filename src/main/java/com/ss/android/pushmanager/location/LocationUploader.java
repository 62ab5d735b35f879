package com.ss.android.pushmanager.location;

import android.content.Context;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Sends the device's location (JSON {"lon","lat"}) to the push server, off the main thread. */
public class LocationUploader {
    public static final String URL = "https://push.example/location/upload/";

    public static void upload(final Context context, final String locationJson) {
        if (context == null || locationJson == null) {
            return;
        }
        new Thread(() -> {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("location", locationJson));
            try {
                NetworkUtils.executePost(1024, URL, params);
            } catch (Exception ignored) {
                // sent again with the next location
            }
        }, "LocationUploader").start();
    }
}
