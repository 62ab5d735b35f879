/*
 * Turns a page's share description into a ShareInfo and hands it to a ShareDataCallback supplied
 * at construction. call forwards msg.params to buildShareData. buildShareData reads title, desc,
 * image, url, isVideo and url_in_app, then delivers the result only when a callback is set. The
 * result JSON is never written. Each method defers to PatchProxy.accessDispatch when
 * changeQuickRedirect supports a redirect.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ShareInfoMethod
    implements com.bytedance.ies.web.jsbridge.BridgeMethod
{
    /**
     * Receives each ShareInfo built from a bridge call, synchronously on the thread that runs
     * call.
     */
    public static interface ShareDataCallback
    {

        public abstract void onShareData(com.ss.android.sdk.data.ShareInfo shareinfo);
    }


    public static ChangeQuickRedirect changeQuickRedirect;
    private ShareDataCallback callback;
    private WeakReference<Context> contextRef;

    public ShareInfoMethod(WeakReference<Context> weakreference, ShareDataCallback sharedatacallback)
    {
        contextRef = weakreference;
        callback = sharedatacallback;
    }

    private void buildShareData(JSONObject jsonobject, JSONObject result)
    {
        if (PatchProxy.isSupport(new Object[] {
            jsonobject, result
        }, this, changeQuickRedirect, false, 1356, new Class[] {
            JSONObject.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                jsonobject, result
            }, this, changeQuickRedirect, false, 1356, new Class[] {
                JSONObject.class, JSONObject.class
            }, Void.TYPE);
        } else
        {
            String title = jsonobject.optString("title");
            String desc = jsonobject.optString("desc");
            String image = jsonobject.optString("image");
            String url = jsonobject.optString("url");
            // An absent isVideo is read as false.
            boolean flag = jsonobject.optBoolean("isVideo");
            String urlInApp = jsonobject.optString("url_in_app");
            // An empty url_in_app falls back to url. For example, params with url set and no
            // url_in_app give the ShareInfo the same string for both.
            if (TextUtils.isEmpty(urlInApp))
            {
                urlInApp = url;
            }
            // Absent string keys arrive as empty strings rather than null, so the ShareInfo always
            // gets non-null text fields.
            com.ss.android.sdk.data.ShareInfo shareinfo = new com.ss.android.sdk.data.ShareInfo(title, desc, image, url, flag);
            shareinfo.setUrlInApp(urlInApp);
            // With no callback, the built ShareInfo is discarded and the page gets no reply.
            if (callback != null)
            {
                callback.onShareData(shareinfo);
                return;
            }
        }
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1355, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1355, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        {
            buildShareData(msg.params, jsonobject);
        }
    }

}
