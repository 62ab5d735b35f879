/*
 * Turns a page's event request into an EventTracker event. call passes msg.params to logEvent.
 * logEvent reads event, label, the digit strings group_id, value and ext_value, and an optional
 * ext_json object, then reports through the Activity from getActivity. A numeric field falls back
 * to 0 unless it is a non-empty digit-only string, and an empty value is replaced by the group id.
 * Each method defers to PatchProxy.accessDispatch when changeQuickRedirect supports a redirect.
 */
package com.ss.android.essay.base.web.method;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.base.feed.data.EssayAd;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEventMethod
    implements com.bytedance.ies.web.jsbridge.BridgeMethod
{

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak reference to the page's Context; once it is cleared, getActivity returns null and
     * events are dropped.
     */
    private WeakReference<Context> contextRef;

    public LogEventMethod(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1314, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1314, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        {
            // A call without params logs nothing.
            if (msg.params != null)
            {
                logEvent(msg.params);
            }
        }
    }

    /**
     * Returns the referenced Context only when it is an Activity, else null. A null contextRef, a
     * collected Context or a non-Activity Context each give null.
     */
    public Activity getActivity()
    {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1316, new Class[0], Activity.class))
        {
            return (Activity)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1316, new Class[0], Activity.class);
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

    private void logEvent(JSONObject jsonobject)
    {
        if (PatchProxy.isSupport(new Object[] {
            jsonobject
        }, this, changeQuickRedirect, false, 1315, new Class[] {
            JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                jsonobject
            }, this, changeQuickRedirect, false, 1315, new Class[] {
                JSONObject.class
            }, Void.TYPE);
        } else
        {
            // isDigitsOnly accepts only digits, so "123" gives 123 while "", "-5" or "1.5" give 0.
            String groupIdText = jsonobject.optString("group_id", "");
            long groupId;
            if (TextUtils.isEmpty(groupIdText) || !TextUtils.isDigitsOnly(groupIdText))
            {
                groupId = 0L;
            } else
            {
                groupId = Long.parseLong(groupIdText);
            }
            String event = jsonobject.optString("event");
            String label = jsonobject.optString("label");
            String valueText = jsonobject.optString("value", "");
            String extValueText = jsonobject.optString("ext_value", "");
            // ext_json goes to the tracker as the same object, after its log_extra entry has been
            // rewritten in place.
            JSONObject extJson = jsonobject.optJSONObject("ext_json");
            if (extJson != null)
            {
                // A non-empty log_extra is swapped for EssayAd.formatLogExtra's output, so the
                // tracker sees the formatted string.
                String logExtra = extJson.optString("log_extra", "");
                if (!TextUtils.isEmpty(logExtra))
                {
                    try
                    {
                        extJson.put("log_extra", EssayAd.formatLogExtra(logExtra));
                    }
                    catch (JSONException e)
                    {
                        // keep the original log_extra
                    }
                }
            }
            long value;
            // Same digit-only rule as group_id; for example value "7" gives 7 and "7a" gives 0.
            if (TextUtils.isEmpty(valueText) || !TextUtils.isDigitsOnly(valueText))
            {
                value = 0L;
            } else
            {
                value = Long.parseLong(valueText);
            }
            long extValue;
            // ext_value follows the same rule and is not replaced by any fallback.
            if (TextUtils.isEmpty(extValueText) || !TextUtils.isDigitsOnly(extValueText))
            {
                extValue = 0L;
            } else
            {
                extValue = Long.parseLong(extValueText);
            }
            // without an explicit value the group id is reported
            if (TextUtils.isEmpty(valueText))
            {
                // The test is on the raw text, so a non-numeric value such as "abc" stays 0 rather
                // than taking the group id. Only an empty or absent value takes it: group_id "42"
                // with no value sends 42.
                value = groupId;
            }
            // Without a live Activity the parsed event is discarded.
            Activity activity = getActivity();
            if (activity != null)
            {
                EventTracker.getInstance().onEvent(activity, event, label, value, extValue, extJson);
                return;
            }
        }
    }
}
