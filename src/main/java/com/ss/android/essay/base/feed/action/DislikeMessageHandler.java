/*
 * Receives the finished result of a feed query on the handler's thread and passes it to a listener
 * that is held weakly. Messages 10 (success) and 11 (failure) carry a FeedRequest in obj, and any
 * other code is ignored. Error code 105 triggers the account manager's session-expired handling.
 * On success, app-download ads that ask to be hidden when their package is already installed are
 * removed from the item list, and a hide event is logged for each one before the listener sees the
 * list.
 */
package com.ss.android.essay.base.feed.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.basemodel.essay.api.FeedRequest;
import com.ss.android.essay.basemodel.essay.feed.listener.FeedListener;
import com.ss.android.essay.basemodel.essay.feed.data.Essay;
import com.ss.android.essay.base.feed.data.EssayAd;
import com.ss.android.essay.basemodel.essay.feed.data.FeedItem;
import com.ss.android.common.util.DownloadFileUtils;
import com.ss.android.sdk.app.AccountManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;

public class DislikeMessageHandler extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Context appContext;
    /**
     * A weak reference means a pending message does not keep the listener alive. Once the listener
     * is collected, results are discarded.
     */
    private final WeakReference<FeedListener> listenerRef;

    public DislikeMessageHandler(FeedListener listener, Context appContext) {
        this.listenerRef = new WeakReference<>(listener);
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg) {
        // When a patch is registered, the message is handed to it instead of the logic below.
        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 4189, new Class[]{Message.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 4189, new Class[]{Message.class}, Void.TYPE);
        } else if (msg.what == 10 || msg.what == 11) {
            FeedRequest request = (FeedRequest) msg.obj;
            // This check runs before the listener lookup, so session expiry is handled even when
            // the listener is gone.
            if (request.errorCode == 105) {
                AccountManager.getInstance().handleSessionExpired();
            }
            boolean success = msg.what == 10;
            FeedListener listener = this.listenerRef.get();
            if (listener != null) {
                if (success && request != null && request.items != null) {
                    // An explicit iterator lets matching ads be removed in place while the list is
                    // walked.
                    Iterator<FeedItem> iterator = request.items.iterator();
                    while (iterator.hasNext()) {
                        Essay essay = iterator.next().essay;
                        if (essay instanceof EssayAd) {
                            EssayAd ad = (EssayAd) essay;
                            // All three conditions must hold: the ad is the app type, it carries
                            // the hide-if-exists flag, and its package is installed on this
                            // device.
                            if (EssayAd.TYPE_APP.equals(ad.mAdType) && ad.mHideIfExists && DownloadFileUtils.isAppInstalled(this.appContext, ad.mAdPackage)) {
                                iterator.remove();
                                // The extra JSON becomes null if building it throws, and log_extra
                                // is added only when non-empty. The hide event is sent in either
                                // case, with the ad id as its value.
                                JSONObject extraJson = null;
                                try {
                                    extraJson = new JSONObject();
                                    if (!StringUtils.isEmpty(ad.mLogExtra)) {
                                        extraJson.put("log_extra", ad.mLogExtra);
                                    }
                                } catch (Exception e) {
                                    extraJson = null;
                                }
                                EventTracker.getInstance().onEvent(this.appContext, "feed_download_ad", "hide", ad.mAdId, 0L, extraJson);
                            }
                        }
                    }
                }
                // Called for both success and failure, after filtering, so the listener receives
                // the pruned request.
                listener.onQueryFinished(success, request);
            }
        }
    }
}
