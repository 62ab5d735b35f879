/*
 * Bridge web view that first registers the full BridgeWebView table, then registers the location
 * and group-chat method names again with fresh handler instances.
 */
package com.ss.android.essay.base.web.bridge;

import android.content.Context;

import com.bytedance.ies.web.jsbridge.JsBridge;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.web.method.LocationInfoJsMethod;
import com.ss.android.essay.base.web.method.NearbyLocationMethod;
import com.ss.android.essay.base.web.method.OpenGroupChatHandler;

public class LocationBridgeWebView extends BridgeWebView {
    public static ChangeQuickRedirect changeRedirect6;

    public LocationBridgeWebView(Context context) {
        super(context);
    }

    @Override
    public void onBridgeReady(JsBridge bridge) {
        if (PatchProxy.isSupport(new Object[]{bridge}, this, changeRedirect6, false, 1113, new Class[]{JsBridge.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bridge}, this, changeRedirect6, false, 1113, new Class[]{JsBridge.class}, Void.TYPE);
            return;
        }
        // super.onBridgeReady runs first so the base table exists. getLocationInfo,
        // openIMGroupProfile and openLocationSetting are all names the base class already
        // registers.
        super.onBridgeReady(bridge);
        bridge.registerMethod("getLocationInfo", new LocationInfoJsMethod(contextRef)).registerMethod("openIMGroupProfile", new OpenGroupChatHandler(contextRef))
                .registerMethod("openLocationSetting", new NearbyLocationMethod(contextRef));
    }
}
