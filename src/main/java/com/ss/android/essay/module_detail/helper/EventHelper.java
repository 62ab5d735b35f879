/*
 * Thin static wrappers that forward analytics events to the app logger held by the DetailNavigator
 * singleton, in three forms: tag and label only, with group and ad ids, or with those ids plus a
 * JSON extra. Each first lets a Robust patch take over the call before forwarding.
 */
package com.ss.android.essay.module_detail.helper;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.essay.module_detail.DetailNavigator;

import org.json.JSONObject;

public class EventHelper {
    /**
     * Robust patch hook shared by all three methods; each passes its own method id, so a patch can
     * target one wrapper.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Forwards tag, label, group id and ad id unchanged; the logger is fetched from
     * DetailNavigator on every call, not cached.
     */
    public static void logEvent(Context context, final String tag, final String label, long groupId, long adId) {
        if (PatchProxy.isSupport(new Object[] { context, tag, label, groupId, adId }, null, EventHelper.changeQuickRedirect, true, 5920, new Class[] { Context.class, String.class, String.class, Long.TYPE, Long.TYPE }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { context, tag, label, groupId, adId }, null, EventHelper.changeQuickRedirect, true, 5920, new Class[] { Context.class, String.class, String.class, Long.TYPE, Long.TYPE }, Void.TYPE);
            return;
        }
        DetailNavigator.getInstance().getAppLogger().onEvent(context, tag, label, groupId, adId);
    }

    /**
     * Same as logEvent, but also hands the extra JSON object to the logger as is.
     */
    public static void logEventWithExtra(Context context, final String tag, final String label, long groupId, long adId, JSONObject extra) {
        if (PatchProxy.isSupport(new Object[] { context, tag, label, groupId, adId, extra }, null, EventHelper.changeQuickRedirect, true, 5922, new Class[] { Context.class, String.class, String.class, Long.TYPE, Long.TYPE, JSONObject.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { context, tag, label, groupId, adId, extra }, null, EventHelper.changeQuickRedirect, true, 5922, new Class[] { Context.class, String.class, String.class, Long.TYPE, Long.TYPE, JSONObject.class }, Void.TYPE);
            return;
        }
        DetailNavigator.getInstance().getAppLogger().onEventWithExtra(context, tag, label, groupId, adId, extra);
    }

    /**
     * For events without a group or ad, only tag and label reach the logger.
     */
    public static void logEventSimple(Context context, final String tag, final String label) {
        if (PatchProxy.isSupport(new Object[] { context, tag, label }, null, EventHelper.changeQuickRedirect, true, 5924, new Class[] { Context.class, String.class, String.class }, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[] { context, tag, label }, null, EventHelper.changeQuickRedirect, true, 5924, new Class[] { Context.class, String.class, String.class }, Void.TYPE);
            return;
        }
        DetailNavigator.getInstance().getAppLogger().onEventSimple(context, tag, label);
    }
}
