/*
 * Applies a page's subscribe or unsubscribe action to a discovery channel. call forwards
 * msg.params to updateSubscription, which reads the channel id and the action type.
 * updateSubscription then updates the cached ChannelItem from DiscoveryListManager, saves the new
 * state through ChannelManager and notifies listeners. Each method defers to
 * PatchProxy.accessDispatch when changeQuickRedirect supports a redirect.
 */
package com.ss.android.essay.base.web.method;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.base.channel.DiscoveryListManager;
import com.ss.android.essay.base.store.ChannelManager;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SubscribeChannelMethod
    implements com.bytedance.ies.web.jsbridge.BridgeMethod
{

    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakReference<Context> contextRef;

    public SubscribeChannelMethod(WeakReference<Context> weakreference)
    {
        contextRef = weakreference;
    }

    @Override
    public void call(com.bytedance.ies.web.jsbridge.BridgeMessage msg, JSONObject jsonobject)
        throws Exception
    {
        if (PatchProxy.isSupport(new Object[] {
            msg, jsonobject
        }, this, changeQuickRedirect, false, 1322, new Class[] {
            com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                msg, jsonobject
            }, this, changeQuickRedirect, false, 1322, new Class[] {
                com.bytedance.ies.web.jsbridge.BridgeMessage.class, JSONObject.class
            }, Void.TYPE);
        } else
        {
            updateSubscription(msg.params);
        }
    }

    private void updateSubscription(JSONObject jsonobject)
    {
        // Starts as subscribe; only the unsubscribe action turns it false.
        boolean flag = true;
        if (PatchProxy.isSupport(new Object[] {
            jsonobject
        }, this, changeQuickRedirect, false, 1323, new Class[] {
            JSONObject.class
        }, Void.TYPE))
        {
            PatchProxy.accessDispatch(new Object[] {
                jsonobject
            }, this, changeQuickRedirect, false, 1323, new Class[] {
                JSONObject.class
            }, Void.TYPE);
        } else
        {
            // optInt gives 0 for a missing or non-numeric id.
            int channelId = jsonobject.optInt("id");
            String type = jsonobject.optString("type");
            // Only the two exact type strings take effect. Any other type, including an empty one,
            // returns before anything is changed or notified.
            if (!"user_action:subscribe".equals(type))
            {
                if ("user_action:unsubscribe".equals(type))
                {
                    flag = false;
                } else
                {
                    return;
                }
            }
            DiscoveryListManager channelEvents = DiscoveryListManager.getInstance(null);
            ChannelItem channelitem = channelEvents.getChannelItem(channelId);
            if (channelitem != null)
            {
                // Subscribing stamps the current time in milliseconds; unsubscribing stores 0.
                long subscribeTime = 0L;
                channelitem.is_subscribed = flag;
                if (flag)
                {
                    subscribeTime = System.currentTimeMillis();
                }
                channelitem.subscribe_time = subscribeTime;
                // The state is saved under the item's own id, then listeners are told about the
                // changed item.
                ChannelManager.getInstance((Context) null).saveSubscribeState(channelitem.id, flag, channelitem.subscribe_time);
                channelEvents.notifySubscribeChanged(channelitem, true);
                return;
            } else
            {
                // An id not found in the list changes nothing, but still sends a change notice
                // with a null item, so listeners must accept null.
                channelEvents.notifySubscribeChanged(null, true);
                return;
            }
        }
    }
}
