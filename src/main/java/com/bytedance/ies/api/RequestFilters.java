package com.bytedance.ies.api;

/** Installs the app's request filter as the hook of every ApiRequest. */
public class RequestFilters {

    public static void register(RequestFilter filter) {
        ApiRequest.setHook(filter);
    }
}
