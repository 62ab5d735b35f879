/*
 * Answers the media library's configuration and callback interface by forwarding each call to
 * singletons and static helpers: AppData and BaseAppData for settings, EventTracker and
 * EssayMonitor for events and metrics, UIRouter and MediaChooserActivity for screens, and the
 * plugin and log helpers for components. Every method except the download-address getter first
 * asks PatchProxy whether a redirect is registered on the shared static changeQuickRedirect field.
 * If one is, its boxed arguments go to accessDispatch and that result is used instead of the body.
 * Apart from that field the class keeps no state, and settings are read from the singletons on
 * every call rather than cached.
 */
package com.ss.android.essay.base.medialib;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.baseapp.ThemeConfig;
import com.ss.android.essay.base.app.AppData;
import com.ss.android.essay.base.app.EventTracker;
import com.ss.android.essay.media.chooser.MediaChooserActivity;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.mi_sysrecorder.IMedialibConfigService;
import com.ss.android.essay.module.plugin.LogCloud;
import com.ss.android.essay.module.plugin.PluginStatHelper;
import com.ss.android.essay.module.plugin.PluginUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.UIRouter;
import com.ss.android.sdk.EssayMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class MedialibConfigServiceImpl implements IMedialibConfigService {
    /**
     * Shared by every method's redirect check; it starts null, and nothing in this class assigns
     * it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getFFmpegAndSamplesFileDownloadUrl() {
        // Returns a fixed base address and is the one method not routed through PatchProxy, so a
        // redirect registered on changeQuickRedirect does not reach it.
        return "https://files.example/neihan/service/client_file/v1/";
    }

    @Override
    public boolean isVideoEditHardware() {
        // The same pattern opens each method below: an empty argument array and type array plus a
        // per-method constant are offered to PatchProxy, and a supported redirect's boxed Boolean
        // is unboxed and returned in place of the body.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4584, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4584, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Reads the flag from AppData on each call, so a change to AppData's value is seen by the
        // next call without recreating this object.
        return AppData.inst().isVideoEditHardware();
    }

    @Override
    public int getVideoEditRateControl() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4585, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4585, new Class[0], Integer.TYPE)).intValue();
        }
        return AppData.inst().getVideoEditRateControl();
    }

    @Override
    public long getWifiMaxUploadSize() {
        // The Wi-Fi and mobile limits below come from separate AppData getters, so callers must
        // choose the one that matches the current network.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4586, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4586, new Class[0], Long.TYPE)).longValue();
        }
        return AppData.inst().getWifiMaxUploadSize();
    }

    @Override
    public long getMobileMaxUploadSize() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4587, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4587, new Class[0], Long.TYPE)).longValue();
        }
        return AppData.inst().getMobileMaxUploadSize();
    }

    @Override
    public boolean isEnableMusicSearch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4588, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4588, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return AppData.inst().isEnableMusicSearch();
    }

    @Override
    public void onEvent(Context context, String event, String... args) {
        // The varargs array travels to the redirect as a single String[] element, matching
        // String[].class in the type array.
        if (PatchProxy.isSupport(new Object[]{context, event, args}, this, changeQuickRedirect, false, 4589, new Class[]{Context.class, String.class, String[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, event, args}, this, changeQuickRedirect, false, 4589, new Class[]{Context.class, String.class, String[].class}, Void.TYPE);
        } else if (args.length % 2 != 0 || args.length < 2) {
        } else {
            // args holds alternating key/value pairs
            JSONObject params = new JSONObject();
            // Reached only with an even, non-zero number of strings; with an odd count or fewer
            // than two, nothing is logged at all. Because the count is even, args[i + 1] always
            // exists.
            int i = 0;
            // Steps through key/value pairs two at a time; for {"a","1","b","2"} i takes 0 and 2,
            // giving {"a":"1","b":"2"}, and stops at 4. A repeated key keeps the value from its
            // last pair.
            while (i < args.length) {
                try {
                    // A null key makes put throw JSONException, which is swallowed here, so only
                    // that pair is dropped and the loop goes on with the rest.
                    params.put(args[i], args[i + 1]);
                } catch (JSONException e) {
                }
                i += 2;
            }
            // The built object is sent under the event name alone; the context argument is not
            // passed to the tracker in this overload.
            EventTracker tracker = EventTracker.getInstance();
            tracker.logEvent(event, params);
        }
    }

    @Override
    public void onEvent(Context context, String event, String label) {
        if (PatchProxy.isSupport(new Object[]{context, event, label}, this, changeQuickRedirect, false, 4590, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, event, label}, this, changeQuickRedirect, false, 4590, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            // This return keeps the body from running after a redirect has already handled the
            // call; without it the event would be logged twice.
            return;
        }
        EventTracker.getInstance().onEvent(context, event, label);
    }

    @Override
    public void onEvent(Context context, String event, String label, long value, long extValue) {
        // The two long values are boxed as Long for the Object array, while the type array still
        // declares them as primitive longs.
        if (PatchProxy.isSupport(new Object[]{context, event, label, new Long(value), new Long(extValue)}, this, changeQuickRedirect, false, 4591, new Class[]{Context.class, String.class, String.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, event, label, new Long(value), new Long(extValue)}, this, changeQuickRedirect, false, 4591, new Class[]{Context.class, String.class, String.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(context, event, label, value, extValue);
    }

    @Override
    public void onEvent(Context context, String category, String event, String label, long value, long extValue) {
        if (PatchProxy.isSupport(new Object[]{context, category, event, label, new Long(value), new Long(extValue)}, this, changeQuickRedirect, false, 4592, new Class[]{Context.class, String.class, String.class, String.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, category, event, label, new Long(value), new Long(extValue)}, this, changeQuickRedirect, false, 4592, new Class[]{Context.class, String.class, String.class, String.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        EventTracker.getInstance().onEvent(context, category, event, label, value, extValue);
    }

    @Override
    public void onEvent(Context context, String category, String event, String label, long value, long extValue, JSONObject object) {
        if (PatchProxy.isSupport(new Object[]{context, category, event, label, new Long(value), new Long(extValue), object}, this, changeQuickRedirect, false, 4593, new Class[]{Context.class, String.class, String.class, String.class, Long.TYPE, Long.TYPE, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, category, event, label, new Long(value), new Long(extValue), object}, this, changeQuickRedirect, false, 4593, new Class[]{Context.class, String.class, String.class, String.class, Long.TYPE, Long.TYPE, JSONObject.class}, Void.TYPE);
            return;
        }
        // The extra JSONObject is passed on to EventTracker as is; nothing here reads or alters
        // it.
        EventTracker.getInstance().onEvent(context, category, event, label, value, extValue, object);
    }

    @Override
    public AlertDialog.Builder getThemedAlertDlgBuilder(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 4594, new Class[]{Context.class}, AlertDialog.Builder.class)) {
            return (AlertDialog.Builder) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 4594, new Class[]{Context.class}, AlertDialog.Builder.class);
        }
        // Builder creation is left to ThemeConfig, so the dialog follows the host app's theme, not
        // the media library's.
        return ThemeConfig.getThemedAlertDlgBuilder(context);
    }

    @Override
    public void monitorDirectOnTimer(String serviceName, String metricName, float value) {
        if (PatchProxy.isSupport(new Object[]{serviceName, metricName, new Float(value)}, this, changeQuickRedirect, false, 4595, new Class[]{String.class, String.class, Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{serviceName, metricName, new Float(value)}, this, changeQuickRedirect, false, 4595, new Class[]{String.class, String.class, Float.TYPE}, Void.TYPE);
            return;
        }
        // The float is boxed as Float only for the redirect check; the direct path hands the
        // primitive straight to EssayMonitor.
        EssayMonitor.monitorDirectOnTimer(serviceName, metricName, value);
    }

    @Override
    public Class getAction(int inAction) {
        if (PatchProxy.isSupport(new Object[]{new Integer(inAction)}, this, changeQuickRedirect, false, 4596, new Class[]{Integer.TYPE}, Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[]{new Integer(inAction)}, this, changeQuickRedirect, false, 4596, new Class[]{Integer.TYPE}, Class.class);
        }
        // The integer is looked up in UIRouter's table, and whatever class UIRouter maps it to is
        // returned unchanged.
        return UIRouter.getInstance().getAction(inAction);
    }

    @Override
    public String addCommonParams(String url, boolean addTime) {
        // The boolean is boxed as a Byte of 1 or 0 in the argument array, while the type array
        // still lists Boolean.TYPE; the chooser methods below box their flags the same way.
        if (PatchProxy.isSupport(new Object[]{url, new Byte(addTime ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4597, new Class[]{String.class, Boolean.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url, new Byte(addTime ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4597, new Class[]{String.class, Boolean.TYPE}, String.class);
        }
        return EventTracker.getInstance().addCommonParams(url, addTime);
    }

    @Override
    public Intent getStartMediaChooserIntent(Context context, int type, int selectType, int maxCount, String[] selectList) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(type), new Integer(selectType), new Integer(maxCount), selectList}, this, changeQuickRedirect, false, 4598, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, String[].class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{context, new Integer(type), new Integer(selectType), new Integer(maxCount), selectList}, this, changeQuickRedirect, false, 4598, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, String[].class}, Intent.class);
        }
        // Only builds and returns the Intent; the caller must start it. The startMediaChooser
        // overloads below launch the chooser directly.
        return MediaChooserActivity.getStartMediaChooserIntent(context, type, selectType, maxCount, selectList);
    }

    @Override
    public void initMediaChooserManager(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 4599, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 4599, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // Hands the context to MediaManager.init; this method adds no guard against being called
        // more than once.
        MediaManager.init(context);
    }

    @Override
    public int getCompentID(String componentId, String componentAction, String componentVersion) {
        if (PatchProxy.isSupport(new Object[]{componentId, componentAction, componentVersion}, this, changeQuickRedirect, false, 4600, new Class[]{String.class, String.class, String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{componentId, componentAction, componentVersion}, this, changeQuickRedirect, false, 4600, new Class[]{String.class, String.class, String.class}, Integer.TYPE)).intValue();
        }
        // The three strings are passed through in their order and PluginUtils alone decides the
        // integer returned.
        return PluginUtils.getCompentID(componentId, componentAction, componentVersion);
    }

    @Override
    public void logClear() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4601, new Class[0], Void.TYPE)) {
            // Void methods from here on use an else branch instead of a return, which has the same
            // effect: the body runs only when no redirect handled the call.
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4601, new Class[0], Void.TYPE);
        } else {
            // Clears the logs kept by the LogCloud singleton; logUpload below works on that same
            // singleton.
            LogCloud.getInstance().clearLogs();
        }
    }

    @Override
    public void logUpload() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4602, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4602, new Class[0], Void.TYPE);
        } else {
            LogCloud.getInstance().upload();
        }
    }

    @Override
    public void onPluginStart(String sources, int componentId, int componentAction, String params) {
        if (PatchProxy.isSupport(new Object[]{sources, new Integer(componentId), new Integer(componentAction), params}, this, changeQuickRedirect, false, 4603, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sources, new Integer(componentId), new Integer(componentAction), params}, this, changeQuickRedirect, false, 4603, new Class[]{String.class, Integer.TYPE, Integer.TYPE, String.class}, Void.TYPE);
        } else {
            // The component id and action are the integers passed in, not strings resolved through
            // getCompentID.
            PluginStatHelper.statStart(sources, componentId, componentAction, params);
        }
    }

    @Override
    public boolean isPluginAvailable() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4604, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4604, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Unlike the other settings here, this flag comes from BaseAppData rather than AppData.
        return BaseAppData.inst().isPluginAvailable();
    }

    @Override
    public Class getPublishActivityClass() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4605, new Class[0], Class.class)) {
            return (Class) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4605, new Class[0], Class.class);
        }
        // Calls UIRouter directly with the fixed value 13, not this class's getAction, so a
        // redirect registered only on getAction does not change the class returned here.
        return UIRouter.getInstance().getAction(13);
    }

    @Override
    public void startMediaChooser(Context context, int maxCount, boolean chooseOnly) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(maxCount), new Byte(chooseOnly ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4606, new Class[]{Context.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(maxCount), new Byte(chooseOnly ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4606, new Class[]{Context.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The fixed values 7 and 0 come before maxCount, so callers of this overload can set only
        // the count and the chooseOnly flag.
        MediaChooserActivity.startMediaChooser(context, 7, 0, maxCount, chooseOnly);
    }

    @Override
    public String getAppVersion() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4607, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4607, new Class[0], String.class);
        }
        // Goes through AppData's app context to read the version string, so the result follows
        // that context's value each time.
        return AppData.inst().getAppContext().getVersion();
    }

    @Override
    public void startMediaChooser(int requestCode, Context context, int maxCount, boolean chooseOnly, boolean justSetResult) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), context, new Integer(maxCount), new Byte(chooseOnly ? (byte) 1 : (byte) 0), new Byte(justSetResult ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4608, new Class[]{Integer.TYPE, Context.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), context, new Integer(maxCount), new Byte(chooseOnly ? (byte) 1 : (byte) 0), new Byte(justSetResult ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4608, new Class[]{Integer.TYPE, Context.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Uses the same fixed 7 and 0 as the other overload, adding the request code and the
        // justSetResult flag, both passed through unchanged.
        MediaChooserActivity.startMediaChooser(requestCode, context, 7, 0, maxCount, chooseOnly, justSetResult);
    }
}
