/*
 * Maps the names that page JavaScript can call to native handler objects, and keeps the share data
 * the page registers. onBridgeReady creates three handlers held in fields, lets the base class set
 * up the bridge, then registers every method name in one chained call. Some names share one
 * handler instance, while others get separate instances of the same class. onShareData stores the
 * ShareInfo the page provides and pushes it to both share handlers, and getShareData exposes it to
 * the hosting fragment. LocationBridgeWebView adds to this table by overriding onBridgeReady and
 * calling super first.
 */
package com.ss.android.essay.base.web.bridge;

import android.content.Context;

import com.bytedance.ies.web.jsbridge.JsBridge;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.web.method.AppAdBridge;
import com.ss.android.essay.base.web.method.AsyncCallbackJsMethod;
import com.ss.android.essay.base.web.method.CheckUpdateMethod;
import com.ss.android.essay.base.web.method.CloseMethod;
import com.ss.android.essay.base.web.method.DeviceInfoJsMethod;
import com.ss.android.essay.base.web.method.DownloadAppMethod;
import com.ss.android.essay.base.web.method.AntiFraudJsMethod;
import com.ss.android.essay.base.web.method.TagEventJsMethod;
import com.ss.android.essay.base.web.method.FantasyActivityJsMethod;
import com.ss.android.essay.base.web.method.TfccQueryJsMethod;
import com.ss.android.essay.base.web.method.TfccFetchJsMethod;
import com.ss.android.essay.base.web.method.ShareInfoMethod;
import com.ss.android.essay.base.web.method.LogEventMethod;
import com.ss.android.essay.base.web.method.ShareToPlatformMethod;
import com.ss.android.essay.base.web.method.LiveMethod;
import com.ss.android.essay.base.web.method.LocationInfoJsMethod;
import com.ss.android.essay.base.web.method.LoginMethod;
import com.ss.android.essay.base.web.method.NearbyLocationMethod;
import com.ss.android.essay.base.web.method.OpenBrowserMethod;
import com.ss.android.essay.base.web.method.OpenBrowserMethod2;
import com.ss.android.essay.base.web.method.OpenChannelMethod;
import com.ss.android.essay.base.web.method.OpenChatMethod;
import com.ss.android.essay.base.web.method.OpenDetailMethod;
import com.ss.android.essay.base.web.method.OpenGroupChatHandler;
import com.ss.android.essay.base.web.method.OpenMessageMethod;
import com.ss.android.essay.base.web.method.OpenNearbyMethod;
import com.ss.android.essay.base.web.method.OpenProfileMethod;
import com.ss.android.essay.base.web.method.OpenSearchMethod;
import com.ss.android.essay.base.web.method.PostEventMethod;
import com.ss.android.essay.base.web.method.ProfileDataJsMethod;
import com.ss.android.essay.base.web.method.ShareCallbackJsMethod;
import com.ss.android.essay.base.web.method.ShareMethod;
import com.ss.android.essay.base.web.method.SubscribeChannelMethod;
import com.ss.android.essay.base.web.method.UrlSchemeMethod;
import com.ss.android.essay.base.web.method.UserInfoMethod;
import com.ss.android.essay.base.web.method.WalletMethod;
import com.ss.android.essay.base.web.method.WebShareMethod;
import com.ss.android.essay.base.web.method.FeedbackMethod;
import com.ss.android.essay.base.web.method.WebViewShareSnapshot.ShareSnapshotHandler;
import com.ss.android.essay.module.web.WebJsBridgeHandler;
import com.ss.android.sdk.data.ShareInfo;

public class BridgeWebView extends WebJsBridgeHandler implements ShareInfoMethod.ShareDataCallback {
    public static ChangeQuickRedirect changeRedirect;
    /**
     * Share data most recently registered by the page, or null before any arrives. BrowserFragment
     * builds a fallback from the page title and URL when it is null.
     */
    private ShareInfo shareData;
    /**
     * Kept in a field rather than created inline, because onShareData must reach the same instance
     * that is registered with the bridge.
     */
    private ShareToPlatformMethod shareHandler;
    private WebShareMethod sharePanelHandler;
    /**
     * One AppAdBridge whose inner-class handlers serve the four app-ad method names, so those
     * names work on the same outer instance.
     */
    private AppAdBridge subscriptionHandler;

    public BridgeWebView(Context context) {
        super(context);
    }

    @Override
    public void onBridgeReady(JsBridge bridge) {
        if (PatchProxy.isSupport(new Object[]{bridge}, this, changeRedirect, false, 1114, new Class[]{JsBridge.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bridge}, this, changeRedirect, false, 1114, new Class[]{JsBridge.class}, Void.TYPE);
            return;
        }
        // The handlers are created before super.onBridgeReady and before registration. Until this
        // runs the fields are null, so onShareData checks them.
        shareHandler = new ShareToPlatformMethod(contextRef);
        sharePanelHandler = new WebShareMethod(contextRef, getWebView());
        subscriptionHandler = new AppAdBridge(contextRef, this, getWebView());
        super.onBridgeReady(bridge);
        // registerMethod returns the bridge, so the whole table is one chain. shareHandler is
        // bound to share and share_to_platform, and sharePanelHandler to sharePanel and
        // open_share_board, so one onShareData call updates all four names. Aliases such as
        // openEssay and goto_detail_page instead get separate OpenDetailMethod instances.
        // ShareInfoMethod, under shareInfo and registerShareInfo, receives this object as its
        // ShareDataCallback, and AsyncCallbackJsMethod for fetch receives the bridge itself.
        bridge.registerMethod("openEssay", new OpenDetailMethod(contextRef)).registerMethod("openCategory", new OpenChannelMethod(contextRef, getWebView()))
                .registerMethod("openUserProfile", new OpenProfileMethod(contextRef)).registerMethod("openContribution", new PostEventMethod(contextRef))
                .registerMethod("openLiveRoom", new LiveMethod(contextRef)).registerMethod("openWebview", new OpenBrowserMethod(contextRef, cid, logExtra, extraData))
                .registerMethod("shareInfo", new ShareInfoMethod(contextRef, this)).registerMethod("registerShareInfo", new ShareInfoMethod(contextRef, this))
                .registerMethod("share", shareHandler).registerMethod("sharePanel", sharePanelHandler).registerMethod("open_share_board", sharePanelHandler)
                .registerMethod("sendAppLog", new LogEventMethod(contextRef)).registerMethod("apiParam", new DeviceInfoJsMethod(contextRef)).registerMethod("onStateChange", new SubscribeChannelMethod(contextRef))
                .registerMethod("open_webview", new OpenBrowserMethod2(contextRef, cid, logExtra, extraData)).registerMethod("openNearby", new OpenNearbyMethod(contextRef))
                .registerMethod("openSearch", new OpenSearchMethod(contextRef)).registerMethod("getLocationInfo", new LocationInfoJsMethod(contextRef))
                .registerMethod("getUserInfo", new UserInfoMethod(contextRef)).registerMethod("openLogin", new LoginMethod(contextRef)).registerMethod("openPage", new UrlSchemeMethod(contextRef))
                .registerMethod("closeWebview", new CloseMethod(contextRef)).registerMethod("close_webview", new CloseMethod(contextRef))
                .registerMethod("fetch", new AsyncCallbackJsMethod(contextRef, bridge)).registerMethod("encrypt", new TfccFetchJsMethod(contextRef))
                .registerMethod("decrypt", new TfccQueryJsMethod(contextRef)).registerMethod("shareToFriends", new ShareMethod(contextRef))
                .registerMethod("sendEventWithParams", new TagEventJsMethod(contextRef)).registerMethod("deviceInfo", new AntiFraudJsMethod(contextRef, this))
                .registerMethod("download_app", new DownloadAppMethod(contextRef)).registerMethod("downloadApp", new DownloadAppMethod(contextRef))
                .registerMethod("openHotsoon", new LiveMethod(contextRef)).registerMethod("gamePopup", new ProfileDataJsMethod(contextRef, this))
                .registerMethod("goto_detail_page", new OpenDetailMethod(contextRef))
                .registerMethod("goto_category_page", new OpenChannelMethod(contextRef, getWebView()))
                .registerMethod("goto_user_page", new OpenProfileMethod(contextRef)).registerMethod("share_to_platform", shareHandler)
                .registerMethod("send_app_log", new LogEventMethod(contextRef)).registerMethod("get_request_parameters", new DeviceInfoJsMethod(contextRef))
                .registerMethod("shareSnapshot", new ShareSnapshotHandler(contextRef)).registerMethod("page_state_change", new SubscribeChannelMethod(contextRef))
                .registerMethod("openContactList", new OpenMessageMethod(contextRef)).registerMethod("openChatWindow", new OpenChatMethod(contextRef))
                .registerMethod("needUpdate", new FantasyActivityJsMethod(contextRef)).registerMethod("openWltPage", new WalletMethod(contextRef))
                .registerMethod("openIMGroupProfile", new OpenGroupChatHandler(contextRef)).registerMethod("openLocationSetting", new NearbyLocationMethod(contextRef))
                .registerMethod("subscribe_app_ad", subscriptionHandler.new AppAdDownloadJsHandler()).registerMethod("unsubscribe_app_ad", subscriptionHandler.new EmptyJsHandler())
                .registerMethod("download_app_ad", subscriptionHandler.new AppAdClickJsHandler()).registerMethod("cancel_download_app_ad", subscriptionHandler.new AppAdCancelJsHandler())
                .registerMethod("checkUpdate", new CheckUpdateMethod(contextRef))
                .registerMethod("getShareEvent", new ShareCallbackJsMethod(contextRef, this)).registerMethod("openFeedback", new FeedbackMethod(contextRef));
    }

    @Override
    public void onShareData(ShareInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, this, changeRedirect, false, 1115, new Class[]{ShareInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info}, this, changeRedirect, false, 1115, new Class[]{ShareInfo.class}, Void.TYPE);
            return;
        }
        // The info is stored first, and the null checks mean that a call made before onBridgeReady
        // only stores it.
        shareData = info;
        if (shareHandler != null) {
            shareHandler.setShareData(shareData);
            // Each handler gets the data and then starts its own thumbnail download, so every
            // update triggers two downloadThumb calls.
            shareHandler.downloadThumb();
        }

        if (sharePanelHandler != null) {
            sharePanelHandler.setShareData(shareData);
            sharePanelHandler.downloadThumb();
        }
    }

    /**
     * Returns null until the page has registered share info.
     */
    public ShareInfo getShareData() {
        return shareData;
    }
}
