/*
 * Global hook that lets callers rewrite request URLs and observe raw responses.
 */
package com.bytedance.ies.api;

public interface ApiHook {

    String filterRequestUrl(String url);

    void onResponse(String response);

}
