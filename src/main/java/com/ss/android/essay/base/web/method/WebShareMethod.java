/*
 * Opens the share dialog for a web page. call goes to share. share logs a click event, falls back
 * to the WebView's own title and URL when no ShareInfo was set through setShareData, and shows a
 * MoreActionDialog through ShareAction. downloadThumb can prefetch the share image into the local
 * cache on a background thread; share does not call it. Each method defers to
 * PatchProxy.accessDispatch when changeQuickRedirect supports a redirect.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.R;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.share.action.ShareAction;
import com.ss.android.essay.base.share.base.more.MoreActionDialog;
import com.ss.android.image.ImageInfo;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WebShareMethod implements com.bytedance.ies.web.jsbridge.BridgeMethod
{

    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakReference<Context> contextRef;
    /**
     * Stays null until setShareData runs or until the first share without it; the WebView fallback
     * built then is kept for later calls.
     */
    com.ss.android.sdk.data.ShareInfo shareData;
    /**
     * Source of the fallback title and URL. When it is null, no fallback is built.
     */
    private WebView webView;

    public WebShareMethod(WeakReference<Context> weakreference, WebView webview)
    {
        contextRef = weakreference;
        webView = webview;
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1346, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1346, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        {
            // The page only triggers the share, so msg.params is not read.
            share();
        }
    }

    /**
     * Puts the share image into the local cache. It returns early without share data, image info
     * or Context. Otherwise it checks the cache file for imageInfo.mKey, and only when that file
     * is missing starts a ThreadPlus named download-thumb to fetch it, without waiting for the
     * result.
     */
    public void downloadThumb()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1348, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1348, new Class[0], Void.TYPE);
            return;
        }
        if (shareData == null)
        {
            return;
        }
        // Declared final so the background Runnable can still use these values after this method
        // returns.
        final ImageInfo imageInfo = shareData.getImageInfo();
        final Context context;
        if (contextRef == null)
        {
            context = null;
        } else
        {
            context = contextRef.get();
        }
        if (imageInfo == null || context == null)
        {
            return;
        }
        final ImageCacheManager cacheManager = new ImageCacheManager(context);
        // fetch the thumbnail in the background only when it is not cached yet
        if (!(new File(cacheManager.getCachePath(imageInfo.mKey))).exists())
        {
            (new ThreadPlus(new Runnable()
            {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run()
                {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1296, new Class[0], Void.TYPE))
                    {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1296, new Class[0], Void.TYPE);
                        return;
                    } else
                    {
                        // Runs on the worker thread and holds a strong reference to context until
                        // the fetch ends.
                        ImageCacheManager.ensureImageCached(context, imageInfo, cacheManager, true);
                        return;
                    }
                }
            }, "download-thumb", true)).start();
            return;
        }
    }

    /**
     * Returns the referenced Context only when it is an Activity, else null, so share does nothing
     * for a cleared or non-Activity Context.
     */
    public Activity getActivity()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1349, new Class[0], Activity.class))
        {
            return (Activity)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1349, new Class[0], Activity.class);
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

    public void setShareData(com.ss.android.sdk.data.ShareInfo shareinfo)
    {
        shareData = shareinfo;
    }

    public void share()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1347, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1347, new Class[0], Void.TYPE);
            return;
        }
        // Without a live Activity, nothing is logged or shown.
        Activity activity = getActivity();
        if (activity != null)
        {
            // The click is logged before the dialog is built, so it is recorded even if the dialog
            // is never shown.
            EventTracker.getInstance().onEvent(activity, "webview", "click_share");
            // without share data from the page, share the page itself
            if (shareData == null && webView != null)
            {
                // The fallback uses the page's current title, an empty description, no image, the
                // current URL for both url and url-in-app, and not-video.
                shareData = new com.ss.android.sdk.data.ShareInfo(webView.getTitle(), "", null, webView.getUrl(), false);
                shareData.setUrlInApp(webView.getUrl());
            }
            // When shareData and webView are both null, ShareAction is still built, with null
            // share data.
            MoreActionDialog moreactiondialog = new MoreActionDialog(activity, R.style.more_action_dialog);
            moreactiondialog.setActionListener(null);
            (new ShareAction(activity, shareData, "")).show(moreactiondialog);
            return;
        } else
        {
            return;
        }
    }

}
