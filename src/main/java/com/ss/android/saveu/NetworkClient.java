package com.ss.android.saveu;

import com.bytedance.common.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's HTTP layer as the plugin updater uses it (SaveuNetwork hands it on). */
public interface NetworkClient {
    String addCommonParams(String url, boolean inBackground);

    String executePost(int timeout, String url, byte[] postData, NetworkUtils.CompressType compressType,
                       String mime) throws Exception;

    boolean isApiSuccess(JSONObject json) throws JSONException;
}
