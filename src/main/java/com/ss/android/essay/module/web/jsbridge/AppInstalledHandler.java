/*
 * Answers a page's question of whether an app is on the device by writing an installed flag into
 * the reply. The package name is checked first. When that does not show the app as present, the
 * handler falls back to an open URL and asks whether any activity resolves a VIEW intent for it.
 * The context is held weakly, so a collected context gives the unknown value.
 */
package com.ss.android.essay.module.web.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.common.util.DownloadFileUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AppInstalledHandler
    implements BridgeMethod
{
    private WeakReference<Context> contextRef;

    public AppInstalledHandler(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        checkInstalled(msg.params, result);
    }

    // "installed": 1 = present, 0 = absent, -1 = unknown
    private boolean checkInstalled(JSONObject params, JSONObject result)
        throws Exception
    {
        // With no parameters there is nothing to check, so the reply is unknown.
        if(params == null)
            result.put("installed", -1);
        else
        {
            String packageName = params.optString("pkg_name");
            String openUrl = params.optString("open_url");
            Context context = null;
            if(contextRef != null)
                context = contextRef.get();
            int installed;
            // An absent or collected context makes the result unknown, whatever the parameters
            // say.
            if(context != null)
            {
                boolean resolvable;
                if(!StringUtils.isEmpty(packageName))
                {
                    if(DownloadFileUtils.isAppInstalled(context, packageName))
                        installed = 1;
                    else
                        installed = 0;
                } else
                {
                    installed = -1;
                }
                // Fall back to checking whether the URL can be opened by some app
                if(installed != 1 && !StringUtils.isEmpty(openUrl))
                {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(openUrl));
                    if(DownloadFileUtils.isIntentAvailable(context, intent))
                        resolvable = true;
                    else
                        resolvable = false;
                    // Example: an empty pkg_name gives -1. An open_url that some app can handle
                    // then turns it into 1, and one no app handles turns it into 0. So the URL
                    // check replaces both 0 and -1.
                    if(resolvable)
                        installed = 1;
                    else
                        installed = 0;
                }
            } else
            {
                installed = -1;
            }
            result.put("installed", installed);
        }
        // The result is always true, and call ignores it.
        return true;
    }
}
