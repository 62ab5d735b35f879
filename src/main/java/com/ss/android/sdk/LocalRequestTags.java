/*
 * Tags request URLs with a numeric id in a query parameter and holds responses keyed by that id
 * until a caller collects them. attachRequestTag adds the tag. registerLocalResponse reads the tag
 * back from a finished URL and stores the response, and takeLocalResponse removes it. All three
 * share the static concurrent map.
 */
package com.ss.android.sdk;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.common.util.UrlBuilder;

import java.util.concurrent.ConcurrentHashMap;

public class LocalRequestTags {
    private static Long requestIdCounter = (long) 1;
    private static String requestTagKey = "local_request_tag";
    private static ConcurrentHashMap<Long, String> pendingLocalResponses = new ConcurrentHashMap<Long, String>();


    private LocalRequestTags() {
    }

    public static long attachRequestTag(UrlBuilder urlBuilder) {
        // When there is no builder or it builds an empty URL, the method returns -1 and adds no
        // tag.
        long requestId = -1;
        if (urlBuilder == null || TextUtils.isEmpty(urlBuilder.build()) == true) {
            return requestId;
        }

        requestId = nextRequestId();
        urlBuilder.addParam(requestTagKey, requestId);
        return requestId;
    }


    private static long nextRequestId() {
        synchronized (LocalRequestTags.class) {
            // The id is the current time plus a counter that rises on each call. For example, at
            // 1000 ms with the counter at 5 the id is 1005 and the counter becomes 6. The class
            // lock keeps the read and increment together.
            return System.currentTimeMillis() + requestIdCounter++;
        }
    }

    public static void registerLocalResponse(String url, String response) {
        if (TextUtils.isEmpty(url) == true || TextUtils.isEmpty(response) == true) {
            return;
        }

        Uri uri = Uri.parse(url);
        String rTag = uri.getQueryParameter(requestTagKey);
        if (TextUtils.isEmpty(rTag)) {
            return;
        }

        // A tag that is not a number makes Long.valueOf throw, so nothing is stored.
        try {
            pendingLocalResponses.put(Long.valueOf(rTag), response);
        } catch (Exception e) {
        }
    }

    public static String takeLocalResponse(long requestId) {
        // Removal means each response can be taken only once, and a missing id yields "" rather
        // than null.
        String response = pendingLocalResponses.remove(requestId);
        if (response == null) {
            response = "";
        }
        return response;
    }
}
