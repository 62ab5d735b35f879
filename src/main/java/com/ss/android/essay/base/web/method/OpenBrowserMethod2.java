/*
 * Opens a URL supplied by the page in SimpleBrowserActivity, with an optional title and a flag for
 * the share button. The constructor fixes ad data (id, log extra, download URL) for this bridge
 * instance. openUrl adds that data to the Intent only when the id is positive. call forwards
 * msg.params to openUrl, which needs a live Activity from getActivity and a non-empty url. Each
 * method defers to PatchProxy.accessDispatch when changeQuickRedirect supports a redirect.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.web.SimpleBrowserActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpenBrowserMethod2 implements com.bytedance.ies.web.jsbridge.BridgeMethod
{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Ad id for this bridge. At 0 or below, none of the ad extras, including downloadUrl and
     * logExtra, are put on the Intent.
     */
    protected long adId;
    private WeakReference<Context> contextRef;
    protected String downloadUrl;
    protected String logExtra;

    public OpenBrowserMethod2(WeakReference<Context> weakreference, long id, String extra, String url)
    {
        adId = 0L;
        contextRef = weakreference;
        adId = id;
        logExtra = extra;
        downloadUrl = url;
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1284, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1284, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        {
            openUrl(msg.params);
        }
    }

    /**
     * Returns the referenced Context only when it is an Activity, else null, so a cleared or
     * non-Activity Context opens nothing.
     */
    public Activity getActivity()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1286, new Class[0], Activity.class))
        {
            return (Activity)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1286, new Class[0], Activity.class);
        }
        Context context;
        if (contextRef != null)
        {
            context = contextRef.get();
        } else
        {
            context = null;
        }
        if (context == null)
        {
            return null;
        }
        if (context instanceof Activity)
        {
            return (Activity)context;
        } else
        {
            return null;
        }
    }

    private void openUrl(JSONObject jsonobject)
    {
        if (PatchProxy.isSupport(new Object[] {
            jsonobject
        }, this, changeQuickRedirect, false, 1285, new Class[] {
            JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                jsonobject
            }, this, changeQuickRedirect, false, 1285, new Class[] {
                JSONObject.class
            }, Void.TYPE);
        } else
        {
            // An absent url becomes an empty string, which the check below treats as nothing to
            // open.
            String url = jsonobject.optString("url");
            String title = jsonobject.optString("title");
            // hideShare defaults to false, so the share extra is true unless the page asks to hide
            // it.
            boolean flag = jsonobject.optBoolean("hideShare", false);
            Activity activity = getActivity();
            if (activity != null && !StringUtils.isEmpty(url))
            {
                Intent intent = new Intent(activity, SimpleBrowserActivity.class);
                // flag ^ true negates hideShare: hideShare true stores false, and an absent
                // hideShare stores true.
                intent.putExtra("show _share_btn", flag ^ true);
                intent.setData(Uri.parse(url));
                // The title extra is put only when non-empty, so an absent title adds no title
                // key.
                if (!StringUtils.isEmpty(title))
                {
                    intent.putExtra("title", title);
                }
                // opened from an app ad: pass the ad's download info on
                if (adId > 0L)
                {
                    // Marks the launch as coming from an app ad, sets hide_more to false and
                    // bundle_app_ad_from to 2, and carries the download URL and log extra given to
                    // the constructor.
                    intent.putExtra("bundle_is_from_app_ad", true);
                    intent.putExtra("hide_more", false);
                    intent.putExtra("bundle_download_url", downloadUrl);
                    intent.putExtra("ad_id", adId);
                    intent.putExtra("bundle_app_ad_from", 2);
                    intent.putExtra("bundle_download_app_log_extra", logExtra);
                }
                // The Intent is started from the Activity itself, so Android needs no new-task
                // flag for it.
                activity.startActivity(intent);
                return;
            }
        }
    }
}
