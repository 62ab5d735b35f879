/*
 * Launches another app when a page asks. It replies with code 1 if an activity was started, or if
 * the target is this app itself and no usable component was given. An explicit pkg_class is used
 * only when it resolves and the target activity is exported; otherwise the package's launch intent
 * is used. A failed startActivity gives code 0.
 */
package com.ss.android.essay.module.web.jsbridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.common.util.DownloadFileUtils;

import org.json.JSONObject;

public class ThirdAppHandler
    implements BridgeMethod
{
    private Context context;

    public ThirdAppHandler(Context context1)
    {
        context = context1;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        if(openApp(msg.params))
            result.put("code", 1);
        else
            result.put("code", 0);
    }

    private boolean openApp(JSONObject params)
        throws Exception
    {
        String packageName;
        String className;
        boolean opened;
        if(params != null)
            packageName = params.optString("pkg_name");
        else
            packageName = null;
        if(params != null)
            className = params.optString("pkg_class");
        else
            className = null;
        if(context == null || StringUtils.isEmpty(packageName))
        {
            opened = false;
        } else
        {
            // Comparing against this app's own package lets a request for itself, with no usable
            // component, count as success without launching anything.
            boolean isSelf = packageName.equals(context.getPackageName());
            Intent intent = null;
            if(!StringUtils.isEmpty(className))
            {
                intent = new Intent();
                intent.setComponent(new ComponentName(packageName, className));
                // NEW_TASK is set because the stored context is not required to be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A component that does not resolve or is not exported is dropped, so the code
                // falls back to the launch intent instead of failing.
                if(!DownloadFileUtils.isIntentAvailable(context, intent) || !isExportedActivity(intent))
                    intent = null;
            }
            boolean selfWithoutComponent;
            boolean launched;
            // This app itself is already open, so nothing needs to be launched
            if(intent != null || !isSelf)
                selfWithoutComponent = false;
            else
                selfWithoutComponent = true;
            launched = selfWithoutComponent;
            if(!selfWithoutComponent)
            {
                // When no launch intent is returned, launched stays false and the reply is 0.
                if(intent == null)
                    intent = DownloadFileUtils.getLaunchIntent(context, packageName);
                launched = selfWithoutComponent;
                if(intent != null)
                    try
                    {
                        context.startActivity(intent);
                        launched = true;
                    }
                    catch(Exception exception)
                    {
                        return false;
                    }
            }
            opened = launched;
        }
        return opened;
    }

    /**
     * Resolves the explicit intent with no flags. A missing resolution or missing activity info
     * counts as not exported.
     */
    private boolean isExportedActivity(Intent intent)
    {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null && info.activityInfo.exported;
    }
}
