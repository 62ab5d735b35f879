/*
 * Turns a page request into an internal sslocal route and opens it from the hosting activity.
 * openRoute needs the weakly held context to be an Activity and, if it is an AbsActivity, to be
 * active. It then builds the URL from the type name and adds each args entry as a query parameter.
 * call replies with code 1 whether or not a page was opened.
 */
package com.ss.android.essay.module.web.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ies.uikit.base.AbsActivity;
import com.bytedance.ies.web.jsbridge.BridgeMethod;
import com.bytedance.ies.web.jsbridge.BridgeMessage;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.newmedia.AppDownloadUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;

public class OpenPageHandler
    implements BridgeMethod
{
    protected WeakReference<Context> contextRef;

    public OpenPageHandler(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    @Override
    public void call(BridgeMessage msg, JSONObject result)
        throws Exception
    {
        // Failures inside openRoute are swallowed, so the reply does not tell the page whether
        // navigation happened.
        openRoute(msg.params);
        result.put("code", 1);
    }

    private void openRoute(JSONObject params)
    {
        Activity activity;
        String type;
        try
        {
            Context context = null;
            if(contextRef != null)
                context = contextRef.get();
            if(context instanceof Activity)
                activity = (Activity)context;
            else
                activity = null;
            // A non-activity or collected context cannot start a page, so the request is dropped.
            if(activity == null)
                return;
            if(activity instanceof AbsActivity)
            {
                boolean active = ((AbsActivity)activity).isActive();
                if(!active)
                    return;
            }
            type = params.optString("type");
            // Only bare route names are accepted; anything with a scheme is rejected
            if(!StringUtils.isEmpty(type) && type.indexOf(':') < 0)
            {
                UrlBuilder urlbuilder = new UrlBuilder((new StringBuilder()).append("sslocal://").append(type).toString());
                JSONObject args = params.optJSONObject("args");
                if(args != null && args.length() > 0)
                {
                    for(Iterator<String> iterator = args.keys(); iterator.hasNext();)
                    {
                        String key = iterator.next();
                        Object value = args.get(key);
                        // Only Integer, Long, Double and String values are copied. Booleans,
                        // nested objects, arrays and JSON null are skipped.
                        if(value instanceof Integer)
                            urlbuilder.addParam(key, ((Integer)value).intValue());
                        else
                        if(value instanceof Long)
                            urlbuilder.addParam(key, ((Long)value).longValue());
                        else
                        if(value instanceof Double)
                            urlbuilder.addParam(key, ((Double)value).doubleValue());
                        else
                        if(value instanceof String)
                            urlbuilder.addParam(key, (String)value);
                    }

                }
                String url = urlbuilder.build();
                if(Logger.debug()) { }
                AppDownloadUtils.openUrlScheme(activity, url);
            }
        }
        catch(Exception exception)
        {
            // Any exception while reading the parameters or opening the URL abandons the request
            // without any signal to the page.
            return;
        }
    }
}
