/*
 * Shares stored ShareInfo to a social channel named by the page. Share data must be set with
 * setShareData before call. call forwards msg.params to shareToPlatform. shareToPlatform maps the
 * platform string through the static platformMap, starts a background thumbnail fetch with
 * downloadThumb, then hands the data to ShareAction. An unknown or empty platform, a cleared
 * Context or missing share data ends the call without sharing. Each method defers to
 * PatchProxy.accessDispatch when changeQuickRedirect supports a redirect.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.download.ImageCacheManager;
import com.ss.android.essay.base.share.action.ShareAction;
import com.ss.android.image.ImageInfo;
import com.ss.android.share.core.channel.ShareChannel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareToPlatformMethod
    implements com.bytedance.ies.web.jsbridge.BridgeMethod
{

    /**
     * Maps page platform names to share channels. It is filled once in the static block, and both
     * "qq" and "ic_login_qq" map to QQ.
     */
    private static final Map<String, ShareChannel> platformMap;
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakReference<Context> contextRef;
    /**
     * Set by setShareData and read on each share. While it is null, every share request returns
     * without effect.
     */
    private com.ss.android.sdk.data.ShareInfo shareData;

    public ShareToPlatformMethod(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1445, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1445, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        {
            shareToPlatform(msg.params);
        }
    }

    /**
     * Puts the share image into the local cache. It returns early without share data, image info
     * or Context. Otherwise it checks the cache file for imageInfo.mKey, and only when that file
     * is missing starts a ThreadPlus named download-thumb to fetch it. It does not wait for the
     * fetch, so the share that follows may run before the file exists.
     */
    public void downloadThumb()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1447, new Class[0], Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1447, new Class[0], Void.TYPE);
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
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1320, new Class[0], Void.TYPE))
                    {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1320, new Class[0], Void.TYPE);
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

    private void shareToPlatform(JSONObject jsonobject)
    {
        if (PatchProxy.isSupport(new Object[] {
            jsonobject
        }, this, changeQuickRedirect, false, 1446, new Class[] {
            JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                jsonobject
            }, this, changeQuickRedirect, false, 1446, new Class[] {
                JSONObject.class
            }, Void.TYPE);
        } else
        {
            // An absent platform becomes an empty string, which the check below rejects.
            String platform = jsonobject.optString("platform");
            Context context;
            if (contextRef == null)
            {
                context = null;
            } else
            {
                context = contextRef.get();
            }
            // The lookup is exact and case-sensitive: "weixin" reaches WEIXIN, but "WeiXin"
            // returns silently.
            if (StringUtils.isEmpty(platform) || platformMap.get(platform) == null || context == null || shareData == null)
            {
                return;
            } else
            {
                // The thumbnail fetch starts before ShareAction, so the image can download in
                // parallel. The Context is cast to Activity for ShareAction, so it must be one.
                downloadThumb();
                (new ShareAction((Activity)context, shareData, "")).share(platformMap.get(platform));
                return;
            }
        }
    }

    public void setShareData(com.ss.android.sdk.data.ShareInfo shareinfo)
    {
        shareData = shareinfo;
    }

    static 
    {
        // Built once at class load; after this block the map is only read.
        HashMap<String, ShareChannel> hashmap = new HashMap<>();
        platformMap = hashmap;
        hashmap.put("weixin", ShareChannel.WEIXIN);
        platformMap.put("weixin_moments", ShareChannel.WEIXIN_MOMENTS);
        platformMap.put("qq", ShareChannel.QQ);
        platformMap.put("ic_login_qq", ShareChannel.QQ);
        platformMap.put("qzone", ShareChannel.QZONE);
        platformMap.put("ic_login_weibo", ShareChannel.WEIBO);
    }

}
