/*
 * On top of the fields ResponseBase loads, reads an optional retry config string from a protobuf
 * response or from JSON and gives it to a new RetryConfig to parse.
 */
package com.ss.android.chat.sdk.idl.basic;

import android.text.TextUtils;

import com.bytedance.im_proto.InstantMessageProtos;
import com.ss.android.chat.sdk.idl.response.ResponseBase;
import com.ss.android.chat.sdk.idl.response.RetryConfig;

import org.json.JSONObject;

public class ConfigResponse extends ResponseBase {

    public RetryConfig config;

    public ConfigResponse() {
        super(2);
    }

    @Override
    public void loadFromProto(InstantMessageProtos.Response response) {
        super.loadFromProto(response);

        // An empty config string leaves config unchanged.
        if (!TextUtils.isEmpty(response.getConfig())) {
            config = new RetryConfig();
            config.parseJson(response.getConfig());
        }
    }


    @Override
    public void loadFromJson(JSONObject json) {
        super.loadFromJson(json);

        if (json != null) {
            // Only the key's presence is checked, so an empty value still creates a RetryConfig.
            if (json.has("config")) {
                config = new RetryConfig();
                config.parseJson(json.optString("config"));
            }
        }
    }
}
