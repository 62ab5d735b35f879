/*
 * Checks a diversion item's download URL on a worker thread and posts the outcome to a handler.
 * fetchDownloadUrl sends a GET to the URL with a user-agent header. It returns 4311 when the reply
 * is non-empty JSON that passes the API success check, and 4312 otherwise. run sends that code as
 * the message what, with the DiversionData in obj. With null data nothing is sent.
 */
package com.ss.android.essay.base.feed.action;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.JsonCommonParams;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.essay.mi_videoplay.model.DiversionData;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiversionDownloadUrlThread extends ThreadPlus {
    private static final String TAG = DiversionDownloadUrlThread.class.getSimpleName();
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private DiversionData diversionData;
    private WeakHandler handler;

    public DiversionDownloadUrlThread(Context context, WeakHandler handler, DiversionData diversionData) {
        this.context = context;
        this.handler = handler;
        this.diversionData = diversionData;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4190, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4190, new Class[0], Void.TYPE);
        } else if (this.diversionData != null) {
            // The return code doubles as the message what, so the handler tells the two outcomes
            // apart by message type. The same data object is attached either way.
            int errorCode = fetchDownloadUrl();
            Logger.i(TAG, "DiversionDownLoadUrlGetThread run errorCode = " + errorCode);
            if (this.handler != null) {
                Message msg = this.handler.obtainMessage(errorCode);
                msg.obj = this.diversionData;
                this.handler.sendMessage(msg);
            }
        }
    }

    private int fetchDownloadUrl() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4191, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4191, new Class[0], Integer.TYPE)).intValue();
        }
        if (this.diversionData != null) {
            // The stored URL is passed through UrlBuilder, and an empty result fails with 4312
            // before any request.
            UrlBuilder urlBuilder = new UrlBuilder(this.diversionData.mDownloadUrl);
            String url = urlBuilder.build();
            if (TextUtils.isEmpty(url)) {
                return 4312;
            }
            try {
                List<Header> headersList = new ArrayList<>();
                headersList.add(new BasicHeader("", NetworkUtils.getUserAgent()));
                String response = NetworkUtils.executeGet(0, 512000, url, true, true, headersList, null, true);
                // The raw response is logged only when debug logging is on.
                if (Logger.debug()) {
                    Logger.d(getClass().getSimpleName(), "doGetDownLoadUrl response = " + response);
                }
                if (StringUtils.isEmpty(response)) {
                    return 4312;
                }
                // The body is only checked for API success, and none of its content is stored.
                // Parse errors and network exceptions land in the catch and also yield 4312.
                if (!JsonCommonParams.isApiSuccess(new JSONObject(response))) {
                    return 4312;
                }
            } catch (Exception e) {
                return 4312;
            }
        }
        // Also reached when diversionData is null, though run only calls this method with non-null
        // data.
        return 4311;
    }
}
