/*
 * Supplies the game with host-app services. These cover identifiers from AppLog, values read from
 * FantasyManager's delegate config, event logging, a confirm dialog, an image view, HTTP GET, POST
 * and download through NetworkUtils and HttpUtils, common request parameters, and activity
 * lifecycle reporting. Config-backed getters call FantasyManager.getInstance().getConfig() on
 * every call, so they reflect the delegate at that moment, and they return 0 when it is null.
 * Several overrides have empty bodies or return fixed values. Most methods first check for a
 * Robust patch and run it in place of the body.
 */
package com.ss.android.essay.module_f;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bytedance.ies.uikit.dialog.AlertDialog;
import com.alvabex.feature.fantasy.host.HostDelegate;
import com.alvabex.feature.fantasy.host.ImageHandle;
import com.alvabex.feature.fantasy.widget.LayoutManagerFactory;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogUrls;
import com.ss.android.common.lib.EventLogger;
import com.ss.android.common.lib.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * The implementation of {@link HostDelegate}
 */
public class FantasyHostService implements HostDelegate {
    /**
     * Robust patch hook, checked at the top of most methods here.
     */
    public static ChangeQuickRedirect quickRedirect;

    @Override
    public int getAppId() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6485, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6485, new Class[0], Integer.TYPE)).intValue();
        }
        return AppLog.getAppId();
    }

    @Override
    public long getServerTime() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6486, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6486, new Class[0], Long.TYPE)).longValue();
        }
        // Without a config the result is 0, so callers cannot tell "no config" from a server time
        // of 0.
        long j = 0;
        // The config is looked up on each call, not cached, so a delegate set later is picked up.
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            j = config.getServerTime();
        }
        return j;
    }

    @Override
    public String getDeviceId() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6487, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6487, new Class[0], String.class);
        }
        return AppLog.getDeviceId();
    }

    @Override
    public String getSessionId() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6488, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6488, new Class[0], String.class);
        }
        return AppLog.getSessionId();
    }

    @Override
    public String getUserId() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6489, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6489, new Class[0], String.class);
        }
        return AppLog.getUserId();
    }

    @Override
    public int getVersionCode() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 6490, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 6490, new Class[0], Integer.TYPE)).intValue();
        }
        // Also 0 when no config is set.
        int i = 0;
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        if (config != null) {
            i = config.getVersionCode();
        }
        return i;
    }

    @Override
    public void onEvent(String category, JSONObject param) {
        if (PatchProxy.isSupport(new Object[]{category, param}, this, quickRedirect, false, 6491, new Class[]{String.class, JSONObject.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{category, param}, this, quickRedirect, false, 6491, new Class[]{String.class, JSONObject.class}, Void.TYPE);
        } else {
            // Category and parameters are passed to EventLogger unchanged.
            EventLogger.onEvent(category, param);
        }
    }

    /**
     * The body is empty, so events sent through this call are not recorded.
     */
    @Override
    public void sendEventWithCode(String category, int code, JSONObject message) {
    }

    /**
     * Also empty: these events and their extra data are dropped.
     */
    @Override
    public void onEventWithExtra(String category, JSONObject message, JSONObject extra) {
    }

    @Override
    public void showConfirmDialog(Context context, String title, String message, String confirmTxt, String cancelTxt, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener, boolean isCancelable) {
        if (PatchProxy.isSupport(new Object[]{context, title, message, confirmTxt, cancelTxt, confirmListener, cancelListener, new Byte(isCancelable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 6492, new Class[]{Context.class, String.class, String.class, String.class, String.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, title, message, confirmTxt, cancelTxt, confirmListener, cancelListener, new Byte(isCancelable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 6492, new Class[]{Context.class, String.class, String.class, String.class, String.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The builder uses the caller's context, so that context must be one that can show a
        // dialog, such as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(isCancelable);
        // A caller that gives no button words gets the app's own, so both buttons show.
        builder.setPositiveButton(TextUtils.isEmpty(confirmTxt) ? context.getString(R.string.ok) : confirmTxt, confirmListener);
        // For example, confirmTxt "" with cancelTxt "Later" gives the app's ok string and "Later";
        // a null text is treated the same as "".
        builder.setNegativeButton(TextUtils.isEmpty(cancelTxt) ? context.getString(R.string.cancel) : cancelTxt, cancelListener);
        builder.show();
    }

    @Override
    public ImageHandle createImageHandle(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, 6493, new Class[]{Context.class}, ImageHandle.class)) {
            return (ImageHandle) PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, 6493, new Class[]{Context.class}, ImageHandle.class);
        }
        // Each call builds a new UrlDraweeView bound to the given context and returns it as the
        // ImageHandle.
        return new UrlDraweeView(context);
    }

    @Override
    public String getResourceString(int timeout, String url) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{new Integer(timeout), url}, this, quickRedirect, false, 6494, new Class[]{Integer.TYPE, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Integer(timeout), url}, this, quickRedirect, false, 6494, new Class[]{Integer.TYPE, String.class}, String.class);
        }
        // Returns the response text synchronously; nothing is caught, so any failure reaches the
        // caller through the declared Throwable.
        return NetworkUtils.executeGet(timeout, url);
    }

    @Override
    public byte[] requestBytes(String url, Map<String, String> headers) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{url, headers}, this, quickRedirect, false, 6495, new Class[]{String.class, Map.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{url, headers}, this, quickRedirect, false, 6495, new Class[]{String.class, Map.class}, byte[].class);
        }
        // Headers go to HttpUtils unchanged, and failures propagate as in getResourceString.
        return HttpUtils.requestGet(url, headers);
    }

    @Override
    public byte[] postBytes(String url, byte[] uploadBytes, Map<String, String> headers) throws Throwable {
        if (PatchProxy.isSupport(new Object[]{url, uploadBytes, headers}, this, quickRedirect, false, 6496, new Class[]{String.class, byte[].class, Map.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{url, uploadBytes, headers}, this, quickRedirect, false, 6496, new Class[]{String.class, byte[].class, Map.class}, byte[].class);
        }
        // Sends uploadBytes as the POST body and returns the response bytes; failures are not
        // caught here.
        return HttpUtils.requestPost(url, uploadBytes, headers);
    }

    @Override
    public void setCookies(Map<String, String> map, boolean flag) {
        if (PatchProxy.isSupport(new Object[]{map, new Byte(flag ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 6497, new Class[]{Map.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{map, new Byte(flag ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 6497, new Class[]{Map.class, Boolean.TYPE}, Void.TYPE);
        } else {
            // Map and flag go to AppLogUrls.fillParams unchanged; nothing is returned, so any
            // effect is on the map or on AppLogUrls.
            AppLogUrls.fillParams(map, flag);
        }
    }

    @Override
    public boolean downloadFile(String url, int timeout, String format, String dest) {
        if (PatchProxy.isSupport(new Object[]{url, new Integer(timeout), format, dest}, this, quickRedirect, false, 6498, new Class[]{String.class, Integer.TYPE, String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url, new Integer(timeout), format, dest}, this, quickRedirect, false, 6498, new Class[]{String.class, Integer.TYPE, String.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // HttpUtils' success flag is returned as it is.
        return HttpUtils.downloadFile(url, timeout, format, dest);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, quickRedirect, false, 6499, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, quickRedirect, false, 6499, new Class[]{Activity.class}, Void.TYPE);
        } else {
            MobClickCombiner.onPause(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, quickRedirect, false, 6500, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, quickRedirect, false, 6500, new Class[]{Activity.class}, Void.TYPE);
        } else {
            // Reports the resume to MobClickCombiner with the same activity.
            MobClickCombiner.onResume(activity);
        }
    }

    @Override
    public LayoutManagerFactory.LayoutManagerProvider getDialogBuilder() {
        // Always returns null, so callers must handle a missing provider.
        return null;
    }

    /** The app runs no quiz activity of its own: share links carry 0. */
    @Override
    public int getActivityId() {
        return 0;
    }

    @Override
    public void appendCommonParams(Map<String, String> params, boolean overwrite) {
        // Has no patch check, unlike most methods; both arguments go to AppLogUrls.putCommonParams
        // unchanged.
        AppLogUrls.putCommonParams(params, overwrite);
    }

    @Override
    public long getCurrentUserId() {
        com.ss.android.essay.mi_f.FantasyDelegate config = FantasyManager.getInstance().getConfig();
        // Returns 0 when no delegate config is set.
        return config != null ? config.getUserId() : 0;
    }

    /**
     * The signed-in user's id, as the game reads it: the key of its per-user values (invite code,
     * used invite; InviteStatusStore) and its zpw header.
     */
    @Override
    public long getCoinBalance() {
        // Shares getCurrentUserId's fallback, so it is 0 when no config is set.
        return getCurrentUserId();
    }

    /** The same id as text: the key of the user's revive-share time (InviteStatusStore). */
    @Override
    public String getCoinText() {
        long userId = getCurrentUserId();
        // For example, user 12345 gives "12345"; 0 (no config) or any negative id gives "".
        return userId > 0 ? String.valueOf(userId) : "";
    }

}
