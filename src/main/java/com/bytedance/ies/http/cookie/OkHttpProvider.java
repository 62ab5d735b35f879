package com.bytedance.ies.http.cookie;

import okhttp3.z;

/**
 * Supplies a primary and a secondary client.
 */
public interface OkHttpProvider {

    z getPrimaryClient();

    z getSecondaryClient();
}
