/*
 * Starts an app download from a name and URL supplied by the page, and reports in the result JSON
 * whether the download started. call forwards msg.params and the result object to downloadApp.
 * downloadApp picks one of two AppDownloadUtils paths, depending on BaseAppData's downloader
 * switch. Each method defers to PatchProxy.accessDispatch when changeQuickRedirect supports a
 * redirect.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.newmedia.AppDownloadUtils;
import com.ss.android.newmedia.BaseAppData;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class DownloadAppMethod
    implements com.bytedance.ies.web.jsbridge.BridgeMethod
{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak, so a pending bridge call does not keep the Context alive; with a null or cleared
     * reference downloadApp writes nothing at all.
     */
    private WeakReference<Context> contextRef;

    public DownloadAppMethod(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    private void downloadApp(JSONObject jsonobject, JSONObject result)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            jsonobject, result
        }, this, changeQuickRedirect, false, 1452, new Class[] {
            JSONObject.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                jsonobject, result
            }, this, changeQuickRedirect, false, 1452, new Class[] {
                JSONObject.class, JSONObject.class
            }, Void.TYPE);
        } else
        if (contextRef != null && contextRef.get() != null)
        {
            // This branch is reached only with a live Context. Missing params still answer the
            // page with code 0, whereas a cleared Context leaves result without any code key.
            if (jsonobject == null)
            {
                result.put("code", 0);
                return;
            }
            // optString returns an empty string rather than null for an absent key, so either
            // value may reach the downloader empty.
            String appName = jsonobject.optString("app_name");
            String downloadUrl = jsonobject.optString("download_url");
            int started;
            // With the app downloader disabled, the older API returns a long id and success means
            // an id above 0. Otherwise the AppDownloadRequest path succeeds on any nonzero int.
            // For example, an id of 0 from either path gives code 0.
            if (!BaseAppData.inst().isAppDownloaderEnable())
            {
                started = AppDownloadUtils.startDownloadWithExtra(downloadUrl, appName, contextRef.get(), true, null) > 0L ? 1 : 0;
            } else
            {
                started = AppDownloadUtils.startAppDownloadTaskWithPermission(true, null,
                        new com.ss.android.socialbase.appdownloader.AppDownloadRequest(contextRef.get(), downloadUrl).setName(appName)) != 0 ? 1 : 0;
            }
            result.put("code", started == 0 ? 0 : 1);
            return;
        }
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1451, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1451, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        if (msg != null)
        {
            // A null message is ignored and leaves the result untouched.
            downloadApp(msg.params, jsonobject);
            return;
        }
    }
}
