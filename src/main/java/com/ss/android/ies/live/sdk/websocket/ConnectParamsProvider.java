/*
 * Builds the identification query string for the websocket connection: the app log's common
 * parameters, followed by an access key, fpid and SDK version.
 */
package com.ss.android.ies.live.sdk.websocket;

import com.ss.android.ies.live.sdk.app.LiveSDKContext;
import com.ss.android.websocket.ws.input.Identifiable;

public class ConnectParamsProvider implements Identifiable {
    final WebSocketManager manager;

    ConnectParamsProvider(WebSocketManager manager) {
        this.manager = manager;
    }

    @Override
    public String getId() {
        StringBuilder sb = new StringBuilder();
        // Rebuilt on every call, so the device id and common parameters reflect the app log's
        // current values.
        LiveSDKContext.inst().getAppLog().appendCommonParams(sb, false);
        String key = com.ss.android.websocket.ws.WebSocketManager.encodeKey(String
                .valueOf(1112), "", LiveSDKContext.inst().getAppLog().getDeviceId());
        sb.append("&access_key=").append(key).append("&fpid=").append(1112)
                .append("&live_sdk_version=").append(260);
        return sb.toString();
    }
}
